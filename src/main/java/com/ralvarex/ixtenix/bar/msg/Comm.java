/*
 * Defines message types that encode themselves into and decode themselves from a binary buffer,
 * using the readInt, readString and readBool helpers of the Message base class and the matching
 * write helpers. Each type's writeMsg emits its fields in a fixed order, and its readMsg consumes
 * them in that same order, so the two must change together or every later field is misread. A
 * nested message is preceded by a boolean presence flag and then written inline by its own
 * writeMsg. Callers get instances from newBuilder or fromBuffer, fill them with chained setters,
 * and call toBuffer to get a flipped buffer ready for reading.
 */
package com.ralvarex.ixtenix.bar.msg;

import com.xian.protocl.BubferBuilder;
import com.xian.protocl.Message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Comm {
	/**
	 * Comm only groups the nested message classes; the private constructor keeps the outer class
	 * from being instantiated.
	 */
	private Comm() {
	}

	/**
	 * Four ints written back to back in the order pageNo, pageSize, totolPage, count, with no
	 * optional parts.
	 */
	public static class NetPage extends Message {

		private int pageNo;
		private int pageSize;
		private int totolPage;
		private int count;

		/**
		 * Private so that instances come only from newBuilder or fromBuffer; every int field
		 * starts at zero.
		 */
		private NetPage() {
		}

		public int getPageNo() {
			return pageNo;
		}

		/**
		 * Setters return this so that calls can chain, e.g.
		 * newBuilder().setPageNo(1).setPageSize(20) yields one message with both values set.
		 */
		public NetPage setPageNo(int data) {
			this.pageNo = data;
			return this;
		}

		public int getPageSize() {
			return pageSize;
		}

		public NetPage setPageSize(int data) {
			this.pageSize = data;
			return this;
		}

		public int getTotolPage() {
			return totolPage;
		}

		public NetPage setTotolPage(int data) {
			this.totolPage = data;
			return this;
		}

		public int getCount() {
			return count;
		}

		public NetPage setCount(int data) {
			this.count = data;
			return this;
		}

		@Override
		public NetPage readMsg(ByteBuffer buf) {
			// All four fields are ints, so a read order that differs from writeMsg still decodes
			// without error but silently swaps values.
			pageNo = readInt(buf);
			pageSize = readInt(buf);
			totolPage = readInt(buf);
			count = readInt(buf);			
			return this;
		}

		@Override
		public void writeMsg(BubferBuilder builder) {
			writeInt(builder, pageNo);
			writeInt(builder, pageSize);
			writeInt(builder, totolPage);
			writeInt(builder, count);			
		}

		/**
		 * Despite the name, this returns an empty message rather than a separate builder object;
		 * the message is filled through its own setters.
		 */
		public static NetPage newBuilder() {
			return new NetPage();
		}

		/**
		 * Creates a fresh instance and fills it through readMsg, so the buffer must hold fields in
		 * the order writeMsg produced.
		 */
		public static NetPage fromBuffer(ByteBuffer buf) {
			return newBuilder().readMsg(buf);
		}

		@Override
		public ByteBuffer toBuffer() {
			// The 64 is only a starting argument for the builder; writeMsg then appends every
			// field to it.
			BubferBuilder builder = new BubferBuilder(64);
			this.writeMsg(builder);
			// The returned buffer is then flipped: its limit becomes the current position and its
			// position returns to zero, so the bytes just written become the readable range. The
			// cast makes the call bind to Buffer.flip, which every runtime has, rather than the
			// ByteBuffer override that exists only from Java 9.
			ByteBuffer buf = builder.toBuffer();
			((Buffer) buf).flip();
			return buf;
		}

		@Override
		public String toString() {
			// Builds a multi-line dump with one tab-indented name:value line per field.
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("NetPage{");
			strBuf.append("\n\tpageNo:").append(pageNo);
			strBuf.append("\n\tpageSize:").append(pageSize);
			strBuf.append("\n\ttotolPage:").append(totolPage);
			strBuf.append("\n\tcount:").append(count);
			strBuf.append("\n}");
			return strBuf.toString();
		}

	}

	/**
	 * Holds one optional NetSMember followed by two strings; the member is its only optional part.
	 */
	public static class NetMessage extends Message {

		private NetSMember member;
		private String content;
		private String sendTime;

		private NetMessage() {
		}

		public NetSMember getMember() {
			return member;
		}

		public NetMessage setMember(NetSMember data) {
			this.member = data;
			return this;
		}

		public String getContent() {
			return content;
		}

		public NetMessage setContent(String data) {
			this.content = data;
			return this;
		}

		public String getSendTime() {
			return sendTime;
		}

		public NetMessage setSendTime(String data) {
			this.sendTime = data;
			return this;
		}

		@Override
		public NetMessage readMsg(ByteBuffer buf) {
			// The flag says whether a NetSMember body follows. When it is false nothing is read
			// for the member and the field keeps its current value, which is null on a fresh
			// instance from fromBuffer.
			boolean hasMember = readBool(buf);
			if (hasMember) {
				member = NetSMember.newBuilder().readMsg(buf);
			}
			content = readString(buf);
			sendTime = readString(buf);			
			return this;
		}

		@Override
		public void writeMsg(BubferBuilder builder) {
			// Example: with member null and content "hi", the encoding is a false flag, then "hi",
			// then sendTime; with a member set, a true flag and the member's four strings come
			// first.
			if (member == null) {
				writeBool(builder, false);
			} else {
				writeBool(builder, true);
				member.writeMsg(builder);
			}
			writeString(builder, content);
			writeString(builder, sendTime);			
		}

		public static NetMessage newBuilder() {
			return new NetMessage();
		}

		public static NetMessage fromBuffer(ByteBuffer buf) {
			return newBuilder().readMsg(buf);
		}

		@Override
		public ByteBuffer toBuffer() {
			BubferBuilder builder = new BubferBuilder(64);
			this.writeMsg(builder);
			ByteBuffer buf = builder.toBuffer();
			((Buffer) buf).flip();
			return buf;
		}

		@Override
		public String toString() {
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("NetMessage{");
			// append(Object) writes "null" for a missing member; otherwise the member's own
			// multi-line toString is embedded here.
			strBuf.append("\n\tmember:").append(member);
			strBuf.append("\n\tcontent:").append(content);
			strBuf.append("\n\tsendTime:").append(sendTime);
			strBuf.append("\n}");
			return strBuf.toString();
		}

	}

	/**
	 * Interleaves strings and an int with five optional nested messages (two NetSMember, a
	 * NetServiceList, a NetPos and a NetComment), each behind its own presence flag.
	 */
	public static class NetOrder extends Message {

		private String orderNo;
		private NetSMember req;
		private NetSMember ser;
		private NetServiceList service;
		private String preTime;
		private String address;
		private int amt;
		private NetPos pos;
		private String remark;
		private String status;
		private NetComment comment;

		private NetOrder() {
		}

		public String getOrderNo() {
			return orderNo;
		}

		public NetOrder setOrderNo(String data) {
			this.orderNo = data;
			return this;
		}

		public NetSMember getReq() {
			return req;
		}

		public NetOrder setReq(NetSMember data) {
			this.req = data;
			return this;
		}

		public NetSMember getSer() {
			return ser;
		}

		public NetOrder setSer(NetSMember data) {
			this.ser = data;
			return this;
		}

		public NetServiceList getService() {
			return service;
		}

		public NetOrder setService(NetServiceList data) {
			this.service = data;
			return this;
		}

		public String getPreTime() {
			return preTime;
		}

		public NetOrder setPreTime(String data) {
			this.preTime = data;
			return this;
		}

		public String getAddress() {
			return address;
		}

		public NetOrder setAddress(String data) {
			this.address = data;
			return this;
		}

		public int getAmt() {
			return amt;
		}

		public NetOrder setAmt(int data) {
			this.amt = data;
			return this;
		}

		public NetPos getPos() {
			return pos;
		}

		public NetOrder setPos(NetPos data) {
			this.pos = data;
			return this;
		}

		public String getRemark() {
			return remark;
		}

		public NetOrder setRemark(String data) {
			this.remark = data;
			return this;
		}

		public String getStatus() {
			return status;
		}

		public NetOrder setStatus(String data) {
			this.status = data;
			return this;
		}

		public NetComment getComment() {
			return comment;
		}

		public NetOrder setComment(NetComment data) {
			this.comment = data;
			return this;
		}

		@Override
		public NetOrder readMsg(ByteBuffer buf) {
			// Read order: orderNo, req, ser, service, preTime, address, amt, pos, remark, status,
			// comment. Each optional field is a flag, followed by the nested body only when the
			// flag is true.
			orderNo = readString(buf);
			// req and ser share the NetSMember layout, so their position in the sequence is the
			// only thing that tells them apart.
			boolean hasReq = readBool(buf);
			if (hasReq) {
				req = NetSMember.newBuilder().readMsg(buf);
			}
			boolean hasSer = readBool(buf);
			if (hasSer) {
				ser = NetSMember.newBuilder().readMsg(buf);
			}
			boolean hasService = readBool(buf);
			if (hasService) {
				service = NetServiceList.newBuilder().readMsg(buf);
			}
			// These two strings come straight after the service flag and its body, so a wrong flag
			// value would make readString consume service bytes as preTime.
			preTime = readString(buf);
			address = readString(buf);
			amt = readInt(buf);
			boolean hasPos = readBool(buf);
			if (hasPos) {
				pos = NetPos.newBuilder().readMsg(buf);
			}
			remark = readString(buf);
			status = readString(buf);
			// comment is encoded last, so an order without a comment ends with a single false
			// flag.
			boolean hasComment = readBool(buf);
			if (hasComment) {
				comment = NetComment.newBuilder().readMsg(buf);
			}
			return this;
		}

		@Override
		public void writeMsg(BubferBuilder builder) {
			// Mirrors readMsg step for step; a new field has to be inserted at the same position
			// in both methods.
			writeString(builder, orderNo);
			if (req == null) {
				writeBool(builder, false);
			} else {
				writeBool(builder, true);
				req.writeMsg(builder);
			}
			if (ser == null) {
				writeBool(builder, false);
			} else {
				writeBool(builder, true);
				ser.writeMsg(builder);
			}
			if (service == null) {
				writeBool(builder, false);
			} else {
				writeBool(builder, true);
				service.writeMsg(builder);
			}
			writeString(builder, preTime);
			writeString(builder, address);
			writeInt(builder, amt);
			// pos sits between amt and remark here and in readMsg; moving it in only one of them
			// would shift every field after it.
			if (pos == null) {
				writeBool(builder, false);
			} else {
				writeBool(builder, true);
				pos.writeMsg(builder);
			}
			writeString(builder, remark);
			writeString(builder, status);
			if (comment == null) {
				writeBool(builder, false);
			} else {
				writeBool(builder, true);
				comment.writeMsg(builder);
			}
		}

		public static NetOrder newBuilder() {
			return new NetOrder();
		}

		public static NetOrder fromBuffer(ByteBuffer buf) {
			return newBuilder().readMsg(buf);
		}

		@Override
		public ByteBuffer toBuffer() {
			// Same encoding path as the other types: writeMsg fills the builder, then the result
			// is flipped for reading.
			BubferBuilder builder = new BubferBuilder(64);
			this.writeMsg(builder);
			ByteBuffer buf = builder.toBuffer();
			((Buffer) buf).flip();
			return buf;
		}

		@Override
		public String toString() {
			// Nested messages appear through their own toString, or as "null" when absent.
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("NetOrder{");
			strBuf.append("\n\torderNo:").append(orderNo);
			strBuf.append("\n\treq:").append(req);
			strBuf.append("\n\tser:").append(ser);
			strBuf.append("\n\tservice:").append(service);
			strBuf.append("\n\tpreTime:").append(preTime);
			strBuf.append("\n\taddress:").append(address);
			strBuf.append("\n\tamt:").append(amt);
			strBuf.append("\n\tpos:").append(pos);
			strBuf.append("\n\tremark:").append(remark);
			strBuf.append("\n\tstatus:").append(status);
			strBuf.append("\n\tcomment:").append(comment);
			strBuf.append("\n}");
			return strBuf.toString();
		}

	}

	/**
	 * An int, stars, followed by the content string, with no optional parts; NetOrder embeds it
	 * after a true flag.
	 */
	public static class NetComment extends Message {

		private int stars;
		private String content;

		private NetComment() {
		}

		public int getStars() {
			return stars;
		}

		public NetComment setStars(int data) {
			this.stars = data;
			return this;
		}

		public String getContent() {
			return content;
		}

		public NetComment setContent(String data) {
			this.content = data;
			return this;
		}

		@Override
		public NetComment readMsg(ByteBuffer buf) {
			// The int is read before the string, matching writeMsg; reversing them would read part
			// of the string's bytes as the int.
			stars = readInt(buf);
			content = readString(buf);
			return this;
		}

		@Override
		public void writeMsg(BubferBuilder builder) {
			writeInt(builder, stars);
			writeString(builder, content);
		}

		public static NetComment newBuilder() {
			return new NetComment();
		}

		public static NetComment fromBuffer(ByteBuffer buf) {
			return newBuilder().readMsg(buf);
		}

		@Override
		public ByteBuffer toBuffer() {
			BubferBuilder builder = new BubferBuilder(64);
			this.writeMsg(builder);
			ByteBuffer buf = builder.toBuffer();
			((Buffer) buf).flip();
			return buf;
		}

		@Override
		public String toString() {
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("NetComment{");
			strBuf.append("\n\tstars:").append(stars);
			strBuf.append("\n\tcontent:").append(content);
			strBuf.append("\n}");
			return strBuf.toString();
		}

	}

	/**
	 * Two strings followed by an int; NetOrder carries one of these as its service field.
	 */
	public static class NetServiceList extends Message {

		private String code;
		private String name;
		private int amt;

		private NetServiceList() {
		}

		public String getCode() {
			return code;
		}

		public NetServiceList setCode(String data) {
			this.code = data;
			return this;
		}

		public String getName() {
			return name;
		}

		public NetServiceList setName(String data) {
			this.name = data;
			return this;
		}

		public int getAmt() {
			return amt;
		}

		public NetServiceList setAmt(int data) {
			this.amt = data;
			return this;
		}

		@Override
		public NetServiceList readMsg(ByteBuffer buf) {
			// code is read before name; both are strings, so swapping the reads would exchange
			// them without any error.
			code = readString(buf);
			name = readString(buf);
			amt = readInt(buf);
			return this;
		}

		@Override
		public void writeMsg(BubferBuilder builder) {
			writeString(builder, code);
			writeString(builder, name);
			writeInt(builder, amt);
		}

		public static NetServiceList newBuilder() {
			return new NetServiceList();
		}

		public static NetServiceList fromBuffer(ByteBuffer buf) {
			return newBuilder().readMsg(buf);
		}

		@Override
		public ByteBuffer toBuffer() {
			BubferBuilder builder = new BubferBuilder(64);
			this.writeMsg(builder);
			ByteBuffer buf = builder.toBuffer();
			((Buffer) buf).flip();
			return buf;
		}

		@Override
		public String toString() {
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("NetServiceList{");
			strBuf.append("\n\tcode:").append(code);
			strBuf.append("\n\tname:").append(name);
			strBuf.append("\n\tamt:").append(amt);
			strBuf.append("\n}");
			return strBuf.toString();
		}

	}

	/**
	 * Two ints written lng first, then lat.
	 */
	public static class NetPos extends Message {

		private int lng;
		private int lat;

		private NetPos() {
		}

		public int getLng() {
			return lng;
		}

		public NetPos setLng(int data) {
			this.lng = data;
			return this;
		}

		public int getLat() {
			return lat;
		}

		public NetPos setLat(int data) {
			this.lat = data;
			return this;
		}

		@Override
		public NetPos readMsg(ByteBuffer buf) {
			// The order must match writeMsg exactly, or the two coordinates come back swapped.
			lng = readInt(buf);
			lat = readInt(buf);
			return this;
		}

		@Override
		public void writeMsg(BubferBuilder builder) {
			writeInt(builder, lng);
			writeInt(builder, lat);
		}

		public static NetPos newBuilder() {
			return new NetPos();
		}

		public static NetPos fromBuffer(ByteBuffer buf) {
			return newBuilder().readMsg(buf);
		}

		@Override
		public ByteBuffer toBuffer() {
			BubferBuilder builder = new BubferBuilder(64);
			this.writeMsg(builder);
			ByteBuffer buf = builder.toBuffer();
			((Buffer) buf).flip();
			return buf;
		}

		@Override
		public String toString() {
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("NetPos{");
			strBuf.append("\n\tlng:").append(lng);
			strBuf.append("\n\tlat:").append(lat);
			strBuf.append("\n}");
			return strBuf.toString();
		}

	}

	/**
	 * Seven strings in fixed order. It shares mbrCode, name, mobile and icon with NetSMember but
	 * inserts nickname, sex and grade between them, so bytes written by one type cannot be read by
	 * the other.
	 */
	public static class NetFMember extends Message {

		private String mbrCode;
		private String name;
		private String nickname;
		private String sex;
		private String grade;
		private String mobile;
		private String icon;

		private NetFMember() {
		}

		public String getMbrCode() {
			return mbrCode;
		}

		public NetFMember setMbrCode(String data) {
			this.mbrCode = data;
			return this;
		}

		public String getName() {
			return name;
		}

		public NetFMember setName(String data) {
			this.name = data;
			return this;
		}

		public String getNickname() {
			return nickname;
		}

		public NetFMember setNickname(String data) {
			this.nickname = data;
			return this;
		}

		public String getSex() {
			return sex;
		}

		public NetFMember setSex(String data) {
			this.sex = data;
			return this;
		}

		public String getGrade() {
			return grade;
		}

		public NetFMember setGrade(String data) {
			this.grade = data;
			return this;
		}

		public String getMobile() {
			return mobile;
		}

		public NetFMember setMobile(String data) {
			this.mobile = data;
			return this;
		}

		public String getIcon() {
			return icon;
		}

		public NetFMember setIcon(String data) {
			this.icon = data;
			return this;
		}

		@Override
		public NetFMember readMsg(ByteBuffer buf) {
			// Each readString consumes one encoded string in sequence, so all seven reads must
			// follow the writeMsg order below.
			mbrCode = readString(buf);
			name = readString(buf);
			nickname = readString(buf);
			sex = readString(buf);
			grade = readString(buf);
			mobile = readString(buf);
			icon = readString(buf);
			return this;
		}

		@Override
		public void writeMsg(BubferBuilder builder) {
			// An added field must be written at the same position readMsg reads it, or every
			// following string shifts.
			writeString(builder, mbrCode);
			writeString(builder, name);
			writeString(builder, nickname);
			writeString(builder, sex);
			writeString(builder, grade);
			writeString(builder, mobile);
			writeString(builder, icon);
		}

		public static NetFMember newBuilder() {
			return new NetFMember();
		}

		public static NetFMember fromBuffer(ByteBuffer buf) {
			return newBuilder().readMsg(buf);
		}

		@Override
		public ByteBuffer toBuffer() {
			BubferBuilder builder = new BubferBuilder(64);
			this.writeMsg(builder);
			ByteBuffer buf = builder.toBuffer();
			((Buffer) buf).flip();
			return buf;
		}

		@Override
		public String toString() {
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("NetFMember{");
			strBuf.append("\n\tmbrCode:").append(mbrCode);
			strBuf.append("\n\tname:").append(name);
			strBuf.append("\n\tnickname:").append(nickname);
			strBuf.append("\n\tsex:").append(sex);
			strBuf.append("\n\tgrade:").append(grade);
			strBuf.append("\n\tmobile:").append(mobile);
			strBuf.append("\n\ticon:").append(icon);
			strBuf.append("\n}");
			return strBuf.toString();
		}

	}

	/**
	 * Four strings in the order mbrCode, name, mobile, icon; this is the layout NetMessage and
	 * NetOrder embed after a true presence flag.
	 */
	public static class NetSMember extends Message {

		private String mbrCode;
		private String name;
		private String mobile;
		private String icon;

		private NetSMember() {
		}

		public String getMbrCode() {
			return mbrCode;
		}

		public NetSMember setMbrCode(String data) {
			this.mbrCode = data;
			return this;
		}

		public String getName() {
			return name;
		}

		public NetSMember setName(String data) {
			this.name = data;
			return this;
		}

		public String getMobile() {
			return mobile;
		}

		public NetSMember setMobile(String data) {
			this.mobile = data;
			return this;
		}

		public String getIcon() {
			return icon;
		}

		public NetSMember setIcon(String data) {
			this.icon = data;
			return this;
		}

		@Override
		public NetSMember readMsg(ByteBuffer buf) {
			// Reads the strings in the order writeMsg writes them; because NetSMember sits inline
			// inside larger messages, any change here also moves the fields of the enclosing
			// message.
			mbrCode = readString(buf);
			name = readString(buf);
			mobile = readString(buf);
			icon = readString(buf);
			return this;
		}

		@Override
		public void writeMsg(BubferBuilder builder) {
			writeString(builder, mbrCode);
			writeString(builder, name);
			writeString(builder, mobile);
			writeString(builder, icon);
		}

		public static NetSMember newBuilder() {
			return new NetSMember();
		}

		public static NetSMember fromBuffer(ByteBuffer buf) {
			return newBuilder().readMsg(buf);
		}

		@Override
		public ByteBuffer toBuffer() {
			// The resulting buffer holds only this member's four strings, with no presence flag;
			// the flag is written only by an enclosing message.
			BubferBuilder builder = new BubferBuilder(64);
			this.writeMsg(builder);
			ByteBuffer buf = builder.toBuffer();
			((Buffer) buf).flip();
			return buf;
		}

		@Override
		public String toString() {
			// Prints all four strings; a null string field appears as "null".
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("NetSMember{");
			strBuf.append("\n\tmbrCode:").append(mbrCode);
			strBuf.append("\n\tname:").append(name);
			strBuf.append("\n\tmobile:").append(mobile);
			strBuf.append("\n\ticon:").append(icon);
			strBuf.append("\n}");
			return strBuf.toString();
		}

	}
}

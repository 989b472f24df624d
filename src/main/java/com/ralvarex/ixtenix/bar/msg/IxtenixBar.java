/*
 * Defines the request, response and push message bodies as static nested classes, each extending
 * Message and encoding its fields through the inherited read and write helpers. Every class
 * follows one cycle: newBuilder gives an empty instance, the chained setters fill it, toBuffer
 * runs writeMsg into a new BubferBuilder and flips the result for reading, and fromBuffer runs
 * readMsg on a fresh instance at the receiving end. writeMsg passes no field identifiers to the
 * helpers, so fields are matched only by position, and readMsg must consume them in exactly the
 * order writeMsg emits them. Each single nested value from Comm is preceded by a boolean presence
 * flag, and each list goes through writeArray and readArray.
 */
package com.ralvarex.ixtenix.bar.msg;

import com.xian.protocl.BubferBuilder;
import com.xian.protocl.Message;
import com.ralvarex.ixtenix.bar.msg.Comm.NetComment;
import com.ralvarex.ixtenix.bar.msg.Comm.NetFMember;
import com.ralvarex.ixtenix.bar.msg.Comm.NetMessage;
import com.ralvarex.ixtenix.bar.msg.Comm.NetOrder;
import com.ralvarex.ixtenix.bar.msg.Comm.NetPage;
import com.ralvarex.ixtenix.bar.msg.Comm.NetPos;
import com.ralvarex.ixtenix.bar.msg.Comm.NetServiceList;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 酒吧的消息
 */
public class IxtenixBar {
    /**
     * Private and empty so the holder is never instantiated; it only groups the message types,
     * which are all static and reached as IxtenixBar.NetOrderReq and so on.
     */
    private IxtenixBar(){

    }

    /**
     * Response holding an order number and an int result code. Layout is string orderNo, then int
     * code. That is the reverse of the code-first order that most responses in this file use, so a
     * reader of this body must not assume the code comes first.
     */
    public static class NetOrderAcceptResp extends Message{

        private String orderNo;//订单编号
        /**
         * Stays 0 until set or read, because 0 is the Java default for int, so an instance built
         * without setCode encodes a code of 0.
         */
        private int code;//错误码

        /**
         * Private so that instances come only from newBuilder or fromBuffer.
         */
        private NetOrderAcceptResp(){

        }

        public String getOrderNo() {
            return orderNo;
        }

        /**
         * Returns this so calls can chain, for example
         * newBuilder().setOrderNo(no).setCode(c).toBuffer().
         */
        public NetOrderAcceptResp setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public int getCode() {
            return code;
        }

        public NetOrderAcceptResp setCode(int code) {
            this.code = code;
            return this;
        }

        /**
         * Reads the fields in the sequence writeMsg writes them, starting at the buffer's current
         * position, and overwrites any values set before. It returns this so that fromBuffer can
         * hand back the filled instance in one expression.
         */
        @Override
        public NetOrderAcceptResp readMsg(ByteBuffer buff) {
            orderNo=readString(buff);
            code=readInt(buff);
            return this;
        }

        /**
         * Appends to a builder supplied by the caller rather than creating one. This lets a parent
         * message place this body inside its own output; toBuffer is the entry point that owns a
         * builder.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            writeString(build,orderNo);
            writeInt(build,code);
        }

        /**
         * Returns a new empty instance on every call. Despite the name there is no separate
         * builder type: the setters change the message itself.
         */
        public static NetOrderAcceptResp newBuilder(){
            return new NetOrderAcceptResp();
        }
        /**
         * Shorthand for newBuilder().readMsg(byteBuffer). The buffer must be positioned at this
         * body's first byte, which is where toBuffer leaves it after flip.
         */
        public static NetOrderAcceptResp fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        /**
         * Multi-line debug text with each field on its own tab-indented line. A null orderNo
         * prints as the word null, because StringBuffer.append writes that for a null reference.
         */
        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetOrderAcceptResp{");
            buffer.append("\n\torderNo:").append(orderNo);
            buffer.append("\n\tcode:").append(code);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            // Each call encodes the current field values into a new builder, so setter calls made
            // later are not reflected in a buffer that was already returned.
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            // The flip on the next line sets the limit to the current position and the position to
            // zero, so the caller reads exactly the written bytes from the start. Calling it
            // through Buffer binds to the method declared on Buffer itself.
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Request made of two strings, orderNo then status. Its byte layout is the same as
     * NetOrderStatusReq, so the two cannot be told apart from the body alone.
     */
    public static class NetOrderAcceptReq extends Message{
        private String orderNo;//订单编号
        private String status;//订单状态

        private NetOrderAcceptReq(){

        }

        public String getOrderNo() {
            return orderNo;
        }

        /**
         * Stores the reference as given; null is accepted here, and how a null string is encoded
         * is left to writeString.
         */
        public NetOrderAcceptReq setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public String getStatus() {
            return status;
        }

        public NetOrderAcceptReq setStatus(String status) {
            this.status = status;
            return this;
        }

        /**
         * Both fields are strings, so swapping these two reads would not fail: it would silently
         * exchange orderNo and status.
         */
        @Override
        public NetOrderAcceptReq readMsg(ByteBuffer buff) {
            orderNo=readString(buff);
            status=readString(buff);
            return this;
        }

        /**
         * Must stay in step with readMsg above; the first string written is the one the reader
         * takes as orderNo.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            writeString(build,orderNo);
            writeString(build,status);
        }

        public static NetOrderAcceptReq newBuilder(){
            return new NetOrderAcceptReq();
        }
        public static NetOrderAcceptReq fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetOrderAcceptReq{");
            buffer.append("\n\torderNo:").append(orderNo);
            buffer.append("\n\tstatus:").append(status);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Response with layout int code, string payType, string content. The content string is carried
     * as it is, and nothing here reads payType to interpret it.
     */
    public static class NetPayResp extends Message{
        private int code;//错误码
        private String payType;//支付方式
        private String content;//支付请求内容

        private NetPayResp(){

        }

        public int getCode() {
            return code;
        }

        public NetPayResp setCode(int code) {
            this.code = code;
            return this;
        }

        public String getPayType() {
            return payType;
        }

        public NetPayResp setPayType(String payType) {
            this.payType = payType;
            return this;
        }

        public String getContent() {
            return content;
        }

        public NetPayResp setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Three reads in fixed order. Because payType and content are both strings, reading them
         * in the wrong order would exchange them without any error.
         */
        @Override
        public NetPayResp readMsg(ByteBuffer buff) {
            code=readInt(buff);
            payType=readString(buff);
            content=readString(buff);
            return this;
        }

        /**
         * The int code goes first here, unlike NetOrderAcceptResp, where the string comes first.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            writeInt(build,code);
            writeString(build,payType);
            writeString(build,content);
        }

        public static NetPayResp newBuilder(){
            return new NetPayResp();
        }
        public static NetPayResp fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        /**
         * Prints all three fields, including content in full, so a long content value gives a long
         * line.
         */
        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetPayResp{");
            buffer.append("\n\tcode:").append(code);
            buffer.append("\n\tpayType:").append(payType);
            buffer.append("\n\tcontent:").append(content);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Request pairing orderNo with a payType string; the matching response NetPayResp sends
     * payType back together with content.
     */
    public static class NetPayReq extends Message{
        private String orderNo;//订单编号
        private String payType;//请求支付类型

        private NetPayReq(){

        }

        public String getOrderNo() {
            return orderNo;
        }

        public NetPayReq setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public String getPayType() {
            return payType;
        }

        public NetPayReq setPayType(String payType) {
            this.payType = payType;
            return this;
        }

        /**
         * Both reads are strings, so the layout is the same as NetOrderAcceptReq and
         * NetOrderStatusReq; only the meaning of the second string differs.
         */
        @Override
        public NetPayReq readMsg(ByteBuffer buff) {
            orderNo=readString(buff);
            payType=readString(buff);
            return this;
        }

        @Override
        public void writeMsg(BubferBuilder build) {
            writeString(build,orderNo);
            writeString(build,payType);
        }

        public static NetPayReq newBuilder(){
            return new NetPayReq();
        }
        public static NetPayReq fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetPayReq{");
            buffer.append("\n\torderNo:").append(orderNo);
            buffer.append("\n\tpayType:").append(payType);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Push carrying a list of NetMessage values. The element class is passed to readArray so the
     * helper knows which type to build for each element.
     */
    public static class NetMessageListPush extends Message{
        private List<NetMessage> message;//消息内容,包含多条消息

        private NetMessageListPush(){

        }

        public List<NetMessage> getMessage() {
            return message;
        }

        /**
         * Stores the caller's list itself, not a copy. Later addMessage calls therefore change
         * that same list, and if the list is unmodifiable, addMessage throws
         * UnsupportedOperationException.
         */
        public NetMessageListPush setMessage(List<NetMessage> message) {
            this.message = message;
            return this;
        }

        /**
         * Creates an ArrayList on first use, so adding works on a fresh instance. A null element
         * is added as it is.
         */
        public NetMessageListPush addMessage(NetMessage netMessage){
            if(message==null)
                message=new ArrayList<>();
            this.message.add(netMessage);
            return this;
        }

        /**
         * Throws NullPointerException if netMessages is null, from ArrayList.addAll. An empty
         * argument still leaves message non-null but empty, which differs from never calling this
         * method.
         */
        public NetMessageListPush addAllMessage(List<NetMessage> netMessages){
            if(message==null)
                message=new ArrayList<>();
            this.message.addAll(netMessages);
            return this;
        }

        /**
         * Replaces an existing element only. Nothing is created lazily here, so on a fresh
         * instance it throws NullPointerException, and an index outside 0..size-1 throws
         * IndexOutOfBoundsException. It overloads the list setter by parameter count.
         */
        public NetMessageListPush setMessage(int index,NetMessage message){
            this.message.set(index,message);
            return this;
        }

        /**
         * Replaces message with the list readArray returns, discarding anything added before the
         * call.
         */
        @Override
        public NetMessageListPush readMsg(ByteBuffer buff) {
            message=readArray(NetMessage.class,buff);
            return this;
        }

        /**
         * Writes only the list; the body has no other fields, so it holds just whatever writeArray
         * produces.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            writeArray(build,message);
        }

        public static NetMessageListPush newBuilder(){
            return new NetMessageListPush();
        }
        public static NetMessageListPush fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        /**
         * A null list prints no message section at all, while an empty list prints the header with
         * no items. Each item is followed by a comma and a newline: two items give item1,\n
         * item2,\n and then the closing brace on a further line.
         */
        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetMessageListPush{");
            if(message!=null){
                buffer.append("\nmessage:");
                for(NetMessage item:message){
                    buffer.append(item).append(",\n");
                }
            }
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Push of a single message. The body is a boolean flag and, when the flag is true, the
     * NetMessage body directly after it.
     */
    public static class NetMessagePush extends Message{
        private NetMessage message;//消息内容，用于实时推送

        private NetMessagePush(){

        }

        public NetMessage getMessage() {
            return message;
        }

        public NetMessagePush setMessage(NetMessage message) {
            this.message = message;
            return this;
        }

        /**
         * A false flag leaves message null. The nested readMsg continues on the same buffer, so
         * the NetMessage body must follow the flag with nothing in between.
         */
        @Override
        public NetMessagePush readMsg(ByteBuffer buff) {
            if(readBool(buff)){
                message=NetMessage.newBuilder().readMsg(buff);
            }
            return this;
        }

        /**
         * Example: with message null, the body is just the false flag, and decoding it gives a
         * push whose getMessage returns null. With a message set, the true flag comes before the
         * message's own writeMsg output.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            if(message==null){
                writeBool(build,false);
            }else{
                writeBool(build,true);
                message.writeMsg(build);
            }
        }

        public static NetMessagePush newBuilder(){
            return new NetMessagePush();
        }
        public static NetMessagePush fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetMessagePush{");
            buffer.append("\n\tmessage:").append(message);
            buffer.append("\n}");
            return buffer.toString();
        }

        /**
         * With message null, the returned buffer holds only the encoded false flag.
         */
        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Response with layout int code, then string mbrCode; it has the same shape as
     * NetCommentOrderResp, which carries orderNo in the string slot.
     */
    public static class NetMessageResp extends Message{
        private int code;//错误码
        private String mbrCode;//会员编码

        private NetMessageResp(){

        }

        public int getCode() {
            return code;
        }

        public NetMessageResp setCode(int code) {
            this.code = code;
            return this;
        }

        public String getMbrCode() {
            return mbrCode;
        }

        public NetMessageResp setMbrCode(String mbrCode) {
            this.mbrCode = mbrCode;
            return this;
        }

        /**
         * The int is read before the string, matching writeMsg below.
         */
        @Override
        public NetMessageResp readMsg(ByteBuffer buff) {
            code=readInt(buff);
            mbrCode=readString(buff);
            return this;
        }

        @Override
        public void writeMsg(BubferBuilder build) {
            writeInt(build,code);
            writeString(build,mbrCode);
        }

        public static NetMessageResp newBuilder(){
            return new NetMessageResp();
        }
        public static NetMessageResp fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetMessageResp{");
            buffer.append("\n\tcode:").append(code);
            buffer.append("\n\tmbrCode:").append(mbrCode);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Member code followed by an optional NetMessage. The string is written before the presence
     * flag, so readMsg must take mbrCode first.
     */
    public static class NetMessageReq extends Message{
        private String mbrCode;//会员编码
        private NetMessage message;//消息对象

        private NetMessageReq(){

        }

        public String getMbrCode() {
            return mbrCode;
        }

        public NetMessageReq setMbrCode(String mbrCode) {
            this.mbrCode = mbrCode;
            return this;
        }

        public NetMessage getMessage() {
            return message;
        }

        public NetMessageReq setMessage(NetMessage message) {
            this.message = message;
            return this;
        }

        /**
         * mbrCode is always read, but message is read only when the flag is true, so a decoded
         * request can have a code and no message.
         */
        @Override
        public NetMessageReq readMsg(ByteBuffer buff) {
            mbrCode=readString(buff);
            if(readBool(buff)){
                message=NetMessage.newBuilder().readMsg(buff);
            }
            return this;
        }

        /**
         * The flag written here decides how readMsg reads the remaining bytes; writing a true flag
         * without the body would make the reader consume unrelated bytes as a NetMessage.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            writeString(build,mbrCode);
            if(message==null){
                writeBool(build,false);
            }else{
                writeBool(build,true);
                message.writeMsg(build);
            }
        }

        public static NetMessageReq newBuilder(){
            return new NetMessageReq();
        }
        public static NetMessageReq fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        /**
         * A null message prints as null, while a set one uses NetMessage's own toString inside
         * this text.
         */
        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetMessageReq{");
            buffer.append("\n\tmbrCode:").append(mbrCode);
            buffer.append("\n\tmessage:").append(message);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Result of an order lookup: int code, presence flag, then a NetOrder when present. Leaving
     * order null sends a code with no order.
     */
    public static class NetOrderDetailResp extends Message{
        private int code;//错误码
        private NetOrder order;//查到的详细订单

        private NetOrderDetailResp(){

        }

        public int getCode() {
            return code;
        }

        public NetOrderDetailResp setCode(int code) {
            this.code = code;
            return this;
        }

        public NetOrder getOrder() {
            return order;
        }

        public NetOrderDetailResp setOrder(NetOrder order) {
            this.order = order;
            return this;
        }

        /**
         * The code is read unconditionally, and order stays null when the flag is false.
         */
        @Override
        public NetOrderDetailResp readMsg(ByteBuffer buff) {
            code=readInt(buff);
            if(readBool(buff)){
                order=NetOrder.newBuilder().readMsg(buff);
            }
            return this;
        }

        /**
         * The flag comes after the code and before the order body.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            writeInt(build,code);
            if(order==null){
                writeBool(build,false);
            }else{
                writeBool(build,true);
                order.writeMsg(build);
            }
        }

        public static NetOrderDetailResp newBuilder(){
            return new NetOrderDetailResp();
        }
        public static NetOrderDetailResp fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetOrderDetailResp{");
            buffer.append("\n\tcode:").append(code);
            buffer.append("\n\torder:").append(order);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Body holding a single orderNo string. It has the same layout as NetMemberReq and
     * NetBindUserReq, which hold mbrCode instead.
     */
    public static class NetOrderDetailReq extends Message{
        private String orderNo;//订单编号

        private NetOrderDetailReq(){

        }

        public String getOrderNo() {
            return orderNo;
        }

        public NetOrderDetailReq setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        /**
         * Reads exactly one string and nothing more.
         */
        @Override
        public NetOrderDetailReq readMsg(ByteBuffer buff) {
            orderNo=readString(buff);
            return this;
        }

        @Override
        public void writeMsg(BubferBuilder build) {
            writeString(build,orderNo);
        }

        public static NetOrderDetailReq newBuilder(){
            return new NetOrderDetailReq();
        }
        public static NetOrderDetailReq fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetOrderDetailReq{");
            buffer.append("\n\torderNo:").append(orderNo);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Response with layout int code, then string orderNo, in the same code-first order as
     * NetMessageResp.
     */
    public static class NetCommentOrderResp extends Message{
        private int code;//错误码
        private String orderNo;

        private NetCommentOrderResp(){

        }

        public int getCode() {
            return code;
        }

        public NetCommentOrderResp setCode(int code) {
            this.code = code;
            return this;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public NetCommentOrderResp setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        /**
         * Reads code first, unlike NetOrderStatusResp, which also pairs a code with orderNo but
         * reads orderNo first.
         */
        @Override
        public NetCommentOrderResp readMsg(ByteBuffer buff) {
            code=readInt(buff);
            orderNo=readString(buff);
            return this;
        }

        @Override
        public void writeMsg(BubferBuilder build) {
            writeInt(build,code);
            writeString(build,orderNo);
        }

        public static NetCommentOrderResp newBuilder(){
            return new NetCommentOrderResp();
        }
        public static NetCommentOrderResp fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetCommentOrderResp{");
            buffer.append("\n\tcode:").append(code);
            buffer.append("\n\torderNo:").append(orderNo);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * orderNo string, followed by a flag and an optional NetComment.
     */
    public static class NetCommentOrderReq extends Message{
        private String orderNo;
        private NetComment comment;//评论数据

        private NetCommentOrderReq(){

        }

        public String getOrderNo() {
            return orderNo;
        }

        public NetCommentOrderReq setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public NetComment getComment() {
            return comment;
        }

        public NetCommentOrderReq setComment(NetComment comment) {
            this.comment = comment;
            return this;
        }

        /**
         * The comment body is read by NetComment's own readMsg from the same buffer, right after
         * its flag.
         */
        @Override
        public NetCommentOrderReq readMsg(ByteBuffer buff) {
            orderNo=readString(buff);
            if(readBool(buff)){
                comment=NetComment.newBuilder().readMsg(buff);
            }
            return this;
        }

        /**
         * A request with comment null still carries orderNo, followed by a false flag.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            writeString(build,orderNo);
            if(comment==null){
                writeBool(build,false);
            }else{
                writeBool(build,true);
                comment.writeMsg(build);
            }
        }

        public static NetCommentOrderReq newBuilder(){
            return new NetCommentOrderReq();
        }
        public static NetCommentOrderReq fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetCommentOrderReq{");
            buffer.append("\n\torderNo:").append(orderNo);
            buffer.append("\n\tcomment:").append(comment);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Richest layout in this file: int code, 16-bit ownerType, orderTypes array, orderList array,
     * then a flag and an optional NetPage. ownerType sits second here but last in NetOrderListReq,
     * so the two classes cannot share read code.
     */
    public static class NetOrderListResp extends Message{
        private int code;//错误码
        /**
         * Held as a Java short and written with writeInt16, so its range is -32768..32767, and a
         * caller holding an int must cast it.
         */
        private short ownerType;//客户端类型
        private List<String> orderTypes;//订单类型
        private List<NetOrder> orderList;
        private NetPage page;

        private NetOrderListResp(){

        }

        public int getCode() {
            return code;
        }

        public NetOrderListResp setCode(int code) {
            this.code = code;
            return this;
        }

        public short getOwnerType() {
            return ownerType;
        }

        public NetOrderListResp setOwnerType(short ownerType) {
            this.ownerType = ownerType;
            return this;
        }

        public List<String> getOrderTypes() {
            return orderTypes;
        }

        /**
         * Keeps the caller's list reference, as setMessage does in NetMessageListPush.
         */
        public NetOrderListResp setOrderTypes(List<String> orderTypes) {
            this.orderTypes = orderTypes;
            return this;
        }

        /**
         * Creates the list on the first call, so a response can be filled one type at a time.
         */
        public NetOrderListResp addOrderTypes(String netOrderType){
            if(orderTypes==null)
                orderTypes=new ArrayList<>();
            this.orderTypes.add(netOrderType);
            return this;
        }

        /**
         * Appends every element of the argument; a null argument throws NullPointerException.
         */
        public NetOrderListResp addAllOrderTypes(List<String> netOrderTypes){
            if(orderTypes==null)
                orderTypes=new ArrayList<>();
            this.orderTypes.addAll(netOrderTypes);
            return this;
        }

        /**
         * Needs a list that already exists and an index within its size, since no list is created
         * here.
         */
        public NetOrderListResp setOrderTypes(int index,String orderType){
            this.orderTypes.set(index,orderType);
            return this;
        }

        public List<NetOrder> getOrderList() {
            return orderList;
        }

        public NetOrderListResp setOrderList(List<NetOrder> orderList) {
            this.orderList = orderList;
            return this;
        }

        /**
         * Creates orderList lazily, separately from orderTypes, so filling one list leaves the
         * other null.
         */
        public NetOrderListResp addOrderList(NetOrder order){
            if(orderList==null){
                orderList=new ArrayList<>();
            }
            this.orderList.add(order);
            return this;
        }

        /**
         * Adds after any orders already present, keeping their order.
         */
        public NetOrderListResp addAllOrderList(List<NetOrder> orders){
            if(orderList==null){
                orderList=new ArrayList<>();
            }
            this.orderList.addAll(orders);
            return this;
        }

        /**
         * Overwrites the order at index; it fails on a null list or an out-of-range index, like
         * the other indexed setters.
         */
        public NetOrderListResp setOrderList(int index,NetOrder order){
            this.orderList.set(index,order);
            return this;
        }

        public NetPage getPage() {
            return page;
        }

        public NetOrderListResp setPage(NetPage page) {
            this.page = page;
            return this;
        }

        /**
         * The two readArray calls pass String.class and NetOrder.class so the helper knows each
         * element type. page is read last and stays null when its flag is false.
         */
        @Override
        public NetOrderListResp readMsg(ByteBuffer buff) {
            code=readInt(buff);
            ownerType=readInt16(buff);
            orderTypes=readArray(String.class,buff);
            orderList=readArray(NetOrder.class,buff);
            if(readBool(buff)){
                page=NetPage.newBuilder().readMsg(buff);
            }
            return this;
        }

        /**
         * This order defines the wire format. Moving any line requires the same move in readMsg;
         * otherwise, for example, the int16 would be taken from the first bytes of the orderTypes
         * array.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            writeInt(build,code);
            writeInt16(build,ownerType);
            writeArray(build,orderTypes);
            writeArray(build,orderList);
            if(page==null){
                writeBool(build,false);
            }else{
                writeBool(build,true);
                page.writeMsg(build);
            }
        }

        public static NetOrderListResp newBuilder(){
            return new NetOrderListResp();
        }
        public static NetOrderListResp fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        /**
         * The orderTypes and orderList sections appear only when their list is non-null, and their
         * header lines carry no tab, unlike the scalar fields.
         */
        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetOrderListResp{");
            buffer.append("\n\tcode:").append(code);
            buffer.append("\n\townerType:").append(ownerType);
            if(orderTypes!=null){
                buffer.append("\norderTypes:");
                for(String item:orderTypes){
                    buffer.append(item).append(",\n");
                }
            }
            if(orderList!=null){
                buffer.append("\norderList:");
                for(NetOrder item:orderList){
                    buffer.append(item).append(",\n");
                }
            }
            buffer.append("\n\tpage:").append(page);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Query for a member's orders. Layout is mbrCode string, orderTypes array, flag plus optional
     * NetPage, and finally ownerType as int16.
     */
    public static class NetOrderListReq extends Message{
        private String mbrCode;//会员编码
        private List<String> orderTypes;
        private NetPage page;
        private short ownerType;//客户端类型

        private NetOrderListReq(){

        }

        public String getMbrCode() {
            return mbrCode;
        }

        public NetOrderListReq setMbrCode(String mbrCode) {
            this.mbrCode = mbrCode;
            return this;
        }

        public List<String> getOrderTypes() {
            return orderTypes;
        }

        public NetOrderListReq setOrderTypes(List<String> orderTypes) {
            this.orderTypes = orderTypes;
            return this;
        }

        /**
         * Lazy creation as in the response class, so a request can list several types with chained
         * calls.
         */
        public NetOrderListReq addOrderTypes(String netOrderType){
            if(orderTypes==null)
                orderTypes=new ArrayList<>();
            this.orderTypes.add(netOrderType);
            return this;
        }

        public NetOrderListReq addAllOrderTypes(List<String> netOrderTypes){
            if(orderTypes==null)
                orderTypes=new ArrayList<>();
            this.orderTypes.addAll(netOrderTypes);
            return this;
        }

        /**
         * Requires the list to exist already and index to be below its size.
         */
        public NetOrderListReq setOrderTypes(int index,String orderType){
            this.orderTypes.set(index,orderType);
            return this;
        }

        public NetPage getPage() {
            return page;
        }

        public NetOrderListReq setPage(NetPage page) {
            this.page = page;
            return this;
        }

        public short getOwnerType() {
            return ownerType;
        }

        public NetOrderListReq setOwnerType(short ownerType) {
            this.ownerType = ownerType;
            return this;
        }

        /**
         * ownerType is read after the optional page, so where it is found depends on how many page
         * bytes were consumed; if the page flag were misread, ownerType would come from the wrong
         * offset.
         */
        @Override
        public NetOrderListReq readMsg(ByteBuffer buff) {
            mbrCode=readString(buff);
            orderTypes=readArray(String.class,buff);
            if(readBool(buff)){
                page=NetPage.newBuilder().readMsg(buff);
            }
            ownerType=readInt16(buff);
            return this;
        }

        /**
         * ownerType is always written, even when it was never set, in which case it is 0, the
         * default for a short.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            writeString(build,mbrCode);
            writeArray(build,orderTypes);
            if(page==null){
                writeBool(build,false);
            }else{
                writeBool(build,true);
                page.writeMsg(build);
            }
            writeInt16(build,ownerType);
        }

        public static NetOrderListReq newBuilder(){
            return new NetOrderListReq();
        }
        public static NetOrderListReq fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        /**
         * page prints as null when absent, while a null orderTypes list leaves out its section
         * entirely.
         */
        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetOrderListReq{");
            buffer.append("\n\tmbrCode:").append(mbrCode);
            if(orderTypes!=null){
                buffer.append("\norderTypes:");
                for(String item:orderTypes){
                    buffer.append(item).append(",\n");
                }
            }
            buffer.append("\n\tpage:").append(page);
            buffer.append("\n\townerType:").append(ownerType);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Response with layout orderNo, then code, byte for byte the same as NetOrderAcceptResp.
     */
    public static class NetOrderStatusResp extends Message{
        private String orderNo;//订单编号
        private int code;//错误码

        private NetOrderStatusResp(){

        }

        public String getOrderNo() {
            return orderNo;
        }

        public NetOrderStatusResp setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public int getCode() {
            return code;
        }

        public NetOrderStatusResp setCode(int code) {
            this.code = code;
            return this;
        }

        /**
         * The string comes first and the int second, so decoding this with a code-first class
         * would misread both fields.
         */
        @Override
        public NetOrderStatusResp readMsg(ByteBuffer buff) {
            orderNo=readString(buff);
            code=readInt(buff);
            return this;
        }

        @Override
        public void writeMsg(BubferBuilder build) {
            writeString(build,orderNo);
            writeInt(build,code);
        }

        public static NetOrderStatusResp newBuilder(){
            return new NetOrderStatusResp();
        }
        public static NetOrderStatusResp fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetOrderStatusResp{");
            buffer.append("\n\torderNo:").append(orderNo);
            buffer.append("\n\tcode:").append(code);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Request with layout orderNo, then status, the same as NetOrderAcceptReq.
     */
    public static class NetOrderStatusReq extends Message{
        private String orderNo;//订单编号
        private String status;//订单状态

        private NetOrderStatusReq(){

        }

        public String getOrderNo() {
            return orderNo;
        }

        public NetOrderStatusReq setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public String getStatus() {
            return status;
        }

        public NetOrderStatusReq setStatus(String status) {
            this.status = status;
            return this;
        }

        /**
         * Both reads are strings, and their order decides which field gets which value.
         */
        @Override
        public NetOrderStatusReq readMsg(ByteBuffer buff) {
            orderNo=readString(buff);
            status=readString(buff);
            return this;
        }

        @Override
        public void writeMsg(BubferBuilder build) {
            writeString(build,orderNo);
            writeString(build,status);
        }

        public static NetOrderStatusReq newBuilder(){
            return new NetOrderStatusReq();
        }
        public static NetOrderStatusReq fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetOrderStatusReq{");
            buffer.append("\n\torderNo:").append(orderNo);
            buffer.append("\n\tstatus:").append(status);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Response with code, optional page, then orderList; unlike NetOrderListResp, the page comes
     * before the list.
     */
    public static class NetNearbyOrderResp extends Message{
        private int code;//错误码
        private NetPage page;
        private List<NetOrder> orderList;

        private NetNearbyOrderResp(){

        }

        public int getCode() {
            return code;
        }

        public NetNearbyOrderResp setCode(int code) {
            this.code = code;
            return this;
        }

        public NetPage getPage() {
            return page;
        }

        public NetNearbyOrderResp setPage(NetPage page) {
            this.page = page;
            return this;
        }

        public List<NetOrder> getOrderList() {
            return orderList;
        }

        public NetNearbyOrderResp setOrderList(List<NetOrder> orderList) {
            this.orderList = orderList;
            return this;
        }

        /**
         * Lazy creation, matching the other list adders in this file.
         */
        public NetNearbyOrderResp addOrderList(NetOrder order){
            if(orderList==null)
                orderList=new ArrayList<>();
            this.orderList.add(order);
            return this;
        }

        public NetNearbyOrderResp addAllOrderList(List<NetOrder> orders){
            if(orderList==null)
                orderList=new ArrayList<>();
            this.orderList.addAll(orders);
            return this;
        }

        /**
         * Indexed replace; it throws when orderList is null or the index is not below its size.
         */
        public NetNearbyOrderResp setOrderList(int index,NetOrder order){
            this.orderList.set(index,order);
            return this;
        }

        /**
         * orderList is read after the page, so its starting offset depends on whether the page
         * flag was true.
         */
        @Override
        public NetNearbyOrderResp readMsg(ByteBuffer buff) {
            code=readInt(buff);
            if(readBool(buff)){
                page=NetPage.newBuilder().readMsg(buff);
            }
            orderList=readArray(NetOrder.class,buff);
            return this;
        }

        /**
         * Mirrors readMsg: code, then the page flag and body, then the array.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            writeInt(build,code);
            if(page==null){
                writeBool(build,false);
            }else{
                writeBool(build,true);
                page.writeMsg(build);
            }
            writeArray(build,orderList);
        }

        public static NetNearbyOrderResp newBuilder(){
            return new NetNearbyOrderResp();
        }
        public static NetNearbyOrderResp fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        /**
         * Scalar fields and page print first, and the order list follows only when it is non-null.
         */
        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetNearbyOrderResp{");
            buffer.append("\n\tcode:").append(code);
            buffer.append("\n\tpage:").append(page);
            if(orderList!=null){
                buffer.append("\norderList:");
                for(NetOrder item:orderList){
                    buffer.append(item).append(",\n");
                }
            }
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Request with two optional nested values, pos then page, each behind its own flag; with both
     * null, the body is just two false flags.
     */
    public static class NetNearbyOrderReq extends Message{
        private NetPos pos;//位置
        private NetPage page;

        private NetNearbyOrderReq(){

        }

        public NetPos getPos() {
            return pos;
        }

        public NetNearbyOrderReq setPos(NetPos pos) {
            this.pos = pos;
            return this;
        }

        public NetPage getPage() {
            return page;
        }

        public NetNearbyOrderReq setPage(NetPage page) {
            this.page = page;
            return this;
        }

        /**
         * Each flag is checked on its own, so pos can be absent while page is present, and the
         * other way round. The second flag sits right after pos's body, or right after the first
         * flag when pos is absent.
         */
        @Override
        public NetNearbyOrderReq readMsg(ByteBuffer buff) {
            if(readBool(buff)){
                pos=NetPos.newBuilder().readMsg(buff);
            }
            if(readBool(buff)){
                page=NetPage.newBuilder().readMsg(buff);
            }
            return this;
        }

        /**
         * Writes the flags in the same pos-then-page order that readMsg checks them.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            if(pos==null){
                writeBool(build,false);
            }else{
                writeBool(build,true);
                pos.writeMsg(build);
            }
            if(page==null){
                writeBool(build,false);
            }else{
                writeBool(build,true);
                page.writeMsg(build);
            }
        }

        public static NetNearbyOrderReq newBuilder(){
            return new NetNearbyOrderReq();
        }
        public static NetNearbyOrderReq fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetNearbyOrderReq{");
            buffer.append("\n\tpos:").append(pos);
            buffer.append("\n\tpage:").append(page);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Push of one optional NetOrder; its layout is the same as NetOrderReq, which also wraps a
     * single flagged NetOrder.
     */
    public static class NetOrderPush extends Message{
        private NetOrder order;

        private NetOrderPush(){

        }

        public NetOrder getOrder() {
            return order;
        }

        public NetOrderPush setOrder(NetOrder order) {
            this.order = order;
            return this;
        }

        /**
         * A false flag leaves order null, and no further bytes are read.
         */
        @Override
        public NetOrderPush readMsg(ByteBuffer buff) {
            if(readBool(buff)){
                order=NetOrder.newBuilder().readMsg(buff);
            }
            return this;
        }

        @Override
        public void writeMsg(BubferBuilder build) {
            if(order==null){
                writeBool(build,false);
            }else{
                writeBool(build,true);
                order.writeMsg(build);
            }
        }

        public static NetOrderPush newBuilder(){
            return new NetOrderPush();
        }
        public static NetOrderPush fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetOrderPush{");
            buffer.append("\n\torder:").append(order);
            buffer.append("\n}");
            return buffer.toString();
        }

        /**
         * The returned buffer holds the flag and, when order is set, the encoded order after it.
         */
        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Response whose body is only the int code; its layout is the same as NetBindUserResp.
     */
    public static class NetOrderResp extends Message{
        private int code;//错误码

        private NetOrderResp(){

        }

        public int getCode() {
            return code;
        }

        public NetOrderResp setCode(int code) {
            this.code = code;
            return this;
        }

        /**
         * Reads a single int, and nothing else belongs to this body.
         */
        @Override
        public NetOrderResp readMsg(ByteBuffer buff) {
            code=readInt(buff);
            return this;
        }

        @Override
        public void writeMsg(BubferBuilder build) {
            writeInt(build,code);
        }

        public static NetOrderResp newBuilder(){
            return new NetOrderResp();
        }
        public static NetOrderResp fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetOrderResp{");
            buffer.append("\n\tcode:").append(code);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Wraps one optional NetOrder; a request built with newBuilder() alone encodes only the false
     * flag.
     */
    public static class NetOrderReq extends Message{
        private NetOrder order;

        private NetOrderReq(){

        }

        public NetOrder getOrder() {
            return order;
        }

        public NetOrderReq setOrder(NetOrder order) {
            this.order = order;
            return this;
        }

        /**
         * Decodes the order with NetOrder's own readMsg, right after the flag.
         */
        @Override
        public NetOrderReq readMsg(ByteBuffer buff) {
            if(readBool(buff)){
                order=NetOrder.newBuilder().readMsg(buff);
            }
            return this;
        }

        /**
         * Writes true only when an order is present, so that readMsg knows whether an order body
         * follows.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            if(order==null){
                writeBool(build,false);
            }else{
                writeBool(build,true);
                order.writeMsg(build);
            }
        }

        public static NetOrderReq newBuilder(){
            return new NetOrderReq();
        }
        public static NetOrderReq fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetOrderReq{");
            buffer.append("\n\torder:").append(order);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Response made only of a list of NetServiceList entries; unlike most responses here, it has
     * no code field.
     */
    public static class NetServiceListResp extends Message{
        private List<NetServiceList> serviceList;

        private NetServiceListResp(){

        }

        public List<NetServiceList> getServiceList() {
            return serviceList;
        }

        public NetServiceListResp setServiceList(List<NetServiceList> serviceList) {
            this.serviceList = serviceList;
            return this;
        }

        /**
         * Creates serviceList on first use, so entries can be added to a fresh instance.
         */
        public NetServiceListResp addServiceList(NetServiceList list){
            if(serviceList==null){
                serviceList=new ArrayList<>();
            }
            this.serviceList.add(list);
            return this;
        }

        /**
         * Appends all entries of lists and throws NullPointerException when lists is null.
         */
        public NetServiceListResp addAllServiceList(List<NetServiceList> lists){
            if(serviceList==null){
                serviceList=new ArrayList<>();
            }
            this.serviceList.addAll(lists);
            return this;
        }

        /**
         * Replaces the entry at index; the list must already exist and hold more than index
         * entries.
         */
        public NetServiceListResp setServiceList(int index,NetServiceList list){
            this.serviceList.set(index,list);
            return this;
        }

        /**
         * The whole body is one array, read with NetServiceList.class as the element type.
         */
        @Override
        public NetServiceListResp readMsg(ByteBuffer buff) {
            serviceList=readArray(NetServiceList.class,buff);
            return this;
        }

        @Override
        public void writeMsg(BubferBuilder build) {
            writeArray(build,serviceList);
        }

        public static NetServiceListResp newBuilder(){
            return new NetServiceListResp();
        }
        public static NetServiceListResp fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        /**
         * With a null list, the output is only the opening text and the closing brace.
         */
        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetServiceListResp{");
            if(serviceList!=null){
                buffer.append("\nserviceList:");
                for(NetServiceList item:serviceList){
                    buffer.append(item).append(",\n");
                }
            }
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Request with an empty body: readMsg consumes nothing and writeMsg writes nothing, so only
     * the message type carries the request.
     */
    public static class NetServiceListReq extends Message{

        private NetServiceListReq(){

        }

        /**
         * Leaves the buffer untouched and returns this.
         */
        @Override
        public NetServiceListReq readMsg(ByteBuffer buff) {
            return this;
        }

        /**
         * Intentionally adds no bytes to the builder.
         */
        @Override
        public void writeMsg(BubferBuilder build) {

        }

        public static NetServiceListReq newBuilder(){
            return new NetServiceListReq();
        }
        public static NetServiceListReq fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetServiceListReq{");
            buffer.append("\n}");
            return buffer.toString();
        }

        /**
         * Still creates a builder with 64 and flips it, returning whatever the builder holds after
         * an empty writeMsg.
         */
        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Response with int code, then a flag and an optional NetFMember.
     */
    public static class NetMemberResp extends Message{
        private int code;//错误码
        private NetFMember member;//会员信息

        private NetMemberResp(){

        }

        public int getCode() {
            return code;
        }

        public NetMemberResp setCode(int code) {
            this.code = code;
            return this;
        }

        public NetFMember getMember() {
            return member;
        }

        public NetMemberResp setMember(NetFMember member) {
            this.member = member;
            return this;
        }

        /**
         * member stays null when the flag is false, for example when only a code is sent back.
         */
        @Override
        public NetMemberResp readMsg(ByteBuffer buff) {
            code=readInt(buff);
            if(readBool(buff)){
                member=NetFMember.newBuilder().readMsg(buff);
            }
            return this;
        }

        /**
         * Code first, then flag, then the member body, in the order readMsg expects.
         */
        @Override
        public void writeMsg(BubferBuilder build) {
            writeInt(build,code);
            if(member==null){
                writeBool(build,false);
            }else{
                writeBool(build,true);
                member.writeMsg(build);
            }
        }

        public static NetMemberResp newBuilder(){
            return new NetMemberResp();
        }
        public static NetMemberResp fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetMemberResp{");
            buffer.append("\n\tcode:").append(code);
            buffer.append("\n\tmember:").append(member);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Request body made of a single mbrCode string.
     */
    public static class NetMemberReq extends Message{
        private String mbrCode;//会员编码

        private NetMemberReq(){

        }

        public String getMbrCode() {
            return mbrCode;
        }

        public NetMemberReq setMbrCode(String mbrCode) {
            this.mbrCode = mbrCode;
            return this;
        }

        /**
         * Reads one string into mbrCode.
         */
        @Override
        public NetMemberReq readMsg(ByteBuffer buff) {
            mbrCode=readString(buff);
            return this;
        }

        @Override
        public void writeMsg(BubferBuilder build) {
            writeString(build,mbrCode);
        }

        public static NetMemberReq newBuilder(){
            return new NetMemberReq();
        }
        public static NetMemberReq fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetMemberReq{");
            buffer.append("\n\tmbrCode:").append(mbrCode);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Response whose body is only an int code.
     */
    public static class NetBindUserResp extends Message{
        private int code;//错误码

        private NetBindUserResp(){

        }

        public int getCode() {
            return code;
        }

        public NetBindUserResp setCode(int code) {
            this.code = code;
            return this;
        }

        /**
         * Reads the int code and nothing more.
         */
        @Override
        public NetBindUserResp readMsg(ByteBuffer buff) {
            code=readInt(buff);
            return this;
        }

        @Override
        public void writeMsg(BubferBuilder build) {
            writeInt(build,code);
        }

        public static NetBindUserResp newBuilder(){
            return new NetBindUserResp();
        }
        public static NetBindUserResp fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetBindUserResp{");
            buffer.append("\n\tcode:").append(code);
            buffer.append("\n}");
            return buffer.toString();
        }

        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }

    /**
     * Request body made of a single mbrCode string, the same as NetMemberReq.
     */
    public static class NetBindUserReq extends Message{
        private String mbrCode;//会员编码

        private NetBindUserReq(){

        }

        public String getMbrCode() {
            return mbrCode;
        }

        public NetBindUserReq setMbrCode(String mbrCode) {
            this.mbrCode = mbrCode;
            return this;
        }

        /**
         * Reads one string, in the same layout as NetMemberReq and NetOrderDetailReq.
         */
        @Override
        public NetBindUserReq readMsg(ByteBuffer buff) {
            mbrCode=readString(buff);
            return this;
        }

        @Override
        public void writeMsg(BubferBuilder build) {
            writeString(build,mbrCode);
        }

        public static NetBindUserReq newBuilder(){
            return new NetBindUserReq();
        }
        public static NetBindUserReq fromBuffer(ByteBuffer byteBuffer){
            return newBuilder().readMsg(byteBuffer);
        }

        @Override
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            buffer.append("NetBindUserReq{");
            buffer.append("\n\tmbrCode:").append(mbrCode);
            buffer.append("\n}");
            return buffer.toString();
        }

        /**
         * The returned buffer, flipped, holds only the encoded mbrCode string.
         */
        @Override
        public ByteBuffer toBuffer() {
            BubferBuilder builder=new BubferBuilder(64);
            writeMsg(builder);
            ByteBuffer buffer=builder.toBuffer();
            ((Buffer) buffer).flip();
            return buffer;
        }
    }
}

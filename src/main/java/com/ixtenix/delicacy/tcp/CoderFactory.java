/*
 * Frames messages for the socket stream and unframes them. Each frame is a 4-byte total length
 * that counts itself, then a 4-byte command id, then the content bytes. Encode builds that layout
 * from a Msg. Decode reads one frame from a buffer, returns null until a whole frame is present,
 * and hands the body to MsgHelper to build the typed content. Each factory holds one Encode and
 * one Decode, and every call goes through them.
 */
package com.ixtenix.delicacy.tcp;

import com.xian.protocl.BubferBuilder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 消息包编解码器工厂
 */
public class CoderFactory {
    private Encode encode = new Encode();
    private Decode decode = new Decode();

    public ByteBuffer encode(Msg msg) throws IOException {
        return encode.encode(msg);
    }

    public Msg decode(ByteBuffer buf) throws IOException {
        return decode.decode(buf);
    }

    private static class Decode {
        public Msg decode(ByteBuffer buf) throws IOException {
            Msg msg = null;
            // Fewer than 4 bytes can't hold the length, so null is returned and the buffer is left
            // untouched until more data arrives.
            if (buf.remaining() >= 4) {
                // The absolute get peeks at the length without moving the position, so an
                // incomplete frame can be read again from its start on a later call.
                int length = buf.getInt(buf.position());
                if (length < 4) {
                    throw new IOException(
                            "Error net message. (Message Length=" + length + ")");
                }
                if (length > 32767) {
                    throw new IOException("Error net message. Message Length("
                            + length + ") > MessageMaxByte(32767)");
                }

                // Example: a length of 18 with 12 bytes remaining returns null; with 30 bytes
                // remaining, 18 are consumed and 12 stay for the next call.
                if (length <= buf.remaining()) {
                    int totolLen = buf.getInt();
                    // The body leaves out the 4-byte length already read and starts with the
                    // command id.
                    byte[] bs = new byte[totolLen - 4];
                    buf.get(bs);
                    BubferBuilder builder = new BubferBuilder(bs);
                    int cmd_id = builder.readInt();
                    msg = new Msg(cmd_id,
                            MsgHelper.getInstance().parse(cmd_id,
                                    builder.toBuffer()));
                }
            }
            return msg;
        }
    }

    private static class Encode {

        public ByteBuffer encode(Msg msg) {
            if (msg == null) {
                return null;
            }
            // The 8 bytes cover the length field and the command id, so a 10-byte content gives a
            // totolLen of 18.
            int totolLen = 8;

            ByteBuffer cBytes = null;

            if (msg.getContent() != null) {
                cBytes = msg.getContent().toBuffer();
                totolLen += cBytes.limit();
            }
            BubferBuilder buf = new BubferBuilder(totolLen);

            buf.addInt(totolLen);
            buf.addInt(msg.getSource());

            if (cBytes != null && cBytes.limit() > 0) {
                byte[] bs = new byte[cBytes.limit()];
                cBytes.get(bs);
                buf.addBytes(bs);
            }
            // The flip, done through Buffer, sets the limit to the end of the written bytes and
            // the position to zero, so callers read the whole frame.
            ByteBuffer result = buf.toBuffer();
            ((Buffer) result).flip();
            return result;
        }
    }
}

/*
 * Wraps one connected socket with the state that the processor threads share for it. That state is
 * a queue of outgoing Msg objects that write fills and the worker drains, the pending received
 * bytes that read threads build up and trim after each decode, read and write times, and an
 * attachment slot holding its Reader. close and write only queue events with Processor; the actual
 * I/O runs on processor threads.
 */
package com.ixtenix.delicacy.tcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.ThreadLocalRandom;

public class Session {
    private Socket socket;
    private IoHandler handler;
    private CoderFactory factory;
    private QueueSyn<Msg> writeBufferQueue;
    private ByteList readBytes;
    private long lastReadTime;
    private long lastWriteTime;
    private SocketAddress address;
    private final long creationTime;
    private final int id;
    private Object attach;
    
    Session(Socket socket, CoderFactory factory, IoHandler handler){
        this.socket = socket;
        this.handler = handler;
        this.factory = factory;
        this.writeBufferQueue = new QueueSyn<Msg>();
        // Kept so that IoHandler's reconnect can reuse the remote address after this socket is
        // closed.
        this.address = socket.getRemoteSocketAddress();
        this.creationTime = System.currentTimeMillis();
        // Random in [0, Integer.MAX_VALUE) and used in log lines; two sessions can get the same
        // id.
        this.id = ThreadLocalRandom.current().nextInt(0, Integer.MAX_VALUE);
    }

    public int getId() {
        return this.id;
    }

    public InputStream getInput() throws IOException {
        return this.socket.getInputStream();
    }

    public OutputStream getOutput() throws IOException {
        return this.socket.getOutputStream();
    }

    public CoderFactory getCodeFactory() {
        return this.factory;
    }

    public IoHandler getHandler() {
        return this.handler;
    }
    
    public void close() {
        // Only queues removal; the socket is closed and sessionClosed fired later, on the worker
        // thread.
        Processor.addRemoveSession(this);
    }
    
    QueueSyn<Msg> getWriteBufferQueue() {
        return this.writeBufferQueue;
    }

    public synchronized void write(Msg msg) {
        writeBufferQueue.push(msg);
        // Only the write that makes the queue non-empty schedules a flush. Later writes are sent
        // by that flush when the worker drains the queue. Writes are synchronized so two of them
        // can't both see a size of two.
        if (writeBufferQueue.size() == 1) {
            Processor.addFlushSession(this);
        }
    }

    public int getScheduledWriteRequests() {
        return writeBufferQueue.size();
    }

    public boolean isConnected() {
        return socket.isConnected();
    }

	public SocketAddress getConnAddr() {
		return address;
	}
	
	public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public long getLastWriteTime() {
        return lastWriteTime;
    }

    public void setLastWriteTime(long lastWriteTime) {
        this.lastWriteTime = lastWriteTime;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getLastIoTime() {
        // Both times start at 0, so this stays 0 until one of them is set.
        return Math.max(lastReadTime, lastWriteTime);
    }

    Socket socket() {
        return socket;
    }

    ByteList getReadBytes() {
        return readBytes;
    }

    void addReadBytes(byte[] bytes, int start, int len) {
        if (bytes == null || bytes.length <= 0) return;
        if (readBytes == null) {
            // The pending byte list is created lazily on the first append.
            readBytes = new ByteList(512);
        }
        readBytes.append(bytes, start, len);
    }

    /**
     * 保留未解码的剩余字节，无剩余时清空
     */
    void cacheBuf(ByteBuffer buf) {
        // Nothing left means every pending byte was decoded, so the list is dropped and the next
        // read starts fresh.
        if (buf == null || buf.remaining() <= 0) {
        	readBytes = null;
            return;
        }
        if (readBytes == null) {
            readBytes = new ByteList(512);
        }
        // This consumes the buffer's remaining bytes; for example, 34 remaining bytes become a new
        // 34-byte list that replaces the old one.
        byte[] bs = new byte[buf.remaining()];
        buf.get(bs);
        ByteList cache = new ByteList(512);
        cache.append(bs);
        readBytes = cache;
    }
    
    static void sleep(long timeMills) {
    	try {
			// An interruption ends the sleep early and is ignored, leaving the thread's interrupt
			// flag cleared.
			Thread.sleep(timeMills);
		} catch (InterruptedException e) {
		}
    }
    
    Object attachment() {
		return attach;
	}
    
    /**
     * Processor stores the session's Reader here before adding the session to its list.
     */
    void accach(Object attach) {
    	this.attach = attach;
	}
    
    @Override
    public int hashCode() {
    	// Hashes by socket to match equals, which compares socket references.
    	return this.socket.hashCode();
    }
    
    @Override
    public boolean equals(Object o) {
    	return (o== this) || ((o instanceof Session) && (socket == ((Session) o).socket));
    }
}

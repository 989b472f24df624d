/*
 * Runs all socket I/O for sessions. Static calls queue new, flush and remove events in queues. One
 * worker thread, started on the first new or removed session, loops every 20 ms: it attaches a
 * Reader to new sessions, starts a blocking read thread for each listed session not already
 * reading, drains queued writes and closes removed sessions. Read threads decode frames and pass
 * them to the handler through SocketMonitor. They queue their session for removal at end of stream
 * or on an IOException. Only the worker thread touches the session list.
 */
package com.ixtenix.delicacy.tcp;

import com.xian.protocl.BubferBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

class Processor {
    /** 单例 */
    private static final Processor instance = new Processor();
    /** 工作线程 */
    private Worker worker;
    /** 会话事件队列 */
    final SessionEventCache sessions = new SessionEventCache();
    /** 会话列表 */
    private Set<Session> sessionList = new HashSet<Session>();

    private Processor() {
    }

    /**
     * 添加新Socket监控对象
     * @param session
     */
    static void addNewSession(Session session){
        instance.sessions.pushNew(session);
        instance.startupWorker();
    }

    /**
     * 添加一个会话移除事件
     * @param session
     */
    static void addRemoveSession(Session session) {
        instance.sessions.pushRemove(session);
        instance.startupWorker();
    }

    /**
     * 添加一个发送事件
     * @param session
     */
    static void addFlushSession(Session session) {
        // This does not start the worker; the flush is handled only once a worker exists, which
        // the addNewSession call in Connector brings about.
        instance.sessions.pushFlush(session);
    }

    static void addReadableSession(Session session) {
        instance.sessions.pushReadable(session);
    }

    /**
     * 开启处理线程
     */
    private synchronized void startupWorker() {
        // Synchronized so that concurrent first calls start a single worker, whose loop never
        // exits.
        if (worker == null) {
            worker = new Worker();
            worker.start();
        }
    }

    /**
     * 处理新增连接
     */
    private void doNewSessions(){
        Session session;
        for (;;) {
            session = sessions.popNew();
            if (session == null) {
                break;
            }
            // The Reader is attached before the session is listed, since doReadSessions casts
            // every listed session's attachment to Reader.
            session.accach(new Reader());
            sessionList.add(session);
            SocketMonitor.sessionCreated(session);
        }
    }

    /**
     * 处理移除请求
     */
    private void doRemoveSessions() {
        Session session;
        for (;;) {
            session = sessions.popRemove();
            if (session == null) {
                break;
            }
            // Taking the session off the list stops further read threads from being started for
            // it.
            sessionList.remove(session);
            // sessionClosed fires only for a session whose socket is still open, so once for a
            // session queued twice, and fires even when close throws.
            if (session.socket() != null && !session.socket().isClosed()) {
                try {
                    session.socket().close();
                } catch (Throwable e) {
                    SocketMonitor.exceptionCaught(session, e);
                } finally {
                    SocketMonitor.sessionClosed(session);
                }
            }
        }
    }

    /**
     * 处理接收请求
     * @param sessionList
     */
    private void doReadSessions(Set<Session> sessionList) {
        Reader reader;
        for (Session session : sessionList) {
            reader = (Reader)session.attachment();
            // The reader learns its session here, before its first start.
            reader.session = session;
            // Does nothing while a read thread for this session is running; once that thread ends,
            // the next pass starts another.
            reader.startReader();
        }
    }
    /**
     * 接收消息
     * @param session
     */
    private void doRead(Session session) {
        // buffer
        ByteBuffer buf = null;
        // stream
        InputStream input = null;
        // lastLength
        int ret = -1;
        // read
        try {
            // The socket's stream blocks, so this read thread waits here instead of the worker.
            input = session.getInput();
            // Blocking reads in 64-byte chunks continue until end of stream. Each chunk is
            // appended to the session's pending bytes and every whole message in them is decoded.
            byte[] bs = new byte[64];

            for (;;) {
                ret = input.read(bs);

                if (ret == - 1) {
                    break;
                } else if (ret > 0) {
                    try {
                        session.addReadBytes(bs, 0, ret);
                        // The pending bytes are copied into a fresh buffer so that whatever decode
                        // leaves unread can be kept by cacheBuf.
                        BubferBuilder bbuf = new BubferBuilder(512);
                        bbuf.addBytes(session.getReadBytes().bytes());
                        buf = bbuf.flip().toBuffer();
                        Msg msg;
                        // Example: 64 pending bytes holding a 30-byte frame and the first 34 bytes
                        // of a 50-byte frame yield one message, then null, and cacheBuf keeps the
                        // 34 bytes.
                        while ((msg = session.getCodeFactory().decode(buf)) != null) {
                            SocketMonitor.messageReceived(session, msg);
                        }
                    } finally {
                        session.cacheBuf(buf);
                    }
                }
            }
            session.setLastReadTime(System.currentTimeMillis());
            // The loop ends only at end of stream, so this always holds here and the session is
            // queued for removal.
            if (ret < 0) {
                sessions.pushRemove(session);
            }
        } catch (Throwable e) {
            // An IOException, including a bad frame length from decode, queues removal; other
            // errors only reach the handler.
            if (e instanceof IOException) {
                sessions.pushRemove(session);
            }
            SocketMonitor.exceptionCaught(session, e);
        }
    }

    private void doFlushSessions() {
        Session session;
        for (;;) {
            session = sessions.popFlush();
            if (session == null) {
                break;
            }

            // An unconnected session is queued for removal without its queued messages being
            // touched.
            if (!session.isConnected()) {
                sessions.pushRemove(session);
                continue;
            }

            try {
                OutputStream output = session.getOutput();
                for (;;) {
                    Msg msg = session.getWriteBufferQueue().pop();
                    if (msg == null) {
                        break;
                    }
                    // Encode returns null only for a null message, which is skipped without a
                    // messageSent event.
                    ByteBuffer buf = session.getCodeFactory().encode(msg);
                    if (buf != null) {
                        if (buf.remaining() == 0) {
                            SocketMonitor.messageSent(session, msg);
                            continue;
                        }
                        byte[] bs = new byte[buf.remaining()];
                        buf.get(bs);
                        output.write(bs);
                        output.flush();
                        session.setLastWriteTime(System.currentTimeMillis());
                        SocketMonitor.messageSent(session, msg);
                    }
                }
            }catch (Throwable e){
                // The first failed write stops the drain, and the messages still queued stay in
                // the session's queue.
                if (e instanceof IOException) {
                    sessions.pushRemove(session);
                }
                SocketMonitor.exceptionCaught(session, e);
            }
        }
    }

    /**
     * Four separate queues, so each kind of event is drained by its own loop in the worker.
     */
    static class SessionEventCache {

        private final QueueSyn<Session> newSessions;
        private final QueueSyn<Session> removingSessions;
        private final QueueSyn<Session> flushingSessions;
        private final QueueSyn<Session> readableSessions;

        private SessionEventCache() {
            newSessions = new QueueSyn<Session>();
            removingSessions = new QueueSyn<Session>();
            flushingSessions = new QueueSyn<Session>();
            readableSessions = new QueueSyn<Session>();
        }

        void pushNew(Session session) {
            newSessions.push(session);
        }

        void pushRemove(Session session) {
            removingSessions.push(session);
        }

        void pushFlush(Session session) {
            flushingSessions.push(session);
        }

        void pushReadable(Session session) {
            readableSessions.push(session);
        }

        Session popNew() {
            return newSessions.pop();
        }

        Session popRemove() {
            return removingSessions.pop();
        }

        Session popFlush() {
            return flushingSessions.pop();
        }

        Session popReadable() {
            return readableSessions.pop();
        }

        boolean hasRemove() {
            return !removingSessions.isEmpty();
        }

        boolean hasFlush() {
            return !flushingSessions.isEmpty();
        }

        boolean hasReadable() {
            return !readableSessions.isEmpty();
        }
    }

    private class Worker extends Thread {

        public Worker() {
            super("processor-work-thread");
        }

        @Override
        public void run() {

            // Order matters: new sessions get their Reader before reads start, and removal runs
            // last so a session that fails during flush is closed in the same pass.
            while (true) {
                try {
                    doNewSessions();

                    doReadSessions(sessionList);

                    doFlushSessions();

                    doRemoveSessions();
                    
                    Session.sleep(20);
                } catch (Throwable t){
                	// Any error that escapes pauses the loop for a second and is reported with a
                	// null session.
                	Session.sleep(1000);
                    SocketMonitor.exceptionCaught(null, t);
                }
            }
        }
    }

    private class Reader extends Thread {
        private Session session;
        /**
         * Volatile because the worker sets it and the read thread clears it.
         */
        private volatile boolean isStart = false;
        public Reader() {
            super("read-work-thread");
        }

        void startReader() {
            if (!isStart) {
                isStart = true;
                // A thread starts only once, so each start runs this reader on a new thread.
                new Thread(this, getName()).start();
            }
        }

        @Override
        public void run() {
            try {
                doRead(session);
                // The 20 ms pause keeps isStart set, so the worker can't restart reading
                // immediately after the stream ends.
                Session.sleep(20);
            } finally {
                isStart = false;
            }
        }
    }
}

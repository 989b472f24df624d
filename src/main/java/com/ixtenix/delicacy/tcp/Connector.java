/*
 * Opens a blocking TCP connection with a timeout and wraps the socket in a Session with its codec
 * and handler. It then queues that session with Processor, which starts the worker thread if
 * needed and fires sessionCreated there.
 */
package com.ixtenix.delicacy.tcp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * <p>Connects to a socket server and registers the new session with the processor.</p> 
 */
public class Connector {

    public Session connect(SocketAddress address, CoderFactory codeFactory, IoHandler handler) throws IOException {
    	// The connect timeout defaults to 5000 ms.
    	return connect(address, codeFactory, handler, 5000);
    }
    
    public Session connect(SocketAddress address, CoderFactory codeFactory, IoHandler handler, int timeout) throws IOException {
    	if (address == null) {
            throw new NullPointerException("address");
        }
    	
        if (timeout <= 0) {
            throw new IllegalArgumentException("Illegal timeout: " + timeout);
        }
        
    	// Only an InetSocketAddress is accepted; any other type fails before a socket is made.
    	if (!(address instanceof InetSocketAddress)) {
            throw new IllegalArgumentException("Unexpected address type:" + address.getClass());
        }
    	
        Socket socket = new Socket();
        
        socket.setReuseAddress(true);
        socket.setTcpNoDelay(true);
        
        // Blocks until connected, or throws once the timeout passes, in which case no Session is
        // made.
        socket.connect(address, timeout); 
	
        Session ss = new Session(socket, codeFactory, handler);
        
        Processor.addNewSession(ss);
        
        return ss;
    }
}

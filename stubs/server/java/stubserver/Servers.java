/*
 * Starts the replacement servers of the app on this machine: the HTTPS API server (HttpServer) and the
 * TCP server (TcpServer), on the ports the app's code names (8088 and 8083), bound to 127.0.0.1.
 * The app reaches them when the setting delicacy.host (or DELICACY_HOST) is 127.0.0.1.
 */
package stubserver;

public class Servers {

	public static final int HTTP_PORT = 8088;
	public static final int TCP_PORT = 8083;

	/** Starts both servers once per JVM (a system property, so that a second class loader sees it too). */
	public static synchronized void startOnce() throws Exception {
		if (System.getProperty("stubserver.started") == null) {
			HttpServer.start(HTTP_PORT);
			TcpServer.start(TCP_PORT);
			System.setProperty("stubserver.started", "true");
		}
	}

	public static void main(String[] args) throws Exception {
		startOnce();
		System.out.println("HTTPS server on 127.0.0.1:" + HTTP_PORT + ", TCP server on 127.0.0.1:" + TCP_PORT);
		Thread.currentThread().join();
	}
}

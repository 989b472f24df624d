// Replacement for the app's HTTPS API server (test scope): routes every "/api/..." path under any host and
// context prefix, answers {"status","data","error_code"}, and serves images and the /login/ pages.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HttpServer {
	static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	final Map<String, Route> routes = new HashMap<>();
	com.sun.net.httpserver.HttpServer server;

	public static HttpServer start(int port) {
		System.setProperty("java.awt.headless", "true");
		HttpServer me = new HttpServer();
		MemberApi.routes(me.routes);
		WalletApi.routes(me.routes);
		MessageApi.routes(me.routes);
		ProjectApi.routes(me.routes);
		BrandApi.routes(me.routes);
		ShopApi.routes(me.routes);
		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			me.server = https;
		} catch (IOException | GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
		me.server.setExecutor(Executors.newFixedThreadPool(4));
		me.server.createContext("/", me::handle);
		me.server.start();
		return me;
	}

	/** TLS with the key that the build makes (stubserver.keystore, else target/tls/server.p12). */
	static SSLContext tls() throws IOException, GeneralSecurityException {
		char[] pass = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "target/tls/server.p12"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int i = path.indexOf("/api/");
			if (i >= 0)
				api(ex, path, path.substring(i + 5));
			else if (path.contains("/login/"))
				send(ex, 200, "text/html; charset=utf-8", page(path.substring(path.lastIndexOf('/') + 1)));
			else if (path.contains("/upload/") || path.matches("(?i).*\\.(png|jpe?g|gif|bmp)$"))
				send(ex, 200, "image/png", image(path));
			else
				send(ex, 404, "text/plain", "not found".getBytes());
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	void api(HttpExchange ex, String path, String key) throws IOException {
		Req req = new Req(path);
		form(req, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/"))
			multipart(req, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		else
			form(req, new String(body, StandardCharsets.UTF_8));
		Map<String, Object> out = new LinkedHashMap<>();
		Route r = routes.get(key);
		try {
			if (r == null)
				throw new Fail("no_api");
			Object data;
			synchronized (Store.get()) {
				data = r.call(req);
			}
			out.put("status", true);
			out.put("data", data);
			out.put("error_code", null);
		} catch (Fail f) {
			out.put("status", false);
			out.put("data", null);
			out.put("error_code", f.code);
		}
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
	}

	static void form(Req req, String s) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			String k = e < 0 ? kv : kv.substring(0, e);
			if (!k.isEmpty())
				req.params.put(dec(k), e < 0 ? "" : dec(kv.substring(e + 1)));
		}
	}

	static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	// multipart/form-data: text parts to params, parts with a filename to files
	static void multipart(Req req, byte[] body, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2; // skip CRLF
			int next = indexOf(body, sep, start);
			if (next < 0)
				break;
			int hEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			if (hEnd > 0 && hEnd < next) {
				String head = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
				byte[] val = java.util.Arrays.copyOfRange(body, hEnd + 4, next - 2);
				String name = attr(head, "name");
				if (name != null) {
					if (attr(head, "filename") != null)
						req.files.computeIfAbsent(name, k -> new java.util.ArrayList<>()).add(val);
					else
						req.params.put(name, new String(val, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	static String attr(String head, String a) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] b, byte[] p, int from) {
		outer: for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++)
				if (b[i + j] != p[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	// 图片: an uploaded one, else a solid colour PNG, the colour taken from the path
	static byte[] image(String path) throws IOException {
		byte[] up;
		synchronized (Store.get()) {
			up = Store.get().uploads.get(path);
		}
		if (up != null)
			return up;
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(path.hashCode() & 0xffffff));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		return bo.toByteArray();
	}

	static byte[] page(String name) {
		String title = "faq".equals(name) ? "常见问题" : "userRegister".equals(name) ? "用户注册协议" : "improveContract".equals(name) ? "会员升级协议" : name;
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + title + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}
}

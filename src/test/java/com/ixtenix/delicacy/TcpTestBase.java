package com.ixtenix.delicacy;

import static org.junit.Assert.assertEquals;

import com.base.frame.utils.CacheUtils;
import com.ixtenix.delicacy.activity.MainActivity;
import com.ixtenix.delicacy.activity.SplashActivity;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.tcp.CallBack;
import com.ixtenix.delicacy.tcp.CoderFactory;
import com.ixtenix.delicacy.tcp.Msg;
import com.ixtenix.delicacy.tcp.MsgHelper;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;
import com.google.gson.JsonParser;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.xian.protocl.Message;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.robolectric.Robolectric;

import stubserver.Servers;

/** Jobs over the TCP link: the app is one member, a raw socket (TcpMember) is the other. */
public abstract class TcpTestBase extends ServerTestBase {

	/**
	 * Starts the app logged in (splash with cached credentials) on its main screen, which binds the member;
	 * returns once the server has the bind. (Not LoginActivity: its login_succ_tag would make the main
	 * screens earlier tests left behind bind too, and take the pushes.)
	 */
	public static MainActivity main(String user, String pwd) {
		cacheLogin(user, pwd);
		CacheUtils.setBoolean("first_use", false);
		Robolectric.buildActivity(SplashActivity.class).setup();
		MainActivity main = next(MainActivity.class);
		waitUntil(() -> MyApplication.locationBean != null);
		// a reply on the same session comes after the bind was handled
		roundTrip();
		return main;
	}

	/** Sends one request on the TCP session and waits for its reply, which comes after every earlier request's */
	public static void roundTrip() {
		boolean[] done = new boolean[1];
		MsgHelper.getInstance().sent(196609, IxtenixBar.NetServiceListReq.newBuilder(),
				new CallBack<IxtenixBar.NetServiceListResp>() {
					@Override
					public void called(IxtenixBar.NetServiceListResp data) {
						done[0] = true;
					}
				});
		waitUntil(() -> done[0]);
	}

	/** Registers a fresh member on the HTTP server (no one has bound it yet); returns its mbrCode */
	public static String register(String user, String pwd, String tel) throws Exception {
		RequestBody form = new FormEncodingBuilder().add("userName", user).add("password", pwd).add("tel", tel).build();
		Response r = new OkHttpClient().newCall(new Request.Builder()
				.url("https://127.0.0.1:" + Servers.HTTP_PORT + "/app-web/api/member/register").post(form).build()).execute();
		return JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("data").get("mbrCode").getAsString();
	}

	/**
	 * "Another member": a raw socket bound to the TCP server as mbrCode, framed by the app's CoderFactory
	 * (the app has one TCP session per process, so the other side can't be the app).
	 */
	public static class TcpMember implements AutoCloseable {
		private final Socket socket;
		private final CoderFactory coder = new CoderFactory();

		public TcpMember(String mbrCode) throws Exception {
			socket = new Socket("127.0.0.1", Servers.TCP_PORT);
			socket.setSoTimeout(5000);
			assertEquals(200, ((IxtenixBar.NetBindUserResp) ask(65537,
					IxtenixBar.NetBindUserReq.newBuilder().setMbrCode(mbrCode))).getCode());
		}

		public void send(int cmd, Message m) throws Exception {
			ByteBuffer buf = coder.encode(new Msg(cmd, m));
			socket.getOutputStream().write(buf.array(), 0, buf.limit());
		}

		/** The next frame with this cmd id; frames with other ids before it are skipped */
		@SuppressWarnings("unchecked")
		public <T extends Message> T read(int cmd) throws Exception {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int len = in.readInt();
				byte[] bs = new byte[len];
				ByteBuffer.wrap(bs).putInt(len);
				in.readFully(bs, 4, len - 4);
				Msg msg = coder.decode(ByteBuffer.wrap(bs));
				if (msg.getSource() == cmd) {
					return (T) msg.getContent();
				}
			}
		}

		/** Sends a request and reads its reply (the same cmd id) */
		public <T extends Message> T ask(int cmd, Message m) throws Exception {
			send(cmd, m);
			return read(cmd);
		}

		@Override
		public void close() throws Exception {
			socket.close();
		}
	}
}

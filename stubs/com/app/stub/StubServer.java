/*
 * Serves a loopback HTTP API from stubs/users.json: the path after the slash picks the action, and
 * the uid query parameter picks the user, with an empty uid meaning me. Paths under img/ return
 * files from stubs/img, and other actions return JSON whose "/img/ links are rewritten to this
 * server's url. Greet, follow and black each succeed once per uid, tracked in in-memory sets, and
 * avatar uploads are judged by whether ImageIO can decode them.
 */
package com.app.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server, which can't be had here. It serves the users of
 * stubs/users.json and the images of stubs/img/ on a loopback port, keeps greet, follow and block
 * state, and takes avatar uploads. Sign-in is not rebuilt: the data's "me" is the signed-in user.
 * Start it in-process with new StubServer(0), or alone: StubServer [port].
 */
public class StubServer implements HttpHandler {

	/** The signed-in user's uid, answered for uid "". */
	public String me;
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	private final Set<String> greeted = new HashSet<String>();
	private final Set<String> followed = new HashSet<String>();
	private final Set<String> blacked = new HashSet<String>();
	private final HttpServer server;

	public StubServer(int port) throws IOException {
		JsonObject data = JsonParser.parseReader(new InputStreamReader(new FileInputStream("stubs/users.json"), "UTF-8"))
				.getAsJsonObject();
		me = data.get("me").getAsString();
		for (JsonElement user : data.getAsJsonArray("users")) {
			users.put(user.getAsJsonObject().get("uid").getAsString(), user.getAsJsonObject());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("stub API server at " + new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring(1);
		String query = exchange.getRequestURI().getRawQuery();
		String uid = query == null ? "" : URLDecoder.decode(query.substring("uid=".length()), "UTF-8");
		byte[] out = action.startsWith("img/") ? Files.readAllBytes(Paths.get("stubs", action))
				: answer(action, uid, readAll(exchange.getRequestBody())).toString()
						.replace("\"/img/", "\"" + url() + "/img/").getBytes("UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private synchronized JsonObject answer(String action, String uid, byte[] body) throws IOException {
		if (action.equals("avatar")) {
			if (body.length == 0) {
				return result(1, "没有收到图片", 0);
			}
			if (ImageIO.read(new ByteArrayInputStream(body)) == null) {
				return result(0, "头像审核未通过：文件不是图片", 2);
			}
			return result(0, "头像已上传，等待审核", 1);
		}
		JsonObject user = users.get(uid.isEmpty() ? me : uid);
		if (user == null) {
			return result(1, "用户不存在", 0);
		}
		if (action.equals("user")) {
			return profile(user);
		} else if (action.equals("next")) {
			List<String> uids = new ArrayList<String>(users.keySet());
			uids.remove(me);
			return profile(users.get(uids.get((uids.indexOf(uid) + 1) % uids.size())));
		} else if (action.equals("greet")) {
			return once(greeted, uid, "打招呼成功", "已经打过招呼了");
		} else if (action.equals("follow")) {
			return once(followed, uid, "关注成功", "已经关注过了");
		} else if (action.equals("black")) {
			return once(blacked, uid, "已加入黑名单", "已经加黑过了");
		}
		return result(1, "未知请求", 0);
	}

	private JsonObject profile(JsonObject user) {
		JsonObject answer = user.deepCopy();
		answer.addProperty("error", 0);
		answer.addProperty("followed", followed.contains(user.get("uid").getAsString()));
		return answer;
	}

	/** An action that may be done once for each user: a repeat is an error. */
	private JsonObject once(Set<String> done, String uid, String success, String repeat) {
		return done.add(uid) ? result(0, success, 0) : result(1, repeat, 0);
	}

	private JsonObject result(int error, String reason, int avatarAuth) {
		JsonObject answer = new JsonObject();
		answer.addProperty("error", error);
		answer.addProperty("error_reason", reason);
		answer.addProperty("avatar_auth", avatarAuth);
		return answer;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}

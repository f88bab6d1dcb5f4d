/*
 * Stand-in for the framework's server (com.dalritra.android.*; not part of the app): a small
 * working replacement of the CA sub-token service (/OpenCA/getSubToken), the ME open server
 * (/MeOpen/mobile/getAppInfo, getDept, getIMConfig, /MeOpen/pushLog, the schedule app's meeting rooms, the light apps' callback
 * pages), the push server (/mobile/getPushInfo) and the version server (/mobile/getVersion), all
 * on one port of 127.0.0.1 (setting dalritra.me.port). It keeps its own data in memory, seeded
 * from me-data.json beside this file: boot tokens of the CA, light apps, departments, pushes and
 * the newest version. Sub tokens it issues are what its other calls accept; the sub-token reply
 * and the push texts are Des3-encoded as the framework's Des3 decodes them.
 */
package stubs.server;

import com.dalritra.android.ca2.Des3;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.MD5;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MeServer {
	private static MeServer running;

	public final JsonObject data;
	/** Issued sub tokens: token -> {account, appKey}. */
	public final Map<String, String[]> subTokens = new HashMap<String, String[]>();
	/** What the calls left: pushLog reports, callback hits, IM tokens issued (account -> token). */
	public final List<Map<String, String>> logs = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> callbacks = new ArrayList<Map<String, String>>();
	public final Map<String, String> imTokens = new HashMap<String, String>();
	private final HttpServer server;

	public MeServer(int port) throws IOException {
		data = JsonParser.parseReader(new InputStreamReader(MeServer.class.getResourceAsStream("me-data.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the stand-in once per process on the port of the setting dalritra.me.port. */
	public static synchronized MeServer ensureRunning() throws IOException {
		if (running == null) {
			running = new MeServer(Integer.getInteger("dalritra.me.port", 0));
		}
		return running;
	}

	private synchronized String answer(String path, Map<String, String> p, String host) throws Exception {
		String server = "http://" + host;
		if (path.equals("/OpenCA/getSubToken")) {
			JsonObject boot = find("bootTokens", "bootToken", p.get("bootToken"));
			JsonObject reply = new JsonObject();
			reply.addProperty("subToken", "");
			if (boot == null) {
				reply.addProperty("state", 2);
				reply.addProperty("message", "根票据无效");
			} else if (boot.get("expired").getAsBoolean()) {
				reply.addProperty("state", 1);
				reply.addProperty("message", "CA超时");
			} else {
				String token = "sub-" + (subTokens.size() + 1) + "-" + Long.toHexString(System.nanoTime());
				subTokens.put(token, new String[] { boot.get("account").getAsString(), p.get("appKey") });
				reply.addProperty("state", 0);
				reply.addProperty("message", "");
				reply.addProperty("subToken", token);
			}
			return encode(reply.toString());
		}
		if (path.equals("/mobile/getPushInfo")) {
			Map<String, String> signed = new HashMap<String, String>(p);
			JsonObject reply = new JsonObject();
			JsonArray body = new JsonArray();
			if (!HttpUtil.getSign(signed).equals(p.get("sig"))) {
				reply.addProperty("result", "2");
			} else {
				reply.addProperty("result", "0");
				for (JsonElement e : data.getAsJsonArray("pushes")) {
					JsonObject push = e.getAsJsonObject();
					if (push.get("uid").getAsString().equals(p.get("uid"))
							&& ("all".equals(p.get("type")) || push.get("idx").getAsString().equals(p.get("idx")))) {
						JsonObject bean = new JsonObject();
						bean.addProperty("idx", push.get("idx").getAsString());
						bean.addProperty("type", push.get("type").getAsString());
						bean.addProperty("text", encode(push.get("message").toString()));
						body.add(bean);
					}
				}
			}
			reply.add("body", body);
			return reply.toString();
		}
		if (path.equals("/mobile/getVersion")) {
			return "android".equals(p.get("os")) ? data.get("version").toString().replace("{server}", server) : "{}";
		}
		if (path.equals("/MeOpen/schedule/getMeetingRoom")) {
			JsonObject reply = new JsonObject();
			reply.addProperty("result", "1");
			reply.addProperty("md5", MD5.getMD5(data.get("meetingRooms").toString()));
			reply.addProperty("message", "");
			reply.add("totalmeetingroom", data.get("meetingRooms"));
			reply.add("bookingmeetingroom", data.get("bookings"));
			return reply.toString();
		}
		if (path.equals("/MeOpen/pushLog")) {
			logs.add(p);
			return "{\"result\":\"0\"}";
		}
		String[] sub = subTokens.get(p.get("token"));
		if (path.startsWith("/MeOpen/lightapp/")) {
			p.put("path", path);
			callbacks.add(p);
			return sub == null ? null : "{\"result\":\"0\"}";
		}
		if (path.equals("/MeOpen/mobile/getIMConfig")) {
			if (sub == null) {
				return "{\"result\":\"0\"}";
			}
			String rong = imTokens.containsKey(sub[0]) ? imTokens.get(sub[0]) : "rong-" + sub[0];
			imTokens.put(sub[0], rong);
			return "{\"result\":\"1\",\"body\":{\"rongToken\":\"" + rong + "\"}}";
		}
		String table = path.equals("/MeOpen/mobile/getAppInfo") ? "apps" : path.equals("/MeOpen/mobile/getDept") ? "depts" : null;
		if (table == null) {
			return null;
		}
		if (sub == null) {
			return "{\"result\":\"2\",\"description\":\"子票据无效\"}";
		}
		String list = data.get(table).toString().replace("{server}", server);
		String md5 = MD5.getMD5(list);
		return md5.equals(p.get("sig")) ? "{\"result\":\"1\",\"md5\":\"" + md5 + "\"}"
				: "{\"result\":\"0\",\"md5\":\"" + md5 + "\",\"body\":" + list + "}";
	}

	private JsonObject find(String table, String field, String value) {
		for (JsonElement row : data.getAsJsonArray(table)) {
			if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	/** The server side of Des3: Base64 of DESede/CBC/PKCS5Padding with the shared key and IV. */
	public static String encode(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(
				new DESedeKeySpec(Des3.SECRET_KEY.getBytes("UTF-8"))), new IvParameterSpec(Des3.IV.getBytes("UTF-8")));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body;
		try {
			Map<String, String> p = new HashMap<String, String>();
			form(p, exchange.getRequestURI().getRawQuery());
			form(p, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String answer = answer(exchange.getRequestURI().getPath(), p, exchange.getRequestHeaders().getFirst("Host"));
			if (answer == null) {
				status = 404;
				answer = "no such path or token";
			}
			body = answer.getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void form(Map<String, String> p, String text) throws IOException {
		if (text == null) {
			return;
		}
		for (String part : text.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
	}
}

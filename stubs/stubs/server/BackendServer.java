/*
 * Stand-in for the app's backend (not part of the app): a small working replacement of the
 * servers the app calls (/helpyourself/*.do, /kfs/... files and images, /IMServer/getIMToken),
 * on 127.0.0.1. It keeps its own data in memory, seeded from backend-data.json beside this file,
 * and changes it on the calls that change data. Answers come in the JSON envelope the app reads:
 * {"code":200,"msg":"...","data":...}.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

	/** One request: its path, its parameters (query, form or multipart fields) and uploaded files. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public String host;

		Request(String path) {
			this.path = path;
		}

		public String get(String name) {
			return params.get(name);
		}

		public int getInt(String name, int otherwise) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (RuntimeException e) {
				return otherwise;
			}
		}
	}

	/** Answers one path: a JSON answer (any object Gson can write), or byte[] for a file. */
	public interface Endpoint {
		Object answer(Request request) throws Exception;
	}

	/** The data files, beside this class, merged into one data object (each file its own tables). */
	private static final String[] DATA = { "backend-data.json", "backend-users.json", "backend-orders.json", "backend-home.json", "backend-detail.json", "backend-robot.json", "backend-publish.json", "backend-search.json", "backend-lists.json" };

	private static BackendServer running;

	public final JsonObject data;
	private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
	private final HttpServer server;
	private final Gson gson = new Gson();

	public BackendServer(int port) throws IOException {
		data = new JsonObject();
		for (String file : DATA) {
			InputStream in = BackendServer.class.getResourceAsStream(file);
			for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
				data.add(table.getKey(), table.getValue());
			}
			in.close();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		BackendEndpoints.register(this);
		server.start();
	}

	/** Starts the stand-in once per process on the port of the setting zongbu.backend.port. */
	public static synchronized BackendServer ensureRunning() throws IOException {
		if (running == null) {
			running = new BackendServer(Integer.getInteger("zongbu.backend.port", 0));
		}
		return running;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** The envelope the app reads. */
	public static Map<String, Object> ok(Object data) {
		return envelope(200, "success", data);
	}

	public static Map<String, Object> envelope(int code, String msg, Object data) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", code);
		answer.put("msg", msg);
		answer.put("data", data);
		return answer;
	}

	public JsonArray table(String name) {
		return data.getAsJsonArray(name);
	}

	/** The row of a table whose field has the value, or null. */
	public JsonObject find(String table, String field, String value) {
		for (JsonElement row : table(table)) {
			JsonElement v = row.getAsJsonObject().get(field);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	/** Absolute URL on this stand-in for a path of its own, as the requesting client reaches it. */
	public static String url(Request request, String path) {
		return "http://" + request.host + path;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Request request = parse(exchange);
			Endpoint endpoint = endpoints.get(request.path);
			for (Map.Entry<String, Endpoint> prefix : endpoints.entrySet()) {
				if (endpoint == null && prefix.getKey().endsWith("/") && request.path.startsWith(prefix.getKey())) {
					endpoint = prefix.getValue();
				}
			}
			if (endpoint == null) {
				reply(exchange, 404, "text/plain", ("no such path " + request.path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object answer;
			synchronized (data) {
				answer = endpoint.answer(request);
			}
			if (answer instanceof byte[]) {
				reply(exchange, 200, "application/octet-stream", (byte[]) answer);
			} else {
				String json = answer instanceof JsonElement ? answer.toString() : gson.toJson(answer);
				reply(exchange, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Request parse(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange.getRequestURI().getPath());
		request.host = exchange.getRequestHeaders().getFirst("Host");
		form(request, exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(request, body, type.substring(type.indexOf("boundary=") + 9));
		} else {
			form(request, new String(body, StandardCharsets.UTF_8));
		}
		return request;
	}

	private static void form(Request request, String text) throws IOException {
		if (text == null) {
			return;
		}
		for (String part : text.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				request.params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
						URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void multipart(Request request, byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
			String name = attribute(headers, "name");
			if (name == null) {
				continue;
			}
			if (attribute(headers, "filename") != null) {
				request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
				request.params.put(name, attribute(headers, "filename"));
			} else {
				request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + name.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	/** A PNG kept as Base64 in the data file. */
	public byte[] image(String name) {
		JsonElement image = data.getAsJsonObject("images").get(name);
		return image == null ? null : Base64.getDecoder().decode(image.getAsString());
	}
}

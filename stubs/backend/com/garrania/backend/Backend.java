// Stand-in for the app's server (the WPService REST API): a small in-process HTTP server that keeps
// its state in memory, seeded from backend-seed.json, and computes each answer from that state.
package com.garrania.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {
	/** Where WPService's paths hang under the host (CommonField.endpoint less hostRoot). */
	public static final String ROOT = "/statichtml/bjmovie01/site/public";

	public interface Handler {
		Object handle(Call call);
	}

	/** One request: its query, its JSON body, and the user whose session it carries (null if none). */
	public static class Call {
		public final Map<String, String> query;
		public final JsonObject body;
		public final JsonObject user;
		/** The file part of a multipart upload ("fileToUpload"), null for a JSON call. */
		public byte[] file;
		public String fileName;

		Call(Map<String, String> query, JsonObject body, JsonObject user) {
			this.query = query;
			this.body = body;
			this.user = user;
		}

		public String str(String key) {
			JsonElement e = body.get(key);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}
	}

	public final JsonObject seed;
	/** session id -> id_user; "" while the session is not logged in. */
	public final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final Map<String, Handler> handlers = new HashMap<>();
	/** Uploaded files by the path under which they are served. */
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final Gson gson = new Gson();
	private final AtomicInteger open = new AtomicInteger();
	private volatile long lastAnswered;

	public Backend() throws IOException {
		InputStream in = Backend.class.getResourceAsStream("/backend-seed.json");
		seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		new LoginHandlers(this).register();
		new TaskHandlers(this).register();
		new ChatHandlers(this).register();
		new MediaHandlers(this).register();
		new ContactHandlers(this).register();
		new BoardHandlers(this).register();
		new NewsHandlers(this).register();
		new ShopHandlers(this).register();
		new AccountHandlers(this).register();
		new CollectHandlers(this).register();
		new OfficeHandlers(this).register();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			open.incrementAndGet();
			try {
				serve(ex);
			} finally {
				lastAnswered = System.currentTimeMillis();
				open.decrementAndGet();
			}
		});
		server.start();
	}

	public void on(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/** The handler an earlier part registered for a path, for a later part that adds to its answer. */
	public Handler handler(String path) {
		return handlers.get(path);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** No request is open and none was answered in the last given milliseconds. */
	public boolean quietFor(long millis) {
		return open.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
	}

	public void stop() {
		server.stop(0);
	}

	public JsonObject user(String idUser) {
		for (JsonElement e : seed.getAsJsonArray("users")) {
			if (e.getAsJsonObject().get("id_user").getAsString().equals(idUser)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A list of the state, seeded from the data file under the same key, empty when it has none. */
	public synchronized JsonArray state(String key) {
		if (!seed.has(key)) {
			seed.add(key, new JsonArray());
		}
		return seed.getAsJsonArray(key);
	}

	public JsonArray users() {
		return seed.getAsJsonArray("users");
	}

	/** Keeps the bytes and answers the URL under which this server serves them. */
	public String storeFile(String name, byte[] bytes) {
		String path = "/files/" + UUID.randomUUID().toString().substring(0, 8) + "/" + (name == null ? "file" : name);
		files.put(path, bytes);
		return url() + path;
	}

	/** The bytes served under a URL of storeFile, null when the server no longer has them. */
	public byte[] file(String url) {
		return files.get(url.substring(url.indexOf("/files/")));
	}

	public void deleteFile(String url) {
		files.remove(url.substring(url.indexOf("/files/")));
	}

	public String newSession() {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, "");
		return id;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith(ROOT)) {
			path = path.substring(ROOT.length());
		}
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(buf);
		// a thumbnail's size the app appends to a picture's address ("&width=80&height=80", as to the real server's "?sn=…")
		String stored = path.contains("&") ? path.substring(0, path.indexOf('&')) : path;
		if (files.containsKey(stored)) {
			byte[] bytes = files.get(stored);
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
			return;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		JsonObject body = new JsonObject();
		byte[] file = null;
		String fileName = null;
		if (type != null && type.startsWith("multipart/form-data")) {
			// parts: text parts go into the body, the file part is kept as bytes
			byte[] all = buf.toByteArray();
			String text = new String(all, StandardCharsets.ISO_8859_1);
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
			for (int start = text.indexOf(boundary); start >= 0; ) {
				int next = text.indexOf(boundary, start + boundary.length());
				if (next < 0) {
					break;
				}
				String part = text.substring(start + boundary.length(), next);
				int head = part.indexOf("\r\n\r\n");
				if (head > 0) {
					String headers = part.substring(0, head);
					String content = part.substring(head + 4, part.length() - 2);
					String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
					if (headers.contains("filename=")) {
						fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
						file = content.getBytes(StandardCharsets.ISO_8859_1);
					} else {
						body.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
					}
				}
				start = next;
			}
		} else {
			String text = buf.toString("UTF-8").trim();
			if (text.startsWith("{")) {
				body = JsonParser.parseString(text).getAsJsonObject();
			}
		}
		String idUser = query.get("session_id") == null ? null : sessions.get(query.get("session_id"));
		Handler handler = handlers.get(path);
		int status = 200;
		String answer;
		if (handler == null) {
			System.out.println("backend: no handler for " + path);
			status = 404;
			answer = "{\"isSuccess\":false,\"message\":\"no such path\"}";
		} else {
			Call call = new Call(query, body, idUser == null || idUser.isEmpty() ? null : user(idUser));
			call.file = file;
			call.fileName = fileName;
			Object result = handler.handle(call);
			answer = result instanceof String ? (String) result : gson.toJson(result);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The id after the highest the rows hold under the key (1 for none). */
	public static int nextId(JsonArray rows, String key) {
		int id = 1;
		for (JsonElement e : rows) {
			id = Math.max(id, e.getAsJsonObject().get(key).getAsInt() + 1);
		}
		return id;
	}

	/** Runs the stand-in alone until the process is stopped. */
	public static void main(String[] args) throws Exception {
		Backend backend = new Backend();
		System.out.println("backend at " + backend.url() + " (app setting sendMsg/practice)");
		Thread.currentThread().join();
	}
}

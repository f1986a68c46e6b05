// Stand-in for a TV that shows boards: the TV app listens on a TCP port and reads one UTF-8 JSON
// line per message (a board or a playlist, "dform_send":"send" or "rotate"); it answers each board
// with {"isSuccess":true,"dform_id":…}, ignores its heartbeat lines, and on logging in tells the
// server its address and port (the rows that getOnlineDevices lists). Sent a playlist, it asks the
// server for the playlist's boards (dformPlayListGet) and plays them.
package com.garrania.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TvStandIn {
	private final ServerSocket server;
	/** Every board or playlist line the TV was sent, in order. */
	public final List<JsonObject> received = new CopyOnWriteArrayList<>();
	/** The names of the boards of the playlists it was sent, in playing order. */
	public final List<String> playing = new CopyOnWriteArrayList<>();
	private String serverUrl, session;

	public TvStandIn() throws Exception {
		server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::accept, "tv-stand-in");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	/** The TV logs in for a project or store: the server keeps its address and port. */
	public void reportOnline(Backend backend, String name, String projectId, String storeId) {
		JsonObject d = new JsonObject();
		d.addProperty("userid", 0);
		d.addProperty("project_id", Integer.parseInt(projectId));
		d.addProperty("store_id", Integer.parseInt(storeId));
		d.addProperty("logindate", BoardHandlers.now());
		d.addProperty("uploaddate", BoardHandlers.now());
		d.addProperty("wifi_name", name);
		d.addProperty("dform_name", name);
		d.addProperty("sourceipaddr", "127.0.0.1");
		d.addProperty("port_number", port());
		d.addProperty("device_id", "tv-" + port());
		backend.state("online_devices").add(d);
		// logged in by a member of the project or store
		for (com.google.gson.JsonElement c : backend.state("board_corps")) {
			JsonObject corp = c.getAsJsonObject();
			if (projectId.equals(BoardHandlers.s(corp, "project_id")) || storeId.equals(BoardHandlers.s(corp, "stores_id"))) {
				session = backend.newSession();
				backend.sessions.put(session, corp.getAsJsonArray("members").get(0).getAsString());
			}
		}
		serverUrl = backend.url() + Backend.ROOT;
	}

	/** The boards of a playlist, as the TV app asks the server for them. */
	private void play(String dformId) throws Exception {
		java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(serverUrl + "/rest_api/dformPlayListGet.php?session_id=" + session).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/json");
		JsonObject ask = new JsonObject();
		ask.addProperty("dform_id", dformId);
		http.getOutputStream().write(ask.toString().getBytes(StandardCharsets.UTF_8));
		JsonObject answer = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
		if (answer.get("isSuccess").getAsBoolean()) {
			for (com.google.gson.JsonElement e : answer.getAsJsonArray("items")) {
				playing.add(e.getAsJsonObject().get("dform_name").getAsString());
			}
		}
	}

	/** The TV is switched off: it no longer takes connections. */
	public void stop() {
		try {
			server.close();
		} catch (Exception ignored) {
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "tv-stand-in-client");
				t.setDaemon(true);
				t.start();
			} catch (Exception e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = socket.getOutputStream();
			for (String line; (line = in.readLine()) != null; ) {
				if (!line.trim().startsWith("{")) {
					continue;
				}
				JsonObject message = JsonParser.parseString(line).getAsJsonObject();
				received.add(message);
				JsonObject answer = new JsonObject();
				answer.addProperty("isSuccess", true);
				answer.add("dform_id", message.get("dform_id"));
				out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				if ("send".equals(BoardHandlers.s(message, "dform_send")) && session != null) {
					play(BoardHandlers.s(message, "dform_id"));
				}
			}
		} catch (Exception ignored) {
		}
	}
}

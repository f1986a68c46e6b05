// Stand-in server: the upload and download paths of chat media (pictures, voice, video, files, places).
// Each upload keeps the bytes (backend.storeFile), answers the URL this server serves them under,
// and a chat upload becomes a note of the chat, so both members read it back in the history.
package com.garrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.garrania.backend.LoginHandlers.fail;
import static com.garrania.backend.LoginHandlers.ok;

class MediaHandlers {
	private final Backend backend;
	/** Blocks of unfinished chunked uploads, by file_md5, in the order they arrived. */
	private final Map<String, List<byte[]>> blocks = new HashMap<>();

	MediaHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
		// addCommenBase64OneV2 (imageData, duration, crmk in the body) and uploadCommentAddressV2
		// (comment, xy, intzoom in the query) share this path; the file name comes in the query
		backend.on("/rest_api/addComment_base64V2.php", this::addBase64);
		backend.on("/rest_api/addComment_base64.php", this::addBase64);
		// chunked upload: a call without a file asks how many blocks of file_md5 are held; each
		// block (file_block of file_block_total, 1-based) must follow the last one held
		backend.on("/rest_api/upload_file_block.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			String md5 = call.query.get("file_md5");
			// what arrived, in order: "probe" or the block's number, per file_md5
			backend.state("upload_blocks").add(md5 + ":" + (call.file == null ? "probe" : call.query.get("file_block")));
			synchronized (blocks) {
				List<byte[]> held = blocks.computeIfAbsent(md5, k -> new ArrayList<>());
				JsonObject o;
				if (call.file == null) {
					o = ok();
					o.addProperty("file_block", held.size());
					o.addProperty("file_md5", md5);
					return o;
				}
				int block = Integer.parseInt(call.query.get("file_block"));
				int total = Integer.parseInt(call.query.get("file_block_total"));
				if (block != held.size() + 1) {
					o = fail("block " + block + " out of order, " + held.size() + " held");
					o.addProperty("file_block", held.size());
					return o;
				}
				held.add(call.file);
				o = ok();
				o.addProperty("file_block", held.size());
				o.addProperty("file_md5", md5);
				if (block < total) {
					return o;
				}
				blocks.remove(md5);
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				held.forEach(b -> all.write(b, 0, b.length));
				String name = call.query.containsKey("file_name") ? call.query.get("file_name") : call.query.get("fileName");
				String url = backend.storeFile(name, all.toByteArray());
				JsonObject item = new JsonObject();
				item.addProperty("sn", url.substring(url.lastIndexOf("/files/") + 7, url.lastIndexOf('/')));
				item.addProperty("wffilename", name);
				item.addProperty("wfextension", mime(name, false));
				item.addProperty("wfsize", all.size());
				item.addProperty("enterdate", now());
				item.addProperty("f_path", url);
				o.add("item", item);
				if ("collect".equals(call.query.get("type")) && call.query.get("collect_id") != null) {
					if (item.get("wfextension").getAsString().startsWith("video/")) {
						item.addProperty("videourl", url);
					}
					JsonObject elem = collectElem(call, item, url);
					o.add("collectelem_item", elem);
					// the album's file as the app reads it from every upload: its table id (a cover's id) and addresses
					JsonObject file = new JsonObject();
					file.addProperty("file", url);
					file.add("fileSn", item.get("sn"));
					file.add("fileName", item.get("wffilename"));
					file.add("mime", item.get("wfextension"));
					file.addProperty("filesize", all.size());
					if (item.has("videourl")) {
						file.addProperty("vdoThumbnail", url + "?thumb=1&width=320&height=240");
					}
					JsonObject fn = new JsonObject();
					fn.add("wfemltableid", elem.get("wfemltableid"));
					fn.add("file", file);
					o.add("forumnote_item", fn);
				}
				String docId = call.query.get("formdocid");
				if (docId != null && member(call.user, docId)) {
					JsonObject note = note(call, docId, call.query.get("file_rmk"), name, url, all.size());
					JsonObject file = new JsonObject();
					file.add("file", note.get("file"));
					file.add("fileName", note.get("fileName"));
					file.add("mime", note.get("mime"));
					file.addProperty("filesize", all.size());
					JsonObject fn = new JsonObject();
					fn.add("forumnotetypeid", note.get("forumnotetypeid"));
					fn.add("crmk", note.get("message"));
					fn.add("file", file);
					o.add("forumnote_item", fn);
				}
				return o;
			}
		});
	}

	/** A chunked upload of type collect: the file joins the collection collect_id (its "collect_elems"). */
	private JsonObject collectElem(Backend.Call call, JsonObject item, String url) {
		JsonArray elems = backend.state("collect_elems");
		JsonObject e = new JsonObject();
		synchronized (elems) {
			int id = 1, sort = 1;
			for (JsonElement o : elems) {
				id = Math.max(id, o.getAsJsonObject().get("id").getAsInt() + 1);
				sort += call.query.get("collect_id").equals(o.getAsJsonObject().get("collect_id").getAsString()) ? 1 : 0;
			}
			e.addProperty("id", id);
			e.addProperty("collect_id", Integer.parseInt(call.query.get("collect_id")));
			e.addProperty("wfemltableid", id);
			e.addProperty("sortorder", sort);
			e.add("creatoruserid", call.user.get("id_user"));
			e.addProperty("subject", call.query.containsKey("file_rmk") ? call.query.get("file_rmk") : "");
			for (String k : new String[]{"wffilename", "wfextension", "wfsize", "enterdate", "videourl"}) {
				e.add(k, item.get(k));
			}
			e.addProperty("url", url);
			e.addProperty("deleted", 0);
			elems.add(e);
		}
		return e;
	}

	/** addCommentV3.php with a file part (ChatHandlers sends the multipart calls here). */
	Object addComment(Backend.Call call) {
		String docId = call.query.get("docId");
		if (call.user == null) {
			return fail("not logged in");
		}
		if (!member(call.user, docId)) {
			return fail("not a member of this chat");
		}
		String text = call.query.containsKey("comment") ? call.query.get("comment") : call.query.get("crmk");
		String url = backend.storeFile(call.fileName, call.file);
		return answer(call, note(call, docId, text, call.fileName, url, call.file.length));
	}

	private Object addBase64(Backend.Call call) {
		String docId = call.query.get("docId");
		if (call.user == null) {
			return fail("not logged in");
		}
		if (!member(call.user, docId)) {
			return fail("not a member of this chat");
		}
		String data = call.str("imageData");
		if (data == null || data.isEmpty()) {
			return fail("no file");
		}
		byte[] bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
		String name = call.query.get("fileName");
		if (name == null || name.isEmpty() || name.equals(docId)) {
			name = call.query.containsKey("xy") ? "map.jpeg" : call.str("duration") != null ? "voice.mp3" : "image.jpeg";
		}
		String text = call.query.containsKey("comment") ? call.query.get("comment") : call.str("crmk");
		String url = backend.storeFile(name, bytes);
		return answer(call, note(call, docId, text, name, url, bytes.length));
	}

	/** Stores a note of the chat carrying the uploaded file, typed by its name and the call's fields. */
	private JsonObject note(Backend.Call call, String docId, String text, String name, String url, int size) {
		String duration = call.query.containsKey("duration") ? call.query.get("duration") : call.str("duration");
		String xy = call.query.get("xy");
		String mime = xy != null ? "application/mysqlgeo" : mime(name, duration != null && !duration.isEmpty());
		JsonArray notes = backend.state("notes");
		JsonObject note = new JsonObject();
		synchronized (notes) {
			int id = Backend.nextId(notes, "id");
			note.addProperty("id", String.valueOf(id));
			note.addProperty("docId", docId);
			note.add("userid", call.user.get("id_user"));
			note.add("username", call.user.get("username"));
			note.add("viewUserName", call.user.get("publishedname"));
			note.addProperty("message", text == null ? "" : text);
			note.addProperty("dateTime", now());
			// the type the media viewer and the task boards ask for: 2 pictures, 4 videos, 8 files
			note.addProperty("forumnotetypeid", xy != null ? "7" : mime.startsWith("image/") ? "2" : mime.equals("audio/mpeg") ? "3"
					: mime.startsWith("video/") ? "4" : "8");
			note.addProperty("mime", mime);
			note.addProperty("file", url);
			note.addProperty("fileName", name);
			note.addProperty("filesize", String.valueOf(size));
			if (mime.startsWith("image/") || xy != null) {
				note.addProperty("img", url);
				try { // the picture's size, which the room lays it out by and picture-to-text reads
					java.awt.image.BufferedImage shown = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(backend.file(url)));
					if (shown != null) {
						note.addProperty("imageW", String.valueOf(shown.getWidth()));
						note.addProperty("imageH", String.valueOf(shown.getHeight()));
					}
				} catch (java.io.IOException e) {
					// no size for bytes that are no picture
				}
			}
			if (mime.startsWith("video/")) {
				note.addProperty("vdoThumbnail", url + "?thumb=1&width=320&height=240");
			}
			if (duration != null && !duration.isEmpty()) {
				note.addProperty("duration", duration);
			}
			if (xy != null) {
				note.addProperty("xy", xy);
				note.addProperty("intzoom", call.query.get("intzoom"));
			}
			String cid = call.query.containsKey("c_forumnoteid") ? call.query.get("c_forumnoteid") : call.str("c_forumnoteid");
			note.addProperty("c_forumnoteid", cid);
			note.addProperty("re_forumnoteid", call.query.get("re_forumnoteid"));
			notes.add(note);
		}
		return note;
	}

	/** The answer to a sent note (text or file): the note, and the last ids sent and received in its chat. */
	JsonObject answer(Backend.Call call, JsonObject note) {
		String lastRec = "0";
		for (JsonElement e : backend.state("notes")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("docId").equals(note.get("docId")) && !n.get("userid").equals(call.user.get("id_user"))
					&& n.get("id").getAsInt() > Integer.parseInt(lastRec)) {
				lastRec = n.get("id").getAsString();
			}
		}
		JsonArray chatList = new JsonArray();
		chatList.add(note);
		JsonObject other = new JsonObject();
		other.add("chatList", chatList);
		JsonObject o = ok();
		o.addProperty("message", "");
		o.add("lastforumnoteid", note.get("id"));
		o.add("lastsend_forumnoteid", note.get("id"));
		o.addProperty("lastrec_forumnoteid", lastRec);
		o.add("other", other);
		return o;
	}

	private boolean member(JsonObject user, String docId) {
		for (JsonElement e : backend.state("groups")) {
			JsonObject g = e.getAsJsonObject();
			if (g.get("id").getAsString().equals(docId) && g.getAsJsonArray("members").contains(user.get("id_user"))) {
				return true;
			}
		}
		return false;
	}

	/** The type of a file by its name; a sound with a duration is a voice message (audio/mpeg). */
	private static String mime(String name, boolean voice) {
		String ext = name == null || !name.contains(".") ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		if (voice) {
			return "audio/mpeg";
		}
		switch (ext) {
			case "jpg":
			case "jpeg":
				return "image/jpeg";
			case "png":
			case "gif":
				return "image/" + ext;
			case "mp4":
				return "video/mp4";
			case "mp3":
				return "audio/mpeg";
			case "pdf":
				return "application/pdf";
			case "txt":
				return "text/plain";
			default:
				return "application/octet-stream";
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

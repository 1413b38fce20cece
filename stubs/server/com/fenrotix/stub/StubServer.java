/*
 * Stand-in for the app's backend (the real server can't be had here). It answers every path the app
 * posts to from a store held in memory, loaded at start from seed.json and the seed-*.json files
 * beside this class, and each request reads or changes that store. Runs standalone
 * (main, with a port) and in-process for tests (start(0) returns the port it took).
 */
package com.fenrotix.stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** One endpoint: reads the request, returns the "data" of a status-1 reply or throws Fail. */
	public interface Api {
		Object handle(Request request) throws Exception;
	}

	/** A refused request: status 0 with this text as "info". */
	public static class Fail extends RuntimeException {
		public Fail(String info) {
			super(info);
		}
	}

	/** A status-1 reply that carries an "info" text beside its data (the app shows it). */
	public static class Reply {
		final String info;
		final Object data;

		public Reply(String info, Object data) {
			this.info = info;
			this.data = data;
		}
	}

	/** Seed files read after seed.json, one an area of the app. */
	static final String[] SEEDS = { "seed.json", "seed-square.json", "seed-found.json", "seed-dynamics.json",
			"seed-activity.json", "seed-message.json", "seed-personal.json", "seed-mine.json",
			"seed-profile.json" };

	public final JSONObject db = new JSONObject();
	final Map<String, Api> routes = new HashMap<String, Api>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	HttpServer http;
	String base;

	public StubServer() throws Exception {
		for (String seed : SEEDS) {
			InputStream in = StubServer.class.getResourceAsStream(seed);
			if (in != null) {
				load(new JSONObject(read(in)));
			}
		}
		AccountApi.register(this);
		SquareApi.register(this);
		FoundApi.register(this);
		DynamicsApi.register(this);
		ActivityApi.register(this);
		MessageApi.register(this);
		PersonalApi.register(this);
		MineApi.register(this);
		ProfileApi.register(this);
	}

	/** Tables are arrays of rows; a row whose key ("uid" for users, else "id") is present already is merged into it. */
	void load(JSONObject seed) throws Exception {
		for (Iterator<String> names = seed.keys(); names.hasNext();) {
			String name = names.next();
			Object value = seed.get(name);
			if (!(value instanceof JSONArray) || !db.has(name)) {
				db.put(name, value);
				continue;
			}
			JSONArray rows = (JSONArray) value;
			String key = name.equals("users") ? "uid" : "id";
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				JSONObject old = row.has(key) ? find(name, key, row.getString(key)) : null;
				if (old == null) {
					table(name).put(row);
				} else {
					for (Iterator<String> k = row.keys(); k.hasNext();) {
						String field = k.next();
						old.put(field, row.get(field));
					}
				}
			}
		}
	}

	public void on(String path, Api api) {
		routes.put(path.startsWith("/") ? path : "/" + path, api);
	}

	public int start(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on http://127.0.0.1:" + port);
	}

	void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			if (path.startsWith("/image/") || path.startsWith("/upload/")) {
				byte[] image = path.startsWith("/upload/") ? uploads.get(path) : placeholder(path);
				send(exchange, image == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
						image == null ? new byte[0] : image);
				return;
			}
			Request request = new Request(this, path, form(read(exchange.getRequestBody())));
			Api api = routes.get(path);
			JSONObject reply = new JSONObject();
			if (api == null) {
				send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes("UTF-8"));
				return;
			}
			try {
				Object data;
				synchronized (this) {
					data = api.handle(request);
				}
				if (data instanceof Reply) {
					reply.put("status", 1).put("info", ((Reply) data).info).put("data", ((Reply) data).data);
				} else {
					reply.put("status", 1).put("info", "").put("data", data == null ? "" : data);
				}
			} catch (Fail fail) {
				reply.put("status", 0).put("info", fail.getMessage());
			}
			send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	static void send(HttpExchange exchange, int code, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	static Map<String, String> form(String body) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	// ---------------------------------------------------------------- the store

	public JSONArray table(String name) {
		JSONArray rows = db.optJSONArray(name);
		if (rows == null) {
			rows = new JSONArray();
			try {
				db.put(name, rows);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return rows;
	}

	public List<JSONObject> rows(String table) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			list.add(rows.optJSONObject(i));
		}
		return list;
	}

	/** The rows whose field equals the value (compared as text). */
	public List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : rows(table)) {
			if (row.has(field) && row.optString(field).equals(value)) {
				list.add(row);
			}
		}
		return list;
	}

	public JSONObject find(String table, String field, String value) {
		List<JSONObject> list = where(table, field, value);
		return list.isEmpty() ? null : list.get(0);
	}

	public JSONObject user(String uid) {
		JSONObject user = find("users", "uid", uid);
		if (user == null) {
			throw new Fail("用户不存在！");
		}
		return user;
	}

	/** Takes the row out of its table. */
	public void remove(String table, JSONObject row) {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.opt(i) == row) {
				rows.remove(i);
			}
		}
	}

	/** The rows ordered by a numeric field, largest (or newest) first. */
	public static List<JSONObject> byNumber(List<JSONObject> rows, String field) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		sorted.sort((a, b) -> Long.compare(b.optLong(field), a.optLong(field)));
		return sorted;
	}

	/** The next free number for a table's id field, as text. */
	public String nextId(String table, String field) {
		long max = 0;
		for (JSONObject row : rows(table)) {
			try {
				max = Math.max(max, Long.parseLong(row.optString(field)));
			} catch (NumberFormatException ignored) {
			}
		}
		return String.valueOf(max + 1);
	}

	/** Signed-in sessions: token → uid. */
	public Map<String, String> tokens() {
		return tokens;
	}

	public String login(String uid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, uid);
		return token;
	}

	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Keeps an uploaded image (a data URI) and returns the address it is served from. */
	public String saveImage(String dataUri) {
		int comma = dataUri.indexOf(',');
		String type = dataUri.startsWith("data:image/png") ? ".png" : ".jpg";
		byte[] bytes = java.util.Base64.getMimeDecoder().decode(dataUri.substring(comma + 1));
		String path = "/upload/" + (uploads.size() + 1) + type;
		uploads.put(path, bytes);
		return base + path;
	}

	/** Seed rows name their images "{host}/image/…": they are served on this address. */
	public String url(String value) {
		return value.replace("{host}", base == null ? "" : base);
	}

	/** A seed image: a solid square whose colour comes from its name. */
	static byte[] placeholder(String name) throws Exception {
		int hash = name.hashCode();
		int n = 64;
		byte[] raw = new byte[n * (1 + n * 3)];
		for (int y = 0, p = 0; y < n; y++) {
			raw[p++] = 0;
			for (int x = 0; x < n; x++) {
				raw[p++] = (byte) (hash >> 16);
				raw[p++] = (byte) (hash >> 8);
				raw[p++] = (byte) hash;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buf = new byte[raw.length + 64];
		int len = deflater.deflate(buf);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", java.util.Arrays.copyOf(buf, len));
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}

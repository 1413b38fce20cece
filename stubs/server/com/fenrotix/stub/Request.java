/* Part of the stand-in backend (see StubServer): one posted request and what the endpoints ask of it. */
package com.fenrotix.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {

	public final StubServer server;
	public final String path;
	public final Map<String, String> params;

	Request(StubServer server, String path, Map<String, String> params) {
		this.server = server;
		this.path = path;
		this.params = params;
	}

	/** A parameter; a missing one is refused. */
	public String p(String name) {
		String value = params.get(name);
		if (value == null) {
			throw new StubServer.Fail("缺少参数 " + name);
		}
		return value;
	}

	public String p(String name, String fallback) {
		String value = params.get(name);
		return value == null ? fallback : value;
	}

	/** The page asked for: 1 when the app sends no "page". */
	public int page() {
		return Integer.parseInt(p("page", "1"));
	}

	/** The signed-in user's uid, from the "token" parameter. */
	public String uid() {
		String uid = server.tokens.get(params.get("token"));
		if (uid == null) {
			throw new StubServer.Fail("请先登录！");
		}
		return uid;
	}

	public JSONObject me() {
		return server.user(uid());
	}

	/** Rows of one page (pages count from 1); past the end an empty array. */
	public static JSONArray page(List<?> rows, int page, int size) {
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	public JSONArray page(List<?> rows, int size) {
		return page(rows, page(), size);
	}

	/**
	 * Copies fields of a row into a new object, with "{host}" image addresses resolved. A field
	 * "key=field" puts the row's field under the key the app reads; a missing field is "".
	 */
	public JSONObject pick(JSONObject row, String... fields) throws Exception {
		JSONObject out = new JSONObject();
		for (String field : fields) {
			int eq = field.indexOf('=');
			Object value = row.opt(eq < 0 ? field : field.substring(eq + 1));
			out.put(eq < 0 ? field : field.substring(0, eq),
					value instanceof String ? server.url((String) value) : value == null ? "" : value);
		}
		return out;
	}

	public static <T> List<T> reversed(List<T> rows) {
		List<T> out = new ArrayList<T>(rows);
		java.util.Collections.reverse(out);
		return out;
	}
}

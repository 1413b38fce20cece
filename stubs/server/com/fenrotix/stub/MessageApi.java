/* Part of the stand-in backend (see StubServer): the endpoints of the app's message screens. */
package com.fenrotix.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageApi {

	static final int PAGE = 10;

	static void register(StubServer s) {
		// the signed-in user's letters, newest first, each with the partner's profile;
		// letter_state "1" for a letter to the user still unread
		s.on("/message/message", r -> {
			String me = r.uid();
			List<JSONObject> letters = new ArrayList<JSONObject>();
			for (JSONObject letter : StubServer.byNumber(s.rows("letters"), "time")) {
				if (letter.getString("from").equals(me) || letter.getString("to").equals(me)) {
					letters.add(letter);
				}
			}
			JSONArray page = r.page(letters, PAGE), list = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject letter = page.getJSONObject(i);
				boolean sent = letter.getString("from").equals(me);
				JSONObject partner = s.user(letter.getString(sent ? "to" : "from"));
				JSONObject row = r.pick(partner, "uid", "user_name=nickname", "user_avatar=avatar",
						"user_occupation=occupation", "user_univercity=univercity");
				row.put("letter_id", letter.getString("id"));
				row.put("letter_content", letter.getString("content"));
				row.put("time", letter.getString("time"));
				row.put("letter_state", !sent && letter.getString("read").equals("0") ? "1" : "0");
				list.put(row);
			}
			return new JSONObject().put("list", list);
		});
		// marks a letter to the signed-in user read
		s.on("/message/message_state", r -> {
			JSONObject letter = s.find("letters", "id", r.p("message_id"));
			if (letter == null || !letter.getString("to").equals(r.uid())) {
				throw new StubServer.Fail("私信不存在！");
			}
			letter.put("read", "1");
			return "";
		});
		// the letters between the signed-in user and uid, newest first, each with its sender
		s.on("/message/private_letter_detail", r -> {
			String me = r.uid();
			String other = s.user(r.p("uid")).getString("uid");
			List<JSONObject> letters = new ArrayList<JSONObject>();
			for (JSONObject letter : StubServer.byNumber(s.rows("letters"), "time")) {
				String from = letter.getString("from"), to = letter.getString("to");
				if (from.equals(me) && to.equals(other) || from.equals(other) && to.equals(me)) {
					letters.add(letter);
				}
			}
			JSONArray page = r.page(letters, PAGE), list = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject letter = page.getJSONObject(i);
				JSONObject row = r.pick(s.user(letter.getString("from")), "uid", "user_name=nickname",
						"user_avatar=avatar");
				row.put("letter_id", letter.getString("id"));
				row.put("letter_content", letter.getString("content"));
				row.put("letter_time", letter.getString("time"));
				list.put(row);
			}
			return new JSONObject().put("list", list);
		});
		// sends a letter from the signed-in user to uid
		s.on("/personal/personal_home_page_private_letter", r -> {
			String me = r.uid();
			String to = s.user(r.p("uid")).getString("uid");
			if (to.equals(me)) {
				throw new StubServer.Fail("您不能私信自己！");
			}
			if (r.p("letter_content").isEmpty()) {
				throw new StubServer.Fail("私信内容不能为空！");
			}
			s.table("letters").put(new JSONObject().put("id", s.nextId("letters", "id")).put("from", me)
					.put("to", to).put("content", r.p("letter_content")).put("time", StubServer.now())
					.put("read", "0"));
			return new StubServer.Reply("发送成功！", "");
		});
		// every notice to the signed-in user, newest first: type 0..5 is its category
		// (system, message board, reply, greeting, follow, other), state "1" while unread
		s.on("/message/notice", r -> {
			String me = r.uid();
			List<JSONObject> notices = StubServer.byNumber(s.where("notices", "to", me), "time");
			JSONArray list = new JSONArray();
			for (JSONObject notice : notices) {
				JSONObject row = r.pick(s.user(notice.getString("from")), "uid", "user_name=nickname",
						"user_avatar=avatar");
				row.put("notice_id", notice.getString("id"));
				row.put("notice_content", notice.getString("content"));
				row.put("notice_time", notice.getString("time"));
				row.put("notice_type", notice.getString("type"));
				row.put("notice_state", notice.getString("read").equals("0") ? "1" : "0");
				row.put("hidden", notice.optString("hidden", "0"));
				list.put(row);
			}
			return new JSONObject().put("list", list);
		});
		// marks a notice to the signed-in user read
		s.on("/message/notice_state", r -> {
			JSONObject notice = s.find("notices", "id", r.p("notice_id"));
			if (notice == null || !notice.getString("to").equals(r.uid())) {
				throw new StubServer.Fail("通知不存在！");
			}
			notice.put("read", "1");
			return "";
		});
	}

	/** An unread notice of the category (type) for the user "to", from the user "from"; none to oneself. */
	static void notice(StubServer s, String to, String from, String type, String content) throws Exception {
		if (!to.equals(from)) {
			s.table("notices").put(new JSONObject().put("id", s.nextId("notices", "id")).put("to", to).put("from", from)
					.put("type", type).put("content", content).put("time", StubServer.now()).put("read", "0")
					.put("hidden", "0"));
		}
	}
}

/* Part of the stand-in backend (see StubServer): the endpoints of the app's found screens. */
package com.fenrotix.stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FoundApi {

	static void register(StubServer s) {
		// every territory with its counts: topics today, topics, replies
		s.on("/found/territory", r -> {
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			long midnight = today.getTimeInMillis() / 1000;
			JSONArray list = new JSONArray();
			for (JSONObject territory : s.rows("territories")) {
				int todays = 0, replies = 0;
				List<JSONObject> topics = s.where("topics", "territory_id", territory.getString("id"));
				for (JSONObject topic : topics) {
					todays += Long.parseLong(topic.getString("time")) >= midnight ? 1 : 0;
					replies += Integer.parseInt(topic.optString("comments", "0"));
				}
				JSONObject row = r.pick(territory, "territory_id=id", "territory_name=name", "territory_avatar=avatar",
						"territory_title=title");
				row.put("territory_today", String.valueOf(todays));
				row.put("territory_topic", String.valueOf(topics.size()));
				row.put("territory_back_numbers", String.valueOf(replies));
				list.put(row);
			}
			return list;
		});
		// users whose nickname contains the text; "list" is the string "null" when none does (sex "2" is a woman)
		s.on("/found/search", r -> {
			String name = r.p("username");
			JSONArray list = new JSONArray();
			for (JSONObject user : s.rows("users")) {
				if (user.getString("nickname").contains(name)) {
					JSONObject row = r.pick(user, "userid=uid", "username=nickname", "user_avatar=avatar", "occupation",
							"univercity");
					row.put("sex", user.getString("sex").equals("女") ? "2" : "1");
					list.put(row);
				}
			}
			return new JSONObject().put("list", list.length() == 0 ? "null" : list);
		});
		// people you may like: users of the other sex whom the signed-in user does not follow yet, most popular first
		s.on("/found/cardiac_alumni", r -> {
			JSONObject me = r.me();
			JSONArray list = new JSONArray();
			for (JSONObject user : sorted(s, s.rows("users"), "popularity")) {
				if (!user.getString("sex").equals(me.getString("sex"))
						&& PersonalApi.follow(s, me.getString("uid"), user.getString("uid")) == null) {
					JSONObject row = r.pick(user, "userid=uid", "username=nickname", "user_avatar=avatar", "province",
							"city", "occupation", "univercity", "popularity", "integral", "state");
					row.put("attention", count(s, "uid", user)).put("fans", count(s, "fid", user));
					list.put(row);
				}
			}
			return list;
		});
		// the rankings, five users a page, with the signed-in user's own place ("null" when not ranked)
		ranking(s, "/found/ranking_popularity", "popularity", null);
		ranking(s, "/found/ranking_beauty", "popularity", "女");
		ranking(s, "/found/ranking_handsome", "popularity", "男");
		ranking(s, "/found/ranking_integral", "integral", null);
		ranking(s, "/found/ranking_fans", "fans", null);
		ranking(s, "/found/ranking_assets", "assets", null);
		// topics of all territories, hottest first / newest first
		s.on("/found/topic_hot", r -> topics(s, r, "hot"));
		s.on("/found/topic_latest", r -> topics(s, r, "time"));
		// the picture wall: every user's album pictures, newest first
		s.on("/found/yan_wall", r -> {
			r.uid();
			JSONArray list = new JSONArray();
			for (JSONObject image : sorted(s, s.rows("images"), "time")) {
				list.put(r.pick(image, "image_url=url"));
			}
			return list;
		});
	}

	static void ranking(StubServer s, String path, String field, String sex) {
		s.on(path, r -> {
			String me = r.uid();
			List<JSONObject> users = new ArrayList<JSONObject>();
			for (JSONObject user : s.rows("users")) {
				if (sex == null || user.getString("sex").equals(sex)) {
					users.add(user);
				}
			}
			users = sorted(s, users, field);
			Object mysort = "null";
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getString("uid").equals(me)) {
					mysort = new JSONObject().put("sort", String.valueOf(i + 1)).put("value", value(s, users.get(i), field));
				}
			}
			JSONArray list = new JSONArray(), page = Request.page(users, r.page(), 5);
			for (int i = 0; i < page.length(); i++) {
				JSONObject user = page.getJSONObject(i);
				JSONObject row = r.pick(user, "uid", "user_name=nickname", "user_avatar=avatar", "province", "city",
						"user_occupation=occupation", "user_univercity=univercity", "popularity", "integral", "assets");
				row.put("attention", count(s, "uid", user)).put("fans", count(s, "fid", user));
				list.put(row);
			}
			return new JSONObject().put("mysort", mysort).put("list", list);
		});
	}

	static JSONArray topics(StubServer s, Request r, String field) throws Exception {
		r.uid();
		JSONArray list = new JSONArray();
		for (JSONObject topic : sorted(s, s.rows("topics"), field)) {
			JSONObject user = s.user(topic.getString("uid"));
			JSONObject row = r.pick(topic, "territory_id", "topic_id=id", "topic_title=title", "topic_time=time");
			row.put("comment_time", topic.optString("comment_time", topic.getString("time")));
			row.put("user_avatar", s.url(user.getString("avatar"))).put("user_name", user.getString("nickname"));
			row.put("comment_number", topic.optString("comments", "0")).put("topic_flag", topic.optString("anonymous", "0"));
			list.put(row);
		}
		return list;
	}

	/** The rows, largest value of the field first ("fans" counts the user's followers). */
	static List<JSONObject> sorted(StubServer s, List<JSONObject> rows, String field) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		out.sort(Comparator.comparingLong((JSONObject row) -> -Long.parseLong(value(s, row, field))));
		return out;
	}

	static String value(StubServer s, JSONObject row, String field) {
		return field.equals("fans") ? count(s, "fid", row) : row.optString(field, "0");
	}

	/** How many follow the user (side "fid") or whom the user follows (side "uid"). */
	static String count(StubServer s, String side, JSONObject user) {
		return String.valueOf(s.where("follows", side, user.optString("uid")).size());
	}
}

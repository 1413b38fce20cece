/* Part of the stand-in backend (see StubServer): the endpoints of the app's square screens. */
package com.fenrotix.stub;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SquareApi {

	static void register(StubServer s) {
		// home feed, first part: the carousel and the newest members (main_page2 holds the rest)
		s.on("/square/main_page1", r -> {
			JSONArray carousel = new JSONArray();
			for (JSONObject row : s.rows("carousel")) {
				carousel.put(r.pick(row, "id", "filepath", "url"));
			}
			JSONArray members = new JSONArray();
			for (JSONObject user : top(StubServer.byNumber(s.rows("users"), "create_time"), 5)) {
				members.put(r.pick(user, "userid=uid", "username=nickname", "user_avatar=avatar", "occupation",
						"univercity", "sex", "age", "education"));
			}
			return new JSONObject().put("carousel_image", carousel).put("newest_member", members);
		});
		// home feed, second part (no newest_member here: the page would ask again): hot topics, stars of
		// the week (most popular users) and users recommended to the asking user (other sex, not followed yet)
		s.on("/square/main_page2", r -> {
			JSONObject me = r.me();
			JSONArray topics = new JSONArray();
			for (JSONObject topic : top(StubServer.byNumber(s.rows("topics"), "hot"), 5)) {
				topics.put(r.pick(topic, "territory=territory_id", "topic_id=id", "topic_title=title", "topic_hot=hot"));
			}
			JSONArray stars = new JSONArray();
			for (JSONObject user : top(StubServer.byNumber(s.rows("users"), "popularity"), 3)) {
				stars.put(r.pick(user, "uid", "nickName=nickname", "avatar", "occupation", "univercity", "sex", "age",
						"degree=education"));
			}
			JSONArray recommended = new JSONArray();
			for (JSONObject user : StubServer.byNumber(s.rows("users"), "popularity")) {
				boolean followed = false;
				for (JSONObject follow : s.where("follows", "uid", me.getString("uid"))) {
					followed |= follow.getString("fid").equals(user.getString("uid"));
				}
				if (!followed && !user.getString("sex").equals(me.getString("sex")) && recommended.length() < 5) {
					recommended.put(r.pick(user, "uid", "user_name=nickname", "user_avatar=avatar", "user_age=age",
							"education", "occupation", "univercity"));
				}
			}
			return new JSONObject().put("hot_topic", topics).put("the_star_week", stars)
					.put("recommended_list", recommended);
		});
		// latest activities, newest first, ten a page, with their sign-up and follower counts
		s.on("/square/newActivity", r -> {
			JSONArray list = new JSONArray();
			JSONArray page = r.page(StubServer.byNumber(s.rows("activities"), "time"), 10);
			for (int i = 0; i < page.length(); i++) {
				JSONObject activity = page.getJSONObject(i);
				JSONObject out = r.pick(activity, "activity_id=id", "activity_title=title", "activity_image=image",
						"activity_state=state");
				out.put("activity_inNumber", String.valueOf(s.where("activity_signups", "activity_id", activity.getString("id")).size()));
				out.put("follownum", String.valueOf(s.where("activity_follows", "activity_id", activity.getString("id")).size()));
				list.put(out);
			}
			return new JSONObject().put("list", list);
		});
		// one topic with its author (TopicDetailClass); topic_flag "1" for an anonymous one
		s.on("/square/topic_detail", r -> {
			JSONObject topic = s.find("topics", "id", r.p("topic_id"));
			if (topic == null) {
				throw new StubServer.Fail("话题不存在！");
			}
			JSONObject user = s.user(topic.getString("uid"));
			JSONObject out = r.pick(topic, "topic_id=id", "topic_title=title", "topic_content=content", "topic_time=time", "uid");
			out.put("user_name", user.getString("nickname")).put("user_avatar", s.url(user.getString("avatar")));
			return out.put("topic_flag", topic.optString("anonymous", "0"));
		});
		// one broadcast with its author's name (BroadCastDetailClass)
		s.on("/square/broadcast_detail", r -> {
			JSONObject broadcast = s.find("dynamics", "id", r.p("broadcast_id"));
			if (broadcast == null || !broadcast.getString("kind").equals("broadcast")) {
				throw new StubServer.Fail("广播不存在！");
			}
			JSONObject out = r.pick(broadcast, "title", "content", "time");
			return out.put("user_name", s.user(broadcast.getString("uid")).getString("nickname"));
		});
		// one news item of the carousel (NewsContentClass)
		s.on("/square/news_content", r -> {
			JSONObject news = s.find("news", "id", r.p("newsid"));
			if (news == null) {
				throw new StubServer.Fail("新闻不存在！");
			}
			return r.pick(news, "title", "time", "content");
		});
	}

	static List<JSONObject> top(List<JSONObject> rows, int n) {
		return rows.subList(0, Math.min(n, rows.size()));
	}
}

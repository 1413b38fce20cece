/* Part of the stand-in backend (see StubServer): the endpoints of the app's activity screens. */
package com.fenrotix.stub;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ActivityApi {

	/** The occupation labels in the order of their codes "0".."33", as the app's lists hold them. */
	static final List<String> OCCUPATIONS = Arrays.asList("请选择", "在校学生", "教师", "公务员", "医生", "工程师", "财务人员",
			"行政人员", "人力资源", "律师", "编辑", "记者", "科研人员", "职业经理", "市场销售", "客户服务", "自营业主", "自由职业者", "媒体人士",
			"自由撰稿人", "企业家", "高级管理", "警察", "军人", "护士", "空姐", "演员", "模特", "教授", "作家", "司机", "艺术家", "海归人士", "其他人士");

	static void register(StubServer s) {
		// all activities, ten a page
		s.on("/activity/activity", r -> {
			r.uid();
			JSONArray list = new JSONArray();
			JSONArray rows = r.page(s.rows("activities"), 10);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject activity = rows.getJSONObject(i);
				String id = activity.getString("id");
				JSONObject item = r.pick(activity, "activity_id=id", "activity_title=title", "activity_image=image",
						"activity_browse=browse", "activity_city=city", "activity_state=state");
				item.put("activity_inNumber", String.valueOf(s.where("activity_signups", "activity_id", id).size()));
				item.put("activity_attention", String.valueOf(s.where("activity_follows", "activity_id", id).size()));
				list.put(item);
			}
			return new JSONObject().put("list", list);
		});
		// one activity with its arrangement, its sign-ups and followers; each look counts as a view
		s.on("/activity/activity_detail", r -> {
			String me = r.uid();
			JSONObject activity = activity(s, r.p("id"));
			String id = activity.getString("id");
			activity.put("browse", String.valueOf(Integer.parseInt(activity.optString("browse", "0")) + 1));
			List<JSONObject> signups = s.where("activity_signups", "activity_id", id);
			List<JSONObject> follows = s.where("activity_follows", "activity_id", id);
			JSONObject data = r.pick(activity, "activity_id=id", "activity_title=title", "activity_image=image",
					"activity_type=type", "activity_city=city", "activity_state=state", "activity_browse=browse",
					"activity_phone=phone", "activity_cost_boy=cost", "activity_cost_girl=cost_girl",
					"activity_time=start_time", "activity_closing_time=end_time", "activity_deadline=deadline",
					"activity_pay_methods=pay_methods", "activity_number_limit=number_limit", "activity_place=address",
					"activity_detail=detail");
			data.put("activity_number", String.valueOf(signups.size()));
			data.put("activity_attention", String.valueOf(follows.size()));
			data.put("activity_messages", String.valueOf(s.where("activity_messages", "activity_id", id).size()));
			JSONArray income = new JSONArray();
			for (JSONObject signup : signups) {
				// the sign-up page prints the occupation as it comes: its label
				income.put(user(r, signup.getString("uid"), false));
			}
			JSONArray attention = new JSONArray();
			for (JSONObject follow : follows) {
				// the follower page looks the occupation up by its code
				attention.put(user(r, follow.getString("uid"), true));
			}
			data.put("income_state", of(signups, me) != null ? "1" : "0");
			data.put("income", income);
			data.put("attention", attention);
			return data;
		});
		// signs the user up; refused when signed up already, past the sign-up deadline or with every place taken
		s.on("/activity/activity_income", r -> {
			String me = r.uid();
			JSONObject activity = activity(s, r.p("activity_id"));
			List<JSONObject> signups = s.where("activity_signups", "activity_id", activity.getString("id"));
			if (of(signups, me) != null) {
				throw new StubServer.Fail("您已经报名了！");
			}
			if (Long.parseLong(activity.optString("deadline", "0")) < Long.parseLong(StubServer.now())) {
				throw new StubServer.Fail("报名已截止！");
			}
			if (signups.size() >= Integer.parseInt(activity.optString("number_limit", "0"))) {
				throw new StubServer.Fail("名额已满！");
			}
			s.table("activity_signups").put(new JSONObject().put("id", s.nextId("activity_signups", "id"))
					.put("activity_id", activity.getString("id")).put("uid", me).put("time", StubServer.now()));
			return new StubServer.Reply("报名成功！", "");
		});
		// follows the activity, or unfollows when the user follows it already
		s.on("/activity/activity_attention", r -> {
			String me = r.uid();
			String id = activity(s, r.p("activity_id")).getString("id");
			JSONObject row = of(s.where("activity_follows", "activity_id", id), me);
			if (row == null) {
				s.table("activity_follows").put(new JSONObject().put("id", s.nextId("activity_follows", "id")).put("activity_id", id)
						.put("uid", me).put("time", StubServer.now()));
				return new StubServer.Reply("关注成功！", "");
			}
			s.remove("activity_follows", row);
			return new StubServer.Reply("已取消关注！", "");
		});
		// the topics of one territory, newest first, ten a page
		s.on("/found/territory_detail", r -> {
			r.uid();
			if (s.find("territories", "id", r.p("territory_id")) == null) {
				throw new StubServer.Fail("版块不存在！");
			}
			List<JSONObject> topics = StubServer.byNumber(s.where("topics", "territory_id", r.p("territory_id")), "time");
			JSONArray list = new JSONArray();
			JSONArray rows = r.page(topics, 10);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject topic = rows.getJSONObject(i);
				JSONObject author = s.user(topic.getString("uid"));
				JSONObject item = r.pick(topic, "topic_id=id", "topic_title=title", "topic_time=time",
						"comment_time=comment_time", "comment_number=comments");
				item.put("uid", author.getString("uid"));
				item.put("user_name", author.getString("nickname"));
				item.put("user_avatar", s.url(author.getString("avatar")));
				list.put(item);
			}
			return new JSONObject().put("list", list);
		});
		// the activity albums, ten a page
		s.on("/activity/activity_album", r -> {
			r.uid();
			JSONArray list = new JSONArray();
			JSONArray rows = r.page(s.rows("activity_albums"), 10);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject album = rows.getJSONObject(i);
				List<JSONObject> images = s.where("activity_images", "album_id", album.getString("id"));
				JSONObject item = r.pick(album, "album_id=id", "album_name=name");
				item.put("image_number", String.valueOf(images.size()));
				item.put("album_avatar", images.isEmpty() ? "" : s.url(images.get(0).getString("url")));
				list.put(item);
			}
			return new JSONObject().put("list", list);
		});
		// the pictures of one activity album: likes and comments counted, praise "1" where the asking user liked it
		s.on("/activity/activity_album_image_list", r -> {
			String me = r.uid();
			JSONArray list = new JSONArray();
			for (JSONObject image : s.where("activity_images", "album_id", r.p("album_id"))) {
				String id = image.getString("id");
				JSONObject item = r.pick(image, "image_id=id", "image_avatar=url", "image_orignal=orignal");
				item.put("image_comment", String.valueOf(s.where("activity_image_comments", "image_id", id).size()));
				item.put("image_point_count", String.valueOf(s.where("activity_image_likes", "image_id", id).size()));
				item.put("praise", liked(s, id, me) ? "1" : "0");
				list.put(item);
			}
			return new JSONObject().put("list", list);
		});
		// a like of one picture, once a user
		s.on("/activity/activity_image_detail_point_count", r -> {
			String me = r.uid();
			String id = image(s, r).getString("id");
			if (liked(s, id, me)) {
				throw new StubServer.Fail("你已经赞过了！");
			}
			s.table("activity_image_likes").put(new JSONObject().put("id", s.nextId("activity_image_likes", "id"))
					.put("image_id", id).put("uid", me).put("time", StubServer.now()));
			return new StubServer.Reply("点赞成功！", "");
		});
		// who liked a picture (null when nobody did) and its comments, oldest first (null when none)
		s.on("/activity/activity_image_detail_comment", r -> {
			r.uid();
			String id = image(s, r).getString("id");
			JSONArray likers = new JSONArray();
			for (JSONObject like : s.where("activity_image_likes", "image_id", id)) {
				JSONObject user = s.user(like.getString("uid"));
				likers.put(new JSONObject().put("uid", user.getString("uid")).put("user_name", user.getString("nickname"))
						.put("user_avatar", s.url(user.getString("avatar"))));
			}
			JSONArray comments = new JSONArray();
			for (JSONObject comment : s.where("activity_image_comments", "image_id", id)) {
				JSONObject user = s.user(comment.getString("uid"));
				comments.put(new JSONObject().put("uid", user.getString("uid")).put("user_name", user.getString("nickname"))
						.put("user_avatar", s.url(user.getString("avatar")))
						.put("user_occupation", user.optString("occupation")).put("user_univercity", user.optString("univercity"))
						.put("comment_id", comment.getString("id"))
						.put("commment_content", replyTo(s, "activity_image_comments", comment) + comment.getString("content"))
						.put("time", comment.getString("time")));
			}
			return new JSONObject().put("save_user_info", likers.length() == 0 ? JSONObject.NULL : likers)
					.put("comment_info", comments.length() == 0 ? JSONObject.NULL : comments);
		});
		// a new comment on a picture, or a reply to one of its comments (comment_id)
		s.on("/activity/activity_image_detail_submit_comment", r -> {
			String me = r.uid();
			String id = image(s, r).getString("id");
			String content = r.p("comment_content");
			if (content.isEmpty()) {
				throw new StubServer.Fail("评论内容不能为空");
			}
			s.table("activity_image_comments").put(new JSONObject().put("id", s.nextId("activity_image_comments", "id"))
					.put("image_id", id).put("uid", me).put("content", content).put("time", StubServer.now())
					.put("reply_id", r.p("comment_id", "")));
			return new StubServer.Reply("评论成功！", "");
		});
		// the messages of one activity, oldest first, ten a page
		s.on("/activity/activity_message", r -> {
			r.uid();
			List<JSONObject> messages = s.where("activity_messages", "activity_id", r.p("activity_id"));
			JSONArray list = new JSONArray();
			JSONArray rows = r.page(messages, 10);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject message = rows.getJSONObject(i);
				JSONObject user = s.user(message.getString("uid"));
				list.put(new JSONObject().put("uid", user.getString("uid")).put("user_name", user.getString("nickname"))
						.put("user_avatar", s.url(user.getString("avatar"))).put("occupation", user.optString("occupation"))
						.put("univercity", user.optString("univercity")).put("message_id", message.getString("id"))
						.put("message_time", message.getString("time"))
						.put("message_content", replyTo(s, "activity_messages", message) + message.getString("content")));
			}
			return new JSONObject().put("list", list);
		});
		// a new message on an activity, or a reply to one of its messages (message_id)
		s.on("/activity/activity_submit_message", r -> {
			String me = r.uid();
			activity(s, r.p("activity_id"));
			String content = r.p("message_content");
			if (content.isEmpty()) {
				throw new StubServer.Fail("评论内容不允许为空！");
			}
			s.table("activity_messages").put(new JSONObject().put("id", s.nextId("activity_messages", "id"))
					.put("activity_id", r.p("activity_id")).put("uid", me).put("content", content)
					.put("time", StubServer.now()).put("reply_id", r.p("message_id", "")));
			return new StubServer.Reply("留言成功！", "");
		});
	}

	/** A user of an activity's sign-up or follower list; the occupation as its code or as its label. */
	static JSONObject user(Request r, String uid, boolean occupationCode) throws Exception {
		JSONObject user = r.server.user(uid);
		String occupation = user.optString("occupation");
		int code = OCCUPATIONS.indexOf(occupation);
		return r.pick(user, "uid", "user_name=nickname", "user_avatar=avatar", "gender=sex", "age", "univercity")
				.put("occupation", occupationCode ? String.valueOf(code < 0 ? OCCUPATIONS.size() - 1 : code) : occupation);
	}

	static JSONObject activity(StubServer s, String id) {
		JSONObject activity = s.find("activities", "id", id);
		if (activity == null) {
			throw new StubServer.Fail("活动不存在！");
		}
		return activity;
	}

	/** The row of the user among an activity's sign-ups, follows or a picture's likes, or null. */
	static JSONObject of(List<JSONObject> rows, String uid) {
		for (JSONObject row : rows) {
			if (row.optString("uid").equals(uid)) {
				return row;
			}
		}
		return null;
	}

	/** The picture that album_id and image_id name. */
	static JSONObject image(StubServer s, Request r) {
		JSONObject image = s.find("activity_images", "id", r.p("image_id"));
		if (image == null || !image.optString("album_id").equals(r.p("album_id"))) {
			throw new StubServer.Fail("图片不存在！");
		}
		return image;
	}

	static boolean liked(StubServer s, String imageId, String uid) {
		return of(s.where("activity_image_likes", "image_id", imageId), uid) != null;
	}

	/** "回复某某：" before a reply, naming the author of the row it answers. */
	static String replyTo(StubServer s, String table, JSONObject row) throws Exception {
		JSONObject target = s.find(table, "id", row.optString("reply_id"));
		return target == null ? "" : "回复" + s.user(target.getString("uid")).getString("nickname") + "：";
	}
}

/* Part of the stand-in backend (see StubServer): the endpoints of the app's mine screens. */
package com.fenrotix.stub;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MineApi {

	/** The profile fields whose share filled in is the user's data integrity. */
	static final String[] PROFILE = { "avatar", "sex", "age", "occupation", "univercity", "education", "province",
			"city", "height", "email", "phone" };

	static void register(StubServer s) {
		// the header of the personal centre
		s.on("/mine/personal_center", r -> {
			JSONObject me = r.me();
			int ranking = 1;
			for (JSONObject user : s.rows("users")) {
				ranking += user.optInt("popularity") > me.optInt("popularity") ? 1 : 0;
			}
			int honesty = ("1".equals(me.optString("realname")) ? 1 : 0) + ("1".equals(me.optString("email_state")) ? 1 : 0)
					+ (me.optString("phone").isEmpty() ? 0 : 1);
			JSONObject data = r.pick(me, "uid", "user_name=nickname", "user_avatar=avatar", "integral", "assets");
			data.put("ranking", "第" + ranking + "名");
			data.put("brower", visits(s, me.getString("uid")));
			data.put("data_integrity", integrity(me) + "%");
			data.put("honesty", String.valueOf(honesty));
			return data;
		});
		// the tasks under "0", "1", … with the user's state of each, and the share of them claimed
		s.on("/mine/task_infomation", r -> {
			String uid = r.uid();
			List<JSONObject> tasks = s.rows("tasks");
			JSONObject data = new JSONObject();
			int claimed = 0;
			for (int i = 0; i < tasks.size(); i++) {
				JSONObject claim = claim(s, uid, tasks.get(i).getString("id"));
				JSONObject row = r.pick(tasks.get(i), "task_id=id", "task_title=title", "task_avatar=avatar",
						"task_explain=explain", "task_reward=reward");
				row.put("task_integrity", claim == null ? "0" : "1");
				row.put("task_finish_time", claim == null ? "" : claim.getString("time"));
				data.put(String.valueOf(i), row);
				claimed += claim == null ? 0 : 1;
			}
			data.put("task_integrity", String.valueOf(tasks.isEmpty() ? 0 : claimed * 100 / tasks.size()));
			return data;
		});
		// claims a task's reward once the user has done the task
		s.on("/mine/participating_tasks", r -> {
			JSONObject me = r.me();
			JSONObject task = s.find("tasks", "id", r.p("task_id"));
			if (task == null) {
				throw new StubServer.Fail("任务不存在");
			}
			if (claim(s, me.getString("uid"), task.getString("id")) != null) {
				throw new StubServer.Fail("您已经领取过该任务的奖励");
			}
			String undone = undone(s, me, task.getString("check"));
			if (undone != null) {
				throw new StubServer.Fail(undone);
			}
			s.table("task_claims").put(new JSONObject().put("id", s.nextId("task_claims", "id"))
					.put("task_id", task.getString("id")).put("uid", me.getString("uid")).put("time", StubServer.now()));
			me.put("integral", String.valueOf(me.optInt("integral") + task.optInt("reward")));
			return new StubServer.Reply("领取成功，获得" + task.getString("reward") + "积分", "");
		});
		// the user's own albums, with the newest picture as cover and the number of pictures
		s.on("/found/personal_album_list", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject album : s.where("albums", "uid", r.uid())) {
				List<JSONObject> images = s.where("images", "album_id", album.getString("id"));
				JSONObject row = r.pick(album, "album_id=id", "album_name=name", "album_time=time");
				row.put("album_avatar", images.isEmpty() ? "" : s.url(images.get(images.size() - 1).getString("url")));
				row.put("image_number", String.valueOf(images.size()));
				list.put(row);
			}
			return list;
		});
		// one picture (a data URI) into one of the user's albums; album_id "" is the default album
		s.on("/found/personal_album_upload_image", r -> {
			String uid = r.uid();
			String albumId = r.p("album_id");
			JSONObject album = null;
			for (JSONObject own : s.where("albums", "uid", uid)) {
				album = (albumId.isEmpty() ? own.getString("name").equals("默认相册") : own.getString("id").equals(albumId))
						? own : album;
			}
			if (album == null && !albumId.isEmpty()) {
				throw new StubServer.Fail("相册不存在");
			}
			if (album == null) {
				album = new JSONObject().put("id", s.nextId("albums", "id")).put("uid", uid).put("name", "默认相册")
						.put("time", StubServer.now());
				s.table("albums").put(album);
			}
			String url = s.saveImage(r.p("image_file"));
			s.table("images").put(new JSONObject().put("id", s.nextId("images", "id")).put("album_id", album.getString("id"))
					.put("uid", uid).put("url", url).put("orignal", url).put("description", "").put("time", StubServer.now()));
			return new StubServer.Reply("上传成功", "");
		});
		// who visited the user, who follows the user (pages of 10), whom the user follows (all at once)
		s.on("/mine/personal_center_latest_brower", r -> userList(s, r, s.where("visits", "uid", r.uid()), "visitor", 10));
		s.on("/mine/my_fans", r -> userList(s, r, s.where("follows", "fid", r.uid()), "uid", 10));
		s.on("/mine/my_concern", r -> userList(s, r, s.where("follows", "uid", r.uid()), "fid", Integer.MAX_VALUE));
		s.on("/mine/email_authentication", r -> {
			JSONObject me = r.me();
			if (!r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				throw new StubServer.Fail("邮箱格式不正确");
			}
			me.put("email", r.p("email")).put("email_state", "1");
			return new StubServer.Reply("邮箱认证成功", "");
		});
		s.on("/mine/real_name_authentication", r -> {
			r.me().put("real_name", r.p("real_name")).put("realname", "1");
			return new StubServer.Reply("实名认证成功", "");
		});
		s.on("/mine/real_name_authentication_state", r -> new JSONObject().put("state",
				"1".equals(r.me().optString("realname")) ? "1" : "0"));
		// a new topic of the user in a territory
		s.on("/found/territory_publish_topic", r -> {
			String uid = r.uid();
			String now = StubServer.now();
			s.table("topics").put(new JSONObject().put("id", s.nextId("topics", "id")).put("territory_id", r.p("territory_id"))
					.put("uid", uid).put("title", r.p("title")).put("content", r.p("content")).put("time", now)
					.put("comment_time", now).put("hot", "0").put("comments", "0"));
			return new StubServer.Reply("发表成功", "");
		});
	}

	/** How many have visited the user's page. */
	static String visits(StubServer s, String uid) {
		return String.valueOf(s.where("visits", "uid", uid).size());
	}

	static int integrity(JSONObject user) {
		int filled = 0;
		for (String field : PROFILE) {
			filled += user.optString(field).isEmpty() ? 0 : 1;
		}
		return filled * 100 / PROFILE.length;
	}

	static JSONObject claim(StubServer s, String uid, String taskId) {
		for (JSONObject claim : s.where("task_claims", "uid", uid)) {
			if (claim.optString("task_id").equals(taskId)) {
				return claim;
			}
		}
		return null;
	}

	/** Why the user has not done the task yet, or null when it is done. */
	static String undone(StubServer s, JSONObject me, String check) {
		String uid = me.optString("uid");
		switch (check) {
		case "avatar":
			return me.optString("avatar").contains("/upload/") ? null : "请先上传头像";
		case "profile":
			return integrity(me) == 100 ? null : "请先完善个人资料";
		case "invite":
			return me.optInt("invited") > 0 ? null : "您还没有邀请好友，好友注册后即可领取";
		case "email":
			return "1".equals(me.optString("email_state")) ? null : "请先完成邮箱认证";
		case "topic":
			for (JSONObject topic : s.where("topics", "uid", uid)) {
				if (topic.optString("territory_id").equals("41")) {
					return null;
				}
			}
			return "请先在新人报到领地发表话题";
		default:
			return s.where("images", "uid", uid).isEmpty() ? "请先上传相片" : null;
		}
	}

	/** One page (newest first) of visits or follows as a list of the users named by field. */
	static JSONObject userList(StubServer s, Request r, List<JSONObject> rows, String field, int size) throws Exception {
		JSONArray page = r.page(StubServer.byNumber(rows, "time"), size), list = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject row = page.getJSONObject(i);
			list.put(userRow(s, r, row.getString(field), row.getString("time")));
		}
		return new JSONObject().put("list", list);
	}

	/** A user as the user lists of the mine screens read it, with the time of the visit or follow. */
	static JSONObject userRow(StubServer s, Request r, String uid, String time) throws Exception {
		JSONObject row = r.pick(s.user(uid), "uid", "user_name=nickname", "user_avatar=avatar", "province", "city",
				"occupation", "univercity", "popularity", "integral");
		row.put("concern", String.valueOf(s.where("follows", "uid", uid).size()));
		row.put("fans", String.valueOf(s.where("follows", "fid", uid).size()));
		row.put("time", time);
		return row;
	}
}

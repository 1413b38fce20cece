/* Part of the stand-in backend (see StubServer): the endpoints of the app's dynamics screens. */
package com.fenrotix.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DynamicsApi {

	/** Rows of one page of a dynamics feed. */
	static final int PAGE = 10;

	static void register(StubServer s) {
		// dynamics related to the user: the user's own, and those on the user's topics, activities and albums
		s.on("/found/related_dynamics", r -> {
			String me = r.uid();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject dynamic : StubServer.byNumber(s.rows("dynamics"), "time")) {
				if (dynamic.getString("uid").equals(me) || me.equals(owner(s, dynamic))) {
					rows.add(dynamic);
				}
			}
			return feed(s, r, rows);
		});
		// dynamics of the users the user follows
		s.on("/found/my_concern", r -> {
			List<String> followed = new ArrayList<String>();
			for (JSONObject follow : s.where("follows", "uid", r.uid())) {
				followed.add(follow.getString("fid"));
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject dynamic : StubServer.byNumber(s.rows("dynamics"), "time")) {
				if (followed.contains(dynamic.getString("uid"))) {
					rows.add(dynamic);
				}
			}
			return feed(s, r, rows);
		});
		// everyone's dynamics
		s.on("/found/total_dynamic", r -> {
			r.uid();
			return feed(s, r, StubServer.byNumber(s.rows("dynamics"), "time"));
		});
		// the user likes an album picture (once)
		s.on("/found/personal_album_detail_point_count", r -> {
			String me = r.uid();
			String imageId = r.p("image_id");
			if (s.find("images", "id", imageId) == null) {
				throw new StubServer.Fail("图片不存在！");
			}
			for (JSONObject like : s.where("image_likes", "image_id", imageId)) {
				if (like.getString("uid").equals(me)) {
					throw new StubServer.Fail("您已经赞过了！");
				}
			}
			s.table("image_likes").put(new JSONObject().put("id", s.nextId("image_likes", "id")).put("image_id", imageId)
					.put("uid", me).put("time", StubServer.now()));
			return null;
		});
		// the comments of one album picture, oldest first
		s.on("/found/picture_detail_comment", r -> {
			r.uid();
			JSONArray list = new JSONArray();
			for (JSONObject comment : s.where("image_comments", "image_id", image(s, r).getString("id"))) {
				JSONObject user = s.user(comment.getString("uid"));
				JSONObject row = r.pick(user, "uid", "user_name=nickname", "user_avatar=avatar", "occupation", "univercity");
				list.put(row.put("content", comment.getString("content")).put("time", comment.getString("time")));
			}
			return new JSONObject().put("list", list);
		});
		// the user comments on an album picture
		s.on("/found/picture_detail_submit_comment", r -> {
			String me = r.uid();
			String imageId = image(s, r).getString("id");
			s.table("image_comments").put(new JSONObject().put("id", s.nextId("image_comments", "id"))
					.put("image_id", imageId).put("uid", me).put("content", r.p("comment_content"))
					.put("time", StubServer.now()));
			return new StubServer.Reply("评论成功！", "");
		});
	}

	static JSONObject image(StubServer s, Request r) {
		JSONObject image = s.find("images", "id", r.p("image_id"));
		if (image == null) {
			throw new StubServer.Fail("图片不存在！");
		}
		return image;
	}

	/** The uid owning what a dynamic is about: the topic, the activity or the album. */
	static String owner(StubServer s, JSONObject dynamic) {
		String table = dynamic.optString("kind").equals("topic") ? "topics"
				: dynamic.optString("kind").equals("activity") ? "activities"
				: dynamic.optString("kind").equals("image") ? "albums" : null;
		JSONObject target = table == null ? null : s.find(table, "id", dynamic.optString("target_id"));
		return target == null ? null : target.optString("uid");
	}

	/**
	 * One page of dynamics as the feeds read them. The title and content carry the links the
	 * feeds look for: a topic's thread link, an activity's event link; a broadcast is "doid"; a
	 * picture's link holds its owner's uid and then its id.
	 */
	static JSONObject feed(StubServer s, Request r, List<JSONObject> dynamics) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray page = r.page(dynamics, PAGE);
		for (int i = 0; i < page.length(); i++) {
			JSONObject dynamic = page.getJSONObject(i);
			JSONObject row = r.pick(s.user(dynamic.getString("uid")), "userid=uid", "username=nickname",
					"user_avatar=avatar", "occupation", "univercity");
			row.put("time", dynamic.getString("time"));
			String kind = dynamic.getString("kind");
			String target = dynamic.optString("target_id");
			Object images = JSONObject.NULL;
			if (kind.equals("topic")) {
				row.put("idtype", "tid").put("id", target).put("dynamics_title", "发起了新话题")
						.put("dynamics_content", link("thread", target, dynamic.getString("title")));
			} else if (kind.equals("activity")) {
				row.put("idtype", "eventid").put("id", target).put("dynamics_title", "发起了新活动")
						.put("dynamics_content", link("event", target, dynamic.getString("title")));
			} else {
				row.put("idtype", kind.equals("image") ? "albumid" : "doid")
						.put("id", kind.equals("image") ? target : dynamic.getString("id"))
						.put("dynamics_title", dynamic.getString("title"))
						.put("dynamics_content", dynamic.getString("content"));
			}
			JSONArray ids = dynamic.optJSONArray("image_ids");
			if (kind.equals("image") && ids != null) {
				JSONArray pictures = new JSONArray();
				for (int j = 0; j < ids.length(); j++) {
					JSONObject image = s.find("images", "id", ids.getString(j));
					pictures.put(new JSONObject().put("image", s.url(image.getString("url"))).put("link",
							"space.php?uid=" + image.getString("uid") + "&do=album&picid=" + image.getString("id")));
				}
				images = pictures;
			}
			list.put(row.put("images", images));
		}
		return new JSONObject().put("list", list);
	}

	static String link(String what, String id, String text) {
		return "<font color=\"#33CCFF\" href=\"space.php?do=" + what + "&id=" + id + "\">" + text + "</font>";
	}
}

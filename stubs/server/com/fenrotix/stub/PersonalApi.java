/* Part of the stand-in backend (see StubServer): the endpoints of the app's personal home page. */
package com.fenrotix.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PersonalApi {

	static void register(StubServer s) {
		// a user's albums (null when there are none) and the user's mate selection criteria
		s.on("/personal/personal_home_page_album", r -> {
			JSONObject user = s.user(r.p("uid"));
			JSONArray albums = new JSONArray();
			for (JSONObject album : s.where("albums", "uid", user.getString("uid"))) {
				List<JSONObject> images = s.where("images", "album_id", album.getString("id"));
				JSONObject row = r.pick(album, "album_id=id", "album_name=name");
				row.put("album_avatar", images.isEmpty() ? "" : s.url(images.get(0).getString("url")));
				albums.put(row);
			}
			return new JSONObject()
					.put("album_info", albums.length() == 0 ? JSONObject.NULL : albums)
					.put("mate_selection_criteria", user.has("mate_selection_criteria")
							? user.get("mate_selection_criteria") : JSONObject.NULL);
		});
		// the images of one album: likes and comments counted, praise "1" where the asking user liked it
		s.on("/personal/personal_home_page_album_image", r -> {
			String me = r.uid();
			JSONArray list = new JSONArray();
			for (JSONObject image : s.where("images", "album_id", r.p("album_id"))) {
				List<JSONObject> likes = s.where("image_likes", "image_id", image.getString("id"));
				boolean liked = false;
				for (JSONObject like : likes) {
					liked |= like.getString("uid").equals(me);
				}
				JSONObject row = r.pick(image, "image_id=id", "image_avatar=url", "image_orignal=orignal",
						"image_description=description");
				row.put("save_number", String.valueOf(likes.size()));
				row.put("comment_number", String.valueOf(s.where("image_comments", "image_id", image.getString("id")).size()));
				row.put("praise", liked ? "1" : "0");
				list.put(row);
			}
			return new JSONObject().put("list", list);
		});
		// a user's page header: marks, follow counts and whether the asking user follows the user;
		// another user's look is a visit (one row a visitor, at the time of the last)
		s.on("/personal/personal_home_page", r -> {
			String me = r.uid();
			JSONObject user = s.user(r.p("uid"));
			String uid = user.getString("uid");
			if (!uid.equals(me)) {
				JSONObject visit = null;
				for (JSONObject row : s.where("visits", "uid", uid)) {
					visit = row.optString("visitor").equals(me) ? row : visit;
				}
				if (visit == null) {
					s.table("visits").put(visit = new JSONObject().put("id", s.nextId("visits", "id")).put("uid", uid)
							.put("visitor", me));
				}
				visit.put("time", StubServer.now());
			}
			JSONObject data = r.pick(user, "uid", "user_name=nickname", "user_avatar=avatar", "gender=sex",
					"occupation", "univercity", "real_state=realname");
			data.put("lover_state", user.optString("lover_state", "0"));
			data.put("phone_state", user.optString("phone_state", "0"));
			data.put("email_state", user.optString("email_state", "0"));
			data.put("education_state", user.optString("education_state", "0"));
			data.put("concerned_state", follow(s, me, uid) == null ? "0" : "1");
			data.put("be_concerned_number", String.valueOf(s.where("follows", "fid", uid).size()));
			data.put("concerned_number", String.valueOf(s.where("follows", "uid", uid).size()));
			data.put("brower_number", MineApi.visits(s, uid));
			data.put("activity_falg", s.where("activity_signups", "uid", uid).isEmpty() ? "0" : "1");
			return data;
		});
		// a greeting, kept with the number of the chosen action (none chosen: 0, 不用动作)
		s.on("/personal/personal_home_page_greet", r -> {
			String me = r.uid();
			String uid = s.user(r.p("uid")).getString("uid");
			String action = r.p("greet_content", "");
			s.table("greets").put(new JSONObject().put("id", s.nextId("greets", "id")).put("uid", me).put("fid", uid)
					.put("greet_content", action.isEmpty() ? "0" : action).put("time", StubServer.now()));
			MessageApi.notice(s, uid, me, "3", "向你打了个招呼");
			return new StubServer.Reply("打招呼成功！", "");
		});
		// follows the user, or unfollows when the asking user follows already
		s.on("/personal/personal_home_page_concern", r -> {
			String me = r.uid();
			String uid = s.user(r.p("uid")).getString("uid");
			if (uid.equals(me)) {
				throw new StubServer.Fail("您不能关注自己！");
			}
			JSONObject row = follow(s, me, uid);
			if (row == null) {
				s.table("follows").put(new JSONObject().put("id", s.nextId("follows", "id")).put("uid", me).put("fid", uid)
						.put("time", StubServer.now()));
				MessageApi.notice(s, uid, me, "4", "关注了你");
				return new StubServer.Reply("关注成功！", "");
			}
			s.remove("follows", row);
			return new StubServer.Reply("已取消关注！", "");
		});
		// a report: what is reported (report_type, id), the reason and the text
		s.on("/personal/report", r -> {
			String me = r.uid();
			if (r.p("report_content").isEmpty()) {
				throw new StubServer.Fail("举报内容不能为空！");
			}
			s.table("reports").put(new JSONObject().put("id", s.nextId("reports", "id")).put("uid", me)
					.put("report_type", r.p("report_type")).put("target_id", r.p("id"))
					.put("report_reason", r.p("report_reason", "")).put("report_content", r.p("report_content"))
					.put("time", StubServer.now()));
			return new StubServer.Reply("举报成功，我们会尽快处理！", "");
		});
		// a user's profile: general information (with the prices of the contact cards), basic data,
		// monologue, personality and happiness declarations; what a user never filled in is ""
		s.on("/personal/personal_home_page_data", r -> {
			r.uid();
			JSONObject user = s.user(r.p("uid"));
			JSONObject general = r.pick(user, "create_time", "last_time=login_time", "qq", "email", "assets",
					"integral", "user_group");
			general.put("brower_number", MineApi.visits(s, user.getString("uid")));
			general.put("credit_rating", user.optString("credit_rating", "0"));
			general.put("qqcard", s.find("commodities", "commodity_type", "QQ").getString("price"));
			general.put("emailcard", s.find("commodities", "commodity_type", "email").getString("price"));
			JSONObject base = r.pick(user, "gender=sex", "marriage", "birthday_year", "birthday_month", "birthday_day",
					"blood_type", "hometown_province", "hometown_city", "present_land_province=province",
					"present_land_city=city", "height", "weight", "figure", "constellation", "education", "univercity",
					"april", "house", "industry", "occupation", "nation", "religion", "smoking", "drink");
			return new JSONObject().put("general_information", general).put("base_info", base)
					.put("ogue", user.optString("ogue"))
					.put("personality_information", infos(user.optJSONObject("personality_information"), 17))
					.put("declaration_happiness", infos(user.optJSONObject("declaration_happiness"), 18));
		});
		// buys a contact card ("QQ" or "email") for its price in integral
		s.on("/personal/buy_commodity", r -> {
			JSONObject me = r.me();
			JSONObject commodity = s.find("commodities", "commodity_type", r.p("commodity_type"));
			if (commodity == null) {
				throw new StubServer.Fail("没有这种道具！");
			}
			int integral = Integer.parseInt(me.optString("integral", "0"));
			int price = Integer.parseInt(commodity.getString("price"));
			if (integral < price) {
				throw new StubServer.Fail("积分不足，无法购买！");
			}
			me.put("integral", String.valueOf(integral - price));
			s.table("purchases").put(new JSONObject().put("id", s.nextId("purchases", "id"))
					.put("uid", me.getString("uid")).put("commodity_type", commodity.getString("commodity_type"))
					.put("time", StubServer.now()));
			return new StubServer.Reply("购买成功！", "");
		});
		// a user's dynamics, newest first, ten a page
		s.on("/personal/personal_dynamics_information", r -> {
			r.uid();
			JSONObject user = s.user(r.p("uid"));
			List<JSONObject> rows = StubServer.byNumber(s.where("dynamics", "uid", user.getString("uid")), "time");
			JSONArray list = Request.page(rows, r.page(), 10);
			for (int i = 0; i < list.length(); i++) {
				list.put(i, dynamic(s, r, user, list.getJSONObject(i)));
			}
			return new JSONObject().put("list", list);
		});
		// the messages left on a user's board, oldest first (the app adds a new one at the end), ten a page
		s.on("/personal/personal_home_page_check_message", r -> {
			r.uid();
			String uid = s.user(r.p("uid")).getString("uid");
			List<JSONObject> rows = new ArrayList<JSONObject>(s.where("board_messages", "uid", uid));
			Collections.sort(rows, (a, b) -> Long.compare(a.optLong("time"), b.optLong("time")));
			JSONArray list = Request.page(rows, r.page(), 10);
			for (int i = 0; i < list.length(); i++) {
				JSONObject message = list.getJSONObject(i);
				JSONObject item = r.pick(s.user(message.getString("from")), "uid", "user_name=nickname",
						"user_avatar=avatar", "occupation", "univercity");
				list.put(i, item.put("message_content", message.getString("content"))
						.put("message_time", message.getString("time")));
			}
			return new JSONObject().put("list", list);
		});
		// leaves a message on a user's board (message_id: the message answered, "" for none)
		s.on("/personal/personal_home_page_submit_message", r -> {
			String me = r.uid();
			String uid = s.user(r.p("uid")).getString("uid");
			if (r.p("message_content").isEmpty()) {
				throw new StubServer.Fail("留言内容不能为空！");
			}
			s.table("board_messages").put(new JSONObject().put("id", s.nextId("board_messages", "id")).put("uid", uid)
					.put("from", me).put("content", r.p("message_content")).put("reply_id", r.p("message_id", ""))
					.put("time", StubServer.now()));
			MessageApi.notice(s, uid, me, "1", "在你的<a href=\"space.php?uid=" + uid
					+ "&do=wall\" target=\"_blank\">留言板</a>留言了");
			return new StubServer.Reply("留言成功！", "");
		});
	}

	/** The follows row of uid following fid, or null. */
	static JSONObject follow(StubServer s, String uid, String fid) {
		for (JSONObject row : s.where("follows", "uid", uid)) {
			if (row.optString("fid").equals(fid)) {
				return row;
			}
		}
		return null;
	}

	/** info1 … info<count> of a user's answers; unanswered ones are "". */
	static JSONObject infos(JSONObject answers, int count) throws Exception {
		JSONObject out = new JSONObject();
		for (int i = 1; i <= count; i++) {
			out.put("info" + i, answers == null ? "" : answers.optString("info" + i));
		}
		return out;
	}

	/**
	 * One dynamic as the personal page lists it: title and content in the site's HTML (links to
	 * space.php?do=thread / do=event, faces [em:N:] as face images), a broadcast as idtype "doid",
	 * an upload with its images linked by uid and picture id.
	 */
	static JSONObject dynamic(StubServer s, Request r, JSONObject user, JSONObject row) throws Exception {
		String kind = row.optString("kind");
		String target = row.optString("target_id");
		String title = row.optString("title");
		String content = row.optString("content");
		String idtype = "doid";
		JSONArray images = new JSONArray();
		if (kind.equals("topic")) {
			idtype = "tid";
			content = "<a href=\"space.php?do=thread&id=" + target + "\">" + title + "</a>";
			title = "发起了新话题";
		} else if (kind.equals("activity")) {
			idtype = "eventid";
			content = "<a href=\"space.php?do=event&id=" + target + "\">" + title + "</a>";
			title = "发起了新活动";
		} else if (kind.equals("image")) {
			idtype = "albumid";
			JSONArray ids = row.optJSONArray("image_ids");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject image = s.find("images", "id", ids.getString(i));
				images.put(new JSONObject().put("image", s.url(image.getString("url"))).put("link",
						"space.php?uid=" + image.getString("uid") + "&do=album&picid=" + image.getString("id")));
			}
		}
		JSONObject item = r.pick(user, "uid", "username=nickname", "user_avatar=avatar", "occupation", "univercity");
		return item.put("dynamic_time", row.getString("time"))
				.put("dynamics_content", content.replaceAll("\\[em:(\\d+):\\]", "<img src=\"" + s.url("{host}")
						+ "/image/face/$1.gif\">"))
				.put("dynamic_id", row.getString("id")).put("dynamics_title", title).put("idtype", idtype)
				.put("id", kind.equals("broadcast") ? row.getString("id") : target)
				.put("images", images.length() == 0 ? JSONObject.NULL : images);
	}
}

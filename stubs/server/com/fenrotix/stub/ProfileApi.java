/* Part of the stand-in backend (see StubServer): the endpoints of the app's profile and settings screens. */
package com.fenrotix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfileApi {

	/** Base-info fields kept on the user as the app sends them. */
	static final String[] TEXT = { "birthday_year", "birthday_month", "birthday_day", "height", "weight", "univercity",
			"hometown_province", "hometown_city", "qq" };
	/** Base-info pickers: the app sends their codes, the user keeps (and the app shows) their names. */
	static final String[] CODED = { "marriage", "blood_type", "figure", "education", "april", "house", "occupation",
			"nation", "religion", "smoking", "drink" };
	static final String[] SIGNS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
			"天蝎座", "射手座", "摩羯座" };
	/** The day of each month on which the next sign begins. */
	static final int[] SIGN_STARTS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	static void register(StubServer s) {
		// the signed-in user's profile; the industry code comes out as its name
		s.on("/mine/personal_center_base_info", r -> {
			JSONObject me = r.me();
			JSONObject data = r.pick(me, "user_name=nickname", "gender=sex", "present_land_province=province",
					"present_land_city=city", "constellation");
			for (String field : TEXT) {
				data.put(field, me.optString(field));
			}
			for (String field : CODED) {
				data.put(field, me.optString(field));
			}
			return data.put("industry", label(s, "industry", me.optString("industry"), me.optString("industry")));
		});
		// gender 1 is 男; the industry comes as its name; the constellation follows the birthday
		s.on("/mine/personal_center_modify_base_info", r -> {
			JSONObject me = r.me();
			JSONObject holder = s.find("users", "nickname", r.p("user_name"));
			if (holder != null && holder != me) {
				throw new StubServer.Fail("该昵称已被注册！");
			}
			me.put("nickname", r.p("user_name")).put("sex", r.p("gender").equals("1") ? "男" : "女")
					.put("province", r.p("present_land_province")).put("city", r.p("present_land_city"));
			for (String field : TEXT) {
				me.put(field, r.p(field));
			}
			for (String field : CODED) {
				me.put(field, label(s, field, r.p(field), me.optString(field)));
			}
			me.put("profession", me.getString("occupation"));
			JSONArray industries = s.db.getJSONObject("profile_codes").getJSONArray("industry");
			for (int i = 0; i < industries.length(); i++) {
				if (industries.getString(i).equals(r.p("industry"))) {
					me.put("industry", String.valueOf(i));
				}
			}
			try {
				int month = Integer.parseInt(r.p("birthday_month"));
				me.put("constellation", SIGNS[Integer.parseInt(r.p("birthday_day")) < SIGN_STARTS[month - 1] ? month - 1 : month]);
			} catch (NumberFormatException noBirthday) {
			}
			return new StubServer.Reply("资料保存成功！", "");
		});
		// provinces → their universities and their cities
		s.on("register/univercity_and_city", r -> {
			JSONObject univercity = new JSONObject();
			JSONObject city = new JSONObject();
			for (JSONObject province : s.rows("provinces")) {
				univercity.put(province.getString("name"), province.getJSONArray("univercities"));
				city.put(province.getString("name"), province.getJSONArray("cities"));
			}
			return new JSONObject().put("univercity", univercity).put("city", city);
		});
		// refused when another user has the nickname
		s.on("register/verify_nickname", r -> {
			JSONObject holder = s.find("users", "nickname", r.p("nickname"));
			if (holder != null && !holder.getString("uid").equals(s.tokens().get(r.p("token", "")))) {
				throw new StubServer.Fail("该昵称已被注册！");
			}
			return null;
		});
		// info1..info14 are picked: sent as codes, kept and shown as names; info15..info18 are '|'-joined names
		s.on("/mine/declaration_happiness", r -> answers(r.me(), "declaration_happiness", 18));
		s.on("/mine/modify_declaration_happiness", r -> {
			JSONObject me = r.me();
			JSONObject old = answers(me, "declaration_happiness", 18);
			JSONObject answers = new JSONObject();
			for (int i = 1; i <= 18; i++) {
				String key = "info" + i;
				answers.put(key, i <= 14 ? label(s, key, r.p(key), old.getString(key)) : r.p(key));
			}
			me.put("declaration_happiness", answers);
			return new StubServer.Reply("幸福宣言保存成功！", "");
		});
		s.on("/mine/personality_information", r -> answers(r.me(), "personality_information", 17));
		s.on("/mine/modify_personality_information", r -> {
			JSONObject answers = new JSONObject();
			for (int i = 1; i <= 17; i++) {
				answers.put("info" + i, r.p("info" + i));
			}
			r.me().put("personality_information", answers);
			return new StubServer.Reply("个性信息保存成功！", "");
		});
		// passwords come in plain text and are kept as md5, as login compares them
		s.on("/mine/personal_reset_password", r -> {
			JSONObject me = r.me();
			if (!me.getString("password").equals(StubServer.md5(r.p("old_password")))) {
				throw new StubServer.Fail("旧密码错误！");
			}
			me.put("password", StubServer.md5(r.p("new_password")));
			return new StubServer.Reply("密码修改成功！", "");
		});
		s.on("logout/logout", r -> {
			r.uid();
			s.tokens().remove(r.p("token"));
			return null;
		});
		s.on("/mine/feedback_suggestion", r -> {
			s.table("feedbacks").put(new JSONObject().put("id", s.nextId("feedbacks", "id")).put("uid", r.uid())
					.put("content", r.p("content")).put("time", StubServer.now()));
			return new StubServer.Reply("感谢您的反馈！", "");
		});
	}

	/** The name of a picker's code (profile_codes in the seed); an empty or unknown code keeps the old value. */
	static String label(StubServer s, String field, String code, String old) throws Exception {
		JSONArray names = s.db.getJSONObject("profile_codes").getJSONArray(field);
		try {
			int i = Integer.parseInt(code);
			return i >= 0 && i < names.length() ? names.getString(i) : old;
		} catch (NumberFormatException notCode) {
			return old;
		}
	}

	/** A user's answers info1..infoN of one questionnaire ("" where there is none). */
	static JSONObject answers(JSONObject user, String name, int count) throws Exception {
		JSONObject stored = user.optJSONObject(name);
		JSONObject answers = new JSONObject();
		for (int i = 1; i <= count; i++) {
			answers.put("info" + i, stored == null ? "" : stored.optString("info" + i));
		}
		return answers;
	}
}

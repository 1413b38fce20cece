/* Part of the stand-in backend (see StubServer): version check, login and registration. */
package com.fenrotix.stub;

import org.json.JSONObject;

class AccountApi {

	static void register(StubServer s) {
		// platform → the newest version of the app for it
		s.on("/mine/new_version", r -> {
			JSONObject version = s.find("versions", "platform", r.p("platform"));
			if (version == null) {
				throw new StubServer.Fail("没有该平台的版本");
			}
			return r.pick(version, "link", "version", "explain");
		});
		// userName is the nickname, password the md5 of the password
		s.on("login/login", r -> {
			JSONObject user = s.find("users", "nickname", r.p("userName"));
			if (user == null || !user.getString("password").equals(r.p("password"))) {
				throw new StubServer.Fail("用户名或密码错误！");
			}
			JSONObject data = r.pick(user, "uid", "nickname", "univercity", "profession", "avatar", "industry");
			data.put("token", s.login(user.getString("uid")));
			return data;
		});
	}
}

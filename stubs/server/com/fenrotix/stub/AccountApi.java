/* Part of the stand-in backend (see StubServer): version check, login and registration. */
package com.fenrotix.stub;

import java.util.Calendar;

import org.json.JSONObject;

class AccountApi {


	static void checkCode(StubServer s, String phone, String code) throws Exception {
		JSONObject row = s.find("verification_codes", "phone", phone);
		if (row == null || !row.has("code") || !code.equals(row.getString("code"))) {
			throw new StubServer.Fail("验证码错误！");
		}
	}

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
		// a new code for the phone, kept and printed (no SMS gateway here)
		s.on("register/verification_code", r -> {
			String phone = r.p("phoneNumber");
			if (!phone.matches("1[3-9]\\d{9}")) {
				throw new StubServer.Fail("请输入有效的手机号");
			}
			String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
			JSONObject row = s.find("verification_codes", "phone", phone);
			if (row == null) {
				s.table("verification_codes").put(row = new JSONObject().put("phone", phone));
			}
			row.put("code", code);
			System.out.println("[stub server] SMS verification code for " + phone + ": " + code);
			return new StubServer.Reply("验证码已发送，请注意查收", "");
		});
		s.on("register/check_verification_code", r -> {
			checkCode(s, r.p("phoneNumber"), r.p("verfiy_code"));
			return new StubServer.Reply("验证码正确", "");
		});
		// a new account; the password arrives as typed and is kept as md5, as login compares it
		s.on("/register/register", r -> {
			checkCode(s, r.p("phoneNumber"), r.p("verification_code"));
			if (s.find("users", "nickname", r.p("nickname")) != null) {
				throw new StubServer.Fail("该昵称已被注册！");
			}
			if (s.find("users", "email", r.p("emailName")) != null) {
				throw new StubServer.Fail("该邮箱已被注册！");
			}
			String[] birthday = r.p("birthday").split("-");
			int code = Integer.parseInt(r.p("occupation"));
			JSONObject user = new JSONObject().put("uid", s.nextId("users", "uid")).put("nickname", r.p("nickname"))
					.put("password", StubServer.md5(r.p("password"))).put("email", r.p("emailName"))
					.put("univercity", r.p("univercity")).put("province", r.p("province")).put("city", r.p("city"))
					.put("sex", r.p("gender")).put("occupation", ActivityApi.OCCUPATIONS.get(code))
					.put("profession", ActivityApi.OCCUPATIONS.get(code))
					.put("occupation_id", String.valueOf(code)).put("birthday", r.p("birthday"))
					.put("age", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday[0])))
					.put("phone", r.p("phoneNumber")).put("avatar", "").put("industry", "0").put("realname", "0")
					.put("integral", "0").put("assets", "0")
					.put("create_time", StubServer.now()).put("login_time", StubServer.now());
			s.table("users").put(user);
			s.find("verification_codes", "phone", r.p("phoneNumber")).remove("code");
			return r.pick(user, "uid", "nickname").put("token", s.login(user.getString("uid")));
		});
		// the signed-in user's new avatar, an uploaded data-URI image
		s.on("/mine/set_avatar", r -> {
			JSONObject user = r.me();
			user.put("avatar", s.saveImage(r.p("image_file")));
			return r.pick(user, "avatar");
		});
	}
}

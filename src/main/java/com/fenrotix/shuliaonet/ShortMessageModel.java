/*
 * Holds one message or notification row as plain strings passed to the constructor; apart from
 * browser_state, no value changes after construction.
 */
package com.fenrotix.shuliaonet;

/** 一条私信或通知：对方、内容、时间、阅读状态等。 */
public class ShortMessageModel {

	private String uid;
	private String user_name;
	private String user_image;
	private String occupation;
	private String univercity;
	private String message_id;
	private String content;
	private String time;
	private String browser_state;
	private String type;
	private String hidden;

	/**
	 * Arguments are assigned in declaration order, so callers must pass the eleven strings in
	 * exactly this sequence; each is stored as given, null included.
	 */
	public ShortMessageModel(String uid, String user_name, String user_image, String occupation, String univercity, String message_id, String content, String time, String browser_state, String type, String hidden) {
		this.uid = uid;
		this.user_name = user_name;
		this.user_image = user_image;
		this.occupation = occupation;
		this.univercity = univercity;
		this.message_id = message_id;
		this.content = content;
		this.time = time;
		this.browser_state = browser_state;
		this.type = type;
		this.hidden = hidden;
	}

	public String getUid() {
		return uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_image() {
		return user_image;
	}

	public String getMessage_id() {
		return message_id;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getBrowser_state() {
		return browser_state;
	}

	public String getType() {
		return type;
	}

	public String getHidden() {
		return hidden;
	}

	/**
	 * The only mutator, so the read state can be changed in place without rebuilding the model.
	 */
	public void setBrowser_state(String browser_state) {
		this.browser_state = browser_state;
	}
}

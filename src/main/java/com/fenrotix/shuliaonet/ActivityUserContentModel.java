/*
 * Holds one user who signed up for or follows an activity, as read from the server's JSON. All
 * fields are strings and never change after construction.
 */
package com.fenrotix.shuliaonet;

/** 报名或关注活动的一个用户。 */
public class ActivityUserContentModel {

	private String uid;
	private String name;
	private String image;
	private String gender;
	private String age;
	private String occupation;
	private String univercity;

	/**
	 * ActivityDetailClass passes the JSON keys uid, user_name, user_avatar, gender, age,
	 * occupation and univercity in this order.
	 */
	public ActivityUserContentModel(String uid, String name, String image, String gender, String age, String occupation, String univercity) {
		this.uid = uid;
		this.name = name;
		this.image = image;
		this.gender = gender;
		this.age = age;
		this.occupation = occupation;
		this.univercity = univercity;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}

	public String getOccupation() {
		return occupation;
	}

	public String getUnivercity() {
		return univercity;
	}
}

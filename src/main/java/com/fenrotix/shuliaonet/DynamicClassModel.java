/*
 * Carries one feed item as plain strings: who posted it (uid, name, avatar image, occupation,
 * univercity), when, its text and title, up to three images with links, and a type plus id. Every
 * value is set through the positional constructor, and dynamicsImage is the only field that can
 * change afterwards, through setDynamicsImage.
 */
package com.fenrotix.shuliaonet;

/** 一条动态：发布者、时间、内容、标题、图片和链接，以及动态的类型和编号。 */
public class DynamicClassModel {

	private String uid;
	private String name;
	private String image;
	private String occupation;
	private String univercity;
	private String time;
	private String content;
	private String dyanmics_title;
	private String dynamics_id;
	/**
	 * Three separate image slots, each read through its own getter; nothing in this class checks
	 * them for null or empty values.
	 */
	private String dynamicsImage;
	private String dynamicsImage2;
	private String dynamicsImage3;
	private String linked;
	private String linked2;
	private String linked3;
	private String idtype;
	private String id;

	/**
	 * All seventeen parameters are Strings taken by position, so two swapped arguments still
	 * compile and land in the wrong fields; call sites must keep this exact order.
	 */
	public DynamicClassModel(String uid, String name, String image, String occupation, String univercity, String time, String content, String dyanmics_title, String dynamics_id, String dynamicsImage, String dynamicsImage2, String dynamicsImage3, String linked, String linked2, String linked3, String idtype, String id) {
		this.uid = uid;
		this.name = name;
		this.image = image;
		this.occupation = occupation;
		this.univercity = univercity;
		this.time = time;
		this.content = content;
		this.dyanmics_title = dyanmics_title;
		this.dynamics_id = dynamics_id;
		this.dynamicsImage = dynamicsImage;
		this.dynamicsImage2 = dynamicsImage2;
		this.dynamicsImage3 = dynamicsImage3;
		this.linked = linked;
		this.linked2 = linked2;
		this.linked3 = linked3;
		this.idtype = idtype;
		this.id = id;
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

	public String getOccupation() {
		return occupation;
	}

	public String getUnivercity() {
		return univercity;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getDyanmics_title() {
		return dyanmics_title;
	}

	public String getDynamicsImage() {
		return dynamicsImage;
	}

	public String getDynamicsImage2() {
		return dynamicsImage2;
	}

	public String getDynamicsImage3() {
		return dynamicsImage3;
	}

	public String getLinked() {
		return linked;
	}

	public String getLinked2() {
		return linked2;
	}

	public String getLinked3() {
		return linked3;
	}

	public String getIdtype() {
		return idtype;
	}

	public String getId() {
		return id;
	}

	/**
	 * The only setter, so the first image can be replaced after construction while every other
	 * field stays as constructed.
	 */
	public void setDynamicsImage(String dynamicsImage) {
		this.dynamicsImage = dynamicsImage;
	}
}

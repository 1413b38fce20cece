/*
 * Holds one album picture's fields as strings, all set by the constructor. Only praise and
 * save_point can change afterwards, through their setters. uid is stored but has no getter.
 */
package com.fenrotix.shuliaonet;

/** 相册中的一张图片：所属用户、相册、图片编号、缩略图与原图地址、点赞数、评论数、描述和是否已赞。 */
public class PictureModel {

	private String uid;
	private String album_id;
	private String image_id;
	private String image_url;
	private String orignal_image;
	private String save_point;
	private String comment;
	private String image_descripation;
	/**
	 * Kept as a string like every other field; no parsing or conversion happens in this class.
	 */
	private String praise;

	public PictureModel(String uid, String album_id, String image_id, String image_url, String orignal_image, String save_point, String comment, String image_descripation, String praise) {
		this.uid = uid;
		this.album_id = album_id;
		this.image_id = image_id;
		this.image_url = image_url;
		this.orignal_image = orignal_image;
		this.save_point = save_point;
		this.comment = comment;
		this.image_descripation = image_descripation;
		this.praise = praise;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public String getImage_id() {
		return image_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getOrignal_image() {
		return orignal_image;
	}

	public String getSave_point() {
		return save_point;
	}

	public String getComment() {
		return comment;
	}

	public String getImage_descripation() {
		return image_descripation;
	}

	public String getPraise() {
		return praise;
	}

	/**
	 * Changes the stored value in place, so every holder of this instance sees the new state.
	 */
	public void setPraise(String praise) {
		this.praise = praise;
	}

	public void setSave_point(String save_point) {
		this.save_point = save_point;
	}
}

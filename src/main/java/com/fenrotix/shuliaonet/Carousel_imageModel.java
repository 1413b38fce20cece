/*
 * Holds one home-page carousel entry as three strings fixed by the constructor; callers read the
 * image address and the type string back through the getters.
 */
package com.fenrotix.shuliaonet;

/** 首页轮播图：图片地址、链接（决定点击后打开的界面）和编号。 */
public class Carousel_imageModel {

	private String urlString;
	private String typeString;
	private String idString;

	public Carousel_imageModel(String urlString, String typeString, String idString) {
		this.urlString = urlString;
		this.typeString = typeString;
		this.idString = idString;
	}

	public String getUrlString() {
		return urlString;
	}

	public String getTypeString() {
		return typeString;
	}
}

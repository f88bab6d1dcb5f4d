/*
 * Holds the three address strings for one photo of a topic: a source path, a thumbnail URL and a
 * full-size URL. TopicBean.setFlieInfo copies the thumbnail and full-size URLs into its parallel
 * lists and does not read photo_src.
 */
package com.dalritra.android.me.circle;

import java.io.Serializable;

public class TopicPhotoBean implements Serializable{
	//图片地址
	private String photo_src;
	//缩略图地址
	private String photo_thumbnail_url;
	//原图地址
	private String photo_url;
	public String getPhoto_src() {
		return photo_src;
	}
	public void setPhoto_src(String photo_src) {
		this.photo_src = photo_src;
	}
	public String getPhoto_thumbnail_url() {
		return photo_thumbnail_url;
	}
	public void setPhoto_thumbnail_url(String photo_thumbnail_url) {
		this.photo_thumbnail_url = photo_thumbnail_url;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
}

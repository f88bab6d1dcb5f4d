package com.dalritra.android.me.app;

/**
 * The getVersion reply: v the newest version code, t its description, url where to download it.
 */
public class VersionBean {
	private int v;
	private String t;
	private String url;

	public int getV() {
		return v;
	}

	public void setV(int v) {
		this.v = v;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

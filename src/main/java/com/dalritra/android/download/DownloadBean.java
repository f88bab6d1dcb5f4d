package com.dalritra.android.download;

/**
 * One downloadable app: its file, package, download URL, display name and the icons (drawable
 * resource ids) shown when it is installed or not.
 */
public class DownloadBean {
	private String fileName;
	private String pageName;
	private String url;
	private String appName;
	private int drawableInstalled;
	private int drawableUninstalled;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getDrawableInstalled() {
		return drawableInstalled;
	}

	public void setDrawableInstalled(int drawableInstalled) {
		this.drawableInstalled = drawableInstalled;
	}

	public int getDrawableUninstalled() {
		return drawableUninstalled;
	}

	public void setDrawableUninstalled(int drawableUninstalled) {
		this.drawableUninstalled = drawableUninstalled;
	}
}

package com.example.zongbu_small.bean;

/**
 * One course video of the video list. viedoType 0 is a video played in the app, any other value
 * a page opened by its URL. viedoClassifyId is an int and createTime text, as the detail screen
 * reads them from its extras; viedoUrl and imgUrl are paths under the service root.
 */
public class WeiClassVideoListBean {

	private int viedoType;
	private String viedoTitle;
	private int viedoClassifyId;
	private String viedoClassifyName;
	private String viedoUrl;
	private String viedoLength;
	private String viedoDescription;
	private String imgUrl;
	private String createTime;
	private String userNick;
	private String userName;
	private String userImg;

	public int getViedoType() {
		return viedoType;
	}
	public String getViedoTitle() {
		return viedoTitle;
	}
	public int getViedoClassifyId() {
		return viedoClassifyId;
	}
	public String getViedoClassifyName() {
		return viedoClassifyName;
	}
	public String getViedoUrl() {
		return viedoUrl;
	}
	public String getViedoLength() {
		return viedoLength;
	}
	public String getViedoDescription() {
		return viedoDescription;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getUserNick() {
		return userNick;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserImg() {
		return userImg;
	}
}

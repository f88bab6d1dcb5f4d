/*
 * Stand-in for ShareSDK's Platform: share records the ShareParams in ShareSDK.SHARED and tells
 * the listener it completed, on the calling thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_SHARE = 1;

    public static class ShareParams {
        private String platform;
        private int shareType;
        private String title;
        private String text;
        private String imagePath;
        private String url;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub only records the params and tells the listener at once, on the calling thread,
     * with an empty map; in ShareSDK, share hands the content to the platform and reports the
     * result later.
     */
    public void share(ShareParams params) {
        params.setPlatform(name);
        ShareSDK.SHARED.add(params);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}

/*
 * Stand-in for ShareSDK's OnekeyShare (its platform menu leads to the platforms' cloud services,
 * not rebuilt): show records the share in ShareSDK.SHARED, with platform "OnekeyShare" as no
 * platform is picked.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();

    /** There is no platform sign-in to skip. */
    public void disableSSOWhenAuthorize() {
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void show(Context context) {
        params.setPlatform("OnekeyShare");
        ShareSDK.SHARED.add(params);
    }
}

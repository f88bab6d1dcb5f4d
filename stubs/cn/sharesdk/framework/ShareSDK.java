/*
 * Stand-in for ShareSDK (sharing to social platforms is their cloud service, not rebuilt): every
 * share made through Platform.share or OnekeyShare.show is recorded in SHARED, oldest first.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareSDK {

    /** What was shared so far; ShareParams.getPlatform() names where it went. */
    public static final List<Platform.ShareParams> SHARED = Collections.synchronizedList(new ArrayList<>());

    /** There is no platform account to set up. */
    public static void initSDK(Context context) {
    }

    /** The platform of that name, or null when the stand-in has none of it. */
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }
}

/*
 * Stand-in for the China Unicom one-tap sign-in SDK (a sign-in service, not rebuilt), under the
 * names the app calls. b() is the instance; a(Activity) initialises it with the activity that was
 * launched with the access token in the extra "usertoken"; a(a_3) answers on the main looper with
 * {"accesstoken": that token}, or a failure when there is none; a() is the app id, the package
 * name of the app.
 */
package cn.chinaunicom.umiopsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class a_2 {

    /** The sign-in callback: a(HashMap) on success, a(code, message) on failure. */
    public interface a_3 {
        void a(HashMap map);

        void a(int code, String message);
    }

    /** The failure code when the launch carried no access token. */
    private static final int NO_TOKEN = 1;

    private static final a_2 INSTANCE = new a_2();

    private String accessToken;
    private String appId;

    public static a_2 b() {
        return INSTANCE;
    }

    public void a(Activity activity) {
        accessToken = activity.getIntent().getStringExtra("usertoken");
        appId = activity.getPackageName();
    }

    public void a(final a_3 listener) {
        final String token = accessToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                listener.a(NO_TOKEN, "no access token");
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("accesstoken", token);
                listener.a(map);
            }
        });
    }

    public String a() {
        return appId;
    }
}

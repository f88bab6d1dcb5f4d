/*
 * Clears the app's database and cache off the main thread and reports progress to one listener on
 * the UI thread. startCleanCache runs the work through runOnOtherThread: it posts the start
 * runnable, cleans the database, then the cache, and posts the end runnable. Any exception posts
 * the error runnable instead. The end step reloads the app service list from the network and the
 * sessions from the history database before telling the listener.
 */
package com.dalritra.android.me.app;

import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.util.CacheUtil;

public class AppCacheCleanUtil {
    private UltraMeApplication mApp = null;
    private CacheCleanListener cacheCleanListener;

    public AppCacheCleanUtil(UltraMeApplication app) {
        super();
        this.mApp = app;
    }

    private void notifyStartClean() {
        mApp.runOnUiThread(startCleanRunnable);
    }

    /**
     * Created once per instance and reused on each clean. The listener is read only when the
     * runnable runs, so a listener set or cleared after startCleanCache began still decides who is
     * told.
     */
    Runnable startCleanRunnable = new Runnable() {
        @Override
        public void run() {
            CacheCleanListener listener = getCacheCleanListener();
            if (listener != null) {
                listener.stratClean();
            }
        }
    };

    private void notifyEndClean() {
        mApp.runOnUiThread(endCleanRunnable);
    }

    Runnable endCleanRunnable = new Runnable() {
        @Override
        public void run() {

            // The reload calls are made before endClean, so the listener hears of the end only
            // after they were issued.
            mApp.getAppSessionManager().loadAppServiceListFromNet();
            mApp.getSessionManager().loadSessionFromHistoryDb();

            CacheCleanListener listener = getCacheCleanListener();
            if (listener != null) {
                listener.endClean();
            }
        }
    };

    private void notifyCleanError() {
        mApp.runOnUiThread(cleanErrorRunnable);
    }

    Runnable cleanErrorRunnable = new Runnable() {
        @Override
        public void run() {
            CacheCleanListener listener = getCacheCleanListener();
            if (listener != null) {
                listener.cleanError();
            }
        }
    };

    public void startCleanCache() {
        mApp.runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The start notice is only posted, not awaited, so the cleaning below may
                    // already run before stratClean reaches the listener.
                    notifyStartClean();

                    // ME数据库
                    cleanMeDb();

                    // ME 缓存
                    cleanMeCache();

                    notifyEndClean();
                } catch (Exception e) {
                    // An exception from either step skips the end step, so no reload happens and
                    // the listener gets cleanError instead of endClean.
                    notifyCleanError();
                    e.printStackTrace();
                }
            }
        });
    }

    // EUT 数据库
    private void cheanEutDb() {
        MeDbReq meDbReq = MeDbReq.getInstence(null);
        meDbReq.clean();
    }

    // EUT 缓存
    private void cleanEutCache() {
        CacheUtil.removeEutCache();
    }

    // ME数据库
    private void cleanMeDb() {
        MeDbReq meDbReq = MeDbReq.getInstence(null);
        meDbReq.clean();
    }

    // ME缓存
    private void cleanMeCache() {
        CacheUtil.removeAllCache();
    }

    public CacheCleanListener getCacheCleanListener() {
        return cacheCleanListener;
    }

    public void setCacheCleanListener(CacheCleanListener cacheCleanListener) {
        this.cacheCleanListener = cacheCleanListener;
    }

    public interface CacheCleanListener {
        public void stratClean();

        public void endClean();

        public void cleanError();
    }
}

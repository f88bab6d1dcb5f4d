package com.dalritra.android.me.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.dalritra.android.me.Contants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.core.R;
import com.dalritra.android.util.BitmapCacheUtils;
import com.dalritra.android.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 轻应用 用于消息的状态携带、对外提供消息状态数据
 */
public class LightAppSession extends AppSession {
    public static final String KEY_appKey = "appKey";
    public static final String KEY_md5 = "md5";
    public static final String KEY_appName = "appName";
    public static final String KEY_appLogo = "appLogo";
    public static final String KEY_appLogoMD5 = "appLogoMD5";
    public static final String KEY_appType = "appType";
    //APP菜单
    public static final String KEY_appMenu = "appMenu";
    //第一次启动时首页空间的啊URL
    public static final String KEY_action = "action";
    public static final String KEY_appDescription = "appDescription";
    //APPKEY
    private String appKey;

    private String appType;

    private String md5;
    //APP LOGO图片所对应的md5
    private String appLogoMD5;

    private AppSessionManager manager;

    //消息对象列表
    private List<AppMessage> messageList = new ArrayList<AppMessage>();
    //消息监听器
    private List<AppMessageWatcher> appMessageWatchers = new ArrayList<AppMessageWatcher>();
    //等于手动输入所对应的URL
    private AppAction inputCallbackAction;

    //首页空间action 等于点击H5导航页里面的元素所生成的ACTION
    private AppAction appAction;
    //APPmenu 保存刚激活此APP后的欢迎页面的URL
    private AppAction welcomeAction;
    //服务号ACTION，用于生成服务号导航面版的URL
    private AppAction serverAction;

    /**
     * The watcher list is guarded by its own lock in every method that touches it.
     */
    public void removeAppMessageWatchers() {
        synchronized (appMessageWatchers) {
            appMessageWatchers.clear();
        }
    }

    public void addAppMessageWatcher(AppMessageWatcher watcher) {
        synchronized (appMessageWatchers) {
            // Adding the same watcher twice has no effect.
            if (!appMessageWatchers.contains(watcher)) {
                appMessageWatchers.add(watcher);
            }
        }
    }

    public void removeAppMessageWatcher(AppMessageWatcher watcher) {
        synchronized (appMessageWatchers) {
            if (appMessageWatchers.contains(watcher)) {
                appMessageWatchers.remove(watcher);
            }
        }
    }

    /**
     * Runs while holding the lock. A watcher that throws is logged, and the remaining watchers are
     * still called.
     */
    private void notifyAppServiceReceive(AppMessage message) {
        synchronized (appMessageWatchers) {
            int size = appMessageWatchers.size();
            for (int i = 0; i < size; i++) {
                try {
                    appMessageWatchers.get(i).onReceiveMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // APP的菜单列表
    private Map<String, Object> menu = new LinkedHashMap<String, Object>();

    public LightAppSession(AppSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    /**
     * Setting the key also replaces the in-memory messages with the newest history stored for that
     * key. Set the key before relying on messageList.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
        loadFromHistory();
    }

    public String getAppLogoMD5() {
        return appLogoMD5;
    }

    public void setAppLogoMD5(String appLogoMD5) {
        this.appLogoMD5 = appLogoMD5;
    }

    @Override
    public AppAction getAppAction() {
        return appAction;
    }

    /**
     * 首页空间action
     */
    public void setAppAction(AppAction appAction) {
        this.appAction = appAction;
    }

    public Map<String, Object> getAppMenuMap() {
        return menu;
    }

    public Set<String> getAppMenuKey() {
        return menu.keySet();
    }

    public Object getAppMenuListByGroup(String group) {
        return menu.get(group);
    }

    /**
     * Ids "InputCallbackUrl", "welcome" and "server" become special actions tagged with a callback
     * param. Other menus are grouped by group, and a blank group is skipped. The first menu of a
     * group decides the entry's shape: a single menu is stored by itself, and later menus of that
     * group are then dropped. Otherwise a list is stored. Repeated calls add to the existing map
     * without clearing it.
     */
    public void setAppMenuList(List<AppMenu> appMenuList) {
        int count = appMenuList.size();
        for (int i = 0; i < count; i++) {
            AppMenu menu = appMenuList.get(i);
            if (menu.getId().equals("InputCallbackUrl")) {
                this.setInputCallbackAction(menu.getAction());
            } else if (menu.getId().equals("welcome")) {
                //处理欢迎页面的URL
                AppAction action = menu.getAction();
                if (action != null) {
                    action.addActionParam("isWelcomeCallback", "true");
                    setWelcomeAction(action);
                }

            } else if (menu.getId().equals("server")) {
                AppAction action = menu.getAction();
                if (action != null) {
                    action.addActionParam("isServerCallback", "true");
                    setServerAction(action);
                }

            } else {
                if (StringUtils.isBlank(menu.getGroup())) {
                    continue;
                }
                if (!this.menu.containsKey(menu.getGroup())) {
                    if (menu.isSingle()) {
                        this.menu.put(menu.getGroup(), menu);
                    } else {
                        List<AppMenu> _menuList = new ArrayList<AppMenu>();
                        this.menu.put(menu.getGroup(), _menuList);
                        _menuList.add(menu);
                    }
                } else {
                    Object obj = this.menu.get(menu.getGroup());
                    if (obj instanceof List<?>) {
                        ((List<AppMenu>) obj).add(menu);
                    }
                }
            }
        }
    }

    public void onReceiveMsg(AppMessage message) {
        //响一声提示声音
        manager.getApp().ringNewmsg();
        addAppMessage(message);
        //通知接收监听
        notifyAppServiceReceive(message);
    }

    /**
     * 添加一条APP消息,此消息已经走了路由模块，也就是说此消息一定是给这个轻应用的，不需要再有判断appKey是否相等
     */
    public void addAppMessage(AppMessage message) {
        // With a listener set and the session linked, the open screen is refreshed. Otherwise the
        // unread count is raised in both the database and memory, and a notification is posted.
        messageList.add(message);
        //是否有监听是否链接
        if (getAppServiceListener() != null && this.isLinked()) {
            notifyAppServiceListener();
        } else {
            MeDbReq.getInstence(manager.getContext()).addunReadCountByAppKey(appKey);
            this.setBackgroundMsgCount(this.getBackgroundMsgCount() + 1);
            //走通知栏提示
            sendNotifyMsg(message);
        }
        // Re-reads state from the database. A positive stored unread count overrides the in-memory
        // increment above.
        loadLastState();
    }

    /**
     * 添加自己发送的文本消息
     */
    public void addSendTextMessage(String msg) throws JSONException {
        AppMessage message = AppMessage.createSendTextMessage(getAppKey(), msg, getManager());
        MeDbReq.getInstence(getActivity()).addHistoryAppMsg(message);
        addAppMessage(message);
    }


    /**
     * 添加接收到的文本消息
     */
    public void addReceiveTextMessage(String msg) throws JSONException {
        AppMessage message = AppMessage.createReceiveTextMessage(getAppKey(), msg, getManager());
        MeDbReq.getInstence(getActivity()).addHistoryAppMsg(message);
        addAppMessage(message);
    }

    //发送前台消息
    private void sendNotifyMsg(AppMessage message) {
        Intent intent = new Intent(manager.getApp().getContext(), Contants.activntyServiceImClass);
        intent.putExtra("appKey", this.getAppKey());
        // Falls back to def_icon when the icon file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(this.getIconPath());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(manager.getApp().getContext().getResources(), R.drawable.def_icon);
        }
        manager.getApp().sendForegroundMsg(intent, this.getDestName(), message.getFormatMessage(), bitmap);
    }

    //删除一个消息对象
    public void removeAppMessage(AppMessage appMessage) {
        messageList.remove(appMessage);
        MeDbReq.getInstence(manager.getContext()).removeHistoryAppMsg(appMessage);
        loadLastState();
        notifyAppServiceListener();
        notifyAppListChange();
    }

    public List<AppMessage> getMsgHistoryByTime(String time) {
        // A blank time returns null without querying.
        if (StringUtils.isBlank(time)) {
            return null;
        }
        List<AppMessage> historyList = MeDbReq.getInstence(manager.getContext()).loadHistoryAppMsgListByAppKey(appKey, time, "50", manager);
        return historyList;
    }

    //根据消息列表 得到第一条消息的时间
    public String getTopMsgTime(List<AppMessage> appMessageList) {
        // messageList is kept oldest first, so the first item's time is the anchor for loading
        // older messages. An empty list anchors at the current time in milliseconds.
        return appMessageList.size() == 0 ? "" + (System.currentTimeMillis()) : appMessageList.get(0).getInsertTime();
    }

    public void loadMoreMsgFromHistory() {
        String time = getTopMsgTime(messageList);
        List<AppMessage> historyList = getMsgHistoryByTime(time);
        // An empty result returns without notifying the listener.
        if (historyList != null && historyList.size() == 0) {
            historyList.clear();
            return;
        }
        if (historyList != null && historyList.size() > 0) {
            // Older messages go in at index 0, so the last item stays the newest, as
            // getLastAppMessage expects.
            messageList.addAll(0, historyList);
            historyList.clear();
            notifyLoadMoreSuccess();
        }
    }

    //从历史记录中加载消息列表
    private void loadFromHistory() {
        //时间用当前时间，因为不可能有大于当前时间的数据
        List<AppMessage> historyList = getMsgHistoryByTime(System.currentTimeMillis() + "");
        if (historyList != null) {
            messageList.clear();
            messageList.addAll(historyList);
            historyList.clear();

        }
    }
    //从数据库读取未读数 并且更新最后的一条消息和最后接收消息的时间
    @Override
    public void loadLastState() {
        // A zero count leaves the in-memory count untouched. For that reason
        // cleanBackgroundMsgCount zeroes it itself before calling this.
        int unReadCount = MeDbReq.getInstence(manager.getContext()).getUnReadCountByAppKey(appKey);
        if (unReadCount > 0) {
            setBackgroundMsgCount(unReadCount);
        }
        String[] state = MeDbReq.getInstence(manager.getContext()).getAppSessionLastState(appKey);
        // state[0] is the last receive time and state[1] the last message. With no state, both are
        // cleared.
        if (state != null) {
            setLastReceiveTime(state[0]);
            setLastMsg(state[1]);
        } else {
            setLastReceiveTime(null);
            setLastMsg(null);
        }

    }

    public int getScheduleUnReadCount() {
        return MeDbReq.getInstence(manager.getContext()).getUnReadScheduleCount();
    }

    private void notifyAppServiceListener() {
        final AppServiceListener listener = getAppServiceListener();
        if (listener != null) {
            // Listener callbacks are always posted to the UI thread.
            manager.getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAppServiceChange();
                }
            });
        }
    }

    private void notifyLoadMoreSuccess() {
        final AppServiceListener listener = getAppServiceListener();
        if (listener != null) {
            manager.getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMoreSuccess();
                }
            });
        }
    }

    //通知 整个会话列表 需要对本Session进行更新
    private void notifyAppListChange() {
        manager.notifyServiceChange();
    }

    private AppServiceListener appServiceListener;

    public AppServiceListener getAppServiceListener() {
        return appServiceListener;
    }

    public void setAppServiceListener(Activity activity, AppServiceListener appServiceListener) {
        this.appServiceListener = appServiceListener;
        this.setActivity(activity);
        // History is reloaded only when both the activity and the listener are non-null. Passing
        // nulls detaches without clearing messages.
        if (activity != null && appServiceListener != null) {
            loadFromHistory();
        }
    }

    public List<AppMessage> getAppMessageList() {
        return messageList;
    }

    public AppAction getInputCallbackAction() {
        return inputCallbackAction;
    }

    /**
     * The action must be non-null. The param is added to the passed object itself.
     */
    public void setInputCallbackAction(AppAction inputCallbackAction) {
        inputCallbackAction.addActionParam("isInputCallback", "true");
        this.inputCallbackAction = inputCallbackAction;
    }

    public interface AppMessageWatcher {
        void onReceiveMessage(AppMessage message);

        void onRemoveMessage();
    }

    public interface AppServiceListener {
        public void onAppServiceChange();

        public void onLoadMoreSuccess();
    }

    public AppSessionManager getManager() {
        return manager;
    }

    @Override
    public int getType() {
        // Light app sessions report type 2; NativeAppSession reports 4.
        return APP;
    }

    @Override
    public void close() {
    }

    @Override
    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    //轻应用是否有应用菜单
    public boolean hasAppMenu() {
        if (this.getAppMenuMap().size() > 0) {
            return true;
        }
        return false;
    }

    //轻应用是否有输入栏扩展
    public boolean hasInputCallback() {
        if (inputCallbackAction != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasHomeAction() {
        if (appAction != null) {
            return true;
        }
        return false;
    }

    //是否有首页（此轻应用激活是第一时间打开的即欢迎页面）
    public boolean hasWelcomeAction() {
        if (welcomeAction != null) {
            return true;
        }
        return false;
    }

    public boolean hasServerAction() {
        if (serverAction != null) {
            return true;
        }
        return false;
    }

    @Override
    public void cleanBackgroundMsgCount() {
        this.setBackgroundMsgCount(0);
        MeDbReq.getInstence(manager.getContext()).removeUnReadCountByAppKey(appKey);
        loadLastState();
        notifyAppListChange();
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public void remove() {
    }

    //连同本地历史消息统统删除
    @Override
    public void removeFromNative() {
        // Unread counts are cleared first, then the session is dropped from the manager, then its
        // stored history is deleted.
        cleanBackgroundMsgCount();
        manager.removeSession(this.getAppKey());
        MeDbReq.getInstence(manager.getContext()).removeHistoryAppMsgListByAppKey(getAppKey());
    }

    @Override
    public void cleanMsg() {
        // Deletes stored and in-memory messages but leaves the unread count unchanged.
        MeDbReq.getInstence(manager.getContext()).removeHistoryAppMsgListByAppKey(this.getAppKey());
        messageList.clear();
        this.setLastMsg(null);
        this.setLastReceiveTime(null);
        notifyAppServiceListener();
        notifyAppListChange();
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        if (messageList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public AppAction getWelcomeAction() {
        return welcomeAction;
    }

    public void setWelcomeAction(AppAction welcomeAction) {
        this.welcomeAction = welcomeAction;
    }

    public void setServerAction(AppAction serverAction) {
        this.serverAction = serverAction;
    }

    @Override
    public AppAction getServerAction() {
        return serverAction;
    }

    public AppMessage getLastAppMessage() {
        return messageList.size() == 0 ? null : messageList.get(messageList.size() - 1);
    }

    /**
     * Returns null when there are no messages, when the newest has no image URL, or when the
     * download throws IOException. The download runs on the calling thread.
     */
    public Bitmap createCurrentBitmap(Resources resources) {
        Bitmap bitmap = null;
        if (messageList.size() == 0) {

        } else {
            AppMessage appMessage = messageList.get(messageList.size() - 1);
            String url = appMessage.getFirstImageUrl();
            if (!StringUtils.isBlank(url)) {
                try {
                    bitmap = BitmapCacheUtils.downloadBitmap(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public Bitmap createNextBitmap(Resources resources) {
        return null;
    }
}

/*
 * Holds the list of app sessions the server describes, plus a separate list of schedule entries.
 * It loads them from a per-account JSON cache or from the network, and publishes them through a
 * main-looper Handler. Parsing fills tempList and tempList2 under the object lock. The handler's
 * success message then copies them into appList and scheduleList, sets state and notifies service
 * watchers, which also schedules a one-time welcome-action check. Pushed messages are parsed,
 * stored through MeDbReq, matched to a session by appKey and passed to message watchers. The class
 * also checks installed activities, follows apps over HTTP, pages favourite messages and reloads
 * the cache on package events.
 */
package com.dalritra.android.me.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalritra.android.Closeable;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.download.DownloadBean;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.util.CacheUtil;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.DeviceUtils;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.ImageDownloader;
import com.dalritra.android.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppSessionManager implements Closeable, AppPackage.AppPackageWatcher {

	/**
	 * The handler switches on msg.what, and value 4 equals STATE_APP_LOAD_ISOLD, so a message with
	 * what 4 always takes the callback-success branch; MSG_CALLBACKURL_FAILED has no case and
	 * falls to default.
	 */
	public static final int MSG_CALLBACKURL_SUCCESS = 4;
	public static final int MSG_CALLBACKURL_FAILED = 5;
	
	/**
	 * These values are stored in state, and the handler also accepts LOADING, LOAD_SUCCESS and
	 * LOAD_FAILED as message codes.
	 */
	public static final int STATE_APP_DEF = 0;
	public static final int STATE_APP_LOADING = 1;
	public static final int STATE_APP_LOAD_SUCCESS = 2;
	public static final int STATE_APP_LOAD_FAILED = 3;
	public static final int STATE_APP_LOAD_ISOLD = 4;
	
	/**
	 * Name of the JSON array holding one object per app; both the parser and the per-app cache
	 * writer read it.
	 */
	public static final String Key_body = "body";

	/**
	 * 首页Watcher
	 */
	public interface AppServiceWatcher {
		public void onServiceChange();

		public void onServiceLoadSuccess();

		public void onServiceLoadFailed();
	}

	/**
	 * 应用的新消息监听
	 */
	public interface AppServiceMessageWatcher {
		public void onReceiveMessage(LightAppSession session, AppMessage msg);
	}

	/**
	 * Both watcher Vectors are also locked explicitly around contains/add/remove and around
	 * iteration, so a watcher cannot be added or removed while the list is being walked.
	 */
	private Vector<AppServiceWatcher> serviceWatchers = new Vector<AppServiceWatcher>();
	private Vector<AppServiceMessageWatcher> appServiceMessageWatchers = new Vector<AppServiceMessageWatcher>();
	/**
	 * This is the live list callers see; it is refilled wholesale from tempList and handed out by
	 * reference from getAllAppServiceList, so callers observe later refills.
	 */
	private Vector<LightAppSession> appList = new Vector<LightAppSession>();  
	/**
	 * Filled from tempList2, which holds only entries whose appType is "schedule".
	 */
	private Vector<LightAppSession> scheduleList = new Vector<LightAppSession>(); // 日程提醒专属

	/**
	 * Staging lists that loadAppListFromJson writes under the object lock; they stay filled after
	 * being copied and are cleared only by the next parse with a body, or by close.
	 */
	private List<LightAppSession> tempList = new ArrayList<LightAppSession>();
	private List<LightAppSession> tempList2 = new ArrayList<LightAppSession>();
	/**
	 * Ordered oldest page first: loadMoreMsgFromFav inserts older pages at index 0, and
	 * getTopMsgTime uses element 0 as the paging cursor.
	 */
	private List<AppMessage> favMessageList = new ArrayList<AppMessage>();

	/**
	 * Loaded lazily from config by hasBootToken and cleared by close.
	 */
	private String bootTokenCode;
	private UltraMeApplication mApp;
	private TokenManager tokenManager;
	private ImageDownloader imageDownloader;
	private AppActionController appActionController;

	/**
	 * Written by the loader thread and the main-looper handler; the check-and-set in
	 * loadFromNetRunnable is done under the object lock, so at most one network load proceeds at a
	 * time.
	 */
	private volatile Integer state = STATE_APP_DEF;

	private AppFavListener appFavListener;

	/**
	 * Set by the handler's success branch, which also runs after package add/remove events, not
	 * only after a network load.
	 */
	private boolean isAppListLoadedFromNet = false;

	private List<AppActionPlugin> actionPluginList = new ArrayList<AppActionPlugin>();

	private Handler handler;
	
	/**
	 * Makes the welcome actions run at most once per manager; close does not reset it.
	 */
	private boolean isCheckAppWelcomeFlag = false;

	/**
	 * 应用收藏消息的加载监听
	 */
	public interface AppFavListener {
		public void onLoadMoreSuccess();
	}

	/**
	 * Wires the token manager, the action controller, an image downloader with a fallback bitmap
	 * and the main-looper handler, then registers as a package watcher; close() unregisters it.
	 */
	public AppSessionManager(UltraMeApplication mApp) {
		super();
		this.mApp = mApp;
		tokenManager = mApp.getTokenManager();
		appActionController = new AppActionController(this);
		imageDownloader = new ImageDownloader(mApp.getContext(), BitmapFactory
				.decodeResource(getContext().getResources(), Contants.picLoadFailedRes));

		// Bound to the main looper, so list swaps and watcher callbacks run on the UI thread
		// whichever thread sends the message.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case STATE_APP_LOADING:
					state = STATE_APP_LOADING;
					break;
				case STATE_APP_LOAD_SUCCESS:
					// The copy takes the same lock as the synchronized loadAppListFromJson, so a
					// parse running on another thread cannot clear tempList halfway through the
					// copy.
					synchronized (AppSessionManager.this) {
						appList.clear();
						appList.addAll(tempList);  
						
						scheduleList.clear();
						scheduleList.addAll(tempList2);  
					}
					state = STATE_APP_LOAD_SUCCESS;
					setAppListLoadedFromNet(true);
					notifyServiceLoadSuccess();
					break;
				case STATE_APP_LOAD_FAILED:
					// A failure empties appList but leaves scheduleList as it was.
					appList.clear();
					state = STATE_APP_LOAD_FAILED;
					notifyServiceLoadFailed();
					break;
				// Swaps in the staged lists like the success branch, but leaves state unchanged
				// and notifies no watcher.
				case AppSessionManager.MSG_CALLBACKURL_SUCCESS:
					appList.clear();
					appList.addAll(tempList);
					
					scheduleList.clear();
					scheduleList.addAll(tempList2);  
					//调用回调接口成功
					break;
				default:
					break;
				}
			}
		};
		AppPackage.addWatcher(this);
	}

	/**
	 * Sets up the same collaborators as the one-argument constructor; its success branch copies
	 * the lists without taking the object lock.
	 */
	public AppSessionManager() {
		super();

		this.mApp = mApp;
		tokenManager = mApp.getTokenManager();
		appActionController = new AppActionController(this);
		imageDownloader = new ImageDownloader(mApp.getContext(), BitmapFactory
				.decodeResource(getContext().getResources(), Contants.picLoadFailedRes));

		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case STATE_APP_LOADING:
					state = STATE_APP_LOADING;
					break;
				case STATE_APP_LOAD_SUCCESS:
					appList.clear();
					appList.addAll(tempList);  
					
					scheduleList.clear();
					scheduleList.addAll(tempList2);  
					state = STATE_APP_LOAD_SUCCESS;
					setAppListLoadedFromNet(true);
					notifyServiceLoadSuccess();
					break;
				case STATE_APP_LOAD_FAILED:
					appList.clear();
					state = STATE_APP_LOAD_FAILED;
					notifyServiceLoadFailed();
					break;
				case AppSessionManager.MSG_CALLBACKURL_SUCCESS:
					appList.clear();
					appList.addAll(tempList);
					
					scheduleList.clear();
					scheduleList.addAll(tempList2);  
					//调用回调接口成功
					break;
				default:
					break;
				}
			}
		};
		AppPackage.addWatcher(this);
	}

	/**
	 * Delegates to AppActionController; the listener may be null, as checkAppWelcomeFlag passes.
	 */
	public void proformAction(final AppAction appAction,AppActionController.AppActionListener appActionListener) throws AppActionException {
		appActionController.execAction(appAction,appActionListener);
	}
	
	/**
	 * Loads the cache on the caller's thread and swaps the lists directly. Unlike the handler
	 * path, it leaves state unchanged and notifies nobody. It returns true only when cached JSON
	 * was found and parsed.
	 */
	public boolean checkAppListFromNative(){
		boolean isCall = false;
		if (loadAppServiceListFromNative()) {  
			appList.clear();
			scheduleList.clear();
			
			appList.addAll(tempList); 
			scheduleList.addAll(tempList2); 
			isCall = true;
		} 
		return isCall;
	}

	public int getState() {
		return state;
	}

	/**
	 * 根据Key获取po
	 * 
	 * @param appKey
	 * @return
	 */
	public LightAppSession getAppSessionByAppKey(String appKey) {
		// Linear scan returning the first match; a null appKey always gives null.
		LightAppSession session;
		int size = appList.size();
		for (int i = 0; i < size; i++) {
			session = appList.get(i);
			if (appKey != null && appKey.equals(session.getAppKey())) {
				return session;
			}
		}
		return null;
	}
	
	/**
	 * Duplicates are ignored because contains checks first; remove is guarded the same way.
	 */
	public void addServiceWatcher(AppServiceWatcher aappWatcher) {
		synchronized (serviceWatchers) {
			if (!serviceWatchers.contains(aappWatcher)) {
				serviceWatchers.add(aappWatcher);
			}
		}
	}

	public void removeServiceWatcher(AppServiceWatcher aappWatcher) {
		synchronized (serviceWatchers) {
			if (serviceWatchers.contains(aappWatcher)) {
				serviceWatchers.remove(aappWatcher);
			}
		}
	}

	public void addAppServiceMessageWatcher(AppServiceMessageWatcher aappWatcher) {
		synchronized (appServiceMessageWatchers) {
			if (!appServiceMessageWatchers.contains(aappWatcher)) {
				appServiceMessageWatchers.add(aappWatcher);
			}
		}
	}

	public void removeAppServiceMessageWatcher(AppServiceMessageWatcher aappWatcher) {
		synchronized (appServiceMessageWatchers) {
			if (appServiceMessageWatchers.contains(aappWatcher)) {
				appServiceMessageWatchers.remove(aappWatcher);
			}
		}
	}

	/**
	 * One shared runnable is posted for every change notification, and it iterates under the
	 * watcher lock on the UI thread.
	 */
	private Runnable notifyServiceChangedRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (serviceWatchers) {
				int size = serviceWatchers.size();
				for (int i = 0; i < size; i++) {
					serviceWatchers.get(i).onServiceChange();
				}
			}
		}
	};

	public void notifyServiceChange() {
		mApp.runOnUiThread(notifyServiceChangedRunnable);
	}

	/**
	 * 通知应用列表加载成功
	 */
	public void notifyServiceLoadSuccess() {
		// The welcome check runs 1500 ms later on the UI thread, while the watchers below are
		// notified right away on the current thread.
		Runnable checkAppFlagRunnable = new Runnable() {
			public void run() {
				checkAppWelcomeFlag();
			}
		};
		mApp.runOnUiThreadDelay(checkAppFlagRunnable,1500);
		
		synchronized (serviceWatchers) {
			for (AppServiceWatcher sw : serviceWatchers) {
				sw.onServiceLoadSuccess();
			}
		}
	}
	
	/**
	 * 检查欢迎应用呀,是否有的需要打开!!
	 */
	private synchronized void checkAppWelcomeFlag() {
		// Only "callbackurl" welcome actions are considered. A blank cacheCode is replaced with
		// the literal "null" before the DB lookup, so a flag stored with that key matches. The
		// action runs when the url is non-blank and no flag exists for the appKey and cacheCode.
		// AppActionException is swallowed, so one failing action does not stop the rest.
		if (!isCheckAppWelcomeFlag) {
			isCheckAppWelcomeFlag = true;
			for (LightAppSession session : getAllAppServiceList()) {
				if(session.hasWelcomeAction()){
					AppAction action = session.getWelcomeAction();
					if("callbackurl".equals(action.getActionType())){
						String url = action.getActionParam("url");
						String cacheCode = action.getActionParam("cacheCode");
						if(StringUtils.isBlank(cacheCode)){
							cacheCode = "null";
						}
						boolean isautherWel =  hasAppWelcomeFlag(session.getAppKey(), cacheCode);
						if(!StringUtils.isBlank(url) && !isautherWel){
							try {
								proformAction(action, null);
							} catch (AppActionException e) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 通知应用列表加载失败
	 */
	public void notifyServiceLoadFailed() {
		synchronized (serviceWatchers) {
			AppServiceWatcher sw;
			int size = serviceWatchers.size();
			for (int i = 0; i < size; i++) {
				sw = serviceWatchers.get(i);
				sw.onServiceLoadFailed();
			}
		}
	}

	/**
	 * 判断应用列表中是否已经存在了
	 * 
	 * @param packageName
	 * @param activityName
	 * @return
	 */
	public boolean hasNativeAppInAppList(String packageName, String activityName) {
		// True when a "callapp" session's package param equals packageName, and either its
		// activity param equals activityName, or the activity param is blank and the package's
		// launch activity class equals activityName. Example: package "p" with a blank activity
		// and launch class "p.Main" matches activityName "p.Main" only.
		PackageManager packageMgr = getContext().getPackageManager();

		Vector<LightAppSession> appList = getAllAppServiceList();
		int size = appList.size();
		for (int i = 0; i < size; i++) {
			LightAppSession session = appList.get(i);
			AppAction action = session.getAppAction();
			if (action != null && !StringUtils.isBlank(action.getActionType())
					&& "callapp".equals(action.getActionType())) {
				String tempPackage = action.getActionParam("package");
				String tempActivity = action.getActionParam("activity");
				if (!StringUtils.isBlank(tempPackage) && tempPackage.equals(packageName)) {
					if (StringUtils.isBlank(tempActivity)) {
						// 无法确定class是否有应用
						Intent resolveIntent = packageMgr.getLaunchIntentForPackage(packageName);
						if (resolveIntent != null) {
							ComponentName cn = resolveIntent.getComponent();
							if (cn != null) {
								String className = cn.getClassName();
								if (!StringUtils.isBlank(className) && activityName.equals(className)) {
									return true;
								}
							}
						}
					} else if (activityName.equals(tempActivity)) {
						// 可以确定CLASS是否有应用
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Queries every activity answering the custom action, skips those already represented in
	 * appList, and builds a NativeAppSession with label, icon, description and a package/activity
	 * action. It is synchronized on the manager like the parser.
	 */
	private synchronized List<NativeAppSession> createNativeAppList() {
		PackageManager packageMgr = getContext().getPackageManager();

		Intent switchIntent = new Intent("com.dalritra.android.me.APP");

		// Finds every activity that answers the "com.dalritra.android.me.APP" action, with its
		// meta-data loaded.
		List<ResolveInfo> allApps = packageMgr.queryIntentActivities(switchIntent, PackageManager.GET_META_DATA);
		// The capacity is the number of resolved activities; the result can be smaller because
		// matches already in appList are skipped.
		List<NativeAppSession> appList = new ArrayList<NativeAppSession>(allApps.size());

		ResolveInfo appInfo;
		int size = allApps.size();
		for (int i = 0; i < size; i++) {
			appInfo = allApps.get(i);

			// 判断是否已经存在了,存在就不用创建
			if (hasNativeAppInAppList(appInfo.activityInfo.applicationInfo.packageName, appInfo.activityInfo.name)) {
				continue;
			}

			NativeAppSession session = new NativeAppSession();
			session.setDestName(appInfo.loadLabel(packageMgr).toString());
			session.setIcon(appInfo.loadIcon(packageMgr));
			session.setDescription(getContext().getResources().getString(appInfo.activityInfo.descriptionRes));

			session.setAction(appInfo.activityInfo.applicationInfo.packageName, appInfo.activityInfo.name);

			appList.add(session);
		}

		return appList;
	}

	/**
	 * Returns false for no cache, a blank account, a null cached string or a JSON error. On
	 * success only tempList and tempList2 change, so the caller must copy them or send a success
	 * message. For account "u1" the cache key is "u1_applist".
	 */
	public boolean loadAppServiceListFromNative() {
		boolean isCall = false;
		if (isHasNativeAppServiceList()) {
			String username = Contants.LastLoginAccount;
			if (StringUtils.isBlank(username)) {
				DebugUtil.e("loadAppServiceListFromNative username is blank so return!!!!!");
				return false;
			}
			String json = CacheUtil.getCacheStr(username + "_applist");
			if (json == null) {
				DebugUtil.e("loadAppServiceListFromNative json == null so return!!!!! " + username);
				return false;
			}
			try { 
				loadAppListFromJson(json);
				isCall = true;
			} catch (JSONException e) {
			}
		}
		return isCall;
	}

	/**
	 * After the guard, the flow is: get a sub-token, request the list with the cached md5 as sig,
	 * then branch on "result" ("0" fresh data, "1" unchanged, anything else retry without md5).
	 * Each path after the guard sends exactly one success or failure message.
	 */
	private Runnable loadFromNetRunnable = new Runnable() {
		@Override
		public void run() { 
			try { 
				synchronized (AppSessionManager.this) {
					// The check-and-set under the lock keeps two loader threads from both passing;
					// the message only repeats the same state change on the main thread.
					if (state.intValue() == STATE_APP_LOADING) {
						DebugUtil.e("loadFromNetRunnable state == STATE_APP_LOADING so return ....");
						return;
					} else {
						state = STATE_APP_LOADING;
						handler.sendEmptyMessage(STATE_APP_LOADING);
					}
				}

				long t1 = System.currentTimeMillis();
				String subToken = getSubToken("ULTRAME");
				if (StringUtils.isBlank(subToken)) {
					handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
					return;
				}
				// The md5 of the cached list, or null when none is cached; the server compares it
				// to answer "1" when the list is unchanged.
				String sig = getSig();
				String url = Contants.getAppServiceUrl(mApp.getConfig().getMeServerIp(), subToken, sig,
						DeviceUtils.getVersionCode(getContext()), DeviceUtils.getVersionName(getContext()),
						DeviceUtils.getImei(getContext()));
				String json = HttpUtil.getMsg(url);
				long t2 = System.currentTimeMillis(); 

				// A null or malformed response, or a missing "result" key, throws here and lands
				// in the catch blocks below, which send failure.
				JSONObject jsonObj = new JSONObject(json);
				String rest = jsonObj.getString("result"); // 接口返回结果为1时，表示MD5相同，不需要更新，0为成功,获取最新的数据

				if (rest.equals("0")) {
					// 存储 json
					saveAppServiceListToNative(json);

					loadAppListFromJson(json);

					handler.sendEmptyMessage(STATE_APP_LOAD_SUCCESS);
				} else if (rest.equals("1")) {
					// For "1" the cached list is parsed into the staging lists, and the success
					// message then copies them.
					boolean isSetInfo = loadAppServiceListFromNative();
					
					// The cache could not be read, so the list is requested again without an md5.
					// This time only result 0 counts as success.
					if (!isSetInfo) {
						url = Contants.getAppServiceUrl(mApp.getConfig().getMeServerIp(), getSubToken("ULTRAME"), null,
								DeviceUtils.getVersionCode(getContext()), DeviceUtils.getVersionName(getContext()),
								DeviceUtils.getImei(getContext()));
						json = HttpUtil.getMsg(url);

						jsonObj = new JSONObject(json); 
						rest = jsonObj.getString("result"); // 接口返回结果为1时，表示MD5相同，不需要更新，0为成功,获取最新的数据

						if (rest.equals("0")) {
							// 存储 json
							saveAppServiceListToNative(json);

							loadAppListFromJson(json);

							handler.sendEmptyMessage(STATE_APP_LOAD_SUCCESS);
						} else {
							handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
						}
					} else {
						handler.sendEmptyMessage(STATE_APP_LOAD_SUCCESS);
					}
				} else {
					// Any other result code triggers one retry with a null sig, which asks for the
					// full list; only "0" counts as success.
					url = Contants.getAppServiceUrl(mApp.getConfig().getMeServerIp(), getSubToken("ULTRAME"), null,
							DeviceUtils.getVersionCode(getContext()), DeviceUtils.getVersionName(getContext()),
							DeviceUtils.getImei(getContext()));
					json = HttpUtil.getMsg(url); 

					jsonObj = new JSONObject(json); 
					rest = jsonObj.getString("result"); // 接口返回结果为1时，表示MD5相同，不需要更新，0为成功,获取最新的数据

					if (rest.equals("0")) {
						// 存储 json
						saveAppServiceListToNative(json);

						loadAppListFromJson(json);

						handler.sendEmptyMessage(STATE_APP_LOAD_SUCCESS);
					} else { 
						handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
					}
				}
			} catch (IOException e) { 
				handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
				return;
			} catch (JSONException e) { 
				handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
				return;
			} catch (Exception e) { 
				handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
				return;
			}
		}
	};

	/**
	 * Each call starts a new thread; overlapping calls are filtered by the guard inside the
	 * runnable, not here.
	 */
	public void loadAppServiceListFromNet() {
		if (state.intValue() == STATE_APP_LOADING) {
		}
		new Thread(loadFromNetRunnable).start();
	}

	/**
	 * Posts a follow operation code for appKey, authenticated by that app's sub-token. It throws
	 * on a blank token, a blank response or a missing "result". A result other than 1 throws only
	 * when a "description" is present; without one the method returns normally. The final catch
	 * also catches the exceptions thrown above and rethrows them with the same message.
	 */
	private void followApp(String appKey, int op) throws Exception {
		try {
			String subToken = getSubToken(appKey);
			if (StringUtils.isBlank(subToken)) {
				throw new Exception("获取子票据失败");
			}
			String url = Contants.getFollowAppUrl(mApp.getConfig().getMeServerIp());
			String data = Contants.getFollowAppData(subToken, appKey, op);
			String json = HttpUtil.postMsg(data, url);
			if (StringUtils.isBlank(json)) {
				throw new Exception("网络访问失败");
			}
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.has("result")) {
				// 1关注成功
				// 0关注失败
				int ret = jsonObj.getInt("result");
				if (ret != 1) {
					if (jsonObj.has("description")) {
						throw new Exception(jsonObj.getString("description"));
					}
				}
			} else {
				throw new Exception("报文错误");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("访问网络失败");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new Exception("报文错误");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
	}

	/**
	 * The cache key is derived from the last login account, so each account has its own cached
	 * list.
	 */
	public boolean isHasNativeAppServiceList() {
		return CacheUtil.hasCache(Contants.LastLoginAccount + "_applist");
	}

	/**
	 * Stores the whole response under "<account>_applist" and each entry that has md5 and appKey
	 * under "<account>_applist_<appKey>"; for account "u1" and appKey "k9" that is
	 * "u1_applist_k9". A parse error is only printed, after the whole-list cache is already
	 * written.
	 */
	public void saveAppServiceListToNative(String json) {
		CacheUtil.replaceStringToNative(Contants.LastLoginAccount + "_applist", json);

		try {
			JSONObject jsonObj = new JSONObject(json);
			if (!jsonObj.isNull(Key_body)) {
				JSONArray jsonArr = jsonObj.getJSONArray(Key_body);
				int size = jsonArr.length();
				JSONObject jsonObj2;
				for (int i = 0; i < size; i++) {
					jsonObj2 = jsonArr.getJSONObject(i);
					if (jsonObj2.isNull("md5") || jsonObj2.isNull("appKey")) {
						continue;
					}
					String appKey = jsonObj2.getString("appKey");
					saveAppServiceToNative(jsonObj2.toString(), appKey);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void saveAppServiceToNative(String json, String appKey) {
		CacheUtil.replaceStringToNative(Contants.LastLoginAccount + "_applist_" + appKey, json);
	}

	/**
	 * Returns the live Vector rather than a copy; the handler may refill it while a caller
	 * iterates.
	 */
	public Vector<LightAppSession> getAllAppServiceList() {
		return appList;
	}

	/**
	 * 只有DB中读取过历史的消息才有未读消息
	 * 
	 * @return
	 */
	public Vector<LightAppSession> getAppServiceList() {
		return MeDbReq.getInstence(getContext()).loadAppSessionList(appList);
	}

	/**
	 * Each watcher is called in its own try block, so one throwing watcher does not stop the
	 * others.
	 */
	private void notifyAppServiceMessageReceive(LightAppSession session, AppMessage msg) {
		synchronized (appServiceMessageWatchers) {
			AppServiceMessageWatcher asmw;
			int size = appServiceMessageWatchers.size();
			for (int i = 0; i < size; i++) {
				try {
					asmw = appServiceMessageWatchers.get(i);
					asmw.onReceiveMessage(session, msg);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * 有消息进入的时候..
	 * 
	 * @param msgArrObj
	 *            消息数据,第4项为发送者,第6项为消息JSON
	 */
	public void onAppServiceMessageReceive(Object[] msgArrObj) {
		// With MESSAGE_IDX set, the body must be JSON carrying "idx", and the message is not
		// stored here; the poll manager is started with "single", the sender and that idx.
		// Otherwise the body is processed immediately, stamped with the current time.
		String body = (String) msgArrObj[5];
		if (Contants.MESSAGE_IDX) {
			JSONObject json;
			try {
				json = new JSONObject(body);
				String idx = json.getString("idx");
				mApp.getAppMessagePollManager().StartGetMessageIDPollRun("single", (String) msgArrObj[3], json.getString("idx"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			String dateStr = DateUtil.getDateString(DateUtil.NOW_TIME);
			onAppServiceMessageReceive(dateStr, body);
		}
	}

	/**
	 * 处理收到的消息,写入DB并通知更新
	 * 
	 * @param msgTime
	 *            消息时间
	 * @param msg
	 *            消息JSON
	 */
	public void onAppServiceMessageReceive(String msgTime, String msg) {
		// Text that does not start with "{" or "[" after trimming is dropped silently, with no
		// change notification. An object is handled as one message and an array as one message per
		// element. Watchers are notified before session.onReceiveMsg for an object and after it
		// for array elements.
		try {
			String trimMsg = msg.trim();
			if (trimMsg.startsWith("{") || trimMsg.startsWith("[")) { // 肯定不能是单引号啊!JSON不是这样定义的啊,只有对象的属性是这样的!
				Object json = new JSONTokener(msg).nextValue();
				if (json instanceof JSONObject) {
					JSONObject jsonObj = (JSONObject) json;
					AppMessage appMsg = new AppMessage(this);
					appMsg.loadFromJson(msgTime, System.currentTimeMillis() + "", jsonObj);
					
					// History is written before the session lookup, so a message for an appKey not
					// in appList is still stored and only bumps that key's unread count in the DB.
					MeDbReq.getInstence(getContext()).addHistoryAppMsg(appMsg);

					// 写入最近状态
					LightAppSession session = getAppSessionByAppKey(appMsg.getAppKey());
					if (session == null) {
						MeDbReq.getInstence(getContext()).addunReadCountByAppKey(appMsg.getAppKey());
						// This return also skips the notifyServiceChange below, whereas the array
						// branch continues and still notifies.
						return;
					}
					String stateStateStr = session.getLastMsg();
					// 刷新最近聊天标题,没有标题时用接收时间
					stateStateStr = StringUtils.isBlank(appMsg.getTitle()) ? ("您在 " + appMsg.getInsertTimeStr() + "收到最新消息") : appMsg.getTitle();
					// The DB's last-state record gets msgTime and either the title or the fallback
					// text built above.
					MeDbReq.getInstence(getContext()).setAppSessionLastState(appMsg.getAppKey(), msgTime, stateStateStr);
					notifyAppServiceMessageReceive(session, appMsg);

					session.onReceiveMsg(appMsg);

				}  else if (json instanceof JSONArray) {
					JSONArray array = (JSONArray) json;
					int size = array.length();

					for (int i = 0; i < size; i++) {
						JSONObject jsonObj = array.getJSONObject(i);
						AppMessage appMsg = new AppMessage(this);
						appMsg.loadFromJson(msgTime, System.currentTimeMillis() + "", jsonObj);

						MeDbReq.getInstence(getContext()).addHistoryAppMsg(appMsg);

						// 写入最近状态
						LightAppSession session = getAppSessionByAppKey(appMsg.getAppKey());
						if (session == null) {
							// Unknown appKeys skip the session update but do not end the loop.
							MeDbReq.getInstence(getContext()).addunReadCountByAppKey(appMsg.getAppKey());
							continue;
						}
						String stateStateStr = session.getLastMsg();
						// 没有标题时用接收时间
						stateStateStr = StringUtils.isBlank(appMsg.getTitle()) ? ("您在 " + appMsg.getInsertTimeStr() + " 收到最新消息") : appMsg
								.getTitle();
						MeDbReq.getInstence(getContext()).setAppSessionLastState(appMsg.getAppKey(), msgTime,
								stateStateStr);
						/**
						 * <pre>
						 * 因为登录后就要展现消息,所以要先写入后通知更新
						 * 显示时拿最后一条消息作为显示,而不单纯的作为最后一条消息.
						 * </pre>
						 */
						session.onReceiveMsg(appMsg);

						notifyAppServiceMessageReceive(session, appMsg);
					}
				}

				notifyServiceChange();
			}
		} catch (JSONException e) { 
			e.printStackTrace();
		}
	}

	/**
	 * Loads the boot token lazily and passes whatever bootTokenCode then holds to the token
	 * manager, even when hasBootToken returns false.
	 */
	public String getSubToken(String appKey) throws Exception {
		hasBootToken();
		return tokenManager.getSubTokenCode(appKey, bootTokenCode);
	}

	/**
	 * Returns the top-level "md5" of the cached list; it gives null for no cache, a null md5 or
	 * unparseable JSON.
	 */
	public String getSig() {
		if (isHasNativeAppServiceList()) {
			String json = CacheUtil.getCacheStr(Contants.LastLoginAccount + "_applist");
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (!jsonObj.isNull("md5")) {
					return jsonObj.getString("md5");
				}
			} catch (JSONException e) {
			}
		}
		return null;
	}

	/**
	 * setBootToken only changes memory and storeBootToken only writes config; hasBootToken reads
	 * config only while the in-memory value is null.
	 */
	public void setBootToken(String bootToken) {
		this.bootTokenCode = bootToken;
	}

	public void storeBootToken(String bootToken) {
		mApp.getConfig().setCABootToken(bootToken);
	}

	/**
	 * Entries missing md5, appKey, appName or appType are skipped. The staging lists are cleared
	 * only when "body" is present, so a response without a body leaves the previous staging
	 * contents in place for the next copy.
	 */
	private synchronized void loadAppListFromJson(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		if (!jsonObj.isNull(Key_body)) {
			JSONArray jsonArr = jsonObj.getJSONArray(Key_body);
			int size = jsonArr.length();

			tempList.clear();
			tempList2.clear();
			for (int i = 0; i < size; i++) {
				Object obj = jsonArr.get(i);

				if (obj != null && obj instanceof JSONObject) {
					JSONObject jsonObj2 = (JSONObject) obj;

					LightAppSession appSession = new LightAppSession(AppSessionManager.this);

					// md5
					if (!jsonObj2.isNull("md5")) {
						appSession.setMd5(jsonObj2.getString("md5"));
					} else {
						continue;
					}

					// appKey
					if (!jsonObj2.isNull("appKey")) {
						appSession.setAppKey(jsonObj2.getString("appKey"));
					} else {
						continue;
					}

					// destName = name
					if (!jsonObj2.isNull("appName")) {
						appSession.setDestName(jsonObj2.getString("appName"));
					} else {
						continue;
					}

					if (!jsonObj2.isNull("appType")) {
						appSession.setAppType(jsonObj2.getString("appType"));
					} else {
						// 没有应用类型就跳过
						continue;
					}

					// description
					if (!jsonObj2.isNull("appDescription")) {
						appSession.setDescription(jsonObj2.getString("appDescription"));
					}

					// iconPath
					if (!jsonObj2.isNull("appLogo")) {
						appSession.setIconPath(jsonObj2.getString("appLogo"));
						if (!jsonObj2.isNull("appLogoMD5")) {
							appSession.setAppLogoMD5(jsonObj2.getString("appLogoMD5"));
						}
					}

					// action
					if (!jsonObj2.isNull("action")) {
						appSession.setAppAction(AppAction.createAppActionFromJson(jsonObj2.getJSONObject("action"),
								appSession.getAppKey()));
					}
					
					// appMenu
					if (!jsonObj2.isNull("appMenu")) {
						appSession.setAppMenuList(AppMenu.createAppMenuFromJson(jsonObj2.getJSONArray("appMenu"),
								appSession.getAppKey()));
					}

					// The persisted last state is restored before classification, so sessions in
					// either list carry it.
					appSession.loadLastState();

					// Sorting rules: "schedule" goes to tempList2; "callapp", "nativeApp" and
					// "nativeAppWithMsg" need a non-null action, and a "callapp" action also needs
					// a non-blank package param; "work" and "lightApp" are always kept; any other
					// type is dropped. Example: a callapp entry whose action has no package is
					// dropped.
					if ("schedule".equals(appSession.getAppType())) {// 日程提醒要拿出来
						tempList2.add(appSession);
					} else if ("callapp".equals(appSession.getAppType()) || "nativeApp".equals(appSession.getAppType())
							|| "nativeAppWithMsg".equals(appSession.getAppType())) {
						AppAction act = appSession.getAppAction();
						if (act != null) {
							if ("callapp".equals(act.getActionType())) {
								String callappKey = act.getActionParam("package");
								if (!StringUtils.isBlank(callappKey)) {
									String acitvityName = act.getActionParam("activity");
									tempList.add(appSession);
								} else {
									// 肯定不显示在工作应用里
								}
							} else {
								tempList.add(appSession); // nativeApp和
															// nativeAppWithMsg
															// action可能为空
							}
						}
					} else if ("work".equals(appSession.getAppType()) || "lightApp".equals(appSession.getAppType())) {
						tempList.add(appSession);
					}
				}
			}
			System.out.println(tempList.size());
		}
	}

	/**
	 * With a blank activityName, this is true when the package has a launch intent with a
	 * component class. Otherwise it scans installed packages for packageName, then resolves the
	 * explicit package/activity component. For this app's own package, it also requires
	 * Class.forName to load the class.
	 */
	public boolean hasNativeApp(String packageName, String activityName) {
		boolean isAppExist = false;
		PackageManager packageMgr = getContext().getPackageManager();
		if (StringUtils.isBlank(activityName)) {
			// 无法确定class是否有应用
			Intent resolveIntent = packageMgr.getLaunchIntentForPackage(packageName);
			if (resolveIntent != null) {
				ComponentName cn = resolveIntent.getComponent();
				if (cn != null) {
					String className = cn.getClassName();
					if (!StringUtils.isBlank(className)) {
						isAppExist = true;
					}
				}
			}
		} else {
			// 遍历已安装的，此方法耗时
			boolean isPackageExist = false;
			// getInstalledPackages is walked in full even after a match, because the loop has no
			// break.
			List<PackageInfo> infos = packageMgr.getInstalledPackages(0);
			for (int j = 0; j < infos.size(); j++) {
				PackageInfo pinfo = infos.get(j);
				ApplicationInfo ainfo = pinfo.applicationInfo;
				if (ainfo.packageName.equals(packageName)) {
					isPackageExist = true;
				}
			}
			if (isPackageExist) {
				// 有可能有该包却没有该ACTIVITY，故跳出包继续遍历看有无ACTIVITY
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				ComponentName cn = new ComponentName(packageName, activityName);
				intent.setComponent(cn);
				ResolveInfo ri = packageMgr.resolveActivity(intent, 0);
				if (ri != null) {
					if (getContext().getPackageName().equals(packageName)) {
						// 自己的包中,查看CLASS是否真的存在的
						try {
							Class.forName(activityName);
						} catch (Exception e) { 
							return isAppExist;
						}
					}

					isAppExist = true;
				}
			} else {
				// 查无此包..
			}
		}
		return isAppExist;
	}

	public ImageDownloader getImageDownloader() {
		return imageDownloader;
	}

	public Context getContext() {
		return mApp.getContext();
	}

	public UltraMeApplication getApp() {
		return mApp;
	}

	/**
	 * Sums background counts over appList and caps the total at 999; for example 600 + 500 gives
	 * 999.
	 */
	public int getAllUnReadMessageCount() {
		int count = 0;
		int appSize = appList.size();
		for (int i = 0; i < appSize; i++) {
			LightAppSession session = appList.get(i);
			count += session.getBackgroundMsgCount();
		}
		if (count > 999) {
			count = 999;
		}
		return count;
	}

	// 收藏夹应用处理
	public AppFavListener getAppFavListener() {
		return appFavListener;
	}

	/**
	 * A non-null listener triggers a synchronous load of the newest page; onLoadMoreSuccess is not
	 * called for that first load.
	 */
	public void setAppFavListener(AppFavListener listener) {
		this.appFavListener = listener;

		if (listener != null) {
			loadFMsgFromFav();
		}
	}

	/**
	 * 拿取收藏消息
	 */
	public void loadFMsgFromFav() {
		// The current time is the cursor for the newest page, which holds up to 50 messages as set
		// in getMsgFavByTime.
		long time = System.currentTimeMillis();

		List<AppMessage> tempList = getMsgFavByTime(time + "");
		favMessageList.clear();
		favMessageList.addAll(tempList);
		tempList.clear();
	}

	public List<AppMessage> getFavMessageList() {
		return favMessageList;
	}

	/**
	 * 加载更多消息
	 */
	public void loadMoreMsgFromFav() {
		// The older page is prepended, and the listener is notified whether or not any message was
		// found.
		List<AppMessage> tempList = getMsgFavByTime(getTopMsgTime(favMessageList));
		if (tempList.size() == 0) {
			tempList.clear();

			notifyAppFavLoadMoreSuccess();
		} else {
			favMessageList.addAll(0, tempList);
			tempList.clear();

			notifyAppFavLoadMoreSuccess();
		}
	}

	/**
	 * 获取适当的时间错
	 * @param list
	 * @return
	 */
	public String getTopMsgTime(List<AppMessage> list) {
		// For an empty list the cursor is now; otherwise it is the insert time of element 0, the
		// oldest loaded message.
		String upTime = "";
		if (list.size() == 0) {
			upTime = System.currentTimeMillis() + "";
		} else {
			AppMessage appMessage = list.get(0);
			upTime = appMessage.getInsertTime();
		}
		return upTime;
	}

	/**
	 * 根据时间提取消息
	 * 
	 * @param upTime
	 * @return
	 */
	private List<AppMessage> getMsgFavByTime(String upTime) {
		// The page size is passed as the string "50", together with this manager, for building
		// each AppMessage.
		return MeDbReq.getInstence(getContext()).loadFavAppMsgListByAppKey(upTime, "50", AppSessionManager.this);
	}

	/**
	 * 通过加载通知应用
	 */
	private void notifyAppFavLoadMoreSuccess() {
		AppFavListener listener = getAppFavListener();
		if (listener != null) {
			listener.onLoadMoreSuccess();
		}
	}

	// 收藏夹应用处理 END


	public Vector<LightAppSession> getScheduleAppList() {
		return scheduleList;
	}

	@Override
	public void close() {
		// Resets state, the token and all four session lists, then unregisters from package
		// events. The watcher lists, favMessageList, isCheckAppWelcomeFlag and
		// isAppListLoadedFromNet are left as they are.
		state = STATE_APP_DEF;
		bootTokenCode = null;
		appList.removeAllElements();
		scheduleList.removeAllElements();
		tempList.clear();
		tempList2.clear();
		
		AppPackage.removeWatcher(this);
	}

	/**
	 * 清楚所有的监听回调
	 */
	public void cleanWatcher() {
		// Only service watchers are cleared; message watchers stay registered.
		synchronized (serviceWatchers) {
			serviceWatchers.clear();
		}
	}

	/**
	 * Removes the session from the DB only, leaving appList unchanged, then posts a change
	 * notification.
	 */
	public void removeSession(String appKey) {
		MeDbReq.getInstence(getContext()).removeAppSessionByAppKey(appKey);
		notifyServiceChange();
	}

	public boolean isAppListLoadedFromNet() {
		return isAppListLoadedFromNet;
	}

	public void setAppListLoadedFromNet(boolean isAppListLoadedFromNet) {
		this.isAppListLoadedFromNet = isAppListLoadedFromNet;
	}

	public boolean hasBootToken() {
		if (bootTokenCode == null) {
			bootTokenCode = mApp.getConfig().getCABootToken();
		}
		return bootTokenCode != null;
	}

	/**
	 * Reparses the cache, then sends a success message, so the handler copies the staging lists,
	 * sets state, marks the list as loaded from the network and notifies watchers. If the cache
	 * load fails, the previous staging contents are copied again.
	 */
	@Override
	public void onPackageAdded(String packageName) {
		//载入本地数据
		loadAppServiceListFromNative();
		
		//通知变化,重新更新Work列表的数据
		handler.sendEmptyMessage(AppSessionManager.STATE_APP_LOAD_SUCCESS);
	}

	@Override
	public void onPackageRemoved(String packageName) {
		//载入本地数据
		loadAppServiceListFromNative();
		
		//通知变化,重新更新Work列表的数据
		handler.sendEmptyMessage(AppSessionManager.STATE_APP_LOAD_SUCCESS);
	}

	/**
	 * Change and replace events only notify watchers, without reloading any list.
	 */
	@Override
	public void onPackageChanged(String packageName) {
		notifyServiceChange();
	}

	@Override
	public void onPackageReplaced(String packageName) {
		notifyServiceChange();
	}
	
	@Override
	public void onPackageRestart(String packageName) {
		// 不处理
	}
	
	@Override
	public void onPackageInstall(String packageName) {
		// 不处理
	}

	public AppActionController getAppActionController() {
		return appActionController;
	}

	/**
	 * 判断应用欢迎标志是否已存在
	 * 
	 * @param appKey
	 * @param cacheCode
	 * @return
	 */
	public boolean hasAppWelcomeFlag(String appKey, String cacheCode) {
		return MeDbReq.getInstence(getContext()).hasAppWelcomeFlag(appKey, cacheCode);
	}	
	
	public void addAppWelcomeFlag(String appKey, String cacheCode) {
		MeDbReq.getInstence(getContext()).addAppWelcomeFlag(appKey, cacheCode);
	}

	/**
	 * 获取到appMessageList最后一条消息(应用专属栏需要此数据)
	 * 
	 * @param count
	 * @return
	 */
	public List<AppMessage> getLastAppMessageList(int count) {
		// Walks appList in order and collects each session's last message that has a first image,
		// stopping once count is reached. The check follows each add, so a count of 0 still
		// returns one message when any match exists.
		List<AppMessage> appMessageList = new ArrayList<AppMessage>();
		Vector<LightAppSession> allAppSession = getAllAppServiceList();
		AppMessage appMessage = null;
		int j = 0;
		for (int i = 0; i < allAppSession.size(); i++) {
			appMessage = allAppSession.get(i).getLastAppMessage();
			if (appMessage != null && !StringUtils.isBlank(appMessage.getFirstImageUrl())) {
				appMessageList.add(appMessage);
				j++;
				if (j >= count) {
					return appMessageList;
				}
			}
		}
		return appMessageList;
	}	
	
	/**
	 * 解析Me应用更新信息list
	 * 
	 * @param json
	 * @param downloadList 固定更新列表
	 * @return
	 */
	public ArrayList<DownloadBean> parseMeAppList(String json,ArrayList<DownloadBean> downloadList) {
		// Each JSON entry is paired with the first bean in downloadList whose fileName equals its
		// appName. The new bean gets appName plus ".apk" as its file name, its package from the
		// "parkage" key and downloadUrl, and the names and drawables of the matched bean.
		// Unmatched entries are skipped. Any exception returns null rather than a partial list.
		JSONArray jsonArray;
		ArrayList<DownloadBean> downloadBeanList = null;
		try {
			jsonArray = new JSONArray(json);
			downloadBeanList = new ArrayList<DownloadBean>();
			JSONObject object = null;
			String appNameJson = null;
			int lengh = jsonArray.length();
			for (int i = 0; i < lengh; i++) {
				object = jsonArray.getJSONObject(i);
				appNameJson = object.getString("appName");
				for (DownloadBean downloadBean : downloadList) {
					if (downloadBean.getFileName().equals(appNameJson)) {
						DownloadBean downloadBean2 = new DownloadBean();
						downloadBean2.setFileName(appNameJson+".apk");
						downloadBean2.setPageName(object.getString("parkage"));
						downloadBean2.setUrl(object.getString("downloadUrl"));
						downloadBean2.setAppName(downloadBean.getAppName());
						downloadBean2.setDrawableInstalled(downloadBean.getDrawableInstalled());
						downloadBean2.setDrawableUninstalled(downloadBean.getDrawableUninstalled());

						downloadBeanList.add(downloadBean2);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			downloadBeanList = null;
		}
		return downloadBeanList;
	}

}

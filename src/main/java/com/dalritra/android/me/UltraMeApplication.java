/*
 * Application object that builds one manager per feature, passes itself to each, and exposes them
 * through getters and watcher add/remove shortcuts. The constructor only creates the managers;
 * init() must then run to create cache folders, copy config values into static Contants fields,
 * wire the calendar manager to app sessions and start package listening, after which it sets
 * isInited and notifies the InitListener. closeApp() reverses this by closing the managers and the
 * database, clearing isInited, stopping the foreground service, dropping session cookies and
 * ending package listening. closeState separately records whether the app is closing for good or
 * for a relogin.
 */
package com.dalritra.android.me;

import app.chat.ChatFiles;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dalritra.android.AndroidUltraApplication;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.download.DownLoadManger;
import com.dalritra.android.me.app.AppCacheCleanUtil;
import com.dalritra.android.me.app.AppMessagePollManager;
import com.dalritra.android.me.app.AppPackageBroadcast;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.DepartBookManager;
import com.dalritra.android.me.app.VersionManager;
import com.dalritra.android.me.calendar.CalendarManager;
import com.dalritra.android.me.circle.CircleManager;
import com.dalritra.android.me.im.EnterpriseBookManager;
import com.dalritra.android.me.im.LoginStateManager;
import com.dalritra.android.me.im.SelfInfoManager;
import com.dalritra.android.me.im.SessionManager;
import com.dalritra.android.me.service.ForegroundService;
import com.dalritra.android.util.NewMessageNotifyUtil;
import com.dalritra.android.util.StringUtils;

import java.io.File;

public class UltraMeApplication extends AndroidUltraApplication {
	private static final String TAG = "UltraMeApplication";

	/**
	 * Set to true at the end of init() and back to false by closeApp() through setInited.
	 */
	private boolean isInited = false;
	private Context mContext;

	private LoginStateManager loginStateManager;
	private EnterpriseBookManager enterpriseBookManager;
	private SelfInfoManager selfInfoManager;
	private TokenManager tokenManager;
	private SessionManager sessionManager;
	private AppSessionManager appSessionManager;
	private CalendarManager calendarManager;
	private NewMessageNotifyUtil newMessageNotifyUtil;
	private PhoneState phoneState;
	private Config config;
	private AppCacheCleanUtil appCacheCleanUtil;
	private DepartBookManager departBookManager;
	private CircleManager circleManager;
	private DownLoadManger downLoadManger;
	private AppMessagePollManager appMessagePollManager;
	private VersionManager versionManager;

	
	 /**
	  * Notified by init() once setup is done; only onInitSuccess is called from this class.
	  */
	 private InitListener initListener;
	 /**
	  * The three close states are read by isExit() and isRelogin(); the default 0 makes both
	  * return false.
	  */
	 public static final int CLOSE_STATE_DEF = 0;
	 public static final int CLOSE_STATE_RELOGIN = 1;
	 public static final int CLOSE_STATE_CLOSE = 2;
	 public static final int CLIENT_TYPE_ANDROID_PHONE = 2;
	/**
	 * Starts at CLOSE_STATE_DEF and changes only through setCloseState.
	 */
	private int closeState = CLOSE_STATE_DEF;
	public InitListener getInitListener() {
		return initListener;
	}

	public void setInitListener(InitListener initListener) {
		this.initListener = initListener;
	}

	/**
	 * 是否后台登录
	 */
	private boolean isBackgroundLogin = true;
	public boolean isBackgroundLogin() {
		return isBackgroundLogin;
	}

	public void setBackgroundLogin(boolean isBackgroundLogin) {
		this.isBackgroundLogin = isBackgroundLogin;
	}

	public boolean isOnline(){
		return true;
	}

	/**
	 * Every manager receives this object, and Contants.changeSet runs last, after all managers
	 * exist; Config is built from getContext(), which is available once super(context) has run.
	 */
	public UltraMeApplication(Context context) {
		super(context);
		mContext = context;
		
		loginStateManager = new LoginStateManager(this);
		enterpriseBookManager = new EnterpriseBookManager(this);
		selfInfoManager = new SelfInfoManager(this);
		setTokenManager(new TokenManager(this));
		sessionManager=new SessionManager(this);
		appSessionManager = new AppSessionManager(this);
		calendarManager = new CalendarManager(this);
		newMessageNotifyUtil = new NewMessageNotifyUtil(this);
		phoneState = new PhoneState();
		config = new Config(getContext());
		appCacheCleanUtil= new AppCacheCleanUtil(this);
		departBookManager=new DepartBookManager(this);
		circleManager=new CircleManager(this);
		downLoadManger = new DownLoadManger(mContext);
		appMessagePollManager = new AppMessagePollManager(this);
		versionManager = new VersionManager(this);
		Contants.changeSet(this);
	}
	/**
	 * mkdir creates only the last folder of each path and its result is ignored, so a missing
	 * parent leaves that folder uncreated. The exists() checks mean a second call does nothing.
	 */
	private void checkCacheUrl(Context context){
		String sd_cache_url = context.getFilesDir().getAbsolutePath()+ "/files/";
		File file = new File(sd_cache_url);
		if(!file.exists())
			file.mkdir();
		file = new File(Contants.SD_CACHE_URL);
		if (!file.exists()) {
			file.mkdir();
		}
	}
	public AppSessionManager getAppSessionManager(){return appSessionManager;}
	public PhoneState getPhoneState(){return phoneState;}
	
	
	/**
	 * App侧初始化，完成后通知监听者
	 */
	public void init(){
		// 使用旧的合并排序实现
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		// The cache folders are created before anything else, and the static last account falls
		// back to "" when no phone is stored.
		checkCacheUrl(this.mContext);
		Contants.LastLoginAccount =  getConfig().getUserPhone("");
		// When IS_Unicom_wo is set, both the CA and HTTP ports are forced to 8053 before the
		// server address is read from config.
		if (Contants.IS_Unicom_wo) {
			Contants.caServerPort = 8053;
			Contants.httpServerPort = 8053;
		}
		Contants.serverIp=getConfig().getMeServerIp();
		Contants.pkg = getContext().getPackageName();
		Contants.APPSTORE_PKG = getContext().getPackageName();
		//cookie
		CookieSyncManager.createInstance(mContext);
		
		// The calendar manager is registered as a service watcher of the app session manager
		// before isInited is set.
		getAppSessionManager().addServiceWatcher(getCalendarManager());
		AppPackageBroadcast.startListen(getContext());
		// isInited is set before the listener runs, so an onInitSuccess callback that checks
		// isInited() sees true.
		isInited = true;
		final InitListener initListener = getInitListener();

		if(initListener != null){
			initListener.onInitSuccess();
		}
	}
	
	public void checkForLogin() {
		startBackgroundRegist();
	}

	public void cleanWatchers(){
		getLoginStateManager().cleanWatcher();
		getAppSessionManager().cleanWatcher();
		getSessionManager().cleanWatcher();
		getEnterpriseBookManager().cleanWatcher();
		getSelfInfoManager().cleanWatcher();
	}


	public void addLoginStateWatcher(LoginStateManager.IStateWatcher watcher){
		loginStateManager.addWatcher(watcher);
	}

	public void removeLoginStateWatcher(LoginStateManager.IStateWatcher watcher){
		loginStateManager.removeWatcher(watcher);
	}

	public void addAddrbookStateWatcher(EnterpriseBookManager.IStateWatcher watcher){
		enterpriseBookManager.addStateWatcher(watcher);
	}
	
	public void addSessionWatcher(SessionManager.SessionWatcher watcher){
		sessionManager.addSessionWatcher(watcher);
	}

	public void addEnterpriseBookWatcher(EnterpriseBookManager.EnterpriseBookWatcher watcher){
		enterpriseBookManager.addEnterpriseBookWatcher(watcher);
	}

	public void removeEnterpriseBookWatcher(EnterpriseBookManager.EnterpriseBookWatcher watcher){
		enterpriseBookManager.removeEnterpriseBookWatcher(watcher);
	}

	public void removeAddrbookStateWatcher(EnterpriseBookManager.IStateWatcher watcher){
		enterpriseBookManager.removeStateWatcher(watcher);
	}

	/**
	 * The static account and server address are updated before MeDbReq.getInstence, so any work
	 * done in that call runs after they are set.
	 */
	public void initDB(String phone){
		Contants.LastLoginAccount = phone;
		Contants.serverIp=getConfig().getMeServerIp();
		MeDbReq.getInstence(mContext);
	}
	public boolean isInited(){
		return isInited;
	}
	public LoginStateManager getLoginStateManager() {
		return loginStateManager;
	}
	public EnterpriseBookManager getEnterpriseBookManager() {
		return enterpriseBookManager;
	}
	public SessionManager getSessionManager() {
		return sessionManager;
	}
	public CalendarManager getCalendarManager() {
		return calendarManager;
	}
	public Config getConfig() {
		return config;
	}
	
	public void startBackgroundRegist(){
		if(isBackgroundLogin){
		}
		
	}
	
	/**
	 * Returns false, without touching the state, when the book already counts as loaded; otherwise
	 * picks the next state and returns true. For example, a state of AS_SERVER_DOWNLOADED with the
	 * address book file missing is not loaded, and with no file present the state becomes
	 * AS_SERVER_DOWNLOADING_DIR.
	 */
	public boolean startLoadEnterpriseBook( ) { 
		if( isEnterpriseBookLoaded() ){
			return false;
		}
		
		// The address book file is looked up by the stored user phone, with "" when none is
		// stored.
		if(ChatFiles.isAddressBookPresent( getConfig().getUserPhone("")) ){
			enterpriseBookManager.setState(EnterpriseBookManager.ADDRBOOK_STATE.AS_LOCAL_RESTORING);
		} else {
			enterpriseBookManager.setState(EnterpriseBookManager.ADDRBOOK_STATE.AS_SERVER_DOWNLOADING_DIR);
		}
		return true;
	}

	/** The wrapper closes the framework as the application terminates. */
	@Override
	public void close(){
		// close() and closeApp() do the same work, so callers can use either.
		closeApp();
	}

	/**
	 * The managers are closed first, then the shared database instance. The inited flag is cleared
	 * next, then the foreground service is stopped, session cookies are removed and the package
	 * listener is stopped.
	 */
	public void closeApp(){
		getLoginStateManager().close();
		getAppSessionManager().close();
		getSessionManager().close();
		getEnterpriseBookManager().close();
		getCalendarManager().close();
		getSelfInfoManager().close();
		MeDbReq.getInstence(getContext()).close();
		setInited(false);
		stopForegroundService();
		CookieManager.getInstance().removeSessionCookie();
		AppPackageBroadcast.stopListen(getContext());
	}
	
	public void ringNewmsg(){
		// Ringing and vibration are checked separately, so either can fire without the other; true
		// is passed to each config query.
		if(getConfig().isRing(true)){
			newMessageNotifyUtil.ringnewmsg();
		}
		if(getConfig().isShake(true)){
			newMessageNotifyUtil.shakenewmsg();
		}
	}
	
	public void setInited(boolean isInited) {
		this.isInited = isInited;
	}
	public void cheanCache(){
		// The cleaning itself happens inside AppCacheCleanUtil.
		appCacheCleanUtil.startCleanCache();
	}

	public AppCacheCleanUtil getAppCacheCleanUtil() {
		return appCacheCleanUtil;
	}
	
	public SelfInfoManager getSelfInfoManager(){
		return selfInfoManager;
	}
	
	/**
	 * check app is running foreground
	 */
	public void checkForeground(){
		// The action names the request, and setClass makes the intent explicit so only
		// ForegroundService receives it.
		Intent intent = new Intent("com.dalritra.android.me.CHECK_FOREGROUND");
		intent.setClass(getContext(), ForegroundService.class);
		getContext().startService(intent);		
	}
	
	/**
	 * send msg to app to foreground
	 */
	public void sendForegroundMsg(Intent relink,String title,String intr,Bitmap icon){
		// Nothing is sent when relink is null.
		if(relink==null){
			
		}else{
		Intent intent=new Intent("com.dalritra.android.me.NEW_ESG");
		intent.putExtra("relink", relink);
		// Blank title or intro text and a null icon are left out of the intent, so the service
		// sees the extra as absent rather than empty.
		if(!StringUtils.isBlank(title)){
		  intent.putExtra("title", title);
		}
		if(!StringUtils.isBlank(intr)){
		  intent.putExtra("intr", intr);
		  }
		if(icon!=null){
		  intent.putExtra("icon", icon);
		  }
		
		intent.setClass(getContext(), ForegroundService.class);
		getContext().startService(intent);
		}
	}	
	public void stopForegroundService(){
		// stopService is matched by the component set through setClass.
		Intent intent = new Intent("com.dalritra.android.me.STOP");
		intent.setClass(getContext(), ForegroundService.class);
		getContext().stopService(intent);
	}
	/**
	 * 是否已经更新通讯录
	 * @return
	 */
	public boolean isEnterpriseBookLoaded(){
		// Both conditions must hold: the state is AS_SERVER_DOWNLOADED or AS_LOCAL_RESTORED, and
		// the address book file for the stored phone exists.
		return (getEnterpriseBookManager().getState() == EnterpriseBookManager.ADDRBOOK_STATE.AS_SERVER_DOWNLOADED
				|| getEnterpriseBookManager().getState() == EnterpriseBookManager.ADDRBOOK_STATE.AS_LOCAL_RESTORED)
				&& ChatFiles.isAddressBookPresent(getConfig().getUserPhone(""));
	}

	public boolean isExit(){
		// Only CLOSE_STATE_CLOSE counts as exit; isRelogin likewise matches only
		// CLOSE_STATE_RELOGIN.
		return closeState == CLOSE_STATE_CLOSE;
	}
	public boolean isRelogin(){
		return closeState == CLOSE_STATE_RELOGIN;
	}
	public int getCloseState() {
		return closeState;
	}
	public void setCloseState(int closeState) {
		this.closeState = closeState;
	}

	/**
	 * @return the tokenManager
	 */
	public TokenManager getTokenManager() {
		return tokenManager;
	}

	/**
	 * @param tokenManager the tokenManager to set
	 */
	public void setTokenManager(TokenManager tokenManager) {
		this.tokenManager = tokenManager;
	}

	/**
	 * @return the departBookManager
	 */
	public DepartBookManager getDepartBookManager() {
		return departBookManager;
	}

	/**
	 * @param departBookManager the departBookManager to set
	 */
	public void setDepartBookManager(DepartBookManager departBookManager) {
		this.departBookManager = departBookManager;
	}

	public CircleManager getCircleManager() {
		return circleManager;
	}
	
	/**
	 * @return the downLoadManger
	 */
	public DownLoadManger getDownLoadManger() {
		return downLoadManger;
	}

	/**
	 * @param downLoadManger the downLoadManger to set
	 */
	public void setDownLoadManger(DownLoadManger downLoadManger) {
		this.downLoadManger = downLoadManger;
	}

	public AppMessagePollManager getAppMessagePollManager() {
		return appMessagePollManager;
	}

	public VersionManager getVersionManager() {
		return versionManager;
	}

	/**
	 * @param versionManager the versionManager to set
	 */
	public void setVersionManager(VersionManager versionManager) {
		this.versionManager = versionManager;
	}

   /**
    * Callback for the end of init(); onCacheCleanSuccess is never called from this class.
    */
   public static interface InitListener{
	   void onInitSuccess();
	   void  onCacheCleanSuccess();
   }

	
}

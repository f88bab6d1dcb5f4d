/*
 * Handles actions whose type is "callbackurl": exec() works out the final URL, optionally
 * prefixing a base server address taken from the app's session, and skips welcome callbacks
 * already recorded for the app key and cache code. callbackUrl then runs a CallbackUrlRuuuable on
 * another thread. That task adds the sub token, optional user details, the app key and any input
 * keyword, and issues the HTTP request. The listener gets success or failure from that worker
 * thread, and a successful welcome callback is recorded so it is not sent again.
 */
package com.dalritra.android.me.app;

import com.dalritra.android.me.Config;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.util.TokenUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ActionPluginCallbackUrl implements AppActionPlugin {
	
	private AppSessionManager mAppSessionManager = null;
	public ActionPluginCallbackUrl(AppSessionManager appSessionManager){
		mAppSessionManager = appSessionManager;
	}

	@Override
	public void exec(final AppAction appAction,
			final AppActionController.AppActionListener listener) throws AppActionException {
		// A blank URL calls onActionFail directly, so a listener must be supplied on this path.
		if(appAction.getActionType().equals("callbackurl")){
			String url = appAction.getActionParam("url");
			if(StringUtils.isBlank(url)){
				listener.onActionFail(appAction);
				return ;
			}
			String hasLoaction = appAction.getActionParam("hasLocation");
			String hasUserInfo = appAction.getActionParam("hasUserInfo");
			String hasAppKey = appAction.getActionParam("hasAppKey");
			String isInputCallback = appAction.getActionParam("isInputCallback");
			String isWelcomeCallback = appAction.getActionParam("isWelcomeCallback");
			String cacheCode = appAction.getActionParam("cacheCode");
			String serverBase = appAction.getActionParam("serverBase");//可选配置具体某一个服务作为Base服务，默认使用defaultServer作为base方法地址(配置在AppAction中的ParamList中)
			if(!StringUtils.isBlank(serverBase)){
				LightAppSession mAppSession = mAppSessionManager.getAppSessionByAppKey(appAction.getAppKey());
				if(mAppSession != null){
					String sbase = mAppSession.getServerAction().getActionParam(serverBase);
					if(StringUtils.isBlank(sbase)){
						sbase = mAppSession.getServerAction().getActionParam("defaultServer");
					}
					if(!StringUtils.isBlank(sbase) && !url.startsWith("http") && sbase.startsWith("http")){
						url = sbase + url;
					}
				}
			}
			String appKey = appAction.getAppKey();
			Map<String, String> ps = null;
			if(!StringUtils.isBlank(isInputCallback) && "true".equals(isInputCallback)){
				ps = getInputKeyword(appAction);
			}
			// A blank cacheCode is replaced by the literal "null" so the welcome flag is still
			// keyed. If the flag is already set, exec returns without calling the listener.
			if(!StringUtils.isBlank(isWelcomeCallback) && "true".equals(isWelcomeCallback)){//如果有欢迎页面的标示
				if(StringUtils.isBlank(cacheCode)){
					cacheCode = "null";
				}
				if(mAppSessionManager.hasAppWelcomeFlag(appKey, cacheCode)){//已标示过欢迎页面则不再回调
					return ;
				}
			}
			callbackUrl(appAction, url, ps, hasLoaction, hasUserInfo, hasAppKey,appKey, isWelcomeCallback, cacheCode, listener);
		}
	}
	
	/**
	 * The parameter name comes from "keyword" and defaults to "keyword"; the map stays empty when
	 * inputCallbackValue is blank.
	 */
	private Map<String, String> getInputKeyword(AppAction appAction){
		String keywordName = appAction.getActionParam("keyword");
		if(StringUtils.isBlank(keywordName)){
			keywordName = "keyword";
		}
		Map<String, String> ps = new HashMap<String, String>();
		String keyword = appAction.getActionParam("inputCallbackValue");
		if(!StringUtils.isBlank(keyword)){
			ps.put(keywordName, keyword);
		}
		return ps;
	}
	
	/**
	 * 回调方法
	 * @param appAction
	 * @param url
	 * @param ps
	 * @param hasLoaction
	 * @param hasUserInfo
	 * @param hasAppKey
	 * @param appKey
	 * @param isWelcomeCallback
	 * @param cacheCode
	 * @param listener
	 */
	public void callbackUrl(AppAction appAction,String url,
			Map<String, String> ps,String hasLoaction,String hasUserInfo,String hasAppKey,String appKey,
			String isWelcomeCallback,String cacheCode,
			AppActionController.AppActionListener listener){
		// The request runs off the caller's thread, so listener callbacks arrive on the worker
		// thread.
		mAppSessionManager.getApp().runOnOtherThread(new CallbackUrlRuuuable(appAction, url, ps, hasLoaction, hasUserInfo, hasAppKey,appKey,isWelcomeCallback,cacheCode, listener));
	}
	
	/**
	 * Holds the arguments of one callback so run() can use them on the worker thread.
	 */
	class CallbackUrlRuuuable implements Runnable{
		private AppAction appAction;
		private String url;
		private Map<String, String> map;
		private String hasLoaction;
		private String hasUserInfo;
		private String hasAppKey;
		private String appKey;
		private String isWelcomeCallback;
		private String cacheCode;
		private AppActionController.AppActionListener mListener;
		
		public CallbackUrlRuuuable(final AppAction appAction,final String url,
				final Map<String, String> map,final String hasLoaction,final String hasUserInfo,
				final String hasAppKey,final String appKey,
				final String isWelcomeCallback,final String cacheCode,
				final AppActionController.AppActionListener listener){
			this.appAction = appAction;
			this.url = url;
			this.map = map;
			this.hasLoaction = hasLoaction;
			this.hasUserInfo = hasUserInfo;
			this.hasAppKey = hasAppKey;
			this.appKey = appKey;
			this.isWelcomeCallback = isWelcomeCallback;
			this.cacheCode = cacheCode;
			this.mListener = listener;
		}

		@Override
		public void run() {
			String _callbackUrl = null;
			if(!StringUtils.isBlank(url)){
				_callbackUrl = url;
				Map<String, String> ps = this.map;
				// With no input keyword map, a new map is made so user details and the app key can
				// still be added.
				if(ps == null){
					ps = new HashMap<String, String>();
				}
				// If getting the sub token fails, the error is logged and the URL is used without
				// it.
				try {
					String _subtoken = mAppSessionManager.getSubToken(appAction.getAppKey());
					_callbackUrl = TokenUtil.getUrl(_callbackUrl, _subtoken);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if(!StringUtils.isBlank(hasUserInfo) && "true".equals(hasUserInfo)){
					Config config = mAppSessionManager.getApp().getConfig();
					if(config != null){
						ps.put("userPhone", config.getUserPhone(null));
						ps.put("userName", config.getUserName(null));
						ps.put("userEmail", config.getUserEmail(null));
						ps.put("userDepart", config.getUserDepart(null));
						ps.put("userSipId", config.getUserSipId(null));
					}
				}
				if(!StringUtils.isBlank(hasAppKey) && "true".equals(hasAppKey)){
					ps.put("appKey", appKey);
				}
				// The encoded parameters are joined with a literal "&" after the URL returned by
				// TokenUtil; on an encoding error they are left off.
				try {
					String _p = HttpUtil.getData(ps);
					_callbackUrl = _callbackUrl + "&" + _p;
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				try {
					// A null response counts as failure. Otherwise the welcome flag is recorded
					// first and then success is reported. An IOException also reports failure.
					String response = HttpUtil.getMsg(_callbackUrl);
					if(response == null){
						if(mListener != null){
							mListener.onActionFail(appAction);
						}
					}else{
						if(!StringUtils.isBlank(isWelcomeCallback) && "true".equals(isWelcomeCallback)){
							mAppSessionManager.addAppWelcomeFlag(appKey, cacheCode);
						}
						if(mListener != null){
							mListener.onActionSuccess(appAction);
						}
					}
				} catch (IOException e) {
					if(mListener != null){
						mListener.onActionFail(appAction);
					}
					e.printStackTrace();
				}
			}
		}
	}
	

	@Override
	public boolean filter(AppAction appAction) {
		// A null action or a blank type is rejected before the type is compared.
		if(appAction != null && !StringUtils.isBlank(appAction.getActionType()) 
				&& appAction.getActionType().equals("callbackurl")){
			return true;
		}
		return false;
	}
}

/*
 * Handles actions whose type is "callapp": filter() selects them and exec() starts another app
 * with the action's parameters as string extras. The parameter map merges the action's parameters
 * with the package, the activity, optional user details from Config, and the app key. When the
 * target is this app's own package it is started directly, either at a named activity or through
 * its launch intent. Any other package is handed, with the whole map, to the
 * Contants.activityGetSubToken activity.
 */
package com.dalritra.android.me.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dalritra.android.me.Config;
import com.dalritra.android.me.Contants;
import com.dalritra.android.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionPluginCallapp implements AppActionPlugin {
	
	private AppSessionManager mAppSessionManager = null;
	public ActionPluginCallapp(AppSessionManager appSessionManager){
		mAppSessionManager = appSessionManager;
	}
	
	/**
	 * Any failure from the session manager is logged and rethrown as AppActionException carrying a
	 * fixed message.
	 */
	private String getSubToken(String appKey) throws AppActionException{
		try {
			return mAppSessionManager.getSubToken(appKey);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppActionException("获取票据信息失败");
		}
	}
	
	@Override
	public void exec(final AppAction appAction,
			final AppActionController.AppActionListener listener) throws AppActionException {
		// A blank package makes exec return with no listener call.
		if(appAction.getActionType().equals("callapp")){
			final String packagename = appAction.getActionParam("package");
			if(StringUtils.isBlank(packagename)){
				return;
			}
			final String activityname = appAction.getActionParam("activity");
			// The action's own parameters are copied first, so the explicit activity and package
			// entries overwrite them; activity may be stored as null.
			final Map<String, String> ps = new HashMap<String, String>();
			ps.putAll(appAction.getActionParamList());
			ps.put("activity", activityname);
			ps.put("package", packagename);
			String hasUserInfo = appAction.getActionParam("hasUserInfo");
			String hasAppKey = appAction.getActionParam("hasAppKey");
			// User details are added only when hasUserInfo is exactly "true"; each Config lookup
			// is passed null.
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
			// The app key is added when hasAppKey is blank or "true". Any other value, such as
			// "false", leaves it out unless the action's parameter list already carried one.
			if(StringUtils.isBlank(hasAppKey)){
				ps.put("appKey", appAction.getAppKey());
			}
			if(!StringUtils.isBlank(hasAppKey) && "true".equals(hasAppKey)){
				ps.put("appKey", appAction.getAppKey());
			}
			// For the own package the listener is not notified and the boolean result of the start
			// call is ignored.
			if(packagename.equals(Contants.pkg)){//内置APP
				if(!StringUtils.isBlank(ps.get("activity"))){//启动内置App的某个页面
					startAppByActivity(packagename, ps.get("activity"), mAppSessionManager.getContext(), ps);
				}else{
					startAppByPackage(packagename, mAppSessionManager.getContext(), ps);//启动内置App
				}
			}else{
				
				 // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
				 // activity. The listener reports success as soon as the activity is requested.
				 Intent intent = new Intent(mAppSessionManager.getContext(), Contants.activityGetSubToken);
				 intent.putExtra("params", (Serializable)ps);
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 mAppSessionManager.getContext().startActivity(intent);
				 if(listener != null){
					 listener.onActionSuccess(appAction);
				 }
			}
		}
	}
	/**
	 * Returns false when the package is not installed or the named activity does not resolve, and
	 * true only after the activity is started. CLEAR_TASK together with NEW_TASK clears the
	 * target's existing task first.
	 */
	public static boolean startAppByActivity(String packagename,//用来支持跨应用跳转到某个页面
			String activityname, Context mContext,Map<String, String> ps) {
		PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> packagelist = packageManager.getInstalledPackages(0);
		boolean isAppExist = false;
		for (int i = 0; i < packagelist.size(); i++) {
			PackageInfo packageInfo = packagelist.get(i);
			if (packageInfo.applicationInfo.packageName.equals(packagename)) {
				isAppExist = true;
				break;
			}
		}
		if (isAppExist) {
			Intent mIntent = new Intent();
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = new ComponentName(packagename, activityname);
			mIntent.setComponent(comp);
			ResolveInfo info = packageManager.resolveActivity(mIntent, 0);
			if (info != null) {
				addParamsToIntent(mIntent, ps);
				mContext.startActivity(mIntent);
				return true;
			}
			return false;
		} else {
			return false;
		}
	}
	/**
	 * Every entry becomes a string extra under its own key, including entries whose value is null.
	 */
	private static void addParamsToIntent(Intent mIntent,Map<String, String> ps){
		Set<String> _paramList = ps.keySet();
		if(!_paramList.isEmpty()){
			Iterator<String> _pitr = _paramList.iterator();
			while(_pitr.hasNext()){
				String _pname = _pitr.next();
				String _pval = ps.get(_pname);
				mIntent.putExtra(_pname, _pval);
			}
		}
	}

	public static boolean startAppByPackage(String packagename, Context mContext,Map<String, String> ps) {
		PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> packagelist = packageManager.getInstalledPackages(0);
		boolean isAppExist = false;
		for (int i = 0; i < packagelist.size(); i++) {
			PackageInfo packageInfo = packagelist.get(i);
			if (packageInfo.applicationInfo.packageName.equals(packagename)) {
				isAppExist = true;
				break;
			}
		}
		if (isAppExist) {
			// getLaunchIntentForPackage returns null for a package with no launcher activity, in
			// which case false is returned.
			Intent mIntent = packageManager.getLaunchIntentForPackage(packagename);
			if(mIntent != null){
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				addParamsToIntent(mIntent, ps);
				mContext.startActivity(mIntent);
				return true;
			}
			return false;
		} else {
			return false;
		}
	}
	@Override
	public boolean filter(AppAction appAction) {
		// A null action or a blank type is rejected before the type is compared.
		if(appAction != null && !StringUtils.isBlank(appAction.getActionType()) 
				&& appAction.getActionType().equals("callapp")){
			return true;
		}
		return false;
	}
}

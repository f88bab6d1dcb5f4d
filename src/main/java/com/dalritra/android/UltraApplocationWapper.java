/*
 * Application base that builds one AndroidUltraApplication from the subclass factory at startup,
 * hands it out, and closes it on termination.
 */
package com.dalritra.android;

import android.support.multidex.MultiDexApplication;
import android.content.res.Configuration;

public abstract class UltraApplocationWapper extends MultiDexApplication{

	AndroidUltraApplication mApp;

	@Override
	public void onCreate() {
		super.onCreate();
		getApp();
	}
	
	/**
	 * Locks the same monitor as onTerminate; if the factory returns null, it is called again on
	 * the next request.
	 */
	public synchronized AndroidUltraApplication getApp(){
		if(mApp ==null){
			mApp= createAndroidUltraApplication();
		}
		return mApp;
	}
	public abstract AndroidUltraApplication createAndroidUltraApplication(); 
	@Override
	public void onTerminate() {
		synchronized (this) {
			if(mApp !=null){
				mApp.close();
			}
		}
		super.onTerminate();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}

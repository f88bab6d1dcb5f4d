/*
 * Activity-group base that reaches the shared AndroidUltraApplication through the wrapper
 * application, exposes it cast to UltraMeApplication, and forwards background runnables.
 */
package com.dalritra.android;

import android.app.ActivityGroup;

import com.dalritra.android.me.UltraMeApplication;

public abstract class UltraActivityGroup extends ActivityGroup {
	public final AndroidUltraApplication getUltraApplication(){
		return ((UltraApplocationWapper)getApplication()).getApp();
	}
	public UltraMeApplication getUltraApp(){
		return (UltraMeApplication)getUltraApplication();
	}
	public void runOnOtherThread(Runnable runable){
		getUltraApplication().runOnOtherThread(runable);
	}
}

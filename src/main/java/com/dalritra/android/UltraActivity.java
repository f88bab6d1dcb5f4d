/*
 * Base activity that reaches the shared AndroidUltraApplication through the app's wrapper and
 * forwards background work to it.
 */
package com.dalritra.android;

import android.support.v4.app.FragmentActivity;

public abstract class UltraActivity extends FragmentActivity {
	public final AndroidUltraApplication getUltraApplication(){
		return ((UltraApplocationWapper)getApplication()).getApp();
	}
	public void runOnOtherThread(Runnable runable){
		getUltraApplication().runOnOtherThread(runable);
	}
}

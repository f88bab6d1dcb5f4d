/*
 * Tab activity base that reaches the shared AndroidUltraApplication through the wrapper
 * application and forwards runnables to its helper thread.
 */
package com.dalritra.android;

import android.app.TabActivity;

public abstract class UltraTabActivity extends TabActivity {
	public final AndroidUltraApplication getUltraApplication(){
		return ((UltraApplocationWapper)getApplication()).getApp();
	}
	public void runOnOtherThread(Runnable runable){
		getUltraApplication().runOnOtherThread(runable);
	}
}

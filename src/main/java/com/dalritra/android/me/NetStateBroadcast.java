/*
 * Debounces connectivity broadcasts: each change posts a message delayed by one second, and only
 * the message whose receive count matches the send count passes the on or off state to the
 * login-state manager.
 */
package com.dalritra.android.me;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalritra.android.UltraBroadcastReceiver;
import com.dalritra.android.util.DeviceUtils;

public class NetStateBroadcast extends UltraBroadcastReceiver
{
	private static String TAG="NetStateBroadcast";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			if(DeviceUtils.isNetOn(context))
			{
				sendNetState(true);
			}
			else
			{
				sendNetState(false);
			}
		}
	}
	/**
	 * Both counters are static, so they are shared by every instance of this receiver.
	 */
	static int		mSended							= 0;					// 发送次数
	static int		mRecved							= 0;					// 接收次数
	private void sendNetState(boolean ok){
		mSended++ ;
		Log.e("UltraMeApplication", "net state changed!"+Integer.toString(mSended)); 
		Message msg = new Message();
		msg.arg1 = ok?1:0;
		// For example, three changes within a second make mSended 3; the first two messages to
		// arrive see mRecved at 1 and 2 and are dropped, and only the third passes on the latest
		// state.
		mHandler.sendMessageDelayed(msg,1000);
	}
	Handler mHandler= new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			mRecved++;
			// 只处理最后一次网络变化
			if (mRecved==mSended)
			{
				UltraMeApplication me = (UltraMeApplication)getUltraApplication();
				// Skipped when the application is missing, not yet initialized, or has no
				// login-state manager.
				if(me!=null && me.isInited() && me.getLoginStateManager()!=null)
					me.getLoginStateManager().netChanged(msg.arg1==1);
			}
		}
	};
}

/*
 * Fetches pending push messages from the server on a worker thread, then hands the parsed response
 * to the UI thread for dispatch. Each entry whose index is not yet stored in the local database is
 * decrypted with Des3. It is then routed to the app session manager if it is a light-app message,
 * or to the calendar manager otherwise. Its index is saved only after a successful dispatch.
 * startPollService separately launches PollingService when the MESSAGE_IDX setting is on.
 */
package com.dalritra.android.me.app;

import android.content.Context;
import android.content.Intent;

import com.dalritra.android.Closeable;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.service.PollingService;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.JsonUtil;

import java.util.HashMap;

public class AppMessagePollManager implements Closeable
{
	private UltraMeApplication mApp;
	public AppMessagePollManager(UltraMeApplication app){
		mApp = app;
	}
	public void StartGetMessageIDPollRun(String type,String uid,String idx)
	{
		mApp.runOnOtherThread(new GetMessageIDPollRun(type,uid,idx));
	}
	
	private class GetMessageIDPollRun implements Runnable
	{
		private String type,uid,idx;
		
		public GetMessageIDPollRun(String type,String uid,String idx)
		{
			this.type = type;
			this.uid = uid;
			this.idx = idx;
		}

		@Override
		public void run()
		{
			AppMessageIDPollResponse resp = null;
			
			try
			{
				// The timestamp is both a request field and the third argument to postMsg. getSign
				// is called before "sig" is added, so the signature covers type, uid, idx and
				// random.
				String random = "" + System.currentTimeMillis();
				HashMap map = new HashMap();
				map.put("type", type);
				map.put("uid", uid);
				map.put("idx", idx);
				map.put("random", random);
				map.put("sig", HttpUtil.getSign(map));

				String respStr = HttpUtil
						.postMsg(HttpUtil.getData(map), Contants.SERVER_117 + "/mobile/getPushInfo",
								random);
				resp = JsonUtil.getObject(respStr,
						AppMessageIDPollResponse.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// This is posted even after a failure. In that case resp is null, and the UI-side
			// runnable simply returns.
			mApp.runOnUiThread(new GetMessageIDPollSuccess(resp));
		}
		
	}
	private class GetMessageIDPollSuccess implements Runnable
	{
		private AppMessageIDPollResponse resp;
		public GetMessageIDPollSuccess(AppMessageIDPollResponse resp)
		{
			this.resp = resp;
		}
		@Override
		public void run()
		{
			if(null==resp||!resp.isSuccess())
				return;
			for(AppMessageIDPollBean b:resp.getBody())
			{
				try
				{
					// Indexes already recorded are skipped, so entries repeated by later polls are
					// not delivered twice.
					if(MeDbReq.getInstence(mApp.getContext()).checkMessageTempIDExist(b.getIdx()))
						continue;
					if(b.isLightAppMessage())
					{
						mApp.getAppSessionManager().onAppServiceMessageReceive(DateUtil.getDateString(DateUtil.NOW_TIME), Des3.decode(b.getText()));
					}else
					{
						mApp.getCalendarManager().onAppServiceMessageReceive(Des3.decode(b.getText()));
					}
					// The index is saved only after dispatch. If decoding or dispatch throws, the
					// entry is not recorded and a later poll will try it again.
					MeDbReq.getInstence(mApp.getContext()).saveMessageTempID(b);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * 启动后台拉取服务
	 * 
	 * @param context
	 */
	public void startPollService(Context context) {

		// 检测配置
		if (Contants.MESSAGE_IDX) {
		
			context.startService(new Intent(context, PollingService.class));
		
		}
	}

	@Override
	public void close() {
	}
}

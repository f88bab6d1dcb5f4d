/*
 * Checks the server for a newer app build and tells registered listeners the result.
 * checkNewVersion starts a thread that posts os=android to the version URL, parses the JSON reply
 * into a VersionBean and passes it to the handler, which runs on the thread that built this
 * manager. The handler calls notLastVersion when the server's version number is higher than the
 * installed version code, isLastVersion otherwise, and networkFail when no bean came back.
 * Listeners should be added with setOnLastVersion before the check, and downLoadNewVersion then
 * offers the bean's URL in a dialog.
 */
package com.dalritra.android.me.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dalritra.android.Closeable;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class VersionManager implements Closeable{
	private ArrayList<LastVersion> onLastVersionList;
	
	private UltraMeApplication mApp;
	
	
	
	private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
        	switch (msg.what) {
				case 1:
					VersionBean data=(VersionBean)msg.obj;
					// Example: server v 12 against installed code 11 reports a newer version; 11
					// against 11 counts as latest.
					if(data.getV()>mApp.getVersionCode()){
						for(LastVersion version:onLastVersionList){
			    			if(version!=null){
			    				version.notLastVersion(data);
			    			}
			    		}
					}else{
						for(LastVersion version:onLastVersionList){
			    			if(version!=null){
			    				version.isLastVersion();
			    			}
			    		}
					}
					
					break;
					
				default:
					for(LastVersion version:onLastVersionList){
		    			if(version!=null){
		    				version.networkFail("网络访问异常");
		    			}
		    		}
					break;
					
				
			}
        };
     };
     
    
     private Runnable run=new Runnable() {
		
	
		
		public void run() {
			String result="";
    		VersionBean data=null;
    		try {
    			HashMap<String, String> hashMap=new HashMap<String, String>();
    			hashMap.put("os", "android");
				result=HttpUtil.postMsg(HttpUtil.getData(hashMap),Contants.getVersionUrl(mApp.getConfig().getMeServerIp()));
				
				data=getVersionResult(result);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
    		// data is still null after an IOException or when parsing yields null; both cases send
    		// what -1, which the default branch reports as networkFail.
    		if(data!=null){
    			handler.sendMessage(handler.obtainMessage(1, data));
    		}else{
    			handler.sendEmptyMessage(-1);
    		}
		}
	};
	
	
	
	public VersionManager(UltraMeApplication mApp){
		this.mApp=mApp;
		onLastVersionList=new ArrayList<LastVersion>();
		
	}
	
	
	/**
	 * Each call starts its own thread, so two calls in a row notify every listener twice.
	 */
	public void checkNewVersion(){
		new Thread(run).start();
		
		
	}
	
	
	
	public void downLoadNewVersion(final VersionBean data,final Context mContext){
		AlertDialog dialog;
		dialog=new AlertDialog.Builder(mContext)
		.setTitle("发现新版本")
		.setMessage(""+data.getT())
		.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			
		
			
			
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(data.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK lets startActivity run from a Context that is not an activity; the URL
				// opens in whatever app handles ACTION_VIEW.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		})
		.setNegativeButton("取消", null)
		.create();
		dialog.show();
		
	}
     
	
	
	public interface LastVersion{
		void isLastVersion();
	 	void notLastVersion(VersionBean data);
	 	void networkFail(String msg);
	}
	
	public void removeListener(LastVersion listener){
		if(listener!=null && onLastVersionList.contains(listener)){
			onLastVersionList.remove(listener);
		}
	}
	
	public void setOnLastVersion(LastVersion listener){
		if(listener!=null && !onLastVersionList.contains(listener)){
			onLastVersionList.add(listener);
		}
	}
  
  
	
	private VersionBean getVersionResult(String result){
    	return JsonUtil.getObject(result, VersionBean.class);
    }




	
	public void close() {
		
	}


	

}

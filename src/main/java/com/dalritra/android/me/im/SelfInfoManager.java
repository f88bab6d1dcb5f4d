/*
 * Keeps a list of watchers for the user's own profile and photo. It tells them on the UI thread
 * when a profile or portrait change succeeds or fails, or when profile data has been downloaded.
 * Private handlers take an Object[] of parameters, reset the cached SelfInfo and post one of five
 * shared Runnables through the application. Each Runnable calls one watcher method on every
 * registered watcher. A Bitmap photo is first written as a PNG file and then handed to the
 * path-based upload.
 */
package com.dalritra.android.me.im;

import app.chat.ChatFiles;

import android.graphics.Bitmap;
import android.text.format.DateFormat;

import com.dalritra.android.Closeable;
import com.dalritra.android.me.UltraMeApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SelfInfoManager  implements Closeable {
	private UltraMeApplication mApp;
	/**
	 * Guarded by its own monitor in add, remove and the notify Runnables; close and cleanWatcher
	 * clear it without taking that lock.
	 */
	private List<SelfInfoWatcher> selfInfoWatchers=new ArrayList<SelfInfoWatcher>();
	/**
	 * Cached profile, replaced with a fresh SelfInfo by each result handler and set to null by
	 * close; getSelfInfo does not read it.
	 */
	private SelfInfo selfInfo;
	
	public SelfInfoManager(UltraMeApplication app){		
		mApp=app;
	}
	
	/**
	 * A second add of an equal watcher leaves the list unchanged, so each watcher is called once
	 * per event.
	 */
	public void addWatcher(SelfInfoWatcher selfInfoWatcher){
		synchronized (selfInfoWatchers) {
		if(!selfInfoWatchers.contains(selfInfoWatcher)){
			selfInfoWatchers.add(selfInfoWatcher);
		}
	  }
	}

	public void removeWatcher(SelfInfoWatcher selfInfoWatcher){
		synchronized (selfInfoWatchers) {
		if(selfInfoWatchers.contains(selfInfoWatcher))
			selfInfoWatchers.remove(selfInfoWatcher);
	  }
	}

	
	public void updateSelfInfo(String mailAddress,String phoneNumber,String telephoneNumber,String headerCardUrl,String dataCardUrl) {
	}
	
	public void uploadSelfPhoto(String headerImage){
	}

	/**
	 * Saves the bitmap as a PNG named by the current time (pattern yyyyMMddhhmmss, so 14 digits
	 * then .png) and then uploads that path. Any IOException from opening, writing or closing the
	 * file skips the upload and posts the photo failure to watchers.
	 */
	public void uploadSelfPhoto(Bitmap headerImage){
		DateFormat df=new DateFormat();
		String filename=DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA))+".png";
		File f=new File(ChatFiles.getNestedFilesDir());
		// Creates missing directories so the FileOutputStream below can open the file.
		if(!f.exists()) f.mkdirs();
		
		// The name is appended straight to the directory string with no separator added, so the
		// directory string must already end with one.
		String path=ChatFiles.getNestedFilesDir()+filename;
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				// The finally closes the stream even when compress throws; the quality value of
				// 100 has no effect on lossless PNG.
				headerImage.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			// Reached only after the file was written and closed without an exception.
			uploadSelfPhoto(path);
		
		} catch (IOException e) {
			notifyPhotoFailure();
			e.printStackTrace();
		}
		
	}
	
	public SelfInfo getSelfInfo(){
		SelfInfo result=new SelfInfo();
		
		return result;
	}
	
	/**
	 * Each result handler replaces the cached SelfInfo with an empty one and posts the matching
	 * watcher notification; params are not read.
	 */
	private void onModifyPrivInforFailure(Object[] params){
		selfInfo=new SelfInfo();
		notifyPrivInfoFailure();
	}
	
	/**
	 * On success the new profile is also passed to setUserInfoToConfig before watchers are told.
	 */
	private void onModifyPrivInforSuccess(Object[] params){
		selfInfo=new SelfInfo();
		setUserInfoToConfig(selfInfo);
		notifyPrivInfoSuccess();
	}

	private void setUserInfoToConfig(SelfInfo selfInfo){
		
	}
	
	private void onModifyPrivPortraitFailure(Object[] params){
		selfInfo=new SelfInfo();
		notifyPhotoFailure();
	}
	
	private void onModifyPrivPortraitSuccess(Object[] params){
		selfInfo=new SelfInfo();
		notifyPhotoSuccess();
	}
	
	/**
	 * The downloaded flag is set before the notification is posted, so a watcher that checks it
	 * sees it set.
	 */
	private void onPrivInforDownlonded(Object[] params){
		selfInfo=new SelfInfo();
		setUserInfoToConfig(selfInfo);
		mApp.getLoginStateManager().setPrivInfoDownlonded(true);
		
		notifySelfInfoSuccess();
		
		// A pseudo registration in progress moves to its success state once the profile arrives;
		// other states are left as they are.
		if(mApp.getLoginStateManager().getState()==LoginStateManager.REG_STATE.RS_PSEUDO_REGING){
			mApp.getLoginStateManager().setState(LoginStateManager.REG_STATE.RS_PSEUDO_REG_SUC);
		}
		
		if(mApp.isEnterpriseBookLoaded()){
		}
		
	}
	
	/**
	 * Each notify method only posts its Runnable with runOnUiThread, so watchers run on the UI
	 * thread, not on the caller's thread.
	 */
	private void notifyPrivInfoSuccess(){
		mApp.runOnUiThread(modifyPrivInforSuccessRunnable);
	}
	
	private void notifyPrivInfoFailure(){
		mApp.runOnUiThread(modifyPrivInforFailureRunnable);
	}
	
	private void notifyPhotoSuccess(){
		mApp.runOnUiThread(modifyPhotoSuccessRunnable);
	}
	
	private void notifyPhotoFailure(){
		mApp.runOnUiThread(modifyPhotoFailureRunnable);
	}
	
	private void notifySelfInfoSuccess(){
		mApp.runOnUiThread(selfInfoLoadSuccessRunnable);
	}
	
	/**
	 * One callback per outcome, each invoked from one of the Runnables below on the UI thread.
	 */
	public interface SelfInfoWatcher{
		public void onModifyPrivInforFailure();
		public void onModifyPrivInforSuccess();
		public void onModifyPhotoSuccess();
		public void onModifyPhotoFailure();
		public void onSelfInfoLoadSuccess();
	}
	
	private void logParams(Object[] params){
		for(int i=0;i<params.length;i++){
			
		}
	}
	
	Runnable modifyPrivInforFailureRunnable=new Runnable() {
		
		@Override
		public void run() {
			synchronized (selfInfoWatchers) {
				// The loop runs over a copy of the list, and the lock blocks other threads from
				// changing the list while it runs.
				for(SelfInfoWatcher watcher:new ArrayList<SelfInfoWatcher>(selfInfoWatchers)){
					watcher.onModifyPrivInforFailure();
				}
			}
			
		}
	};
	
	/**
	 * Same pattern as the failure Runnable: lock the list, iterate a copy, call one method per
	 * watcher.
	 */
	Runnable modifyPrivInforSuccessRunnable=new Runnable() {
		
		@Override
		public void run() {
			synchronized (selfInfoWatchers) {
				for(SelfInfoWatcher watcher:new ArrayList<SelfInfoWatcher>(selfInfoWatchers)){
					watcher.onModifyPrivInforSuccess();
				}
			}
			
		}
	};
	
	Runnable modifyPhotoSuccessRunnable=new Runnable() {
		
		@Override
		public void run() {
			synchronized (selfInfoWatchers) {
				for(SelfInfoWatcher watcher:new ArrayList<SelfInfoWatcher>(selfInfoWatchers)){
					watcher.onModifyPhotoSuccess();
				}
			}
			
		}
	};
	
	Runnable modifyPhotoFailureRunnable=new Runnable() {
		
		@Override
		public void run() {
			synchronized (selfInfoWatchers) {
				for(SelfInfoWatcher watcher:new ArrayList<SelfInfoWatcher>(selfInfoWatchers)){
					watcher.onModifyPhotoFailure();
				}
			}
			
		}
	};
	
	Runnable selfInfoLoadSuccessRunnable=new Runnable() {
		
		@Override
		public void run() {	
			synchronized (selfInfoWatchers) {
				for(SelfInfoWatcher watcher:new ArrayList<SelfInfoWatcher>(selfInfoWatchers)){
					watcher.onSelfInfoLoadSuccess();
				}
			}
					
		}
	};

	/**
	 * Drops all watchers and the cached profile; Runnables already posted still run but find an
	 * empty list.
	 */
	@Override
	public void close() {
		selfInfoWatchers.clear();
		selfInfo=null;
	}

	/**
	 * Unlike close, keeps the cached SelfInfo.
	 */
	public void cleanWatcher() {
		selfInfoWatchers.clear();
	}
}

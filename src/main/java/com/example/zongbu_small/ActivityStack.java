/*
 * Tracks open activities so the app can finish them all at once. getInstance lazily builds the one
 * shared instance under a class lock. push records an activity after pruning entries that are null
 * or finishing. finishAll finishes each recorded activity and clears the stack, and exit does that
 * before ending the process.
 */
package com.example.zongbu_small;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityStack {
	private  WeakReference<Activity> lastActivity = null;
	private static Stack<Activity> activities;
	private static ActivityStack instance = null;
	private ActivityStack(){
		
	}
	public static ActivityStack getInstance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null) {
					instance = new ActivityStack();
				}
			}
		}
		return instance;
	}
	public void push(Activity act){
		lastActivity = new WeakReference<Activity>(act);
		if (activities == null) {
			synchronized (ActivityStack.class) {
				if (activities == null) {
					activities = new Stack<Activity>();
				}
			}
		}
		// Runs from the top down so removing index i never shifts an entry not yet checked.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i);
			if (a == null || a.isFinishing())
				activities.remove(i);
		}
		activities.add(lastActivity.get());
	}
	public void finishAll(){
		int len = activities.size();
		for(int i=0;i<len;i++){
			if(activities.get(i)!=null)
				activities.get(i).finish();
		}
		activities.clear();
	}
	
	public void exit(){
		try{
			finishAll();
			System.exit(0);
		}catch(Exception e){
		}
	}
}

/*
 * Tracks call direction and call state from telephony events and notifies the registered listeners
 * after each update. onAction marks a call as outgoing; onState then sets the state and marks the
 * call incoming only while the direction is still unknown. For an outgoing call to be recorded
 * correctly, the outgoing action must therefore arrive before the first non-idle state. An idle
 * state resets both fields.
 */
package com.dalritra.android.me;

import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * 电话状态 class PhoneState
 */
public class PhoneState
{
	/** 呼叫方向: 0: 未知; 1: 拨出; 2: 呼入; */
	public enum PHONE_DIR
	{
		PD_UNKNOWN, PD_OUTGOING, PD_INCOMING
	}

	/**
	 * 电话状态: 0: idle; 1: Ringing; 2: Offhook
	 */
	public enum PHONE_STATE
	{
		PS_IDLE, PS_RINGING, PS_OFFHOOK
	}

	PHONE_DIR	mDir	= PHONE_DIR.PD_UNKNOWN;

	PHONE_STATE	mState	= PHONE_STATE.PS_IDLE;

	/** 电话事件监听器 */
	public static interface PhoneListener
	{
		public void onPhoneStateChanged();
	}

	ArrayList<PhoneListener>	mListeners	= new ArrayList<PhoneState.PhoneListener>();

	/** 获取电话方向 */
	public PHONE_DIR getPhoneDir()
	{
		return mDir;
	}

	/** 获取电话状态 */
	public PHONE_STATE getPhoneState()
	{
		return mState;
	}

	/** 添加状态监听 */
	public void addListener(PhoneListener l)
	{
		// Matches by identity (==), so registering the same listener object again is ignored.
		for (int i = 0, c = mListeners.size(); i < c; i++)
		{
			if (mListeners.get(i) == l)
			{
				return;
			}
		}
		mListeners.add(l);
	}

	/** 移除状态监听 */
	public void removeListener(PhoneListener l)
	{
		// Removes only the first match, then stops.
		for (int i = 0; i < mListeners.size(); i++)
		{
			if (mListeners.get(i) == l)
			{
				mListeners.remove(i);
				break;
			}
		}
	}

	public void onStateChange()
	{
		for (int i = 0; i < mListeners.size(); i++)
		{
			// Listeners are called in the order they were added.
			mListeners.get(i).onPhoneStateChanged();
		}
	}

	public void onAction(String action)
	{
		// 拨出
		if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL))
		{
			mDir = PHONE_DIR.PD_OUTGOING;
			onStateChange();
			System.out.println("**** 拨出");
		}
	}

	/**
	 * r is used only in the ringing log line. Listeners are notified even when s matches none of
	 * the three known states.
	 */
	public void onState(int s, String r)
	{
		// 挂断
		if (s == TelephonyManager.CALL_STATE_IDLE)
		{
			mDir = PHONE_DIR.PD_UNKNOWN;
			mState = PHONE_STATE.PS_IDLE;
			System.out.println("**** " + "挂断");
		}

		else
		{
			// Any non-idle state seen while the direction is still unknown counts as an incoming
			// call.
			if (mDir == PHONE_DIR.PD_UNKNOWN)
			{
				mDir = PHONE_DIR.PD_INCOMING;
				System.out.println("**** " + "呼入");
			}
			// 接听
			if (s == TelephonyManager.CALL_STATE_OFFHOOK)
			{
				mState = PHONE_STATE.PS_OFFHOOK;
				System.out.println("**** " + "接听");
			}

			// 来电话了
			else if (s == TelephonyManager.CALL_STATE_RINGING)
			{
				mState = PHONE_STATE.PS_RINGING;
				System.out.println("**** " + "响铃:来电号码" + r);
			}
		}
		onStateChange();
	}
}

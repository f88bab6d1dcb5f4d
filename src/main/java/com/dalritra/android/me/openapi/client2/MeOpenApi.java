/*
 * Binds to a remote service by intent action and exposes its calls through a MeOpenBinderProxy.
 * connect() must run on the main thread: it moves the state to CONNECTTING and starts the bind,
 * and mRemoteConnection later stores the proxy and sets CONNECTED, or clears it and sets
 * DISCONNECT. The query methods first check for CONNECTED under the shared lock and then call the
 * proxy outside the lock. getSubToken also needs setAppKey() to have been called and must run off
 * the main thread. disconnect() unbinds and resets the state so that connect() can be called
 * again.
 */
package com.dalritra.android.me.openapi.client2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

public class MeOpenApi {

	/**
	 * DEF is the state before any connect call; connect accepts only DEF or DISCONNECT and rejects
	 * CONNECTTING and CONNECTED.
	 */
	public static final int DEF = 0;
	/**
	 * 当前连接状态
	 */
	public static final int CONNECTTING = 1;//正在连接中
	public static final int CONNECTED = 2;// 已经连接上
	public static final int DISCONNECT = 3;// 关闭

	/**
	 * Action of the implicit intent that connect binds with.
	 */
	public static final String ME_OPEN_SERVICE = "com.dalritra.me.openapi.ME_OPEN_SERVICE";

	/**
	 * Connection callbacks; both run inside the lock, from the ServiceConnection callbacks.
	 */
	public static interface ConntectListener {
		public void onServiceConnected();

		public void onServiceDisconnected();
	}

	/**
	 * 远程服务对象
	 */
	private MeOpenBinderProxy mBinder;

	private ConntectListener conntectListener;
	/**
	 * 当前状态
	 */
	private Integer state = DEF;

	/**
	 * Guards the state, mBinder and mContext changes made by connect, disconnect and the
	 * connection callbacks.
	 */
	private final Object lock = new Object();

	/**
	 * Sent with every subToken request; getSubToken throws while it is still null.
	 */
	private String appKey;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * 远程服务连接对象
	 */
	private ServiceConnection mRemoteConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (lock) {
				// Wraps the raw IBinder so that each query is marshalled into a Parcel
				// transaction.
				mBinder = new MeOpenBinderProxy(service);
				state = CONNECTED;
				// The listener runs while the lock is held, so other threads calling connect,
				// disconnect or the queries wait until it returns.
				ConntectListener listener = getConntectListener();
				if (listener != null) {
					listener.onServiceConnected();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (lock) {
				// Setting DISCONNECT here lets a later connect call bind again.
				state = DISCONNECT;
				mBinder = null;
				ConntectListener listener = getConntectListener();
				if (listener != null) {
					listener.onServiceDisconnected();
				}
			}

		}

	};
	private Context mContext;

	/**
	 * 连接服务：请在main主线程中调用
	 * 
	 * @param ctx
	 * @throws MeOpenExctption
	 */
	public void connect(Context ctx) throws MeOpenExctption {
		synchronized (lock) {
			// Only the main looper may start the bind; other threads get an exception before any
			// state changes.
			if (Looper.myLooper() != Looper.getMainLooper()) {// 判断是否在主线程中
				throw new MeOpenExctption("must do it in main thread!!!!");
			}
			// A second connect while bound or binding throws rather than binding twice.
			if (state == CONNECTED) {
				throw new MeOpenExctption("has inited!!!!");
			}

			if (state == CONNECTTING) {
				throw new MeOpenExctption("initing!!!!");
			}

			// CONNECTTING is set before bindService, so a repeat call in the meantime hits the
			// "initing" check.
			state = CONNECTTING;
			mContext = ctx;
			boolean bound = false;
			try {
				bound = mContext.bindService(new Intent(ME_OPEN_SERVICE), mRemoteConnection,
						Context.BIND_AUTO_CREATE);
			} finally {
				if (!bound) {
					state = DISCONNECT;
				}
			}

		}
	}

	/**
	 * 连接状态监听函数
	 * 
	 * @param conntectListener
	 */
	public void setConntectListener(ConntectListener conntectListener) {
		this.conntectListener = conntectListener;
	}

	public ConntectListener getConntectListener() {
		return conntectListener;
	}

	/**
	 * 关闭连接
	 */
	public void disconnect() {
		synchronized (lock) {
			// mContext stays null until connect has run; in that case only the state and the proxy
			// are reset.
			if (mContext != null) {
				mContext.unbindService(mRemoteConnection);
			}
			state = DISCONNECT;
			mBinder = null;
		}
	}

	/**
	 * 通过接口获取subToken，不能在主线程中调用
	 * 
	 * @param ctx
	 *            当前应用的Context
	 * @return none-null: subToken null: 获取失败
	 * @throws MeOpenExctption
	 * @throws RemoteException
	 */
	public String getSubToken(Context ctx) throws MeOpenExctption,
			RemoteException {

		// The state is checked under the lock, but the binder call below runs outside it; if a
		// disconnect clears mBinder in between, getBinder returns null and the method returns
		// null.
		synchronized (lock) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}

		// The transaction is synchronous and blocks until the service replies, so the main thread
		// is refused.
		if (Looper.myLooper() == Looper.getMainLooper()) {// 判断是否在主线程中
			throw new MeOpenExctption("can't do it  main thread!!!!");
		}

		if (appKey == null) {
			throw new MeOpenExctption("appKey can't be null!!!!");
		}

		String subToken = null;
		MeOpenBinderProxy proxy = getBinder();
		if (proxy != null) {
			// The caller's package name and appKey are sent; a RemoteException from the call
			// propagates to the caller.
			subToken = proxy.getSubToken(ctx.getPackageName(), appKey);
		}
		return subToken;
	}

	/**
	 * 
	 * 获取当前登录用户号码,为此应用注册的号码
	 * 
	 * @return 号码，失败时为null
	 * @throws MeOpenExctption
	 */
	public String getAccount(Context ctx) throws MeOpenExctption {
		synchronized (lock) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		MeOpenBinderProxy proxy = getBinder();
		if (proxy != null) {
			// Unlike getSubToken, a RemoteException here is printed and turned into a null result.
			try {
				return proxy.getAccount(ctx.getPackageName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 
	 * 获取当前登录用户名称
	 * 
	 * @return 用户名称，失败时为null
	 * @throws MeOpenExctption
	 */
	public String getAccountName(Context ctx) throws MeOpenExctption {
		synchronized (lock) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		MeOpenBinderProxy proxy = getBinder();
		if (proxy != null) {
			try {
				return proxy.getAccountName(ctx.getPackageName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads the field without taking the lock.
	 */
	private MeOpenBinderProxy getBinder() {
		return mBinder;
	}

}

/*
 * Client-side marshalling for the remote service's binder interface. Each method writes the
 * interface token and its string arguments into a pooled Parcel and makes a synchronous transact
 * call with a fixed code. It then rethrows any exception the service reported and reads a single
 * string reply. Three of the six transaction codes have methods here.
 */
package com.dalritra.android.me.openapi.client2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class MeOpenBinderProxy {

	/**
	 * Written first in every request as the interface token; it has to match the descriptor the
	 * service side expects.
	 */
	private static final String DESCRIPTOR = "com.dalritra.android.me.openapi.MeOpenBinder";

	private IBinder mRemote;

	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION and have to follow the service's numbering;
	 * for example, getAccount sends FIRST_CALL_TRANSACTION + 3.
	 */
	static final int TRANSACTION_getSubToken = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_refreshAppList = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_getFollowedAppListByJson = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_getAccount = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_getUltraMeIp = (IBinder.FIRST_CALL_TRANSACTION + 4);
	static final int TRANSACTION_getAccountName = (IBinder.FIRST_CALL_TRANSACTION + 5);

	public MeOpenBinderProxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	public String getInterfaceDescriptor() {
		return DESCRIPTOR;
	}

	/**
	 * 通过接口获取subToken
	 * 
	 * @param packageName
	 * @param appKey
	 * @return subToken
	 * @throws RemoteException
	 */
	public String getSubToken(String packageName, String appKey)
			throws RemoteException {
		// Both parcels come from the system pool and are recycled in the finally block, even when
		// transact throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeString(packageName);
			// Arguments are read in write order on the other side, so packageName has to come
			// before appKey.
			_data.writeString(appKey);
			// Flag 0 makes the call synchronous: it blocks until _reply is filled.
			mRemote.transact(TRANSACTION_getSubToken, _data, _reply, 0);
			// Rethrows an exception written by the service before the result is read.
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}


	/**
	 * 得到绑定当前应用的号码
	 */
	public String getAccount(String packageName) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeString(packageName);
			mRemote.transact(TRANSACTION_getAccount, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	/**
	 * 得到当前登录的用户名
	 */
	public String getAccountName(String packageName) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeString(packageName);
			mRemote.transact(TRANSACTION_getAccountName, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
	
}

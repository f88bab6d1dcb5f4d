/*
 * Builds AlertDialogs and toasts for an Activity. Every dialog factory first checks that the
 * activity is still usable and returns null if not, so callers must expect null. showDialog
 * catches any exception from show(), including the NullPointerException a null dialog causes, so
 * it can take a factory result directly. Overloads taking int use string resource IDs; those
 * taking String use literal text.
 */
package com.dalritra.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 对话框提示管理器
 * 
 */

public class DialogUtil {
	/**
	 * 检查Activity是否有效
	 * 
	 * @param activity
	 * @return
	 */
	private static boolean checkActivityOn(Activity activity) {
		// A finishing or restricted activity counts as unusable. Showing a dialog on a finishing
		// activity can fail, so factories bail out with null.
		if (activity.isRestricted() || activity.isFinishing())
			return false;
		return true;
	}

	/**
	 * 创建确定对话框
	 * 
	 * @param activity
	 * @param title
	 * @param msg
	 * @param BtnOKListener
	 * @return
	 */
	public static Dialog createConformDialog(Activity activity, String title,
			String msg,
			android.content.DialogInterface.OnClickListener BtnOKListener) {
		if (!checkActivityOn(activity))
			return null;
		// The OK button runs the caller's listener. The dialog can still be dismissed with back,
		// since cancelable is left at its default.
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, BtnOKListener).create();
	}

	/**
	 * 创建确定和取消对话框
	 * 
	 * @param activity
	 * @param titleRsId
	 * @param msgRsId
	 * @param BtnOKListener
	 * @return
	 */
	public static Dialog createConformDialog(Activity activity, int titleRsId,
			int msgRsId,
			android.content.DialogInterface.OnClickListener BtnOKListener) {
		if (!checkActivityOn(activity))
			return null;
		return new AlertDialog.Builder(activity)
				.setTitle(titleRsId)
				.setMessage(msgRsId)
				.setPositiveButton(android.R.string.ok, BtnOKListener)
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							// The no-op listener still gives a Cancel button that just closes the
							// dialog, because AlertDialog dismisses itself on any button click.
							public void onClick(DialogInterface dialog,
									int which) {
								// User clicked Cancel
							}
						}).create();
	}

	/**
	 * 创建确定对话框(没有取消按钮)
	 * 
	 * @param activity
	 * @param titleRsId
	 * @param msgRsId
	 * @return
	 */
	public static Dialog createConformDialog(Activity activity, int titleRsId,
			int msgRsId) {
		if (!checkActivityOn(activity))
			return null;
		return new AlertDialog.Builder(activity)
				.setTitle(titleRsId)
				.setMessage(msgRsId)
				.setNegativeButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
	}

	public static void showDialog(Dialog dialog) {
		try {
			// Any exception from show() is printed and swallowed, so a null or stale dialog does
			// not crash the caller.
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建确定对话框(没有取消按钮)
	 * 
	 * @param activity
	 * @param title
	 * @param msg
	 * @return
	 */
	public static Dialog createConformDialog(Activity activity, String title,
			String msg) {
		if (!checkActivityOn(activity))
			return null;
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
	}

	public static Dialog createConformDialog(Activity activity, String title,
			String msg,
			android.content.DialogInterface.OnClickListener BtnOKListener,
			android.content.DialogInterface.OnClickListener BtnCancelListener) {
		if (!checkActivityOn(activity))
			return null;
		// setCancelable(false) blocks back-key and outside-touch dismissal, so the user must press
		// OK or Cancel. The resource-ID version below does not set this.
		return new AlertDialog.Builder(activity).setTitle(title)
				.setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.ok, BtnOKListener)
				.setNegativeButton(android.R.string.cancel, BtnCancelListener)
				.create();
	}

	public static Dialog createConformDialog(Activity activity, int titleRsId,
			int msgRsId,
			android.content.DialogInterface.OnClickListener BtnOKListener,
			android.content.DialogInterface.OnClickListener BtnCancelListener) {
		if (!checkActivityOn(activity))
			return null;
		return new AlertDialog.Builder(activity).setTitle(titleRsId)
				.setMessage(msgRsId)
				.setPositiveButton(android.R.string.ok, BtnOKListener)
				.setNegativeButton(android.R.string.cancel, BtnCancelListener)
				.create();
	}

	public static Dialog createConformDialogNoCancelBtn(Activity activity,
			String title, String msg, DialogInterface.OnClickListener mOnClickListener) {
		if (!checkActivityOn(activity))
			return null;
		// This is non-cancelable with a single OK button, so the listener's path is the only way
		// out of the dialog.
		return new AlertDialog.Builder(activity).setTitle(title)
				.setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.ok, mOnClickListener)
				.create();
	}

	/**
	 * 创建列表选择对话框
	 * 
	 * @param activity
	 * @param title
	 * @param items
	 * @param OnClickListener
	 * @return
	 */
	public static Dialog createListDialog(Activity activity, String title,
			String[] items, DialogInterface.OnClickListener OnClickListener) {
		if (!checkActivityOn(activity))
			return null;
		// The listener's which argument is the index into items.
		return new AlertDialog.Builder(activity).setTitle(title)
				.setItems(items, OnClickListener).create();
	}

	public static void showToast(Activity activity, String msg) {
		// The message shows for Toast.LENGTH_SHORT, and there is no activity check here.
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}

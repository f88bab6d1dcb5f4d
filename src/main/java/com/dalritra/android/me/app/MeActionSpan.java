/*
 * Binds one AppAction, a controller and a listener at construction; a click on the span hands them
 * to the controller.
 */
package com.dalritra.android.me.app;

import android.view.View;
import android.text.style.ClickableSpan;

/**
 * The clickable text of an <action> element in a message: a click runs its action.
 */
public class MeActionSpan extends ClickableSpan {
	private final AppAction appAction;
	private final AppActionController controller;
	private final AppActionController.AppActionListener listener;

	public MeActionSpan(AppAction appAction, AppActionController controller,
			AppActionController.AppActionListener listener) {
		this.appAction = appAction;
		this.controller = controller;
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		// An AppActionException is printed and, if a listener was given, reported through
		// onActionFail; with a null listener the failure is only printed.
		try {
			controller.execAction(appAction, listener);
		} catch (AppActionException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onActionFail(appAction);
			}
		}
	}
}

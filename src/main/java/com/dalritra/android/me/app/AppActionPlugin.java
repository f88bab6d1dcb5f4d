package com.dalritra.android.me.app;

/**
 * Runs one kind of AppAction; AppActionController hands an action to the first plugin whose
 * filter accepts it.
 */
public interface AppActionPlugin {
	boolean filter(AppAction appAction);

	void exec(AppAction appAction, AppActionController.AppActionListener actionListener) throws AppActionException;
}

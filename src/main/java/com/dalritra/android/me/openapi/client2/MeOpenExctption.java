/*
 * Checked exception for client misuse, such as the wrong thread or state.
 */
package com.dalritra.android.me.openapi.client2;

public class MeOpenExctption extends Exception {
	
	public MeOpenExctption(String errorMsg){
		super(errorMsg)	;
	}

}

/*
 * Static wrappers that pass a tag and message to android.util.Log at info, debug, warn and error
 * level, the last also taking a Throwable.
 */
package com.application.xeropan.core;

import android.util.Log;

public class XLog {
	public static void i(String TAG, String message){
		Log.i(TAG, message);
	}
	
	public static void d(String TAG, String message){
		Log.d(TAG, message);
	}
	
	public static void w(String TAG, String message){
		Log.w(TAG, message);
	}
	
	public static void e(String TAG, String message, Throwable exception){
		Log.e(TAG, message, exception);
	}
}

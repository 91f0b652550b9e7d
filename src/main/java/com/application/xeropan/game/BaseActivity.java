/*
 * Base for game activities that adds UI-thread toasts and async helpers. toastOnUIThread shows the
 * toast directly when it is called on the main thread and otherwise posts it through
 * runOnUiThread. The doAsync and doProgressAsync overloads forward to AndEngine's ActivityUtils,
 * with this activity, the title and message resource ids, and the callbacks. The shorter overloads
 * pass null as the exception callback.
 */
package com.application.xeropan.game;

import android.os.Looper;
import android.widget.Toast;

import com.application.xeropan.core.XActivity;

import org.andengine.util.ActivityUtils;
import org.andengine.util.call.AsyncCallable;
import org.andengine.util.call.Callable;
import org.andengine.util.progress.ProgressCallable;

public abstract class BaseActivity extends XActivity {

	public void toastOnUIThread(final CharSequence text) {
		// Uses Toast.LENGTH_LONG as the default duration.
		toastOnUIThread(text, Toast.LENGTH_LONG);
	}

	public void toastOnUIThread(final CharSequence pText, final int pDuration) {

		// Toasts must be shown from the UI thread, so the main looper's thread is compared with
		// the caller's, and calls from other threads are posted to the UI thread.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			Toast.makeText(this, pText, pDuration).show();

		} else {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BaseActivity.this, pText, pDuration).show();
				}
			});
		}
	}

	protected <T> void doAsync(final int pTitleRes, final int pMessageRes,
			Callable<T> pCallable, org.andengine.util.call.Callback<T> pCallback) {
		// Passes null as the exception callback, so no exception handler is supplied.
		doAsync(pTitleRes, pMessageRes, pCallable, pCallback, null);
	}

	protected <T> void doAsync(final int pTitleRes, final int pMessageRes,
			Callable<T> pCallable, org.andengine.util.call.Callback<T> pSuccessCallback,
			org.andengine.util.call.Callback<Exception> pExceptionCallback) {
		ActivityUtils.doAsync(this, pTitleRes, pMessageRes, pCallable,
				pSuccessCallback, pExceptionCallback);
	}

	protected <T> void doProgressAsync(final int pTitleRes,
			final int pMessageRes, ProgressCallable<T> pCallable,
			org.andengine.util.call.Callback<T> pCallback) {
		// Like the shorter doAsync, this passes null as the exception callback.
		doProgressAsync(pTitleRes, pMessageRes, pCallable, pCallback, null);
	}

	protected <T> void doProgressAsync(final int pTitleRes,
			final int pMessageRes, ProgressCallable<T> pCallable,
			org.andengine.util.call.Callback<T> pSuccessCallback,
			org.andengine.util.call.Callback<Exception> pExceptionCallback) {
		ActivityUtils.doProgressAsync(this, pTitleRes, pMessageRes, pCallable,
				pSuccessCallback, pExceptionCallback);
	}

	/**
	 * Takes an AsyncCallable instead of a Callable and, unlike the other helpers, has no shorter
	 * overload.
	 */
	protected <T> void doAsync(final int pTitleRes, final int pMessageRes,
			AsyncCallable<T> pCallable, org.andengine.util.call.Callback<T> pCallback,
			org.andengine.util.call.Callback<Exception> pExceptionCallback) {
		ActivityUtils.doAsync(this, pTitleRes, pMessageRes, pCallable,
				pCallback, pExceptionCallback);
	}
}

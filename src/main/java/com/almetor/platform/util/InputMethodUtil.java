/*
 * Hides the soft keyboard. It asks the application context's InputMethodManager to hide input for
 * the window that the given view belongs to.
 */
package com.almetor.platform.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil extends Object {

	public static void hideInputMethod(Context pContext, View pView) {
		InputMethodManager mInputMethodManager = (InputMethodManager) pContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
		mInputMethodManager.hideSoftInputFromWindow(pView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}

/*
 * Callback for reporting whether the shopping cart's edit mode has finished.
 */
package com.almetor.platform.activity.shopcart;

public interface IShopcartEditFinish {

	void onFinished(boolean isFinished);
	
	
}

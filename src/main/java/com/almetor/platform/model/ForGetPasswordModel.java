/*
 * Checks the password-reset inputs: checkItelIsNull returns ITEL_NUMBER_NULL, which is 1, when
 * itelnum or code is null or empty, and 0 otherwise.
 */
package com.almetor.platform.model;

import android.text.TextUtils;

import com.almetor.platform.framework.model.AbstractModel;

public class ForGetPasswordModel extends AbstractModel {

	public static final int ITEL_NUMBER_NULL = 1;
	public static final int CODE_NUMBER_NULL = 1;

	@Override
	public void fetchData(Object... params) {

	}
	
	public int checkItelIsNull(String itelnum,String code) {
		if (TextUtils.isEmpty(itelnum) || TextUtils.isEmpty(code)) {
			return ITEL_NUMBER_NULL;
		}
		return 0;
	}

	// 验证码检测，目前总是返回0
	public int checkCodeIsOk(String itelnum,String code){
			return 0;
	}
	
}

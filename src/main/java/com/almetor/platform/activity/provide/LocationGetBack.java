/*
 * Callback interface that hands a chosen CityBean back to the caller.
 */
package com.almetor.platform.activity.provide;

import com.almetor.platform.entity.CityBean;

public interface LocationGetBack {
	public void getCitybean(CityBean cityBean) ;
}

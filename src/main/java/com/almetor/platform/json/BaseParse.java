/*
 * Declares the abstract parse step that turns a response string into a ResultInfo.
 */
package com.almetor.platform.json;

import com.almetor.platform.entity.ResultInfo;

public abstract class BaseParse {
	public abstract ResultInfo parse(String paramString);
}

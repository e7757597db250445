/*
 * Receives a request's result: success text, or error text with a code.
 */
package com.almetor.platform.model.base;

public interface IRequestBasetListener {
	
	public void success(String msg);
	public void errorMsg(String msg,int code);
}

/*
 * Callback that Model.OnMessageResponse invokes with a value of type T.
 */
package com.almetor.platform.framework.model;

public interface IBusinessResponseListener<T> {
    void onBusinessResponse(T paras);
}

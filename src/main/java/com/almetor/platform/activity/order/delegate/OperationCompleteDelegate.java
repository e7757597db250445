/*
 * Callback that reports through one boolean whether an operation succeeded.
 */
package com.almetor.platform.activity.order.delegate;

public interface OperationCompleteDelegate {
    public void onOperationComplete(boolean isSuccess);
}

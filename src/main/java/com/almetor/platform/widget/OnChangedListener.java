/*
 * Callback reporting an account type name together with its new checked state.
 */
package com.almetor.platform.widget;

public interface OnChangedListener {
    void OnChanged(String accountTypeName, boolean checkState);
}

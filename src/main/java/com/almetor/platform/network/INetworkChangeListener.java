/*
 * Callback taking a NetworkInfo and a Context, declared for network changes.
 */
package com.almetor.platform.network;

import android.content.Context;

import com.almetor.platform.entity.NetworkInfo;

public interface INetworkChangeListener {
	public void onNetworkChange(NetworkInfo networkInfo,Context context);

}

/*
 * Inflates the layout for collected demand items and logs that it was entered; it holds no data or
 * listeners.
 */
package com.almetor.platform.activity.shoucang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almetor.platform.R;

public class FragmentXuQiu extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("AAAA", "进入我收藏的需求");
		View v=inflater.inflate(R.layout.fragment_shoucang_xuqiu, null);
		return v;
	}

}

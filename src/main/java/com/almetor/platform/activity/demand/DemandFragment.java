/*
 * Home-tab fragment that registers its host activity with VersionActivityManager and puts a
 * DemanMyAdapter on the inherited listview. Hiding, showing and load callbacks do nothing here.
 */
package com.almetor.platform.activity.demand;

import com.almetor.platform.activity.adapter.DemanMyAdapter;
import com.almetor.platform.activity.home.HomeBaseFragment;
import com.almetor.platform.activity.version.VersionActivityManager;

public class DemandFragment extends HomeBaseFragment{
	/** 打印日志 */
	private static final String TAG = "DemandFragment";

	private DemanMyAdapter myAdapter;
	
	@Override
	public void initialize() {
		VersionActivityManager.getInstance().addActivity(getActivity());
		
		// The adapter gets only the activity; no data request is made in this class.
		myAdapter = new DemanMyAdapter(getActivity());
		listview.setAdapter(myAdapter);
	}

	@Override
	public void onMyHiddenChanged(boolean hidden) {
		
	}

	@Override
	public void success(String jsonRsp) {
		
	}

	@Override
	public void errorMsg(String msg, int code) {
		
	}

}

/*
 * Publish tab with two panels: a home panel and a trade-type picker made of a left list of
 * top-level trades and a right grid of their sub-trades. Tapping supply sends a logged-out user to
 * LoginActivity, and a user whose shop is missing or not open to a dialog offering
 * OpenShopActivity. Otherwise it shows the picker, loads the top-level list from TradeDbMgr once
 * and fills the grid for the first entry. Picking a left item reloads the grid, and picking a grid
 * item opens PublishProvideActivity with that bean. Views and context are bound in
 * onActivityCreated, so the click handlers depend on it having run.
 */
package com.almetor.platform.activity.publish;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.almetor.platform.R;
import com.almetor.platform.activity.adapter.TradeLeftMyAdapter;
import com.almetor.platform.activity.adapter.TradeRightMyAdapter;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.activity.openshop.OpenShopActivity;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.database.trade.TradeDbMgr;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.TradeBean;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.widget.DialogUtil;

import java.util.ArrayList;

/**
 * 发布 fragment
 */
public class PublishFragment extends Fragment implements View.OnClickListener {
	
	private final static String TAG="PublishFragment";
	/**
	 * Top-level trades, fetched on the first successful supply tap and reused after that; null
	 * until then.
	 */
	private ArrayList<TradeBean> leftArrList;
	private ArrayList<TradeBean> rightArrList;
	private TradeLeftMyAdapter leftTradeMyAdapter;
	private TradeRightMyAdapter tradePublishRightMyAdapter;
	/**
	 * Only one of these panels is visible at a time; closeView and onHiddenChanged return to the
	 * home panel.
	 */
	private LinearLayout fragment_publsh_choosetrade,fragment_publsh_home;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		Log.i(TAG, "onCreateView()");
		View view=inflater.inflate(R.layout.fragment_publsh, container, false);
		// Registers the host activity with VersionActivityManager each time the view is created.
		VersionActivityManager.getInstance().addActivity(getActivity());
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// On becoming visible with no login, the picker is hidden; a logged-in user keeps
		// whichever panel was showing.
		if (!hidden) {
			boolean islogin = LoginModel.checkLogin(getActivity());

			if (!islogin) {//没有登录
				fragment_publsh_home.setVisibility(View.VISIBLE);//加载主页面
				fragment_publsh_choosetrade.setVisibility(View.GONE);//交易类型子页面隐藏
			}
		}
	}


    /**
     * Set in onActivityCreated; showDid and the adapters use it, so it is null before then.
     */
    private Context context;
	/***
	 * 提示
	 */
	private void showDid() {

		// The positive slot only dismisses and the negative slot opens OpenShopActivity; the
		// dialog cannot be cancelled, so one of the two must be pressed.
		DialogUtil dialog = new DialogUtil.Builder(context)
				.setMessage("您还未开通店铺功能，是否立即开通")
				.setTitle("提示")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(getActivity(), OpenShopActivity.class));
					}
				}).create();
		dialog.setCancelable(false);
		dialog.show();

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);

		View mParent = getView();
        context = getActivity();
        fragment_publsh_home= (LinearLayout) mParent.findViewById(R.id.fragment_publsh_home);
        fragment_publsh_choosetrade= (LinearLayout) mParent.findViewById(R.id.fragment_publsh_choosetrade);


        mParent.findViewById(R.id.publch_supply).setOnClickListener(this);
		mParent.findViewById(R.id.publch_close).setOnClickListener(this);

		ListView leftlistview= (ListView) mParent.findViewById(R.id.left_listview);
		GridView right_gridview= (GridView) mParent.findViewById(R.id.right_gridview);

		leftTradeMyAdapter=new TradeLeftMyAdapter(context);//左边数据源;

		tradePublishRightMyAdapter=new TradeRightMyAdapter(context);//右边数据源

		leftlistview.setAdapter(leftTradeMyAdapter);
		right_gridview.setAdapter(tradePublishRightMyAdapter);


		// A left tap passes the position to pitchon and replaces the grid with that trade's
		// second-level list.
		leftlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				  TradeBean tb= (TradeBean) adapterView.getAdapter().getItem(position);
                 leftTradeMyAdapter.pitchon(position);
				    rightArrList=TradeDbMgr.getInstance(getActivity()). getTwoLevelArrListTradeProvide(tb.getId());
				tradePublishRightMyAdapter.refurbish(rightArrList);

			}
		});
		// A grid tap opens PublishProvideActivity with the tapped TradeBean in the "tradeBean"
		// extra.
		right_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				TradeBean tb= (TradeBean) adapterView.getAdapter().getItem(position);

				Intent intent= new Intent(getActivity(),PublishProvideActivity.class);
				intent.putExtra("tradeBean",tb);
				startActivity(intent);
			}
		});


	}

	@Override
	public void onClick(View view) {
	    switch (view.getId()){
			case R.id.publch_supply://供货

				boolean islogin= LoginModel.checkLogin(getActivity());
				if (!islogin) {//没有登录
					// Request code 100 is passed with the login request.
					startActivityForResult(new Intent(getActivity(), LoginActivity.class), 100);
				}else{//已经登录：
					ShopInfo shopInfo=LoginModel.getLoginShopInfo(context);
					// Missing shop info and openshop equal to 0 are handled the same way: the
					// open-shop dialog.
					if (shopInfo==null) {

						showDid();
					}else{
						if (shopInfo.getOpenshop()==0) {
							showDid();
						}else{
							fragment_publsh_home.setVisibility(View.GONE);
							fragment_publsh_choosetrade.setVisibility(View.VISIBLE);
							// The query runs only while the list is still null, so later taps
							// reuse the cached list.
							if (leftArrList==null){
								leftArrList= TradeDbMgr.getInstance(getActivity()). getOneLevelArrListTradeProvide();
								leftTradeMyAdapter.refurbish(leftArrList);//数据更新
							}
							if (leftArrList!=null){
								// pitchon(0) runs even for an empty list, but the grid loads only
								// when a first item exists.
								leftTradeMyAdapter.pitchon(0);
								if (leftArrList.size()>0){
                                  TradeBean tb=leftArrList.get(0);
									setRightInitData(tb.getId());

								}

							}

						}

					}

				}

				break;

			case R.id.publch_close:
				closeView();
				break;

		}

	}

	private void closeView() {
		fragment_publsh_home.setVisibility(View.VISIBLE);
		fragment_publsh_choosetrade.setVisibility(View.GONE);
	}
	//右边内容更新并显示
	private void setRightInitData(int id) {
		// Runs the same query as a left-list tap, for the given top-level id.
		rightArrList=TradeDbMgr.getInstance(getActivity()). getTwoLevelArrListTradeProvide(id);
		tradePublishRightMyAdapter.refurbish(rightArrList);
	}

}

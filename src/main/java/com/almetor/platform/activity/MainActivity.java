/*
 * Main screen that switches between three tabs, each a fragment placed in the R.id.content
 * container. Fragments are created lazily on first selection and kept in fragList under the keys
 * "http", "db" and "pic". After that they are only hidden and shown, so each keeps its state
 * instead of being rebuilt. initialize shows the "http" fragment and marks btn1 as current;
 * onClick then hides the fragment held in the shared field fragment, fetches or creates the
 * requested one, shows it and commits. initialize must run before any click, because it sets
 * fragmentManager.
 */
package com.almetor.platform.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.almetor.platform.R;
import com.almetor.platform.fragment.FragmentDB;
import com.almetor.platform.fragment.FragmentHttp;
import com.almetor.platform.fragment.FragmentPicture;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.HashMap;

@ActivityFeature(layout = R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {
	/**
	 * The fragment now shown; the next switch hides it before showing another.
	 */
	Fragment fragment;
	FragmentHttp fragment1;
	FragmentDB fragment2;
	FragmentPicture fragment3;
	
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	
	@ViewInject(R.id.btn1)
	private Button btn1;
	@ViewInject(R.id.btn2)
	private Button btn2;
	@ViewInject(R.id.btn3)
	private Button btn3;
	
	/**
	 * Each created fragment is cached by tab key so it is added to the container only once.
	 */
	HashMap<String, Fragment> fragList = new HashMap<String, Fragment>();
	/**
	 * Id of the button whose tab is showing; 0 until initialize sets it to btn1.
	 */
	private int currentId=0;
	@OnClick({ R.id.btn1, R.id.btn2, R.id.btn3 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			// A repeat click on the active tab returns without opening a transaction.
			if(currentId==R.id.btn1){
				break;
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			currentId=R.id.btn1;
			if(fragment!=null){
				fragmentTransaction.hide(fragment);
			}
			
			fragment=fragList.get("http");
			// Only a newly created fragment is added; a cached one is already in the container and
			// only needs show.
			if(fragment==null){
				fragment=new FragmentHttp();
				fragList.put("http", fragment);
				fragmentTransaction.add(R.id.content, fragment);
			}
			fragmentTransaction.show(fragment);
			fragmentTransaction.commit();
			break;
		case R.id.btn2:
			if(currentId==R.id.btn2){
				break;
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			currentId=R.id.btn2;
			if(fragment!=null){
				fragmentTransaction.hide(fragment);
			}
			
			fragment=fragList.get("db");
			if(fragment==null){
				fragment=new FragmentDB();
				fragList.put("db", fragment);
				fragmentTransaction.add(R.id.content, fragment);
			}
			fragmentTransaction.show(fragment);
			fragmentTransaction.commit();
			break;
		case R.id.btn3:
			if(currentId==R.id.btn3){
				break;
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			currentId=R.id.btn3;
			if(fragment!=null){
				fragmentTransaction.hide(fragment);
			}
			
			fragment=fragList.get("pic");
			if(fragment==null){
				fragment=new FragmentPicture();
				fragList.put("pic", fragment);
				fragmentTransaction.add(R.id.content, fragment);
			}
			fragmentTransaction.show(fragment);
			fragmentTransaction.commit();
			break;

		default:
			break;
		}
	}

	@Override
	public void initialize() {
		// This manager is used by every later onClick transaction.
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		
		// fragment is null on a first call, so nothing is hidden then.
		if(fragment!=null){
			fragmentTransaction.hide(fragment);
		}
		
		fragment=fragList.get("http");
		if(fragment==null){
			fragment=new FragmentHttp();
			fragList.put("http", fragment);
			fragmentTransaction.add(R.id.content, fragment);
		}
		currentId=R.id.btn1;
		fragmentTransaction.show(fragment);
		fragmentTransaction.commit();
	}
}

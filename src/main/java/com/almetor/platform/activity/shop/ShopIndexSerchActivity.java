/*
 * Search screen that returns a keyword to its caller. The back button and key set RESULT_OK
 * without data. The search button returns result code 1 with a "name" extra, which is what the
 * promotional list waits for.
 */
package com.almetor.platform.activity.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

@ActivityFeature(layout =R.layout.activity_shop_index_serch)
public class ShopIndexSerchActivity extends MBaseActivity {
	@ViewInject(R.id.shop_index_serch_back)
	private ImageView backImg;
	@ViewInject(R.id.shop_index_serch_content)
	private EditText contentEdit;
	@ViewInject(R.id.shop_index_serch_btn)
	private Button serchBtn;
	private String name;

	@Override
	public void onKeydown() {
		// RESULT_OK differs from 1, so a caller that checks for code 1 ignores a back press.
		this.setResult(RESULT_OK);
		animFinish();

	}

	@Override
	public void release() {

	}

	@Override
	public void initialize() {

	}

	@OnClick(R.id.shop_index_serch_back)
	public void onclickBack(View v) {
		this.setResult(RESULT_OK);
		animFinish();
	}
	@OnClick(R.id.shop_index_serch_btn)
	public void onclickSerch(View v) {
		name = contentEdit.getText().toString().trim();
		// Empty or blank input becomes a single space, so the caller always gets a non-null,
		// non-empty name and can tell a search from a back press.
		if(TextUtils.isEmpty(name))
		{
			name =" ";
		}
		Intent i = new Intent();
		i.putExtra("name", name);
		//设置返回数据
		setResult(1, i);
		//关闭Activity
		animFinish();
	}

}

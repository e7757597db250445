/*
 * Search entry screen. A text watcher switches the right-hand button between cancel and search and
 * shows the clear icon while the box has text. Tapping the button hides the keyboard, then either
 * closes the screen or passes the text to SearchOutcomeActivity under the extra "inputContent".
 * The list below always shows 20 rows of the listview_searchinput layout with no data bound.
 */
package com.almetor.platform.activity.home.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 搜索结果输入界面
 **/
@ActivityFeature(layout = R.layout.activity_searchinput)
public class SearchInputActivity extends BaseFragmentActivity {
    @ViewInject(R.id.base_home_search)
    private EditText base_home_search;
    @ViewInject(R.id.searchinput_listview)
    private ListView searchinput_listview;
    @ViewInject(R.id.searchinput_cancel)
    private TextView searchinput_cancel;
    @ViewInject(R.id.iv_de)
    private ImageView iv_de;

    /**
     * Tracks whether the box is empty. Only the text watcher sets it, and the button tap reads it
     * to choose between leaving and searching.
     */
    private boolean inputisisEmpty = true;

    private MyAdapter myAdapter;

    @Override
    public void initialize() {
	VersionActivityManager.getInstance().addActivity(this);
	myAdapter = new MyAdapter();
	searchinput_listview.setAdapter(myAdapter);
	base_home_search.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	    }

	    @Override
	    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	    }

	    @Override
	    public void afterTextChanged(Editable editable) {
		//输入框内容修改后发生对应操作,这里主要是获取修改后的内容
		String content = base_home_search.getText().toString();
		// TextUtils.isEmpty only checks for zero length, so a query of spaces counts as text and
		// enables searching.
		if (TextUtils.isEmpty(content)) {
		    searchinput_cancel.setText("取消");
		    inputisisEmpty = true;
		    iv_de.setVisibility(View.INVISIBLE);
		} else {
		    searchinput_cancel.setText("搜索");
		    inputisisEmpty = false;
		    iv_de.setVisibility(View.VISIBLE);
		}
	    }
	});    }

    @OnClick(value = {R.id.iv_de, R.id.searchinput_cancel})
    public void onClick(View v) {
	switch (v.getId()) {
	    case R.id.iv_de:
		// Clearing the text fires the watcher, which turns the button back to cancel and hides
		// this icon.
		base_home_search.setText("");
		break;
	    case R.id.searchinput_cancel:
		if (inputisisEmpty) {
		    //直接返回
		    //退出界面
		    showkey(false);
		    finish();

		} else {
		    // This screen is not finished here, so returning from the results comes back with the
		    // text still entered.
		    showkey(false);
		    String inputContent = base_home_search.getText().toString();
		    Intent intent = new Intent(this, SearchOutcomeActivity.class);
		    intent.putExtra("inputContent", inputContent);
		    startActivity(intent);
		}
		break;
	}
    }

    //显示或隐藏输入法键盘
    private void showkey(boolean ishow) {
	if (ishow) {
	    base_home_search.requestFocus();
	    //获取焦点
	    InputMethodManager imm = (InputMethodManager) base_home_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    //显示输入法
	    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	} else {
	    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(base_home_search.getApplicationWindowToken(), 2);
	}
    }

    /**
     * Reports 20 rows whatever the input. getItem and getItemId both return the position, and rows
     * reuse convertView through the holder tag without setting any text.
     */
    private class MyAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;

	public MyAdapter() {
	    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
	    return 20;
	}

	@Override
	public Object getItem(int position) {
	    return position;
	}

	@Override
	public long getItemId(final int position) {
	    return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
	    ViewHolder viewHolder;
	    if (convertView == null) {
		convertView = mInflater.inflate(R.layout.listview_searchinput, null);
		viewHolder = new ViewHolder();
		convertView.setTag(viewHolder);
	    } else {
		viewHolder = (ViewHolder) convertView.getTag();
	    }
	    return convertView;
	}
    }

    private class ViewHolder {
	TextView textView;
    }
}

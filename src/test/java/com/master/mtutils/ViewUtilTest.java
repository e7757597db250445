package com.master.mtutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.AppTestRunner;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnCheckedChange;
import com.master.mtutils.view.annotation.event.OnClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ViewUtil.inject(holder, root)：字段按 id 注入，点击和选中事件按 id 绑定，类型不符的字段被跳过
 */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ViewUtilTest {

	private static final int ID_TITLE = 0x7f0a1001;
	private static final int ID_BUTTON = 0x7f0a1002;
	private static final int ID_CHECK = 0x7f0a1003;

	static class Holder {
		@ViewInject(ID_TITLE)
		TextView title;
		@ViewInject(value = ID_BUTTON)
		private Button button;
		/** 类型不符（控件是 TextView）：应记日志后跳过，不影响其它字段 */
		@ViewInject(ID_TITLE)
		Layout wrongType;

		View clicked;
		int clicks;
		Boolean checked;

		@OnClick({ ID_BUTTON, ID_TITLE })
		public void onClick(View v) {
			clicked = v;
			clicks++;
		}

		@OnCheckedChange(ID_CHECK)
		public void onChecked(CompoundButton buttonView, boolean isChecked) {
			checked = isChecked;
		}
	}

	@Test
	public void injectsFieldsAndBindsEvents() {
		Context context = RuntimeEnvironment.getApplication();
		FrameLayout root = new FrameLayout(context);
		LinearLayout inner = new LinearLayout(context);
		TextView title = new TextView(context);
		title.setId(ID_TITLE);
		Button button = new Button(context);
		button.setId(ID_BUTTON);
		CheckBox check = new CheckBox(context);
		check.setId(ID_CHECK);
		inner.addView(title);
		inner.addView(button);
		root.addView(inner);
		root.addView(check);

		Holder holder = new Holder();
		ViewUtil.inject(holder, root);

		assertSame(title, holder.title);
		assertSame(button, holder.button);
		assertNull(holder.wrongType);

		assertTrue(button.performClick());
		assertSame(button, holder.clicked);
		title.performClick();
		assertSame(title, holder.clicked);
		assertEquals(2, holder.clicks);

		check.setChecked(true);
		assertEquals(Boolean.TRUE, holder.checked);
		check.setChecked(false);
		assertEquals(Boolean.FALSE, holder.checked);
	}
}

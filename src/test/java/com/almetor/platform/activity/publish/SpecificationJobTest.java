/*
 * Drives the spec editor through a full round trip: it adds a spec name and one value, is refused
 * when it adds the same name again, opens the price screen, fills one price row and follows the
 * JSON result back out of the editor. The private answer helper fills and confirms whichever input
 * dialog the previous click opened. Everything happens in one test, so each step depends on the
 * state the earlier steps left behind.
 */
package com.almetor.platform.activity.publish;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.entity.Category;
import com.almetor.platform.entity.Pri;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The spec editor and its price screen: names and values, a price per combination, handed back as JSON. */
public class SpecificationJobTest extends JobCase {

	/**
	 * Works only on the newest dialog, so it must follow right after the click that opened the
	 * input dialog; a later dialog would get the text instead.
	 */
	private static void answer(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_content)).setText(text);
		d.findViewById(R.id.dialog_camer_ok).performClick();
	}

	@Test
	public void specsAndPricesComeBackAsJson() {
		// Empty spec lists and an empty price map open the editor with no specs, and even then a
		// hint toast shows at once.
		Intent open = new Intent().putExtra("arrrStr", new ArrayList<String>()).putExtra("arrcategory", new ArrayList<Category>())
				.putExtra("hashmapPri", new HashMap<String, Pri>());
		SpecificationActivity spec = start(SpecificationActivity.class, open);
		assertEquals("不想编辑规格？请点击“编辑价格”按钮编辑商品价格", toast());
		click(spec, R.id.btn_addleimu);
		answer("颜色");
		ListView names = spec.findViewById(R.id.listview);
		assertEquals(1, names.getAdapter().getCount());
		// Tapping tv_02 on the first name row opens the value dialog for that name, which the next
		// answer fills.
		names.getAdapter().getView(0, null, names).findViewById(R.id.tv_02).performClick();
		answer("红");
		// The name added a second time is identical, so the editor keeps one row and shows the
		// duplicate toast.
		click(spec, R.id.btn_addleimu);
		answer("颜色");
		assertEquals("不能够添加重复数据！", toast());

		// The price screen is started for a result, so its intent is fetched from the shadow and
		// the screen is started by hand with that same intent.
		click(spec, R.id.btn_addprice);
		ShadowActivity.IntentForResult toPrice = shadowOf(spec).getNextStartedActivityForResult();
		assertEquals(PriceActivity.class.getName(), toPrice.intent.getComponent().getClassName());
		PriceActivity price = start(PriceActivity.class, toPrice.intent);
		LinearLayout rows = price.findViewById(R.id.lin2);
		// One name with one value gives exactly one combination row; its title is each value
		// followed by a space, so here "红 ".
		assertEquals(1, rows.getChildCount());
		assertEquals("红 ", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		((TextView) rows.getChildAt(0).findViewById(R.id.et_number)).setText("3");
		((TextView) rows.getChildAt(0).findViewById(R.id.et_price)).setText("12.5");
		// The piece total follows the typed quantity, 3 here, before anything is saved.
		assertEquals("3件", text(price, R.id.tv_piece));
		click(price, R.id.save);
		assertTrue(price.isFinishing());
		// Saving finishes with result code 2 and puts the whole price table, as JSON, under
		// jsonStr.
		assertEquals(2, shadowOf(price).getResultCode());
		String json = shadowOf(price).getResultIntent().getStringExtra("jsonStr");
		assertTrue(json, json.contains("\"nums\":\"3\"") && json.contains("\"price\":\"12.5\"") && json.contains("红"));

		// Passing code 2 back to the editor makes it finish with the same code and the unchanged
		// JSON, so the caller gets the price table without the editor rebuilding it.
		shadowOf(spec).receiveResult(toPrice.intent, 2, shadowOf(price).getResultIntent());
		assertTrue(spec.isFinishing());
		assertEquals(2, shadowOf(spec).getResultCode());
		assertEquals(json, shadowOf(spec).getResultIntent().getStringExtra("jsonStr"));
	}
}

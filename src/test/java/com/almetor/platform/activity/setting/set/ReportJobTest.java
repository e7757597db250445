/*
 * Drives the report screen against the backend store: a logged-in user reaches it either from a
 * supply's detail page or by starting it directly with a product_id extra. Each test waits for the
 * five report kinds to load into the grid, optionally picks one, types the note and submits. It
 * then checks the toast and reads the stored report back out of the reports table, matched to the
 * supply by product_id.
 */
package com.almetor.platform.activity.setting.set;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.provide.DetailCase;
import com.almetor.platform.activity.provide.ProvideDetailedActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Report a supply: the kinds from the server, the words, sent. */
public class ReportJobTest extends DetailCase {

	/**
	 * Collects every stored report whose product_id equals the supply's id. It holds the store's
	 * monitor while streaming, which keeps out any other code synchronized on the same store
	 * object.
	 */
	private static List<JsonObject> reportsOn(JsonObject supply) {
		synchronized (backend.store) {
			return backend.store.table("reports").values().stream()
					.filter(r -> r.get("product_id").getAsInt() == supply.get("id").getAsInt()).collect(Collectors.toList());
		}
	}

	private static TextView kind(JuBaoActivity a, int i) {
		GridView grid = a.findViewById(R.id.jubao_gridview);
		// getView with a null convertView inflates a fresh row on each call, so every call yields
		// a separate view. Clicking it fires whatever listener the adapter wired onto that row.
		return (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_jubao_title);
	}

	@Test
	public void aSupplyIsReportedFromItsDetail() {
		JsonObject shop = seller("85000001", "杂货店");
		JsonObject cup = supply(shop, "水杯");
		JsonObject user = account("85000002", "secret1");
		login("85000002", "secret1");
		ProvideDetailedActivity d = detail(cup);
		click(d, R.id.btn_jubao);
		JuBaoActivity report = follow(d, JuBaoActivity.class);
		GridView grid = report.findViewById(R.id.jubao_gridview);
		waitFor("the kinds", () -> grid.getAdapter().getCount() == 5);
		assertEquals("出售违禁品", kind(report, 1).getText().toString());
		kind(report, 1).performClick();
		type(report, R.id.jubao_neirong_edit, "卖的是仿品");
		click(report, R.id.jubao_commit_btn);
		waitFor("the report sent", report::isFinishing);
		assertEquals("举报成功", toast());
		JsonObject sent = reportsOn(cup).get(0);
		// Grid position 1, 出售违禁品, is stored as kind id 2, so position and kind id differ by one.
		assertEquals(2, sent.get("rpt_tpe_id").getAsInt());
		assertEquals("卖的是仿品", sent.get("rpt_note").getAsString());
		assertEquals(user.get("userId").getAsInt(), sent.get("user_id").getAsInt());
	}

	@Test
	public void emptyWordsAreRefusedAndTheKindShownChosenIsTheOneSent() {
		JsonObject shop = seller("85000011", "花店");
		JsonObject rose = supply(shop, "玫瑰");
		account("85000012", "secret1");
		login("85000012", "secret1");
		JuBaoActivity report = start(JuBaoActivity.class, new Intent().putExtra("product_id", rose.get("id").getAsInt()));
		GridView grid = report.findViewById(R.id.jubao_gridview);
		waitFor("the kinds", () -> grid.getAdapter().getCount() == 5);
		// Spaces alone count as empty words, not just a zero-length field.
		type(report, R.id.jubao_neirong_edit, "   ");
		click(report, R.id.jubao_commit_btn);
		assertEquals("补充说明内容不能为空", toast());
		assertFalse(report.isFinishing());
		assertTrue(reportsOn(rose).isEmpty());

		type(report, R.id.jubao_neirong_edit, "图片与实物不符");
		click(report, R.id.jubao_commit_btn);
		waitFor("the report sent", report::isFinishing);
		assertEquals("the first kind, drawn chosen", 1, reportsOn(rose).get(0).get("rpt_tpe_id").getAsInt());
	}
}

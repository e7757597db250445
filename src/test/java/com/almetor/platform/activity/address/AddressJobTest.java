/*
 * Runs the address book end to end against the backend's addresses table. One test adds an address
 * with the area pickers and a map point, edits it, makes it the default and deletes the older one.
 * The other shows that an address without a map point is refused. book reads a user's rows
 * straight from the store, and listed waits until the manager's list shows a given number of rows.
 * Helpers such as buyer, address, pickArea, answer, row and shown come from BuyCase.
 */
package com.almetor.platform.activity.address;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.map.MapMainActivity;
import com.almetor.platform.activity.order.BuyCase;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The address book: list, add (area pickers, map), edit, set default, delete. */
public class AddressJobTest extends BuyCase {

	private static List<JsonObject> book(JsonObject user) {
		List<JsonObject> list = new ArrayList<>();
		// Rows are matched on user_id compared as an int with the user's id.
		for (JsonObject a : backend.store.table("addresses").values())
			if (a.get("user_id").getAsInt() == id(user)) list.add(a);
		return list;
	}

	private static ListView listed(ManagerAddressActivity screen, int n) {
		ListView list = screen.findViewById(R.id.activity_manage_address_listview);
		// The list is filled asynchronously, so this polls until the adapter holds exactly n rows.
		waitFor(n + " addresses", () -> list.getAdapter().getCount() == n);
		return list;
	}

	@Test
	public void addEditMakeDefaultAndDelete() {
		JsonObject user = buyer("82300001");
		// Seeds one address marked as default by its last argument; the list shows it with the
		// [默认] prefix.
		address(user, "老地址", 1001, "成都市 武侯区", true);
		login("82300001", "secret1");
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_4);
		click(home, R.id.mine_address_layout);
		ManagerAddressActivity manager = follow(home, ManagerAddressActivity.class);
		assertTrue(shown(row(listed(manager, 1), 0)).contains("[默认]成都市 武侯区 天府大道100号"));

		// add: the area from the pickers, the point from the map
		click(manager, R.id.activity_manage_address_btn);
		AddAddressActivity add = follow(manager, AddAddressActivity.class);
		type(add, R.id.activity_add_address_name, "新地址");
		type(add, R.id.activity_add_address_phone, "13700002222");
		type(add, R.id.activity_add_address_code, "610041");
		type(add, R.id.activity_add_address_address, "民族路1号");
		// Picks the province, city, district and street in order; the street determines area_id
		// 51010701, checked below.
		pickArea(add, R.id.activity_add_address_areas, "四川省", "成都市", "武侯区", "浆洗街街道");
		click(add, R.id.activity_add_address_map_address);
		MapMainActivity map = follow(add, MapMainActivity.class);
		MapView view = map.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// Touches the map at (100, 100) and long-clicks it to mark a point, then confirms; the add
		// screen then reports the mark with a toast.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.performLongClick();
		click(map, R.id.baidu_map_enter_text);
		answer(add, map);
		assertEquals("地址标注成功", toast());
		click(add, R.id.activity_add_address_next);
		waitFor("the address added", add::isFinishing);
		answer(manager, add);
		ListView list = listed(manager, 2);
		// Relies on the store listing the new address after the seeded one, at index 1.
		JsonObject added = book(user).get(1);
		assertEquals("新地址", added.get("name").getAsString());
		assertTrue(added.get("area_name").getAsString().contains("浆洗街街道"));
		assertEquals(51010701, added.get("area_id").getAsInt());
		// A newly added address is not the default: its status is 0.
		assertEquals(0, added.get("status").getAsInt());

		// edit keeps its own area
		list.performItemClick(row(list, 1), 1, 1);
		UpdateAddressActivity edit = follow(manager, UpdateAddressActivity.class);
		assertEquals("民族路1号", text(edit, R.id.update_address_address));
		type(edit, R.id.update_address_name, "新地址二");
		edit.findViewById(R.id.rightBtn).performClick();
		waitFor("the change saved", edit::isFinishing);
		answer(manager, edit);
		// added is the row object held by the store, so the saved change shows on it without
		// reading the store again.
		assertEquals("新地址二", added.get("name").getAsString());
		assertTrue(added.get("area_name").getAsString().contains("浆洗街街道"));
		// The area id is kept to show that making the address the default leaves its area
		// unchanged.
		int area = added.get("area_id").getAsInt();
		waitFor("the list again", () -> shown(row(listed(manager, 2), 1)).contains("新地址二"));

		// made the default
		list.performItemClick(row(list, 1), 1, 1);
		UpdateAddressActivity makeDefault = follow(manager, UpdateAddressActivity.class);
		// On the update screen, activity_update_address_delete_btn sets this address as the
		// default.
		click(makeDefault, R.id.activity_update_address_delete_btn);
		waitFor("the default set", makeDefault::isFinishing);
		answer(manager, makeDefault);
		assertEquals(1, added.get("status").getAsInt());
		assertEquals(area, added.get("area_id").getAsInt());
		waitFor("the new default", () -> shown(row(listed(manager, 2), 1)).contains("[默认]"));

		// the old one deleted
		list.performItemClick(row(list, 0), 0, 0);
		UpdateAddressActivity delete = follow(manager, UpdateAddressActivity.class);
		// On the update screen, activity_update_address_save_btn deletes the address.
		click(delete, R.id.activity_update_address_save_btn);
		waitFor("deleted", delete::isFinishing);
		answer(manager, delete);
		listed(manager, 1);
		assertEquals(1, book(user).size());
	}

	@Test
	public void anAddressWithoutAPointOnTheMapIsNotSent() {
		JsonObject user = buyer("82300011");
		login("82300011", "secret1");
		// Opened directly with gototype 0; the user has no addresses yet.
		ManagerAddressActivity manager = start(ManagerAddressActivity.class, new Intent().putExtra("gototype", 0));
		listed(manager, 0);
		click(manager, R.id.activity_manage_address_btn);
		AddAddressActivity add = follow(manager, AddAddressActivity.class);
		type(add, R.id.activity_add_address_name, "张三");
		type(add, R.id.activity_add_address_phone, "13700002222");
		type(add, R.id.activity_add_address_code, "400010");
		type(add, R.id.activity_add_address_address, "民族路1号");
		pickArea(add, R.id.activity_add_address_areas);
		click(add, R.id.activity_add_address_next);
		// Without a map point the screen refuses with a toast; nothing reaches the store, and the
		// screen stays shown.
		assertEquals("请在地图上标注位置", toast());
		assertTrue(book(user).isEmpty());
		assertEquals(View.VISIBLE, add.getWindow().getDecorView().getVisibility());
	}
}

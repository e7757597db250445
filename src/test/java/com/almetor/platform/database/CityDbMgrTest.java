package com.almetor.platform.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almetor.platform.AppTestRunner;
import com.almetor.platform.database.city.CityDbMgr;
import com.almetor.platform.entity.CityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class CityDbMgrTest {

	/** One method: CityDbMgr keeps its database handle in a static field. */
	@Test
	public void queriesOfTheBundledCityTable() {
		Context context = RuntimeEnvironment.getApplication();
		CityDbMgr mgr = CityDbMgr.getInstance(context);

		// provinces -> their cities, found again by id
		ArrayList<CityBean> provinces = mgr.getOneLevelArrListcity();
		assertFalse(provinces.isEmpty());
		CityBean child = null;
		for (CityBean province : provinces) {
			ArrayList<CityBean> children = mgr.getTwoLevelArrListTradecity(province.getId());
			if (!children.isEmpty()) {
				child = children.get(0);
				break;
			}
		}
		assertNotNull(child);
		assertEquals(child.getName(), mgr.getCityBean(child.getId()).getName());
		assertEquals(child.getTreecode(), mgr.getCityBean(child.getId()).getTreecode());
		assertEquals(child.getName(), mgr.getAddressByAreaid(child.getId() + ""));

		// grade-2 cities: Chinese search by part of a name
		ArrayList<CityBean> cities = mgr.get2gradeList();
		assertFalse(cities.isEmpty());
		CityBean city = cities.get(0);
		String part = city.getName().substring(0, Math.min(2, city.getName().length()));
		ArrayList<CityBean> found = mgr.getListChinese(part);
		assertTrue(containsId(found, city.getId()));
		for (CityBean c : found) {
			assertTrue(c.getName().contains(part));
		}
		assertTrue(containsId(mgr.getCity(part), city.getId()));
		assertTrue(mgr.getCity2(part).getName().contains(part));

		// the default city of the location fallback is there
		assertNotNull(mgr.getCity2("重庆"));

		// hot cities carry the label instead of a sequence
		for (CityBean c : mgr.get2gradeListHot()) {
			assertEquals("热门", c.getSequence());
		}

		// pinyin initials of a city find it
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("city.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("select shortpy from city where id = ?", new String[] { city.getId() + "" });
		assertTrue(cursor.moveToFirst());
		String shortpy = cursor.getString(0);
		cursor.close();
		cursor = db.rawQuery("select pinyin from city where grade = 1 and pinyin <> ''", null);
		assertTrue(cursor.moveToFirst());
		String provincePinyin = cursor.getString(0);
		cursor.close();
		db.close();
		assertTrue(containsId(mgr.getListEnglish(shortpy), city.getId()));
		// and only cities: a province's full pinyin finds no province
		ArrayList<CityBean> byPinyin = mgr.getListEnglish(provincePinyin);
		assertFalse(byPinyin.isEmpty());
		for (CityBean c : byPinyin) {
			assertTrue(c.getName(), containsId(cities, c.getId()));
		}
	}

	private static boolean containsId(ArrayList<CityBean> list, int id) {
		for (CityBean c : list) {
			if (c.getId() == id) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Checks TradeDbMgr against its bundled trade table and against the add and update calls that a
 * sync applies. It walks the top-level trades until one has children and looks that child up again
 * by id. It then adds a trade with NEW_ID and renames it, checking after each step that
 * getLastTimess follows the item's updatetime. Both steps share one database, so the update relies
 * on the add having inserted NEW_ID.
 */
package com.almetor.platform.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.almetor.platform.AppTestRunner;
import com.almetor.platform.database.trade.TradeDbMgr;
import com.almetor.platform.entity.TradeBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class TradeDbMgrTest {

	/**
	 * An id that must not be in the bundled table, which is asserted before it is added.
	 */
	private static final int NEW_ID = 987654;

	/** One method: TradeDbMgr keeps its database handle in a static field. */
	@Test
	public void readsTheBundledTradesAndAppliesASync() {
		TradeDbMgr mgr = TradeDbMgr.getInstance(RuntimeEnvironment.getApplication());

		// top-level trades -> their children, found again by id
		ArrayList<TradeBean> top = mgr.getOneLevelArrListTradeProvide();
		assertFalse(top.isEmpty());
		// Stays null if no top-level trade has children, and that makes the next assertion fail.
		TradeBean child = null;
		for (TradeBean trade : top) {
			ArrayList<TradeBean> children = mgr.getTwoLevelArrListTradeProvide(trade.getId());
			if (!children.isEmpty()) {
				child = children.get(0);
				break;
			}
		}
		assertNotNull(child);
		assertEquals(child.getName(), mgr.getTrade(child.getId()).getName());
		assertEquals(child.getTreecode(), mgr.getTrade(child.getId()).getTreecode());
		assertTrue(mgr.IsExist(child.getId()));
		assertNotNull(mgr.getLastTimess());

		// a tradeList item as TradeDbDownload applies it: updateway 0 adds, 1 updates an existing id
		assertFalse(mgr.IsExist(NEW_ID));
		// parent_id 0 in the built bean makes the new trade top-level, which the check on the
		// top-level list confirms.
		mgr.add(list(trade("新行业", 0, "2099-01-01 00:00:00")));
		assertTrue(mgr.IsExist(NEW_ID));
		assertEquals("新行业", mgr.getTrade(NEW_ID).getName());
		assertTrue(containsId(mgr.getOneLevelArrListTradeProvide(), NEW_ID));
		// The last sync time moves to the added item's updatetime.
		assertEquals("2099-01-01 00:00:00", mgr.getLastTimess());

		// With updateway 1 the same id is renamed, and the last time advances to 2099-02-01
		// 00:00:00.
		mgr.update(list(trade("改名行业", 1, "2099-02-01 00:00:00")));
		assertEquals("改名行业", mgr.getTrade(NEW_ID).getName());
		assertEquals("2099-02-01 00:00:00", mgr.getLastTimess());
	}

	private static TradeBean trade(String name, int updateway, String updatetime) {
		// Builds a TradeBean from JSON that sets every field the table row uses, with only name,
		// updatetime and updateway varying.
		String json = "{\"id\":" + NEW_ID + ",\"name\":\"" + name + "\",\"parent_id\":0,\"state\":\"1\","
				+ "\"createtime\":\"2099-01-01 00:00:00\",\"updatetime\":\"" + updatetime + "\",\"updateway\":"
				+ updateway + ",\"sort\":\"1\",\"producttype\":0,\"treecode\":\"99\",\"img\":\"\"}";
		return new Gson().fromJson(json, TradeBean.class);
	}

	/**
	 * Wraps one bean, because add and update take an ArrayList.
	 */
	private static ArrayList<TradeBean> list(TradeBean bean) {
		ArrayList<TradeBean> list = new ArrayList<TradeBean>();
		list.add(bean);
		return list;
	}

	private static boolean containsId(ArrayList<TradeBean> list, int id) {
		for (TradeBean t : list) {
			if (t.getId() == id) {
				return true;
			}
		}
		return false;
	}
}

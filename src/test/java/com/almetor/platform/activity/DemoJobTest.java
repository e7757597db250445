/*
 * Drives the developer demo screen under Robolectric: each test starts MainActivity, switches
 * between its fragments by clicking buttons, and checks the outcome against the backend store, the
 * download manager or the views on screen. shown lets queued main-looper work run before it reads
 * which fragment is visible, so a click that swaps fragments has settled first. employee and
 * picture prepare inputs: employee builds a database row with its home address set, and picture
 * builds a PNG kept by the backend, whose returned string is typed into the picture page.
 */
package com.almetor.platform.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.download.DownloadManager;
import com.almetor.platform.download.DownloadService;
import com.almetor.platform.entity.Employee;
import com.almetor.platform.fragment.FragmentDB;
import com.almetor.platform.fragment.FragmentHttp;
import com.almetor.platform.fragment.FragmentPicture;
import com.almetor.platform.widget.component.WidgetListviewDemoActivity;
import com.master.mtutils.DBUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The developer demo (MainActivity and its three fragments). */
public class DemoJobTest extends JobCase {

	/** The demo's fixed test account, with the password text its login sends. */
	private static final String DEMO_PASSWORD = "~%2~#3AAU?M?U!$??$MU&4:$833TA:A$";

	/**
	 * Returns the activity's fragment only when it exists and is visible, and null otherwise, so
	 * an instanceof check fails on a hidden or stale fragment instead of passing.
	 */
	private static Fragment shown(MainActivity demo) {
		ShadowLooper.idleMainLooper();
		return demo.fragment != null && demo.fragment.isVisible() ? demo.fragment : null;
	}

	/**
	 * The private homeAddr field is set through reflection; if the field is renamed,
	 * getDeclaredField throws NoSuchFieldException and the calling test fails.
	 */
	private static Employee employee(String home) throws Exception {
		Employee e = new Employee();
		Field f = Employee.class.getDeclaredField("homeAddr");
		f.setAccessible(true);
		f.set(e, home);
		return e;
	}

	/**
	 * Package-visible so that OrphanScreensJobTest can reuse it. Writes a blank RGB image of w by
	 * h pixels as PNG bytes and hands them to backend.keepFile; the string it returns is used as
	 * the picture's address. For example, picture(40, 30) is later recognised by a bitmap width of
	 * 40.
	 */
	static String picture(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return backend.keepFile(out.toByteArray(), "demo.png");
	}

	@Test
	public void theHttpPageLogsInDownloadsAndOpensTheListDemo() {
		JsonObject demoUser = new JsonObject();
		demoUser.addProperty("userId", backend.store.nextId());
		demoUser.addProperty("itel", "200");
		demoUser.addProperty("password", DEMO_PASSWORD);
		// Holds the store's monitor while adding the user, so the put does not interleave with
		// other code that locks the same object.
		synchronized (backend.store) {
			backend.store.users.put("200", demoUser);
		}
		// The session count is taken before the login, so the wait below detects a new session
		// whatever sessions earlier setup left behind.
		int sessions = backend.store.sessions.size();
		MainActivity demo = start(MainActivity.class, null);
		assertTrue(shown(demo) instanceof FragmentHttp);

		// the fixed private address reaches the backend replacement through the proxy setting
		click(demo, R.id.test_login);
		waitFor("the demo's login", () -> backend.store.sessions.size() > sessions);
		assertTrue(backend.store.sessions.containsValue("200"));

		DownloadManager downloads = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
		int before = downloads.getDownloadInfoListCount();
		click(demo, R.id.download_btn);
		// Counting from the earlier value keeps the check independent of entries already in the
		// shared download manager: one click adds exactly one.
		assertEquals(before + 1, downloads.getDownloadInfoListCount());
		click(demo, R.id.download_btn_activity);
		DownloadActivity list = follow(demo, DownloadActivity.class);
		// The download list screen must show as many rows as the manager holds after the click.
		assertEquals(before + 1, ((ListView) list.findViewById(R.id.download_listview)).getAdapter().getCount());

		click(demo, R.id.test_widget_master_listview);
		assertEquals("Hello ", toast());
		WidgetListviewDemoActivity pull = follow(demo, WidgetListviewDemoActivity.class);
		ListView rows = pull.findViewById(R.id.xlistview);
		ListAdapter all = rows.getAdapter();
		// The adapter also counts header and footer views, so both are subtracted to leave only
		// the data rows, of which the demo must show 10.
		assertEquals(10, all.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}

	@Test
	public void theDbAndPicturePagesQueryAndShow() throws Exception {
		MainActivity demo = start(MainActivity.class, null);
		DBUtils db = DBUtils.create(demo);
		// Two rows from different cities are saved straight into the local database, so the full
		// query and the city-only query give different text.
		db.save(employee("北京"));
		db.save(employee("上海"));
		click(demo, R.id.btn2);
		assertTrue(shown(demo) instanceof FragmentDB);
		click(demo, R.id.db_test_btn);
		String all = text(demo, R.id.db_test_txt);
		assertTrue(all, all.startsWith("查询数据:") && all.contains("北京") && all.contains("上海"));
		// The city query must keep the 北京 row and drop the 上海 row.
		click(demo, R.id.query_bj_btn);
		String bj = text(demo, R.id.db_test_txt);
		assertTrue(bj, bj.contains("北京") && !bj.contains("上海"));

		click(demo, R.id.btn3);
		assertTrue(shown(demo) instanceof FragmentPicture);
		// Loading with the address field empty only shows a toast asking for a picture address.
		click(demo, R.id.picture_load_btn);
		assertEquals("请输入图片地址", toast());
		type(demo, R.id.picture_url_et, picture(40, 30));
		click(demo, R.id.picture_load_btn);
		ImageView img = demo.findViewById(R.id.picture_img);
		// The picture loads asynchronously, so the test polls until the view holds a bitmap 40
		// pixels wide, the width written by picture(40, 30).
		waitFor("the picture", () -> {
			Drawable d = img.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
		});
	}
}

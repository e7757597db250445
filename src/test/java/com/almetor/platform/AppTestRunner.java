package com.almetor.platform;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric with org.apache.http taken from httpclient, not from android-all's stale copies.
 * Each test is a new start of the app: the singletons that a real process would begin without are cleared first.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}

	private static final String[][] SINGLETONS = { { "com.im.receiver.OneMinuteReceiver", "instance" },
			{ "com.almetor.platform.model.LoginModel", "userInfo" }, { "com.almetor.platform.model.LoginModel", "shopInfo" },
			{ "com.almetor.platform.activity.choose.HcChooseView", "cityLocation" },
			{ "com.im.manager.MessageManager", "instance" }, { "com.im.db.MessageUserInfoDB", "instance" },
			{ "com.im.view.NotificationUtil", "instance" },
			{ "com.almetor.platform.database.city.CityDbMgr", "mInstance" }, { "com.almetor.platform.database.city.CityDbMgr", "db" },
			{ "com.almetor.platform.database.trade.TradeDbMgr", "mInstance" }, { "com.almetor.platform.database.trade.TradeDbMgr", "db" },
			{ "com.almetor.platform.database.phoneHome.PhoneHomeMgr", "mInstance" }, { "com.almetor.platform.database.phoneHome.PhoneHomeMgr", "db" } };

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		for (String[] s : SINGLETONS) {
			Field f = sandbox.getRobolectricClassLoader().loadClass(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}

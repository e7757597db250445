/*
 * Keeps org.apache.http out of Robolectric's instrumented loader and resets named static fields by
 * reflection. Before each test, the listed singletons are set to null in the sandbox's class
 * loader; after each test, the chat listener fields are set to null. A listed class or field that
 * cannot be found throws a ReflectiveOperationException, which fails the test.
 */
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
		// With this package not acquired, the sandbox loader delegates those classes to its
		// parent, so the httpclient classes on the test classpath are used.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}

	/**
	 * Pairs of a class name and a static field name; clear sets each of these fields to null.
	 */
	private static final String[][] SINGLETONS = { { "com.im.receiver.OneMinuteReceiver", "instance" },
			{ "com.almetor.platform.model.LoginModel", "userInfo" }, { "com.almetor.platform.model.LoginModel", "shopInfo" },
			{ "com.almetor.platform.activity.choose.HcChooseView", "cityLocation" },
			{ "com.im.manager.MessageManager", "instance" }, { "com.im.db.MessageUserInfoDB", "instance" },
			{ "com.im.view.NotificationUtil", "instance" },
			{ "com.almetor.platform.database.city.CityDbMgr", "mInstance" }, { "com.almetor.platform.database.city.CityDbMgr", "db" },
			{ "com.almetor.platform.database.trade.TradeDbMgr", "mInstance" }, { "com.almetor.platform.database.trade.TradeDbMgr", "db" },
			{ "com.almetor.platform.database.phoneHome.PhoneHomeMgr", "mInstance" }, { "com.almetor.platform.database.phoneHome.PhoneHomeMgr", "db" },
			{ "com.almetor.platform.database.DBOpenHelper", "instance" }, { "com.im.IMConfig", "itel" },
			{ "com.almetor.platform.util.LocationBaiduUtil", "mInstance" }, { "com.almetor.platform.util.LocationBaiduUtil", "locationGetBack" } };

	/** The chat's listeners (screens of the test that ends); cleared after each test, as their class needs a main looper to load. */
	private static final String[][] LISTENERS = { { "com.im.handler.MessageReceiveDispatch", "chatListen" },
			{ "com.im.handler.MessageReceiveDispatch", "aincomingLinsten" }, { "com.im.handler.MessageReceiveDispatch", "inGetListLinsten" },
			{ "com.im.handler.MessageReceiveDispatch", "context2" } };

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// Cleared before the superclass prepares the environment, so that setup already sees the
		// fields as null.
		clear(sandbox.getRobolectricClassLoader(), SINGLETONS);
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			// afterTest gets no sandbox, so the test class's own loader, the sandbox one, is used;
			// the checked exception is wrapped because this override cannot throw it.
			clear(bootstrappedMethod.getDeclaringClass().getClassLoader(), LISTENERS);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.afterTest(method, bootstrappedMethod);
	}

	/**
	 * Each class is loaded by name through the given loader, so that loader's copies are reset and
	 * not the runner's. setAccessible reaches private fields, and the null receiver works because
	 * the fields are static.
	 */
	private static void clear(ClassLoader loader, String[][] fields) throws ReflectiveOperationException {
		for (String[] s : fields) {
			Field f = loader.loadClass(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}

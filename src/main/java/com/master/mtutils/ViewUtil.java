/*
 * Wires views into an object by reflection. It walks the target's class and then each superclass,
 * stopping at the first class under java., javax. or android. For every class it sets annotated
 * fields and attaches listeners for annotated methods, each looked up by id under root. Listeners
 * keep the target and the Method and call back through invoke, which passes arguments according to
 * the method's parameter count. A missing view, or a failure for one field or id, is logged or
 * skipped so the rest still gets injected.
 */
package com.master.mtutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnCheckedChange;
import com.master.mtutils.view.annotation.event.OnClick;
import com.master.mtutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 注解注入：@ViewInject 字段按 id 找控件赋值，
 * @OnClick / @OnItemClick / @OnCheckedChange 方法按 id 绑定监听。
 * 字段类型与控件不符时只记日志，不中断其余注入。
 */
public class ViewUtil {

	private static final String TAG = "ViewUtil";

	private ViewUtil() {
	}

	/**
	 * 注入 Activity（在 setContentView 之后调用）
	 */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * 注入任意对象（ViewHolder、Fragment、自定义控件），控件在 root 下查找
	 */
	public static void inject(Object target, View root) {
		if (target == null || root == null) {
			return;
		}
		Class<?> type = target.getClass();
		// 子类到父类逐级注入，系统类不处理
		while (type != null && !isFrameworkClass(type)) {
			injectFields(target, type, root);
			injectEvents(target, type, root);
			type = type.getSuperclass();
		}
	}

	private static boolean isFrameworkClass(Class<?> type) {
		String name = type.getName();
		// The android. prefix also covers support library classes, so for a fragment the walk ends
		// at android.support.v4.app.Fragment.
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
	}

	private static void injectFields(Object target, Class<?> type, View root) {
		for (Field field : type.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			// Static fields are skipped even when annotated.
			if (viewInject == null || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				View view = root.findViewById(viewInject.value());
				// When no view has the id, the field keeps its value and nothing is logged.
				if (view != null) {
					field.setAccessible(true);
					field.set(target, view);
				}
			} catch (Throwable e) {
				// 字段类型与控件类型不符等情况：记日志后继续
				Log.e(TAG, "inject field " + type.getName() + "." + field.getName() + " failed: " + e, e);
			}
		}
	}

	private static void injectEvents(final Object target, Class<?> type, View root) {
		for (final Method method : type.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			OnCheckedChange onCheckedChange = method.getAnnotation(OnCheckedChange.class);
			if (onClick == null && onItemClick == null && onCheckedChange == null) {
				continue;
			}
			// Made accessible once here so private handler methods can be called later from the
			// listeners.
			method.setAccessible(true);
			if (onClick != null) {
				for (int id : onClick.value()) {
					// Each id gets its own listener; setting one replaces any click listener the
					// view already had.
					View view = root.findViewById(id);
					if (view == null) {
						Log.w(TAG, "@OnClick " + method.getName() + ": no view with id " + id);
						continue;
					}
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invoke(target, method, v);
						}
					});
				}
			}
			if (onItemClick != null) {
				for (int id : onItemClick.value()) {
					View view = root.findViewById(id);
					// instanceof is also false for null, so a missing id and a view of the wrong
					// type take the same logged path.
					if (!(view instanceof AdapterView)) {
						Log.w(TAG, "@OnItemClick " + method.getName() + ": no AdapterView with id " + id);
						continue;
					}
					// Some AdapterView subclasses, such as Spinner, refuse an item click listener
					// by throwing; that is logged and the remaining ids still get bound.
					try {
						((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
								invoke(target, method, parent, v, position, rowId);
							}
						});
					} catch (RuntimeException e) {
						Log.e(TAG, "@OnItemClick " + method.getName() + " failed: " + e, e);
					}
				}
			}
			if (onCheckedChange != null) {
				for (int id : onCheckedChange.value()) {
					View view = root.findViewById(id);
					if (!(view instanceof CompoundButton)) {
						Log.w(TAG, "@OnCheckedChange " + method.getName() + ": no CompoundButton with id " + id);
						continue;
					}
					((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							invoke(target, method, buttonView, isChecked);
						}
					});
				}
			}
		}
	}

	/**
	 * 按方法的参数个数传参：无参方法直接调用，否则传入监听回调的参数
	 */
	private static void invoke(Object target, Method method, Object... args) {
		try {
			// For example, an @OnItemClick method declaring only (View v) is called with four
			// arguments, fails with IllegalArgumentException and is only logged.
			if (method.getParameterTypes().length == 0) {
				method.invoke(target);
			} else {
				method.invoke(target, args);
			}
		} catch (InvocationTargetException e) {
			// 事件方法自身抛出的异常原样抛出，与直接写监听器时一致
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			// Checked causes are wrapped because the listener methods cannot throw them.
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "invoke " + method.getName() + " failed: " + e, e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "invoke " + method.getName() + " with wrong parameters: " + e, e);
		}
	}
}

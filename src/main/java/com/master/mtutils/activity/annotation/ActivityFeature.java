package com.master.mtutils.activity.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面特性：布局、是否全屏、是否去掉标题栏（由 BaseActivity / BaseFragmentActivity 读取）
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityFeature {

	/** 布局 id */
	int layout();

	/** 全屏 */
	boolean full_screen() default false;

	/** 去掉标题栏 */
	boolean no_title() default false;
}

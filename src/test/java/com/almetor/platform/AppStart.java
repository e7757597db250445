/*
 * Launches StartActivity with a launcher intent and reads the screen it starts. If that screen is
 * the guide, the test jumps the pager to its last page, waits for the enter button and taps it.
 * Whatever intent comes next is started as HomeActivity.
 */
package com.almetor.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almetor.platform.activity.NavigationActivity;
import com.almetor.platform.activity.StartActivity;
import com.almetor.platform.activity.home.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app from its launcher activity against the replacement backend,
 * taps through the first-run guide, prints the screen it reaches and writes a screenshot to target/screenshots/.
 * Not part of the test run (its name matches no test pattern): mvn test -Dtest=AppStart
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends JobCase {

	@Test
	public void start() throws Exception {
		Activity screen = start(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		Intent next = nextStarted(screen);
		// The guide is stepped through only when the start screen opens it; otherwise its intent
		// goes straight to the home screen.
		if (next.getComponent().getClassName().equals(NavigationActivity.class.getName())) {
			NavigationActivity guide = start(NavigationActivity.class, next);
			ViewPager pages = guide.findViewById(R.id.navigation_viewpager);
			// Jumps to the last page instead of swiping, and the wait below makes sure the enter
			// button is shown before it is tapped.
			pages.setCurrentItem(pages.getAdapter().getCount() - 1);
			waitFor("the guide's last page", () -> guide.findViewById(R.id.navigation_enter_btn).isShown());
			click(guide, R.id.navigation_enter_btn);
			next = nextStarted(guide);
		}
		// The intent's target is not checked here; it is always started as the home screen.
		screen = start(HomeActivity.class, next);
		// mFragments is static, and index 2 being visible is taken as the home screen being ready.
		waitFor("the home screen", HomeActivity.mFragments[2]::isVisible);
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Texts: " + texts);
		View root = screen.getWindow().getDecorView();
		// Sized from the laid-out decor view, for example 720 by 1280 pixels for the w360dp-h640dp
		// xhdpi qualifiers.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File dir = new File("target/screenshots");
		// Resolved against the working directory, and the result of mkdirs is not checked.
		dir.mkdirs();
		File file = new File(dir, screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static void collect(View v, StringBuilder texts) {
		// A hidden view's whole subtree is skipped, so only visible texts are collected.
		if (!v.isShown()) return;
		// Each non-empty text is appended after " | ", in depth-first order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.append(" | ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
	}
}

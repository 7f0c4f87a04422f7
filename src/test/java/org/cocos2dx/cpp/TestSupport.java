/*
 * Helpers shared by the Robolectric tests. launch starts whatever activity the manifest marks as
 * the launcher, as Android would, and idle runs the main looper. The log readers turn
 * Robolectric's captured log into lists of messages, and waitFor polls the looper until work
 * finishing on other threads shows up. controller always holds the newest launch.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches the app as Android does and reads what reached the game's native side. */
final class TestSupport {
	static ActivityController<? extends Activity> controller;

	static AppActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		Intent launcher = pm.getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launcher entry; the cast below throws
		// ClassCastException if that activity is not an AppActivity.
		Class<? extends Activity> type = Class.forName(pm.resolveActivity(launcher, 0).activityInfo.name).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(type, launcher).setup();
		return (AppActivity) controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lines the game's native side logged, in order. */
	static List<String> nativeLog() {
		return log("NativeBridge");
	}

	static List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		// Messages come back in logging order, and the list is empty when nothing used the tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
		return lines;
	}

	/** A private field's value, as the code under test holds it. */
	static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Runs the main looper until the condition holds (work on other threads posts back to it). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is ten seconds. The condition is checked after every idle, so a final check
		// always runs before the timeout throws.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}

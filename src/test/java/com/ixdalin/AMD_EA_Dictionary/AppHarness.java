package com.ixdalin.AMD_EA_Dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import dictserver.DictionaryPacker;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** Runs the app as a user and a device would: the start, the storage, taps and returns. */
final class AppHarness {

	static final File SAMPLE = new File("stubs/sample/entries.txt");

	private static Intent lastStarted;

	/** Empties the app's folder on storage and gives the storage a size, as a device has. */
	static void freshStorage(int freeBlocks) {
		deleteTree(new File(DictionaryConfig.atlasDir));
		new File(DictionaryConfig.storagePath).mkdirs();
		ShadowStatFs.registerStats(DictionaryConfig.storagePath, 1 << 20, freeBlocks, freeBlocks);
	}

	/** Leaves the sample dictionary and its index on storage, as a finished first run does. */
	static void installSample() throws IOException {
		freshStorage(1 << 19);
		DictionaryPacker.pack(SAMPLE, new File(DictionaryConfig.atlasDir + "Dict"));
	}

	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}

	/** Starts the launcher, lets the splash delay pass and returns the dictionary screen. */
	static SpDictionaryActivity launch() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowLooper.idleMainLooper(Splash.SPLASH_DELAY, TimeUnit.MILLISECONDS);
		return (SpDictionaryActivity) startNext(splash);
	}

	/** Starts the activity that from asked for, as the system would. */
	static Activity startNext(Activity from) {
		lastStarted = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(lastStarted.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, lastStarted).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void returnTo(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(lastStarted, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, while background tasks work. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
			Thread.sleep(20);
		}
	}

	/** A press and release on view, as a finger gives it. */
	static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 1, 1);
		touch(view, MotionEvent.ACTION_UP, 1, 1);
	}

	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle();
	}

	/** The row at position as laid out on screen; fails when it is off screen. */
	static View shownRow(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null)
			throw new AssertionError("row " + position + " is not on screen");
		return row;
	}

	/** Clicks the list row at position, scrolled onto the screen if it is not there. */
	static void clickRow(ListView list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			idle();
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, 0);
		idle();
	}
}

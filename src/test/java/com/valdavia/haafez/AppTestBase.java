/*
 * Base for the app's Robolectric tests: launch and start build activities through controllers kept
 * in a shared map, tap, next and pick follow the intents a screen starts, and row, title and count
 * read the poemTypes list. AsyncTasks run on a fresh thread pool per test, and @After destroys
 * every screen still open and stops that pool, so each test begins with no screens or tasks left
 * over.
 */
package com.valdavia.haafez;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ir.valdavia.saadi.R;

/** Starts the app from its launcher and taps through it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The launcher that the manifest's MAIN/LAUNCHER names, started. */
	static Activity launch() throws Exception {
		// The launcher is found through the package manager instead of being named, so this
		// follows whichever activity the manifest marks; an empty result throws at get(0).
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		return start(main);
	}

	/**
	 * Every screen's clock ticks on until the screen is destroyed, so tasks run side by side here
	 * rather than queueing behind the clocks of the screens that a test keeps open.
	 */
	@Before
	public void tasksSideBySide() {
		tasks = Executors.newCachedThreadPool();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Closes the test's screens and ends their tasks, so that no clock ticks into the next test. */
	@After
	public void closeScreens() throws InterruptedException {
		// Screens a test destroyed itself, as DivaanTest does, are skipped.
		for (Map.Entry<Activity, ActivityController<?>> screen : controllers.entrySet())
			if (!screen.getKey().isDestroyed())
				screen.getValue().destroy();
		controllers.clear();
		// shutdownNow interrupts running tasks; the final idle then runs whatever they posted to
		// the main looper.
		tasks.shutdownNow();
		tasks.awaitTermination(5, TimeUnit.SECONDS);
		idle();
	}

	static ExecutorService tasks;

	static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws Exception {
		// The intent must name its component, whose class picks the activity type; setup then
		// takes it through create, start and resume.
		Class<? extends Activity> type = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		ActivityController<?> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return (T) controller.get();
	}

	/** The user leaves the screen and comes back to it. */
	static void comeBack(Activity activity) {
		// Runs the full leave-and-return lifecycle, then idles so work posted on resume takes
		// effect.
		controllers.get(activity).pause().stop().restart().start().resume();
		idle();
	}

	/** The screen that the activity started last. */
	static <T extends Activity> T next(Activity from) throws Exception {
		// Each started intent is handed out once, so a second call for the same tap finds nothing
		// and fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		return start(intent);
	}

	static <T extends Activity> T tap(Activity on, int id) throws Exception {
		on.findViewById(id).performClick();
		idle();
		return next(on);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 seconds, before the test fails.
		for (int i = 0; i < 200; i++) {
			idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Row i of a list, as the screen shows it. */
	static View row(Activity activity, int i) {
		idle();
		ListView list = activity.findViewById(R.id.poemTypes);
		// A visible row is taken from the list's children, offset by the first visible position; a
		// row out of view is built fresh from the adapter.
		View shown = list.getChildAt(i - list.getFirstVisiblePosition());
		return shown != null ? shown : list.getAdapter().getView(i, null, list);
	}

	static String title(Activity activity, int i, int id) {
		return ((TextView) row(activity, i).findViewById(id)).getText().toString();
	}

	static int count(Activity activity) {
		return ((ListView) activity.findViewById(R.id.poemTypes)).getCount();
	}

	/** Taps a row of a section list; returns what that started. */
	static Intent pick(Activity list, int row) {
		ListView lv = list.findViewById(R.id.poemTypes);
		// Uses row as child index, position and id alike, so the row must be on screen; nothing is
		// idled, and the intent comes back unstarted.
		lv.performItemClick(lv.getChildAt(row), row, row);
		return shadowOf(list).getNextStartedActivity();
	}

	/** A poem list opened from the home screen's Boostan or Mavaez section. */
	static Activity chapter(int section, int row) throws Exception {
		// Example: chapter(R.id.boostanButton, 0) launches home, opens Boostan, picks row 0 and
		// starts the chapter list it asked for.
		return start(pick(tap(launch(), section), row));
	}
}

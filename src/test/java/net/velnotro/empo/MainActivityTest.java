/*
 * Robolectric tests of the poem list. They check that it is the launcher screen, that it lists all
 * three poems, that the background fill extracts the two demo poems, and that only extracted poems
 * open. awaitExtraction is shared with the other test classes.
 */
package net.velnotro.empo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Waits until the background extraction of the demo words has run, then lets the main thread take its updates. */
	static void awaitExtraction() throws Exception {
		// A no-op task queued on AsyncTask's serial executor runs only after every task queued
		// before it, so get() returns once the fill has finished.
		FutureTask<Void> after = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get();
		// Runs whatever the fill posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startListsEveryPoemAndExtractsTheDemoPoems() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		// Starting from the resolved launcher intent checks the manifest wiring as well as the
		// screen.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listPoems);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Christina Rossetti — Who Has Seen the Wind?", list.getAdapter().getItem(0));
		assertEquals("Robert Louis Stevenson — Rain", list.getAdapter().getItem(1));
		assertEquals("Robert Louis Stevenson — Singing", list.getAdapter().getItem(2));

		awaitExtraction();

		// both demo poems, the last one of the words file included, in the table and in the shown list
		Cursor extracted = activity.db.getReadableDatabase().rawQuery("SELECT id FROM tblpoems WHERE is_extracted=1", null);
		assertEquals(2, extracted.getCount());
		extracted.close();
		// The Poem objects held by the list are updated too: rows 0 and 2 are demo poems, and row
		// 1 is not.
		assertEquals(1, activity.myPoems.get(0).is_extracted);
		assertEquals(0, activity.myPoems.get(1).is_extracted);
		assertEquals(1, activity.myPoems.get(2).is_extracted);
	}

	@Test
	public void tapOpensAnExtractedPoemOnly() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		awaitExtraction();
		ListView list = (ListView) activity.findViewById(R.id.listPoems);

		shadowOf(list).performItemClick(1);
		// Row 1 is not extracted, so its tap starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(list).performItemClick(2);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LearnActivity.class.getName(), started.getComponent().getClassName());
		// Row 2 maps to poem id 2, passed under the "poem_id" extra.
		assertEquals(2, started.getIntExtra("poem_id", 0));
	}

	@Test
	public void applicationMapsTheStoresAtStart() {
		// Cleared first so the check proves that onCreate rebuilds the map.
		InAppConfig.STORE_KEYS_MAP = null;
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(InAppConfig.GOOGLE_PLAY_KEY, InAppConfig.STORE_KEYS_MAP.get("com.google.play"));
		assertEquals(InAppConfig.YANDEX_PUBLIC_KEY, InAppConfig.STORE_KEYS_MAP.get("com.yandex.store"));
	}
}

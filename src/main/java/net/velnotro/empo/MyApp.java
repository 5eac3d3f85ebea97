/*
 * Sets up the in-app store configuration when the application starts and lazily hands out one
 * shared analytics tracker.
 */
package net.velnotro.empo;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApp extends Application {

	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		InAppConfig.init();
	}

	/**
	 * Synchronized so that concurrent first calls create only one Tracker.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		}
		return mTracker;
	}
}

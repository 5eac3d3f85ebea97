/*
 * Base for the app's screens. onCreate sets the layout the subclass names, opens a MySQLiteHelper
 * into db, and takes the analytics tracker from the application object. Subclasses must call
 * super.onCreate before they use db, mTracker or their views.
 */
package net.velnotro.empo;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public abstract class BaseActivity extends ActionBarActivity {

	protected static final int LANG = 1;
	protected static final int DEMO_COUNT = 10;
	
	protected MySQLiteHelper db;
	protected Tracker mTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResource());
		db = new MySQLiteHelper(this);
		
		// Obtain the shared Tracker instance.
		MyApp application = (MyApp) getApplication();
		mTracker = application.getDefaultTracker();
	}
	
	/**
	 * Builds a tracker from the global_tracker config only when mTracker is still null, for
	 * example when onCreate has not run yet.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		}
		return mTracker;
	}
	
	protected abstract int getLayoutResource();
	
}

/*
 * Screen where the player fills in a poem. It reads poem_id from the launching intent and loads
 * that poem's kuplets for language LANG. It gives the same list to two grids, the text grid and
 * the icon grid, so a word marked guessed in a drop is the same PoemWord object both adapters
 * hold. launch starts the screen with a shared-element transition, and onResume reports a screen
 * view.
 */
package net.velnotro.empo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.List;

public class LearnActivity extends BaseActivity {
	private List<PoemKuplet> myPoemKuplets;
	private int id_poem;
	private static final String EXTRA_IMAGE = "LearnActivity:image";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sets the layout and db, and both are needed by findViewById and
		// getPoemKuplets below.
		super.onCreate(savedInstanceState);


		// launch is the path that puts poem_id in the extras. If the key is missing, Bundle.getInt
		// returns 0.
		id_poem = getIntent().getExtras().getInt("poem_id");

		myPoemKuplets = db.getPoemKuplets(LANG, id_poem);

		GridView gridViewKuplets = (GridView) findViewById(R.id.gridViewPoem);
		gridViewKuplets.setAdapter(new GridViewAdapter(this, myPoemKuplets));

		GridView gridViewEmodzi = (GridView) findViewById(R.id.gridViewIco);
		gridViewEmodzi.setAdapter(new GridViewIcoAdapter(this, myPoemKuplets));

		
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_detail;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here with no action taken.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	
	public static void launch(BaseActivity activity, View transitionView, int poem_id) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView,
                EXTRA_IMAGE);
        Intent intent = new Intent(activity, LearnActivity.class);
        intent.putExtra("poem_id", poem_id);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }
	
	@Override
	public void onResume() {
	    super.onResume();
	    // mTracker was set in BaseActivity.onCreate, which always runs before onResume.
	    mTracker.setScreenName("LearnActivity");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}

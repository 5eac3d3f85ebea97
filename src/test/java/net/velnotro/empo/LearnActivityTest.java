/*
 * Robolectric tests of the learning screen for the first poem. A helper opens the poem through
 * MainActivity as a user would, and small helpers read the poem grid row by row and find icons by
 * their word. The tests check the blanks, drag-and-drop guessing, the options menu and the
 * analytics screen view.
 */
package net.velnotro.empo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {

	/** Opens "Who Has Seen the Wind?" as a user does: the launcher, the extraction, a tap on the poem. */
	private LearnActivity openFirstPoem() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		// In dry run the analytics library logs hits instead of sending them, and
		// resumeSendsAScreenView reads those logs back.
		GoogleAnalytics.getInstance(app).setDryRun(true);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The wait must come before the tap, since MainActivity ignores taps on poems that are not
		// yet extracted.
		MainActivityTest.awaitExtraction();
		shadowOf((ListView) main.findViewById(R.id.listPoems)).performItemClick(0);
		// Builds LearnActivity from the intent MainActivity started, which carries the poem id.
		return Robolectric.buildActivity(LearnActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Returns the string-th row of the kuplet-th child of the poem grid; the row's children are
	 * TextViews, one per word or gap.
	 */
	private static ViewGroup words(GridView poem, int kuplet, int string) {
		return (ViewGroup) ((ViewGroup) poem.getChildAt(kuplet)).getChildAt(string);
	}

	/**
	 * Joins the row's texts; a blank shows as underscores of the hidden word's length, so "wind"
	 * gives "____" and "leaves" gives "______".
	 */
	private static String line(GridView poem, int kuplet, int string) {
		ViewGroup words = words(poem, kuplet, string);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < words.getChildCount(); i++) {
			text.append(((TextView) words.getChildAt(i)).getText());
		}
		return text.toString();
	}

	private static ImageView icon(GridView icons, String word) {
		for (int i = 0; i < icons.getChildCount(); i++) {
			ImageView iv = (ImageView) icons.getChildAt(i).findViewById(R.id.emodziico);
			if (((IcoString) iv.getTag()).strIcoText.equals(word)) return iv;
		}
		// Fails the test when no icon carries the word, rather than returning null.
		throw new AssertionError("no icon for " + word);
	}

	/** Long-presses the icon and drops what it carries on the view. */
	private static void drag(ImageView icon, View target) {
		// The long press must start a drag, which records the clip data used by the drop below.
		assertTrue(icon.performLongClick());
		target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
				.setClipData(ShadowWindowManagerGlobal.getLastDragClipData()).setLocalState(icon).build());
	}

	@Test
	public void showsThePoemWithBlanksAndItsIcons() throws Exception {
		LearnActivity learn = openFirstPoem();
		GridView poem = (GridView) learn.findViewById(R.id.gridViewPoem);
		assertEquals(2, poem.getAdapter().getCount());
		assertEquals("Who has seen the ____?", line(poem, 0, 0));
		assertEquals("But when the ______ hang trembling,", line(poem, 0, 2));
		assertEquals("But when the _____ bow down their heads,", line(poem, 1, 2));

		GridView icons = (GridView) learn.findViewById(R.id.gridViewIco);
		assertEquals(3, icons.getAdapter().getCount());
		for (String word : new String[] {"wind", "leaves", "trees"}) {
			assertNotNull(icon(icons, word).getDrawable());
		}
	}

	@Test
	public void droppingAnIconFillsOnlyTheBlankOfItsWord() throws Exception {
		LearnActivity learn = openFirstPoem();
		GridView poem = (GridView) learn.findViewById(R.id.gridViewPoem);
		GridView icons = (GridView) learn.findViewById(R.id.gridViewIco);
		// Child 4 of the first row is the gap " ____" that follows "Who has seen the".
		TextView blank = (TextView) words(poem, 0, 0).getChildAt(4);

		// A wrong word leaves the gap unchanged and keeps all three icons in place.
		drag(icon(icons, "leaves"), blank);
		assertEquals(" ____", blank.getText().toString());
		assertEquals(3, icons.getAdapter().getCount());

		// The matching word fills the gap, marks its PoemWord guessed and removes its icon, so 3
		// icons become 2.
		drag(icon(icons, "wind"), blank);
		assertEquals(" wind", blank.getText().toString());
		assertTrue(((PoemWord) blank.getTag()).isGuessed);
		assertEquals(2, icons.getAdapter().getCount());
	}

	@Test
	public void menuHoldsSettings() throws Exception {
		LearnActivity learn = openFirstPoem();
		RoboMenu menu = new RoboMenu(learn);
		assertTrue(learn.onCreateOptionsMenu(menu));
		MenuItem settings = menu.findItem(R.id.action_settings);
		assertEquals("Settings", settings.getTitle().toString());
		// A true result means the activity handles the settings item itself.
		assertTrue(learn.onOptionsItemSelected(settings));
	}

	@Test
	public void resumeSendsAScreenView() throws Exception {
		openFirstPoem();
		// the dry run logs each hit instead of sending it
		for (int i = 0; i < 100; i++) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
				if (item.msg.contains("Would have sent hit") && item.msg.contains("cd=LearnActivity")
						&& item.msg.contains("t=screenview")) {
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no screen view sent");
	}
}

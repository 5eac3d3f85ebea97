/*
 * Robolectric tests of the database helper. They cover which poems are to download, an upgrade
 * from version 56 that rebuilds the shipped tables but keeps purchases, and a words fill cut short
 * that is redone at the next start.
 */
package net.velnotro.empo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void poemsToDownloadAreTheDemoAndTheBoughtOnes() {
		MySQLiteHelper helper = new MySQLiteHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("INSERT INTO tblpoemscache VALUES (3,0)");
		// Poem 3 is in the cache but not bought, so only the demo poems 1 and 2 are listed; buying
		// it adds 3.
		assertEquals(Arrays.asList(1, 2), helper.getPosToDw(db));
		db.execSQL("UPDATE tblpoemscache SET is_bought=1 WHERE id=3");
		assertEquals(Arrays.asList(1, 2, 3), helper.getPosToDw(db));
	}

	@Test
	public void upgradeRebuildsTheShippedTablesAndKeepsPurchases() throws Exception {
		SQLiteDatabase old = new MySQLiteHelper(context).getWritableDatabase();
		old.execSQL("INSERT INTO tblpoemscache VALUES (3,1)");
		old.execSQL("DELETE FROM tbl_authors");
		old.execSQL("INSERT INTO tblpoemswordszip VALUES (NULL,'old',0,0,0,1,1,'',1)");
		// Marking the file as version 56 makes the next helper open treat it as older and upgrade
		// it.
		old.setVersion(56);
		old.close();

		MySQLiteHelper helper = new MySQLiteHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// After the upgrade the stray word row is gone, the bought poem 3 is kept and both authors
		// are back.
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "tblpoemswordszip"));
		assertEquals(Arrays.asList(1, 2, 3), helper.getPosToDw(db));
		List<Author> authors = helper.getAuthors(BaseActivity.LANG);
		assertEquals(2, authors.size());
		assertEquals("Who Has Seen the Wind?", authors.get(0).poems.get(0).strPoemName);

		helper.StartUpdatetblWordsIfNeed(authors);
		// the list read again while the words are filled
		assertEquals(2, helper.getAuthors(BaseActivity.LANG).size());
		MainActivityTest.awaitExtraction();
		assertEquals(2, helper.getPoemKuplets(BaseActivity.LANG, 1).size());
	}

	@Test
	public void fillCutShortByAKillIsDoneAgainAtTheNextStart() throws Exception {
		// first start: the app is killed after one word of the fill
		new MySQLiteHelper(context).getWritableDatabase().execSQL("INSERT INTO tblpoemswordszip VALUES (NULL,'Who',0,0,0,1,1,'',1)");

		MySQLiteHelper helper = new MySQLiteHelper(context);
		helper.StartUpdatetblWordsIfNeed(helper.getAuthors(BaseActivity.LANG));
		MainActivityTest.awaitExtraction();
		// 100 rows, not 101, shows the leftover row was replaced rather than kept beside a full
		// fill.
		assertEquals(100, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "tblpoemswordszip"));
		assertEquals(2, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "tblpoems", "is_extracted=1"));
	}
}

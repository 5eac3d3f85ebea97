/*
 * Lists every poem of every author that db returns for LANG as "author — poem name" rows, starts
 * the background fill of the words table, and opens LearnActivity when the tapped row's poem is
 * extracted.
 */
package net.velnotro.empo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	List<Poem> myPoems = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<Author> authors = db.getAuthors(LANG);
		// rows and myPoems are filled in the same order, so a list position is also the index of
		// its Poem in myPoems.
		List<String> rows = new ArrayList<>();
		for (Author author : authors) {
			for (Poem poem : author.poems) {
				myPoems.add(poem);
				rows.add(author.author + " — " + poem.strPoemName);
			}
		}
		db.StartUpdatetblWordsIfNeed(authors);

		ListView listPoems = (ListView) findViewById(R.id.listPoems);
		listPoems.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		listPoems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// only a poem whose words are extracted can be learned
				Poem poem = myPoems.get(position);
				// The flag is read at tap time, so a row becomes openable once the fill marks its
				// Poem extracted.
				if (poem.is_extracted == 1) {
					LearnActivity.launch(MainActivity.this, view, poem.id);
				}
			}
		});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_main;
	}
}

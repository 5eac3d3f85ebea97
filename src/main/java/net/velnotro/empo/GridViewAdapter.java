package net.velnotro.empo;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Color;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows each kuplet as one horizontal row of word TextViews per string. Words that have an icon
 * and are not guessed yet show as blanks that accept icon drops.
 */
public class GridViewAdapter extends BaseAdapter {

	Context mcontext;
	/**
	 * Static, so each new adapter replaces the inflater used by all instances.
	 */
	private static LayoutInflater inflater = null;
	private List<PoemKuplet> myPoemKuplets;
	private View.OnDragListener mDragListen;

	public GridViewAdapter(BaseActivity activity,
			List<PoemKuplet> poemkuplets) {
		mcontext = activity;
		myPoemKuplets = poemkuplets;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	
	public class ViewHolder {

		LinearLayout llvKuplet;
		List<LinearLayout> llhStrings;
		List<List<TextView>> lStringWords;
		int position;

	}

	@Override
	public int getCount() {
		return myPoemKuplets.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the kuplet.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		View gView = convertView;

		boolean wrongConvertView = false;

		// A recycled view is only reused for the kuplet it was built for
		if (gView != null) {
			ViewHolder holder = (ViewHolder) gView.getTag();
			if (holder.position != position)
				wrongConvertView = true;

		}
		ViewHolder holder;

		// The rows and words are built to fit one kuplet's shape, so a view built for another
		// position would have the wrong counts.
		if (gView == null || wrongConvertView) {
			gView = inflater.inflate(R.layout.grid_item, viewGroup, false);
			holder = new ViewHolder();

			holder.llvKuplet = (LinearLayout) gView.findViewById(R.id.Kuplet);
			holder.llhStrings = new LinkedList<LinearLayout>();
			holder.lStringWords = new LinkedList<List<TextView>>();

			// One LinearLayout per string and one TextView per word, kept in the same order as
			// PoemStrings and PoemWords.
			for (int x = 0; x < myPoemKuplets.get(position).PoemStrings.size(); x++) {
				LinearLayout ll = new LinearLayout(mcontext);
				holder.llhStrings.add(x, ll);
				List<TextView> ltv = new LinkedList<TextView>();
				holder.lStringWords.add(x, ltv);

				holder.llvKuplet.addView(holder.llhStrings.get(x));

				for (int y = 0; y < myPoemKuplets.get(position).PoemStrings
						.get(x).PoemWords.size(); y++) {
					TextView tv = new TextView(mcontext);
					tv.setTextSize(20);

					holder.lStringWords.get(x).add(y, tv);
					holder.llhStrings.get(x).addView(
							holder.lStringWords.get(x).get(y));
				}
			}
			holder.position = position;
			gView.setTag(holder);
		}

		holder = (ViewHolder) gView.getTag();

		// The loop bounds come from the holder, which matches this kuplet because holder.position
		// equals position.
		for (int x = 0; x < holder.lStringWords.size(); x++) {
			for (int y = 0; y < holder.lStringWords.get(x).size(); y++) {
				String strCurrWord = myPoemKuplets.get(position).PoemStrings
						.get(x).PoemWords.get(y).strWord;
				String strModified = strCurrWord;
				String strCurrIco = myPoemKuplets.get(position).PoemStrings
						.get(x).PoemWords.get(y).strIcoFile;

				// A leading space goes before every word except the first in a string and words of
				// type 3 or 5.
				if (myPoemKuplets.get(position).PoemStrings.get(x).PoemWords
						.get(y).intWordType != 3
						&& y != 0
						&& myPoemKuplets.get(position).PoemStrings.get(x).PoemWords
								.get(y).intWordType != 5) {

					strModified = " " + strCurrWord;

				}

				// Words that have an icon and are not guessed yet are shown
				// as blanks and accept drops
				if (strCurrIco.length() != 0
						&& !myPoemKuplets.get(position).PoemStrings.get(x).PoemWords
								.get(y).isGuessed) {

					// The word itself is stored as the view's tag, so the drop handler can compare
					// it and mark it guessed.
					mDragListen = new myDragEventListener();
					holder.lStringWords.get(x).get(y)
							.setOnDragListener(mDragListen);

					holder.lStringWords
							.get(x)
							.get(y)
							.setTag(myPoemKuplets.get(position).PoemStrings
									.get(x).PoemWords.get(y));
					// ".?" also matches the empty string at the end, so "cat" becomes "____".
					// Dropping the first character and adding a space gives " ___": one underscore
					// per character.
					strModified = strCurrWord.replaceAll(".?", "_");

					strModified = " " + strModified.substring(1);
				}

				holder.lStringWords.get(x).get(y).setText(strModified);
			}

		}

		return gView;

	}

	protected class myDragEventListener implements View.OnDragListener {

		// This is the method that the system calls when it dispatches a drag
		// event to the
		// listener.
		public boolean onDrag(View v, DragEvent event) {

			// Defines a variable to store the action type for the incoming
			// event
			int action = event.getAction();
			// The local state is the dragged icon ImageView, passed by startDrag in the icon
			// adapter.
			View currImageView = (View) event.getLocalState();
			// Handles each of the expected events
			switch (action) {

			case DragEvent.ACTION_DRAG_STARTED:

				// Determines if this View can accept the dragged data
				if (event.getClipDescription().hasMimeType(
						ClipDescription.MIMETYPE_TEXT_PLAIN)) {

					// Applies a blue color tint
					// to the View to indicate that it can accept data.
					v.setBackgroundColor(Color.BLUE);

					// Invalidate the view to force a redraw in the new tint
					v.invalidate();

					// returns true to indicate that the View can accept
					// the dragged data.
					return true;

				}

				// Returns false to indicate that, during the current drag and
				// drop operation,
				// this View will not receive events again until
				// ACTION_DRAG_ENDED is sent.
				return false;

			case DragEvent.ACTION_DRAG_ENTERED:

				// Applies a green color tint to the View while the drag is
				// over it.
				v.setBackgroundColor(Color.GREEN);

				// Invalidate the view to force a redraw in the new tint
				v.invalidate();

				return true;

			case DragEvent.ACTION_DRAG_LOCATION:

				// Ignore the event
				return true;

			case DragEvent.ACTION_DRAG_EXITED:

				// Re-sets the color tint to blue. Returns true; the return
				// value is ignored.
				v.setBackgroundColor(Color.BLUE);

				// Invalidate the view to force a redraw in the new tint
				v.invalidate();

				return true;

			case DragEvent.ACTION_DROP:

				// Gets the item containing the dragged data
				ClipData.Item item = event.getClipData().getItemAt(0);

				PoemWord currWord = (PoemWord) v.getTag();
				// Gets the text data from the item.
				String dragData = item.getText().toString();

				String storeData = currWord.strWord;
				// A drop is accepted only when the dragged text exactly equals the word, case
				// included.
				if (storeData.equals(dragData)) {
					TextView currTextView = (TextView) v;
					// This uses the word's stored position in its string rather than the loop
					// index used in getView.
					if (currWord.intPosInStringNMB != 0)
						storeData = " " + storeData;
					currTextView.setText(storeData);
					v.setOnDragListener(null);
					currWord.isGuessed = true;

					// The guessed icon is removed from the icon grid
					GridView gridview = (GridView) currImageView.getParent().getParent();
					
					GridViewIcoAdapter gridviewadapter = (GridViewIcoAdapter) gridview.getAdapter();
					// The icon's tag is the same IcoString object held in the icon adapter's list.
					gridviewadapter.removeItem((IcoString) currImageView.getTag());
					
				}

				// Turns off any color tints
				v.setBackgroundColor(Color.TRANSPARENT);

				// Invalidates the view to force a redraw
				v.invalidate();

				// Returns true. DragEvent.getResult() will return true.
				return true;

			case DragEvent.ACTION_DRAG_ENDED:

				// Turns off any color tinting
				v.setBackgroundColor(Color.TRANSPARENT);

				// Invalidates the view to force a redraw
				v.invalidate();

				if (event.getResult())
					Toast.makeText(mcontext, "The drop was handled.",
							Toast.LENGTH_LONG);

				else
					Toast.makeText(mcontext, "The drop didn't work.",
							Toast.LENGTH_LONG);

				// returns true; the value is ignored.
				return true;

			// An unknown action type was received.
			default:
				Toast.makeText(mcontext,
						"DragDrop Example: Unknown action type received by OnDragListener.",
						Toast.LENGTH_LONG);
				break;
			}

			// Reached only for an unknown action type.
			return false;
		}
	}

}

/*
 * Backs the icon grid from which the player drags pictures onto the blanks in the poem. The
 * constructor collects one IcoString for each word with a non-empty icon file and shuffles the
 * list once. getView decodes each icon from the app assets and tags the ImageView with its
 * IcoString. A long press starts a drag that carries the word text as plain text and the ImageView
 * as local state. When a drop matches, the poem grid reads that tag and calls removeItem, which
 * shrinks the list and redraws the grid.
 */
package net.velnotro.empo;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridViewIcoAdapter extends BaseAdapter {

	Context mcontext;
	/**
	 * Static, so every instance shares one inflater, and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	private AssetManager assets;
	private List <IcoString> strIcos;



	public GridViewIcoAdapter(BaseActivity activity,	List<PoemKuplet> poemkuplets) {
		mcontext = activity;
		strIcos = new ArrayList<IcoString>();
		
		// Collect every word that has an icon
		for (int i =0; i < poemkuplets.size(); i++) {
			for (int j =0; j < poemkuplets.get(i).PoemStrings.size(); j++) {
				for (int k =0; k < poemkuplets.get(i).PoemStrings.get(j).PoemWords.size(); k++) {
					String strCurrIco = poemkuplets.get(i).PoemStrings.get(j).PoemWords.get(k).strIcoFile;
					  // Words without an icon get no entry, so getCount can be lower than the
					  // total number of words.
					  if (strCurrIco.length() != 0) {
						  IcoString strIco = new IcoString();
						  strIco.strIco = strCurrIco;
						  strIco.strIcoText = poemkuplets.get(i).PoemStrings.get(j).PoemWords.get(k).strWord;
						  strIcos.add(strIco);
					  } 
					
					
				}
			}
		}
		
		// Positions in getView index into this shuffled order, not into the poem order.
		Collections.shuffle(strIcos);
		
		assets = activity.getAssets();
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	
	public class ViewHolder {

		 ImageView iv;

	
	}

	@Override
	public int getCount() {
		return strIcos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void removeItem(IcoString icostringGuessed) {
		
		// IcoString does not override equals, so only the very instance tagged on the dragged view
		// is removed. A copy with the same fields would not match.
		strIcos.remove(icostringGuessed);
	    notifyDataSetChanged();
		
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		View gView = convertView;


		ViewHolder holder;

		// The long-click listener is attached only when a view is first inflated. Recycled views
		// keep it and only get a new image and tag below.
		if (gView == null) {
			gView = inflater.inflate(R.layout.grid_item_ico, viewGroup, false);
			holder = new ViewHolder();

			holder.iv = (ImageView) gView.findViewById(R.id.emodziico);
			
			
			holder.iv.setOnLongClickListener(myOnLongClickListener);
			
			gView.setTag(holder);
		} else {
			holder = (ViewHolder) gView.getTag();

		}

				try {
				    // get input stream
					InputStream ims = new BufferedInputStream(assets.open(strIcos.get(position).strIco));
				    Bitmap bitmap=BitmapFactory.decodeStream(ims);
					// The tag has to be set on every bind, because a recycled ImageView would
					// otherwise carry the IcoString of its previous position.
					holder.iv.setTag(strIcos.get(position));
					holder.iv.setImageBitmap(bitmap);
				    } catch(IOException ex) {
				        return gView;
				    } 

		return gView;

	}

	/**
	 * One listener instance is shared by all icon views. It relies on each view's tag having been
	 * set in getView.
	 */
	View.OnLongClickListener myOnLongClickListener = new View.OnLongClickListener(){
	

    @Override
    public boolean onLongClick(View v) {
        
        
    	IcoString icostring = (IcoString) v.getTag();
        // Create your own data
    	ClipData.Item item = new ClipData.Item(icostring.strIcoText);
        // The word text is both the clip label and its only item. The plain-text MIME type is what
        // the word views check for in ACTION_DRAG_STARTED.
        ClipData dragData = new ClipData(icostring.strIcoText,
                new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN },
                item);

        // Instantiates the drag shadow builder.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

        // Starts the drag

        v.startDrag(dragData,  // the data to be dragged
                    myShadow,  // the drag shadow builder
                    v,      // the dragged view as local state
                    0          // flags
        );

        // Returning true consumes the long press, so no click follows it.
        return true;
    }
};

}

/*
 * Backs a single-choice list of image names with checkboxes and stores the chosen index under the
 * preference key the wallpaper reads. The constructor builds one Item per name for the first
 * countImages entries of the names array, then loadPref restores the saved index through
 * setSelectedId. getView tags each row's checkbox with its position. A click copies that tag into
 * selectedId, saves it with savePref and refreshes the list, so only the matching row is drawn
 * checked.
 */
package com.quabevik.wallpapers.wp20044;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class my_Adapter extends BaseAdapter   {
	private int selectedId = 0;
	private String prefName = "LIVE_PREFS";
 	private String settingsName = "NUMBER_PHOTO";
    private static final String TAG = "Class: my_Adapter";
    private Context context;
	private LayoutInflater inflater;
	private ArrayList<Item> items;
	private int countImages;

	
	// class of item in the listview
	class Item {
		String name;
		String description;
	}
	
	public my_Adapter(Context _context, int _countImages) {
		context = _context;
		inflater = LayoutInflater.from(context);
		countImages = _countImages;
		
		// Items must exist before loadPref, because setSelectedId checks the index against the
		// item count.
		fillItems();
		// get selected setting 
        loadPref();
	}
	
	public void loadPref() {
        // get selected setting 
		SharedPreferences sPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        setSelectedId(sPref.getInt(settingsName, 0));
	}
	
	public void savePref() {
		  SharedPreferences  sPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
          SharedPreferences.Editor ed = sPref.edit();
          ed.putInt(settingsName, getSelectedId());
          // commit writes synchronously, so the wallpaper sees the new index on its next check.
          ed.commit();
	}
	
	public void fillItems() {
		items = new ArrayList<Item>();
	    
		String[] names = context.getResources().getStringArray(R.array.names);
		// countImages must not exceed the length of the names array, or names[_i] throws.
		for (int _i = 0; _i < countImages; _i++) {
			Item _item = new Item();
			_item.name = names[_i];
			items.add(_item);
		}

	}
	
	
	@Override
    public int getCount() {
    	int result = 0;
        if (items != null) 
        	result = items.size();
        return result;
    }

    @Override
    public long getItemId(int position) {
    	// A row's id is simply its position, which is also the value stored as the selection.
    	return position;
    }
    
    @Override
    public int getViewTypeCount() {
    	return 1;
    }

    @Override
    public int getItemViewType(int position) {
    	return 0;
    }
    
    public Object getItem(int position) {
        return items.get(position);
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        // create or find view holder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item, null);

            ViewItemHolder itemHolder = new ViewItemHolder();

            itemHolder.selected = convertView.findViewById(R.id.checkBox);
            itemHolder.name = convertView.findViewById(R.id.item_title);

           
            // The holder is kept in the view's tag, so recycled rows skip the findViewById
            // lookups.
            convertView.setTag(itemHolder);
            
            // set listeners
            View.OnClickListener ocl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox _check = (CheckBox) v;
                    // A CheckBox toggles itself before onClick runs, so clicking the already
                    // checked box would uncheck it; forcing true keeps exactly one box checked.
                    _check.setChecked(true);
                    // The tag holds the row's current position, refreshed on every getView call,
                    // because a recycled view may now show a different row.
                    selectedId = (Integer) _check.getTag();
                    savePref();
                    // Redrawing the rows unchecks the previously selected box, since getView
                    // checks only position == selectedId.
                    my_Adapter.this.notifyDataSetChanged();
                }
            };
            
            // The listener is attached once per inflated view and stays valid after reuse because
            // it reads the position from the tag.
            itemHolder.selected.setOnClickListener(ocl);
        }
        
        // get view holder
        ViewItemHolder itemHolder = (ViewItemHolder) convertView.getTag();
        
        // get current item
        Item _item = items.get(position);
        
        // fill holder
        itemHolder.name.setText(_item.name);
        
        // put current id to checkbox tag. View may calls by another position not by current position.
        itemHolder.selected.setTag(position);
        
        // show selected item
        if (position != selectedId)
        	itemHolder.selected.setChecked(false);
        else 
        	itemHolder.selected.setChecked(true);
        
        
        return convertView;
    }

    
    public int getItemIdByValue(Object _item) {
    	// Item does not override equals, so this finds the same instance only, and gives -1 for
    	// anything else.
    	return items.indexOf(_item);
    	
    }
    
    public void setSelectedId(int _id) {
    	// A null list, a negative value or one above items.size() falls back to 0.
    	if ((items != null) && (_id <= items.size()) && (_id >= 0)) 
    		selectedId = _id;
    	else
    		selectedId = 0;
    	notifyDataSetChanged();
    }
    
    public int getSelectedId() {
    	return selectedId;
    }
    
 
    // holder cache
    static class ViewItemHolder {
        TextView name;
        TextView description;
        CheckBox selected;
    }
		
}

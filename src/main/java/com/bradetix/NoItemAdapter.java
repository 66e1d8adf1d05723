/*
 * Fills list rows from NoItem items, each showing a message text and a warning image, reusing
 * inflated rows through a holder kept in the view's tag. The context must be an Activity, because
 * its layout inflater builds new rows.
 */
package com.bradetix;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class NoItemAdapter extends ArrayAdapter<NoItem> {
	Context context; 
	int posi;
	int layoutResourceId;    
	ArrayList<NoItem> data = null;
	
	public NoItemAdapter(Context context, int layoutResourceId, ArrayList<NoItem> list_noitem_display) {
		super(context, layoutResourceId, list_noitem_display);
		this.layoutResourceId = layoutResourceId;
		this.context = context;	
		this.data = list_noitem_display;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		NoItemDisplayHolder holder = null;
		// New rows are inflated only without a recycled view; the holder caches both child views.
		if (row == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);   
			holder = new NoItemDisplayHolder();
			holder.NoItemContent = (TextView)row.findViewById(R.id.Content);
			holder.NoItemWarning = (ImageView)row.findViewById(R.id.Warning);
			row.setTag(holder);
		} 
		else {
			holder = (NoItemDisplayHolder)row.getTag();
		}
		// Binds Content and Icon1 of the item at position; both are set on every call so recycled
		// rows stay correct.
		NoItem noitem = data.get(position);
		holder.NoItemContent.setText(noitem.Content);
		holder.NoItemWarning.setImageResource(noitem.Icon1);
		return row;
	}
	
	static class NoItemDisplayHolder
	{
		TextView NoItemContent;
		ImageView NoItemWarning;
		
	}
}

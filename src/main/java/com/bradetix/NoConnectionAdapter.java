/*
 * Fills list rows from NoConnection items, each showing a message text and a warning image,
 * reusing inflated rows through a holder stored in the view's tag. The context must be an
 * Activity, since its layout inflater builds new rows.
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

public class NoConnectionAdapter extends ArrayAdapter<NoConnection> {
	Context context; 
	int posi;
	int layoutResourceId;    
	ArrayList<NoConnection> data = null;
	
	public NoConnectionAdapter(Context context, int layoutResourceId, ArrayList<NoConnection> list_noconnection_display) {
		super(context, layoutResourceId, list_noconnection_display);
		this.layoutResourceId = layoutResourceId;
		this.context = context;	
		this.data = list_noconnection_display;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		NoConnectionDisplayHolder holder = null;
		// A row is inflated only when no recycled view is given; the holder keeps the two child
		// views so lookups happen once per row.
		if (row == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);   
			holder = new NoConnectionDisplayHolder();
			holder.NoConnectionContent = (TextView)row.findViewById(R.id.Content);
			holder.NoConnectionWarning = (ImageView)row.findViewById(R.id.Warning);
			row.setTag(holder);
		} 
		else {
			holder = (NoConnectionDisplayHolder)row.getTag();
		}
		// Binds Content and Icon1 of the item at position; both are set on every call so recycled
		// rows show the current item.
		NoConnection noconnection = data.get(position);
		holder.NoConnectionContent.setText(noconnection.Content);
		holder.NoConnectionWarning.setImageResource(noconnection.Icon1);
		return row;
	}
	
	static class NoConnectionDisplayHolder
	{
		TextView NoConnectionContent;
		ImageView NoConnectionWarning;
		
	}
}

/*
 * Fills list rows from MedocForBoite items, each with a name and an image, reusing rows through a
 * holder stored in the view's tag. Taps on the image call RemoveMedoc with the row's position on
 * the hosting BoiteView, and taps on the name show a Toast with that position.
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
import android.widget.Toast;

import java.util.ArrayList;

public class MedocForBoiteAdapter extends ArrayAdapter<MedocForBoite> {
	/**
	 * Must be an Activity for inflation and a BoiteView for delete clicks, otherwise the casts
	 * fail.
	 */
	Context context; 
	int posi;
	int layoutResourceId;    
	ArrayList<MedocForBoite> data = null;
	
	public MedocForBoiteAdapter(Context context, int layoutResourceId, ArrayList<MedocForBoite> list_medoc_for_boite) {
		super(context, layoutResourceId, list_medoc_for_boite);
		this.layoutResourceId = layoutResourceId;
		this.context = context;	
		this.data = list_medoc_for_boite;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MedocForBoiteHolder holder = null;
		if(row == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);   
			holder = new MedocForBoiteHolder();
			holder.MedocName = (TextView)row.findViewById(R.id.MedocName);
			// The delete image lives in the view with id MedocTime in the row layout.
			holder.MedocDelete = (ImageView)row.findViewById(R.id.MedocTime);
			row.setTag(holder);
		} 
		else {
			holder = (MedocForBoiteHolder)row.getTag();
		}
		// Listeners are rebound on every call so recycled rows use the current position
		holder.MedocDelete.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	((BoiteView)context).RemoveMedoc(position);
		    }
		});
		// The Toast text includes the position, e.g. the third row shows "go to drug view with pos
		// = 2".
		holder.MedocName.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Toast.makeText(context, "go to drug view with pos = "+position, Toast.LENGTH_LONG).show();
		    }
		});
		// Text and icon are applied on every call, after the listeners, so a recycled row shows
		// the current item.
		MedocForBoite medocForBoite = data.get(position);
		holder.MedocName.setText(medocForBoite.Text);
		holder.MedocDelete.setImageResource(medocForBoite.Icon);
		return row;
	}
	
	static class MedocForBoiteHolder
	{
		TextView MedocName;
		ImageView MedocDelete;
	}
}

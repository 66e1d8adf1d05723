/*
 * Fills list rows from MedocForTrait items with a name, a number text and an image, reusing rows
 * through a holder kept in the view's tag. Tapping the image calls showdialog with the row's
 * position on the hosting TreatmentView, so the context must be that activity.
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

public class MedocForTraitAdapter extends ArrayAdapter<MedocForTrait> {
	Context context; 
	int posi;
	int layoutResourceId;    
	ArrayList<MedocForTrait> data = null;
	
	public MedocForTraitAdapter(Context context, int layoutResourceId, ArrayList<MedocForTrait> list_medoc_for_trait) {
		super(context, layoutResourceId, list_medoc_for_trait);
		this.layoutResourceId = layoutResourceId;
		this.context = context;	
		this.data = list_medoc_for_trait;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MedocForTraitHolder holder = null;
		if (row == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);   
			holder = new MedocForTraitHolder();
			holder.MedocName = (TextView)row.findViewById(R.id.MedocName);
			holder.Number = (TextView)row.findViewById(R.id.Number);
			holder.MedocTime = (ImageView)row.findViewById(R.id.MedocTime);
			row.setTag(holder);
			// Attached once, when the row is inflated; attaching any listener makes the name
			// clickable, so taps on it are taken here and do nothing.
			holder.MedocName.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            }
	        });
		} 
		else {
			holder = (MedocForTraitHolder)row.getTag();
		}
		// Rebound on every call so recycled rows use the current position
		holder.MedocTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	((TreatmentView)context).showdialog(position);
            }
        });
		// Text, number and icon are set on every bind so recycled rows show the current item.
		MedocForTrait medocForTrait = data.get(position);
		holder.MedocName.setText(medocForTrait.Text);
		holder.Number.setText(medocForTrait.N);
		holder.MedocTime.setImageResource(medocForTrait.Icon);
		return row;
	}
	
	static class MedocForTraitHolder {
		TextView MedocName;
		TextView Number;
		ImageView MedocTime;
	}
}

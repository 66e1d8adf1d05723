/*
 * Fills list rows from MedocDisplay items: each row shows name, date and quantity, two state
 * images and a delete image, and rows are recycled through a holder kept in the view's tag. Which
 * state image shows is decided on every bind by comparing today's date with the row's date through
 * UILib. The delete image calls DeleteWithSwipe on the hosting MainActivity, so the adapter works
 * only with that activity as its context.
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

import com.bradetix.ui.UILib;

import java.util.ArrayList;
import java.util.Calendar;

public class MedocDisplayAdapter extends ArrayAdapter<MedocDisplay> {
	Context context; 
	int posi;
	int layoutResourceId;    
	/**
	 * The same list handed to super, so get(position) here and the base adapter's count describe
	 * the same items.
	 */
	ArrayList<MedocDisplay> data = null;
	
	public MedocDisplayAdapter(Context context, int layoutResourceId, ArrayList<MedocDisplay> list_medoc_display) {
		super(context, layoutResourceId, list_medoc_display);
		this.layoutResourceId = layoutResourceId;
		this.context = context;	
		this.data = list_medoc_display;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MedocDisplayHolder holder = null;
		// A new row is inflated only when no recycled view is given; the holder caches the child
		// views so findViewById runs once per row.
		if (row == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);   
			holder = new MedocDisplayHolder();
			holder.MedocName = (TextView)row.findViewById(R.id.Name);
			holder.MedocDate = (TextView)row.findViewById(R.id.Date);
			holder.MedocQte = (TextView)row.findViewById(R.id.Qte);
			holder.MedocState1 = (ImageView)row.findViewById(R.id.Green);
			holder.MedocState2 = (ImageView)row.findViewById(R.id.Red);
			holder.MedocDelete = (ImageView)row.findViewById(R.id.Del);
			row.setTag(holder);
		} 
		else {
			holder = (MedocDisplayHolder)row.getTag();
		}
		// Bound on every call; the click passes no position, so DeleteWithSwipe decides on its own
		// which item to remove, and a context that is not a MainActivity fails the cast on click.
		holder.MedocDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	((MainActivity)context).DeleteWithSwipe();
            }
        });
		MedocDisplay medocdisplay = data.get(position);
		holder.MedocName.setText(medocdisplay.Name);
		holder.MedocDate.setText(medocdisplay.Date);
		holder.MedocQte.setText(medocdisplay.Qte);
		holder.MedocState1.setImageResource(medocdisplay.Icon1);
		holder.MedocState2.setImageResource(medocdisplay.Icon2);
		holder.MedocDelete.setImageResource(medocdisplay.Icon3);
		// Visibility is set in both branches because a recycled row may still carry the previous
		// item's state.
		if (medocdisplay.Hide)
			holder.MedocDelete.setVisibility(View.INVISIBLE);
		else
			holder.MedocDelete.setVisibility(View.VISIBLE);	
		Calendar c = Calendar.getInstance(); 
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so 1 is added: in January month is 0 and 1 is passed to
		// SetDateFormat.
		String currentDate = UILib.SetDateFormat(year, month + 1, day);
		// The row's date is read back from the TextView just filled, so it equals
		// medocdisplay.Date.
		int compareResult = UILib.compareDate(currentDate, holder.MedocDate.getText().toString());
		// A result of 1 or 0 shows only the Red image; any other result shows only the Green one,
		// and both are set each time so recycled rows stay correct.
		if (compareResult == 1 || compareResult == 0) {
			holder.MedocState1.setVisibility(View.INVISIBLE);
			holder.MedocState2.setVisibility(View.VISIBLE);
		}
		else {
			holder.MedocState1.setVisibility(View.VISIBLE);
			holder.MedocState2.setVisibility(View.INVISIBLE);
		}
		return row;
	}
	
	static class MedocDisplayHolder {
		TextView MedocName;
		TextView MedocDate;
		TextView MedocQte;
		ImageView MedocState1;
		ImageView MedocState2;
		ImageView MedocDelete;
	}
}

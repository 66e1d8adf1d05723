/*
 * Binds TimeForMedoc items to inflated rows of the given layout, showing each item's text and icon
 * and wiring the icon to remove that entry. Rows are reused through a holder kept in the view tag.
 * The context must be a TreatmentView activity, since it is cast to Activity for inflation and to
 * TreatmentView on delete.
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

public class TimeForMedocAdapter extends ArrayAdapter<TimeForMedoc> {
	int layoutResourceId;    
	Context context;
	ArrayList<TimeForMedoc> data = null;
	
	public TimeForMedocAdapter(Context context, int layoutResourceId, ArrayList<TimeForMedoc> list_time_for_medoc) {
		super(context, layoutResourceId, list_time_for_medoc);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = list_time_for_medoc;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		TimeForMedocHolder holder = null;
		
		if(row == null)
		{
			// The cast requires an Activity context; an application context would throw
			// ClassCastException.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new TimeForMedocHolder();
			holder.Time = (TextView)row.findViewById(R.id.Time);
			holder.TimeDel = (ImageView)row.findViewById(R.id.Time_Delete);
	        row.setTag(holder);
	        holder.Time.setOnClickListener(new View.OnClickListener() {
				  public void onClick(View v) {
		          }
		      });
		}
		else
		{
			// For a recycled row, reuse the views found when it was first inflated.
			holder = (TimeForMedocHolder)row.getTag();
		}
		
		/* Set on every call so a recycled row deletes its current position */
		holder.TimeDel.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
			  ((TreatmentView)context).removeTimeFromList(position);
	          }
	      });
		
		TimeForMedoc timeForMedoc = data.get(position);
		holder.Time.setText(timeForMedoc.Text);
		holder.TimeDel.setImageResource(timeForMedoc.Icon);
		
		return row;
	}
	
	static class TimeForMedocHolder {
		TextView Time;
		ImageView TimeDel;
	}
}

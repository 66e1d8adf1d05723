/*
 * Binds TraitDisplay items to list rows, filling the name, start and end dates, a label and four
 * icons. It chooses which of three state icons is visible by comparing the item's dates with
 * today's date. Views are cached in a holder stored in the row tag, so each visibility is set on
 * both branches to undo state left by a recycled row. The context must be MainActivity, which
 * receives delete clicks.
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

public class TraitDisplayAdapter extends ArrayAdapter<TraitDisplay> {
	int layoutResourceId;    
	Context context;
	ArrayList<TraitDisplay> data = null;
	int posi;
	
	public TraitDisplayAdapter(Context context, int layoutResourceId, ArrayList<TraitDisplay> list_trait_display) {
		super(context, layoutResourceId, list_trait_display);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = list_trait_display;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		TraitDisplayHolder holder = null;
		
		if(row == null)
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new TraitDisplayHolder();
			holder.TraitName = (TextView)row.findViewById(R.id.Name);
			holder.TraitDebut = (TextView)row.findViewById(R.id.Debut);
			holder.TraitFin = (TextView)row.findViewById(R.id.Fin);
			holder.Traita = (TextView)row.findViewById(R.id.A_text);
			holder.TraitState1 = (ImageView)row.findViewById(R.id.Green);
			holder.TraitState2 = (ImageView)row.findViewById(R.id.Red);
			holder.TraitState3 = (ImageView)row.findViewById(R.id.Gray);
			holder.TraitDelete = (ImageView)row.findViewById(R.id.Del);
	        row.setTag(holder);
		}
		else
		{
			holder = (TraitDisplayHolder)row.getTag();
		}
		
		// The listener is reassigned on each bind; the click does not pass the row position to
		// DeleteWithSwipe.
		holder.TraitDelete.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  
			  ((MainActivity)context).DeleteWithSwipe();
	          }
	      });
		
		
		TraitDisplay traitdisplay = data.get(position);
		holder.TraitName.setText(traitdisplay.Name);
		holder.TraitDebut.setText(traitdisplay.Date1);
		holder.TraitFin.setText(traitdisplay.Date2);
		// TextId is a string resource id, so the int overload of setText looks the text up.
		holder.Traita.setText(traitdisplay.TextId);
		holder.TraitState1.setImageResource(traitdisplay.Icon1);
		holder.TraitState2.setImageResource(traitdisplay.Icon2);
		holder.TraitState3.setImageResource(traitdisplay.Icon3);
		holder.TraitDelete.setImageResource(traitdisplay.Icon4);
		// INVISIBLE rather than GONE keeps the row layout unchanged when the delete image is
		// hidden.
		if(traitdisplay.Hide == true)
			holder.TraitDelete.setVisibility(View.INVISIBLE);
	    else
			holder.TraitDelete.setVisibility(View.VISIBLE);
		
		// Today's date is rebuilt for each row, with the month shifted up from Calendar's
		// zero-based value.
		Calendar c = Calendar.getInstance();
		int year =  c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH)+1;
		int day =  c.get(Calendar.DAY_OF_MONTH);
		String currentDate = UILib.SetDateFormat(year, month, day);
		
		// Green shows an in-use trait; gray shows one whose start lies after today, where
		// compareDate gives -1; red covers any other case.
		if(UILib.traitInUse(currentDate, traitdisplay.Date1, traitdisplay.Date2, traitdisplay.type) == true)
		{
			holder.TraitState1.setVisibility(View.VISIBLE);
			holder.TraitState2.setVisibility(View.INVISIBLE);
			holder.TraitState3.setVisibility(View.INVISIBLE);
		}
		else if (UILib.compareDate(currentDate, traitdisplay.Date1) == -1) 
		{
			holder.TraitState1.setVisibility(View.INVISIBLE);
			holder.TraitState2.setVisibility(View.INVISIBLE);
			holder.TraitState3.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.TraitState1.setVisibility(View.INVISIBLE);
			holder.TraitState2.setVisibility(View.VISIBLE);
			holder.TraitState3.setVisibility(View.INVISIBLE);
		}
		
		
		// The label shows only for type "C"; any other type hides it.
		if(traitdisplay.type.equals("C"))
		{
			holder.Traita.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.Traita.setVisibility(View.INVISIBLE);
		}
		
		return row;
	}
	
	static class TraitDisplayHolder {
		TextView TraitName;
		TextView TraitDebut;
		TextView TraitFin;
		TextView Traita;
		ImageView TraitState1;
		ImageView TraitState2;
		ImageView TraitState3;
		ImageView TraitDelete;
	}
}

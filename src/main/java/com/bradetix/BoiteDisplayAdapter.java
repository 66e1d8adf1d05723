/*
 * Binds BoiteDisplay items to rows inflated from the given layout, reusing rows through a tag-held
 * holder. Each row shows a name, a description and an icon that is hidden or shown per item and,
 * when tapped, calls MainActivity.DeleteWithSwipe.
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

public class BoiteDisplayAdapter extends ArrayAdapter<BoiteDisplay> {
	Context context;
	int layoutResourceId;
	ArrayList<BoiteDisplay> data = null;
	int posi;

	public BoiteDisplayAdapter(Context context, int layoutResourceId,
			ArrayList<BoiteDisplay> list_boite_display) {
		super(context, layoutResourceId, list_boite_display);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = list_boite_display;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		BoiteDisplayHolder holder = null;

		if (row == null) {
			// Needs an Activity context here, and the click handler below needs that context to be
			// a MainActivity.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new BoiteDisplayHolder();
			holder.BoiteName = (TextView) row.findViewById(R.id.Name);
			holder.BoiteDesc = (TextView) row.findViewById(R.id.Desc);
			holder.BoiteDelete = (ImageView) row.findViewById(R.id.Del);
			row.setTag(holder);
		} else {
			holder = (BoiteDisplayHolder) row.getTag();
		}

		// Reassigned on every bind, so the listener left on a recycled row is replaced.
		holder.BoiteDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) context).DeleteWithSwipe();
			}
		});

		BoiteDisplay Boite_display = data.get(position);
		holder.BoiteName.setText(Boite_display.Name);
		holder.BoiteDesc.setText(Boite_display.Desc);
		holder.BoiteDelete.setImageResource(Boite_display.Icon1);
		// Both branches are needed because a recycled row may still be INVISIBLE from a hidden
		// item. INVISIBLE keeps the icon's space, so row layout stays the same.
		if (Boite_display.Hide) {
			holder.BoiteDelete.setVisibility(View.INVISIBLE);
		}else{
			holder.BoiteDelete.setVisibility(View.VISIBLE);
		}

		return row;

	}

	static class BoiteDisplayHolder {
		TextView BoiteName;
		TextView BoiteDesc;
		ImageView BoiteDelete;
	}

}

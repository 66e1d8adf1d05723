/*
 * Binds DocDisplay items to rows of the given layout and reuses recycled rows through a holder
 * stored in each row's tag. Each row shows a name, a specialty and an icon whose visibility
 * follows Hide. Tapping the icon calls back into MainActivity, so the context must be that
 * activity.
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

public class DocDisplayAdapter extends ArrayAdapter<DocDisplay> { 

	Context context; 
	int layoutResourceId;   
	ArrayList<DocDisplay> data = null;
	int posi;
	public DocDisplayAdapter(Context context, int layoutResourceId, ArrayList<DocDisplay> list_doc_display) { 
		super(context, layoutResourceId, list_doc_display); 
		this.layoutResourceId = layoutResourceId; 
		this.context = context; 
		this.data = list_doc_display; 
	} 

	@Override public View getView(int position, View convertView, ViewGroup parent) { 
		View row = convertView; 
		DocDisplayHolder holder = null; 

		// A row is inflated only when there is none to recycle; the tagged holder saves the
		// findViewById lookups later.
		if(row == null) { 
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false); 
			holder = new DocDisplayHolder(); 
			holder.DocName = (TextView)row.findViewById(R.id.Name); 
			holder.DocSpec = (TextView)row.findViewById(R.id.Spec);
			holder.DocDelete = (ImageView)row.findViewById(R.id.Del);
			row.setTag(holder); 
		} else { 
			holder = (DocDisplayHolder)row.getTag(); 
		} 
		// The listener is replaced on every bind and passes no position, so DeleteWithSwipe has to
		// work from MainActivity's own state.
		holder.DocDelete.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity)context).DeleteWithSwipe();				
			}
		});
		
		DocDisplay docdisplay = data.get(position); 
		holder.DocName.setText(docdisplay.Name); 
		holder.DocSpec.setText(docdisplay.Spec);
		holder.DocDelete.setImageResource(docdisplay.Icon1);
		// Both branches set the visibility, because a recycled row keeps the state from its last
		// item.
		if (docdisplay.Hide ==true)
			holder.DocDelete.setVisibility(View.INVISIBLE);
		else
			holder.DocDelete.setVisibility(View.VISIBLE);

		return row; 

	} 

	//							***************************  ViewHolder To manage Doctors title and delete option   ***************************
	static class DocDisplayHolder { 
		TextView DocName;
		TextView DocSpec;
		ImageView DocDelete;


	} 
}

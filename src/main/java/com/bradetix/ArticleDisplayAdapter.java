/*
 * Binds a list of ArticleDisplay items to rows inflated from the given layout. Rows are reused
 * through a holder stored in each row's tag, so view lookups run once per inflated row.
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

public class ArticleDisplayAdapter extends ArrayAdapter<ArticleDisplay> {
	Context context;
	int layoutResourceId;
	ArrayList<ArticleDisplay> data = null;
	int posi;

	public ArticleDisplayAdapter(Context context, int layoutResourceId,
			ArrayList<ArticleDisplay> list_article_display) {
		super(context, layoutResourceId, list_article_display);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = list_article_display;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ArticleDisplayHolder holder = null;

		if (row == null) {
			// Casts the context to Activity, so the adapter must be built with an Activity context
			// or the first new row throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ArticleDisplayHolder();
			holder.ArtTheme = (TextView) row.findViewById(R.id.Theme);
			holder.Divider = (ImageView) row.findViewById(R.id.Divider);
			holder.ArtDate = (TextView) row.findViewById(R.id.Date);
			holder.ArtTitle = (TextView) row.findViewById(R.id.Title);
			// The else branch relies on every row having been created here with its holder in the
			// tag.
			row.setTag(holder);
		} else {
			holder = (ArticleDisplayHolder) row.getTag();
		}

		ArticleDisplay Article_display = data.get(position);
		// Every field is set on each call because a recycled row still shows the previous item's
		// values.
		holder.ArtTheme.setText(Article_display.Theme);
		holder.ArtDate.setText(Article_display.Date);
		holder.ArtTitle.setText(Article_display.Title);
		holder.Divider.setImageResource(Article_display.Icon1);

		return row;

	}

	static class ArticleDisplayHolder {
		TextView ArtTheme;
		ImageView Divider;
		TextView ArtDate;
		TextView ArtTitle;
	}

}

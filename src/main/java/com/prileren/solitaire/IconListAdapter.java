/*
 * A list adapter for a single-choice dialog, showing each text item with its own icon and a check
 * mark on the current choice. The icon ids run parallel to the items, and the adapter's context
 * must be an Activity because getView casts it to one to reach its layout inflater.
 */
package com.prileren.solitaire;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import net.kmob.standalonecardsgames.R;

public class IconListAdapter extends ArrayAdapter {
	private int checkedIndex = 0;
	private int[] imageIds = null;
	public IconListAdapter(Context context, int resource, CharSequence[] items, int[] iconIds, int current) {
		super(context, resource, items);
		this.checkedIndex = current;
		this.imageIds = iconIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity context = (Activity)getContext();
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on each call, so no checked state carries over from a reused view.
		View rowView = inflater.inflate(R.layout.ilp_layout, parent, false);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
		imageView.setImageResource(imageIds[position]);
		CheckedTextView item = (CheckedTextView) rowView.findViewById(R.id.check);
		item.setText((CharSequence) getItem(position));
		// Rows start unchecked, so only the current index needs setting.
		if (position == checkedIndex)
			item.setChecked(true);
		return rowView;
	}

}

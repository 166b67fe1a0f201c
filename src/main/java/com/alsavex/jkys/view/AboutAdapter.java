package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;

/**
 * Lists the rows of the about screen, one text from R.array.about per row.
 */
public class AboutAdapter extends BaseAdapter {
	private Context context;
	private String[] rows;
	private int layout;

	public AboutAdapter(Context context) {
		this(context, R.array.about, R.layout.about_item);
	}

	/**
	 * rows is a string-array resource; layout is a row layout holding a TextView textView.
	 */
	protected AboutAdapter(Context context, int rows, int layout) {
		this.context = context;
		// The array is read once, in the constructor.
		this.rows = context.getResources().getStringArray(rows);
		this.layout = layout;
	}

	public int getCount() {
		return rows.length;
	}

	public Object getItem(int position) {
		return rows[position];
	}

	public long getItemId(int position) {
		// Rows have no ids of their own, so the position serves as one.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null root means the layout parameters on the row layout's root are not applied.
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		((TextView) convertView.findViewById(R.id.textView)).setText(rows[position]);
		return convertView;
	}
}

package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;

import java.util.Arrays;

/**
 * The letter strip: its first cell is R.string.normal, which stands for the recommended list, and
 * the letters A to Z follow.
 */
public class CharacterAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 27 cells: the recommended cell and 26 letters.
	 */
	private String[] characters = new String[27];
	private CharacterHolder holder;

	public CharacterAdapter(Context context) {
		this.context = context;
		characters[0] = context.getString(R.string.normal);
		for (int i = 1; i < characters.length; i++) {
			// i runs from 1 to 26, so 'A' + i - 1 gives A for i = 1 and Z for i = 26.
			characters[i] = String.valueOf((char) ('A' + i - 1));
		}
	}

	/**
	 * Drops the first cell, for screens that have no recommended list, so only the letters stay.
	 */
	public void cutCharacters() {
		// Call this at most once, since a second call would also drop A. After it, position 0 is A
		// rather than the recommended cell.
		characters = Arrays.copyOfRange(characters, 1, characters.length);
	}

	/**
	 * Returns the array itself, not a copy.
	 */
	public String[] getCharacters() {
		return characters;
	}

	public int getCount() {
		return characters.length;
	}

	public Object getItem(int position) {
		return characters[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new CharacterHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.character_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			// The holder rides in the tag, so a recycled row skips findViewById.
			convertView.setTag(holder);
		} else {
			holder = (CharacterHolder) convertView.getTag();
		}
		holder.textView.setText(characters[position]);
		return convertView;
	}
}

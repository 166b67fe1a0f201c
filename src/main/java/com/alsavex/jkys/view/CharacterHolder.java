/*
 * Caches the single TextView of a character row.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

public class CharacterHolder {
	public TextView textView;
}

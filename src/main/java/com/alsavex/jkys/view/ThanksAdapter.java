package com.alsavex.jkys.view;

import android.content.Context;

import com.alsavex.jkys.R;

/**
 * Lists the rows of the thanks screen, one text from R.array.thanks per row.
 */
public class ThanksAdapter extends AboutAdapter {

	public ThanksAdapter(Context context) {
		// Reuses AboutAdapter's rows, so thanks_item must also hold a TextView with id textView.
		super(context, R.array.thanks, R.layout.thanks_item);
	}
}

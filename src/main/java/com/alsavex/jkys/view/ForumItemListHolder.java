/*
 * Caches the name and count TextViews of a forum item row.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

public class ForumItemListHolder {
	public TextView itemName;
	public TextView count;
}

/*
 * Caches the title TextView of a forum area row.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

public class ForumAreaHolder {
	public TextView postsTitle;
}

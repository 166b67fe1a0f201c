/*
 * Groups a notice row's layout, title, content and image views so a bound row can be refilled
 * without new lookups.
 */
package com.alsavex.jkys.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * <p>Title: NoticeHolder</p>
 * <p>Description: 通知页持有对象</p>
 */
public class NoticeHolder {
	public LinearLayout linearLayout;
	public TextView title;
	public TextView content;
	public ImageView image;
}

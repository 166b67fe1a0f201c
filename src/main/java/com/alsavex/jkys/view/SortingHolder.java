/*
 * Keeps a section row's TextView so recycled rows skip the lookup.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

/**
 * 普通问题分类持有对象。
 * 
 */
public class SortingHolder {

	public TextView sectionTextView;
}

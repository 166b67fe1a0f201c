/*
 * Keeps a row's section name, question title and content preview views.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

/**
 * 二级分类问题列表项视图持有类。
 */
public class SecondarySortingHolder {
	public TextView sectionNameTextView;
	public TextView questionTitleTextView;
	public TextView questionContentTextView;
}

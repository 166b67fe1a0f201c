/*
 * Keeps a post row's forum area and title views for recycled rows.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

/**
 * 论坛帖子列表项视图持有类。
 */
public class PostsListHolder {
	
	public TextView forumArea;
	public TextView postsTitle;

}

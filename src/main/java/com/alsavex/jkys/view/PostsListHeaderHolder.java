/*
 * Groups a post's header views: the user info and ad layouts, title, content, expand button, time
 * and image.
 */
package com.alsavex.jkys.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PostsListHeaderHolder {
	
	public LinearLayout postsUserInfoLayout;
	public LinearLayout adLayout;
	public TextView postsTitleTextView;
	public TextView postsContentTextView;
	public Button expandButton;
	public TextView postsTimeTextView;
	public ImageView image;

}

/*
 * Holds the views of one reply row. The adapter fills the cite and SMS buttons, while the extend
 * bar and the forward and favorite buttons are only looked up.
 */
package com.alsavex.jkys.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 论坛帖子回复列表项视图持有类。
 * 
 */
public class PostsListAnswerHolder {

	public ImageView userImage;
	public TextView userName;
	public TextView publishTime;
	public TextView storeyNum;
	public TextView postsListItemContent;
	public LinearLayout extendBarLayout;
	public Button citeButton;
	public Button forwardButton;
	public Button favoriteButton;
	public Button sendSMSButton;
}

/*
 * Holds the three top-bar widgets ViewActivity creates, for later access by subclasses.
 */
package com.alsavex.framework.activity.holder;

import android.widget.Button;
import android.widget.TextView;

/**
 *
 *	带有顶部导航栏的 Activity控件持有者
 */
public class TopBarViewHolder
{
	public TextView centerView;
	public Button rightButton;
	public Button leftButton;
	
}

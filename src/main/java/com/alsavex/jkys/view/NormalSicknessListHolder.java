/*
 * Keeps the keyword TextView of one row so recycled rows skip findViewById.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

/**
 * 
 * <p>Title: NormalSicknessListHolder</p>
 * <p>Description: 常见问题适配器ListAdapter的Holder</p>
 */
public class NormalSicknessListHolder {
	public TextView normalSicknessView;
}

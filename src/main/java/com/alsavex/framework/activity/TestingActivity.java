/*
 * Testing subclass of ViewActivity that keeps its default layout and finishes on back.
 */
package com.alsavex.framework.activity;

import android.os.Bundle;

/**
 * 测试用Activity框架
 * 用户开发测试用
 */
public class TestingActivity extends ViewActivity
{
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
    }
	@Override
	public void onBack()
	{
		finish();
	}
	
	
	
}

/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (see SlidingMenu.java): a
 * FragmentActivity whose window holds a SlidingMenu, with the activity's content as its above view
 * and setBehindContentView's view as its behind view.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		slidingMenu = new SlidingMenu(this);
		super.onCreate(savedInstanceState);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View v) {
		slidingMenu.setContent(v);
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		slidingMenu.setContent(v);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	public void setBehindContentView(View v) {
		slidingMenu.setMenu(v);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}

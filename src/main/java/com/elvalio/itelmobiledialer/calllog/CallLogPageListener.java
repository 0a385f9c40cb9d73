/*
 * Keeps the three tabs of a CallLogActivity in step with its ViewPager and takes pages out of edit
 * mode while the user swipes. onPageSelected marks one tab with the selected background and white
 * text and resets the other two to black text. onPageScrollStateChanged calls exitEditMode on a
 * page chosen by the scroll state.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.view.ViewPager;

import com.elvalio.mobiledialer.easy_group.sarkertell.R;

final class CallLogPageListener implements ViewPager.OnPageChangeListener {
	
	final CallLogActivity activity;
	
	CallLogPageListener(final CallLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(final int state) {
		// The states are ViewPager's constants, 0 idle, 1 dragging and 2 settling; when idle,
		// optionalPage is used if present, otherwise mainPage.
		switch (state) {
		case 0:
			if (activity.optionalPage != null)
				activity.optionalPage.exitEditMode();
			else
				activity.mainPage.exitEditMode();
			break;
		case 1:
			activity.mainPage.exitEditMode();
			break;
		case 2:
			activity.secondaryPage.exitEditMode();
			break;
		}
	}

	/**
	 * Required by the interface; scroll offsets are not used.
	 */
	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(final int index) {
		// Indices 0, 1 and 2 map to the left, middle and right tab; any other index changes
		// nothing.
		switch (index) {
		case 0:
			activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
			activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
			activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);

			activity.leftTab.setTextColor(activity.getResources().getColor(R.color.white));
			activity.middleTab.setTextColor(activity.getResources().getColor(R.color.black));
			activity.rightTab.setTextColor(activity.getResources().getColor(R.color.black));

			break;
		case 1:
			activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
			activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
			activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);

			activity.leftTab.setTextColor(activity.getResources().getColor(R.color.black));
			activity.middleTab.setTextColor(activity.getResources().getColor(R.color.white));
			activity.rightTab.setTextColor(activity.getResources().getColor(R.color.black));

			break;
		case 2:
			activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
			activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
			activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);

			activity.leftTab.setTextColor(activity.getResources().getColor(R.color.black));
			activity.middleTab.setTextColor(activity.getResources().getColor(R.color.black));
			activity.rightTab.setTextColor(activity.getResources().getColor(R.color.white));
		}
	}
}

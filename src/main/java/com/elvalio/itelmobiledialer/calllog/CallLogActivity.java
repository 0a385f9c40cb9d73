/*
 * Shows three CallLogFragment pages in a ViewPager behind three tabs. Tapping a tab moves the
 * pager to page 0, 1 or 2, and the delete button asks the page on screen to toggle its edit mode.
 * page() is the one map from pager position to fragment, and both the adapter and the click
 * handler use it.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.easy_group.sarkertell.R;

/**
 * The call log tab: three pages of the log behind the left, middle and right tabs, and the
 * button that puts the page shown into edit mode.
 */
public class CallLogActivity extends FragmentActivity implements View.OnClickListener {
	CallLogFragment mainPage, secondaryPage, optionalPage;
	TextView leftTab, middleTab, rightTab;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllog_activity);

		optionalPage = new CallLogFragment();
		mainPage = new CallLogFragment();
		secondaryPage = new CallLogFragment();

		leftTab = (TextView) findViewById(R.id.left_tab);
		middleTab = (TextView) findViewById(R.id.middle_tab);
		rightTab = (TextView) findViewById(R.id.right_tab);
		leftTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		findViewById(R.id.delete_call_log).setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.call_log_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return page(position);
			}

			@Override
			public int getCount() {
				// Must match the three positions that page() and onClick know; a higher count
				// would hand out the secondary page twice.
				return 3;
			}
		});
		CallLogPageListener listener = new CallLogPageListener(this);
		pager.setOnPageChangeListener(listener);
		// Setting the listener does not report the page already shown, so page 0, where the pager
		// starts, is reported by hand.
		listener.onPageSelected(0);
	}

	/** Pages in tab order: optional (left), main (middle), secondary (right). */
	private CallLogFragment page(int position) {
		return position == 0 ? optionalPage : position == 1 ? mainPage : secondaryPage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tab:
			pager.setCurrentItem(0);
			break;
		case R.id.middle_tab:
			pager.setCurrentItem(1);
			break;
		case R.id.right_tab:
			pager.setCurrentItem(2);
			break;
		case R.id.delete_call_log:
			// For example, with the right tab showing, getCurrentItem() is 2 and the secondary
			// page toggles.
			page(pager.getCurrentItem()).toggleEditMode();
			break;
		}
	}
}

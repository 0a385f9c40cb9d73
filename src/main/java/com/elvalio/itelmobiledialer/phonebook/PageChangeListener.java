/*
 * Keeps the backgrounds and text colours of the three phone book tabs in step with the ViewPager
 * page, then forwards the page index to the fragment.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvalio.mobiledialer.easy_group.sarkertell.R;

/**
 * Gives the tab of the selected page index the selected look, resets the other two, and passes the
 * index on to onTabSelected. While the subscribed tab is hidden, page 1 is the favourites tab's.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final PhoneBookFrargment fragment;

    PageChangeListener(PhoneBookFrargment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Example: with the subscribed tab hidden, position 1 maps to tab 2 (favourites). With it
        // visible, positions map straight through, so 1 stays 1.
        int tab = position == 1 && fragment.subscribedTab.getVisibility() == View.GONE ? 2 : position;
        fragment.allTab.setBackgroundResource(tab == 0 ? R.drawable.viewpager_tab_background_left_selected
                : R.drawable.viewpager_tab_background_left);
        fragment.subscribedTab.setBackgroundResource(tab == 1 ? R.drawable.viewpager_tab_background_middle_selected
                : R.drawable.viewpager_tab_background_middle);
        fragment.favouritesTab.setBackgroundResource(tab == 2 ? R.drawable.viewpager_tab_background_right_selected
                : R.drawable.viewpager_tab_background_right);
        fragment.allTab.setTextColor(color(tab == 0));
        fragment.subscribedTab.setTextColor(color(tab == 1));
        fragment.favouritesTab.setTextColor(color(tab == 2));
        // The raw position, not the mapped tab, goes to onTabSelected.
        fragment.onTabSelected(position);
    }

    private int color(boolean selected) {
        // The selected tab's text is white and the others are black.
        return fragment.getResources().getColor(selected ? R.color.white : R.color.black);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}

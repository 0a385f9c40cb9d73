package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;

// SKELETON: compiles only; to be written.
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    PageChangeListener(PhoneBookFrargment fragment) {}
    @Override public final void onPageScrolled(int position, float offset, int offsetPixels) {}
    @Override public final void onPageSelected(int position) {}
    @Override public final void onPageScrollStateChanged(int state) {}
}

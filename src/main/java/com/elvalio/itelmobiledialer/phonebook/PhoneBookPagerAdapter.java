package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import java.util.ArrayList;

// SKELETON: compiles only; to be written.
final class PhoneBookPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> pages;
    PhoneBookPagerAdapter(PhoneBookFrargment fragment, ArrayList<Fragment> pages) { super(fragment.getFragmentManager()); this.pages = pages; }
    @Override public final Fragment getItem(int position) { return pages.get(position); }
    @Override public final int getCount() { return pages.size(); }
}

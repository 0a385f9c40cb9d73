package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The phone book's pages, kept in the fragment manager of the phone book fragment's activity.
 */
final class PhoneBookPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager manager;
    private final ArrayList<Fragment> pages;

    PhoneBookPagerAdapter(PhoneBookFrargment fragment, ArrayList<Fragment> pages) {
        super(fragment.getFragmentManager());
        manager = fragment.getFragmentManager();
        this.pages = pages;
    }

    /**
     * The page an earlier view of the phone book left under the same tag (before the details
     * replaced it) still has its view in that view's pager: it makes way for this view's page.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Fragment old = manager.findFragmentByTag("android:switcher:" + container.getId() + ":" + position);
        if (old != null && old != pages.get(position)) {
            manager.beginTransaction().remove(old).commit();
            manager.executePendingTransactions();
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public final Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public final int getCount() {
        return pages.size();
    }
}

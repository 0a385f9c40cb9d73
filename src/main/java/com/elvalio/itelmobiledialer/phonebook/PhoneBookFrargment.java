/*
 * Builds the phone book's tabbed pager: a contacts page, a subscribed-numbers page only when
 * SIPProvider's IM flag is set, and a favourites page, with header tabs that switch pages on
 * click. The pages go in order to PhoneBookPagerAdapter, so their list index is their pager
 * position, and the first tab starts highlighted to match page 0. onTabSelected reloads the
 * contacts or favourites page, but only when the hosting activity also holds a details fragment
 * found by its id.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.util.ArrayList;

/**
 * Tabbed phone book that shows contacts, an optional subscribed list and favourites as pages of
 * one ViewPager.
 */
public class PhoneBookFrargment extends Fragment implements View.OnClickListener,
        TabSelectionListener {

    /**
     * Header tabs from the inflated layout; they are assigned in onCreateView and stay null before
     * it.
     */
    TextView allTab, subscribedTab, favouritesTab;
    View rootView;
    private ViewPager viewPager;
    private PhoneBookPagerAdapter pagerAdapter;
    private ContactsFragment contactsFragment;
    private SubscribedFragment subscribedFragment;
    private FavouritesFragment favouritesFragment;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public PhoneBookFrargment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.phonebook_main, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

        // Pages in display order; a page's index in this list is its position in the pager.
        ArrayList<Fragment> tabs = new ArrayList<Fragment>();
        favouritesFragment = new FavouritesFragment();
        contactsFragment = new ContactsFragment();

        allTab = (TextView) rootView.findViewById(R.id.all_tab);
        subscribedTab = (TextView) rootView
                .findViewById(R.id.subscribed_numbers_tab);
        favouritesTab = (TextView) rootView.findViewById(R.id.favourites_tab);

        // Page order is contacts, then subscribed, then favourites. With IM set, favourites is page
        // 2. Without IM there is no subscribed page and favourites is page 1.
        tabs.add(contactsFragment);

        // IM is read only here, so the page count is fixed for this view; a later change of the
        // flag shows only after the view is rebuilt.
        if (SIPProvider.getInstance().IM) {
            subscribedFragment = new SubscribedFragment();
            tabs.add(subscribedFragment);
        } else
            subscribedTab.setVisibility(View.GONE);
        tabs.add(favouritesFragment);

        pagerAdapter = new PhoneBookPagerAdapter(this, tabs);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        allTab.setOnClickListener(this);
        subscribedTab.setOnClickListener(this);
        favouritesTab.setOnClickListener(this);

        // Highlights the first tab so the header matches page 0, which is set a few lines above.
        allTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
        allTab.setTextColor(getResources().getColor(R.color.white));

        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public final void onTabSelected(int index) {
        // Looked up in the activity's fragment manager, so the reload happens only in a layout
        // where the details fragment sits next to the pager.
        ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) getActivity()
                .getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment);
        if (showDetailsFragment != null)
            switch (index) {
                // Index 1 reloads the contacts page and index 2 the favourites page; any other
                // index does nothing.
                case 1:
                    Log.d("Mkhan", "From Contact View");
                    // Contacts is the first page and favourites the last, with or without the
                    // subscribed page built in onCreateView.
                    ContactsFragment contactsFragment = (ContactsFragment) pagerAdapter
                            .instantiateItem(viewPager, 0);
                    contactsFragment.reloadContacts();
                    break;
                case 2:
                    Log.d("Mkhan", "From Show Fav");
                    FavouritesFragment favouritesFragment = (FavouritesFragment) pagerAdapter
                            .instantiateItem(viewPager, pagerAdapter.getCount() - 1);
                    favouritesFragment.reloadFavourites();
                    break;
            }
    }

    @Override
    public void onClick(View v) {
        Log.v("Tab id", "" + v.getId());
        // Tab ids map to fixed positions 0, 1 and 2; the subscribed tab is hidden when IM is off,
        // so it can only be clicked when three pages exist.
        switch (v.getId()) {
            case R.id.all_tab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.subscribed_numbers_tab:
                viewPager.setCurrentItem(1);
                break;
            case R.id.favourites_tab:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}

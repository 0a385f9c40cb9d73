/*
 * Hosts three pages in a ViewPager (chats, IM contacts and the status editor), with three text
 * tabs that switch pages and a compose button. At start, page 0 is passed to a page change
 * listener built on this activity. The static onListTabSelected and onLastTabSelected show or hide
 * the compose button. Compose starts the people picker for a result. onActivityResult then opens
 * SendMessageActivity, either on one number or with a request to create a group.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.phonebook.SubscribedFragment;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.util.ArrayList;

/**
 * The messages screen: chats, IM contacts and the own status as three tabbed pages, with a
 * compose button on the two lists.
 */
public class IMSFragmentActivity extends FragmentActivity {

    /**
     * Request code that ties the picker's result back to onActivityResult, which ignores any other
     * code.
     */
    private static final int SELECT_PEOPLE = 1;

    TextView leftTab, middleTab, rightTab;
    ChatsFragment firstPage;
    SubscribedFragment secondPage;
    private ViewPager pager;
    private View composeButton;

    /**
     * Takes the activity as an argument rather than using this, so code holding only a reference
     * to it can show the compose button.
     */
    static void onListTabSelected(IMSFragmentActivity activity) {
        activity.composeButton.setVisibility(View.VISIBLE);
    }

    static void onLastTabSelected(IMSFragmentActivity activity) {
        activity.composeButton.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ims_fragment_activity);
        leftTab = (TextView) findViewById(R.id.leftTab);
        middleTab = (TextView) findViewById(R.id.middleTab);
        rightTab = (TextView) findViewById(R.id.rightTab);
        composeButton = findViewById(R.id.compose);
        firstPage = new ChatsFragment();
        secondPage = new SubscribedFragment();
        // The three fragments are made once here and handed out by index, so positions 0, 1 and 2
        // match the left, middle and right tabs.
        final Fragment[] pages = {firstPage, secondPage, new IMSStatusChangeFragment()};
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        TabPageChangeListener listener = new TabPageChangeListener(this);
        pager.setOnPageChangeListener(listener);
        // ViewPager does not report the initial page to a newly set listener, so page 0 is passed
        // in by hand to give the tabs and compose button their starting state.
        listener.onPageSelected(0);
    }

    public void onTabClick(View tab) {
        // Any view other than the left or middle tab goes to page 2.
        pager.setCurrentItem(tab == leftTab ? 0 : tab == middleTab ? 1 : 2);
    }

    public void onComposeClick(View button) {
        startActivityForResult(new Intent(this, IMSPeopleSelectionActivity.class), SELECT_PEOPLE);
    }

    // One selected number opens its chat; several create a group.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code leaves the screen as it is.
        if (requestCode != SELECT_PEOPLE || resultCode != RESULT_OK)
            return;
        ArrayList<String> selectedNumbers = data.getStringArrayListExtra("selectednumbers");
        Intent intent = new Intent(this, SendMessageActivity.class);
        // Example: ["123"] opens the chat with 123, ["123","456"] asks SendMessageActivity to
        // create a group under the typed name, and an empty list opens nothing.
        if (selectedNumbers.size() == 1) {
            intent.putExtra("number", selectedNumbers.get(0));
        } else if (selectedNumbers.size() > 1) {
            intent.putExtra("selectednumbers", selectedNumbers.toArray(new String[selectedNumbers.size()]));
            intent.putExtra("groupname", data.getStringExtra("groupname"));
            intent.putExtra("create_group", true);
        } else {
            return;
        }
        startActivity(intent);
    }
}

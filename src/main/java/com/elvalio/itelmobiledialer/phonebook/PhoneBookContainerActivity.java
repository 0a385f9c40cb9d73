/*
 * Hosts the phone book list and the contact details fragment, either in one fragment container or,
 * when the layout has no such container, beside a details fragment found by its id. Selecting a
 * contact reaches showDetails, which refreshes an existing details fragment in place or swaps a
 * new one into the container on the back stack. Back presses first close the call options panel,
 * then pop the details fragment. With no details fragment showing, they go to the enclosing
 * RootActivity through getParent(), so the activity must run embedded in one.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

public class PhoneBookContainerActivity extends FragmentActivity
        implements DetailsListener {

    /**
     * Set only on a fresh start and stays null after recreation, because the fragment manager then
     * restores the earlier fragment by itself.
     */
    private PhoneBookFrargment firstFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book_container);

        if (findViewById(R.id.fragment_container) != null) {
            // On recreation the fragment manager has already restored its fragments, so adding
            // another here would stack a second phone book over the first.
            if (savedInstanceState != null) {
                return;
            }
            firstFragment = new PhoneBookFrargment();
            firstFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container,
                            firstFragment).commit();
        } else
            findViewById(R.id.title).setVisibility(View.GONE);
    }

    @Override
    public final void showDetails(Bundle bundle) {
        // Found by id only when the current layout holds a details fragment beside the list; in
        // that case it is updated rather than replaced.
        ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.showdetails_fragment);
        if (showDetailsFragment != null)
            showDetailsFragment.updateDetails(bundle);
        else {

            ShowDetailsFragment newFragment = new ShowDetailsFragment();
            newFragment.setArguments(bundle);

            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // The tag lets onBackPressed and handleDetailsBack detect this fragment later, and the
            // back stack entry lets super.onBackPressed() return to the phone book.
            transaction.replace(R.id.fragment_container, newFragment,
                    "showDetailsFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }

    /**
     * Follows the same close-options-then-pop order as onBackPressed, but does nothing when no
     * details fragment exists or the options layout is absent, instead of forwarding to the
     * parent.
     */
    public final void handleDetailsBack() {
        if (getSupportFragmentManager()
                .findFragmentById(R.id.showdetails_fragment) == null
                && getSupportFragmentManager().findFragmentByTag(
                "showDetailsFragment") == null)
            return;
        else {
            View optionsLayout = findViewById(R.id.show_options_layout);
            ListView phoneList;
            phoneList = (ListView) findViewById(R.id.phoneno);
            if (optionsLayout != null) {
                if (optionsLayout.getVisibility() == View.VISIBLE) {
                    optionsLayout.setVisibility(View.GONE);
                    phoneList.setClickable(true);
                } else
                    super.onBackPressed();
            }
        }
    }

    /**
     * Needs the activity to be embedded in a RootActivity; with any other parent, or none, the
     * cast or the call fails.
     */
    public final void notifyParentActivity() {
        ((RootActivity) getParent()).onPhoneBookNotification();
    }

    @Override
    public void onBackPressed() {

        // With no details fragment showing, the back press belongs to the enclosing RootActivity
        // rather than finishing this child.
        if (getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) == null
                && getSupportFragmentManager().findFragmentByTag("showDetailsFragment") == null)
            ((RootActivity) getParent()).onChildBackPressed();
        else {
            View optionsLayout = findViewById(R.id.show_options_layout);
            ListView phoneList;
            phoneList = (ListView) findViewById(R.id.phoneno);

            if (optionsLayout != null) {
                // An open options panel is closed first and the list made clickable again; only
                // the next back press pops the details fragment.
                if (optionsLayout.getVisibility() == View.VISIBLE) {
                    optionsLayout.setVisibility(View.GONE);
                    phoneList.setClickable(true);
                } else
                    super.onBackPressed();
            } else
                // no options layout: let the parent handle the back press
                ((RootActivity) getParent()).onChildBackPressed();

        }

    }
}

/*
 * Tests the phone book pages and contact details. The pager tabs switch between the all,
 * subscribed and favourites pages. Tapping a contact opens a details fragment with its numbers, an
 * options panel and back steps. Stars are toggled through ContactUtils and refreshed by the
 * dialpad broadcast. The standalone details activity calls a tapped number, a photo or a
 * placeholder is shown, and the IM flag decides whether the subscribed page exists. Setup seeds
 * the contacts provider and collects dialer intents. The helpers find a page's list, click and tap
 * with idling, and read drawable resource ids.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestData;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.host.ContactsProviderStandIn;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone book pages and contact details, with Ann (starred, photo, one number) and Bob (two numbers).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

    private List<Intent> dialer;
    private ContactsProviderStandIn provider;

    @Before
    public void contacts() {
        // Ann's photo column holds image bytes as an SQL hex blob literal, and Bob has none.
        provider = TestData.contacts("INSERT INTO contacts (_id, display_name, starred, photo) VALUES (1, 'Ann Smith', 1, X'"
                + "89504E470D0A1A0A0000000D4948445200000002000000020802000000FDD49A730000001049444154789C63F8CFC000440C"
                + "100A001FEE03FD8B5F14D40000000049454E44AE426082')",
                "INSERT INTO contacts (_id, display_name) VALUES (2, 'Bob Jones')",
                "INSERT INTO phones (contact_id, number) VALUES (1, '+1 555-0101')",
                "INSERT INTO phones (contact_id, number) VALUES (2, '+44 20-7946')",
                "INSERT INTO phones (contact_id, number) VALUES (2, '(555) 0102')");
        dialer = TestData.dialer();
    }

    /**
     * Finds a page by the tag FragmentPagerAdapter gives it, so that page must already have been
     * created.
     */
    private static ListView page(FragmentActivity book, int index) {
        return ((ListFragment) book.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index)).getListView();
    }

    private static void click(View view) {
        view.performClick();
        TestData.idle();
    }

    private static void tap(ListView list, int row) {
        // Passes the row's view, position and id, as a real tap would, then idles so the details
        // transaction commits.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        TestData.idle();
    }

    private static int resId(Drawable drawable) {
        // Gives the resource id the drawable was inflated from, so tests can compare backgrounds
        // and icons.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void tabsShowPagesAndAContactOpensDetailsThatBackCloses() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // Tab 1 of the root hosts the phone book container, returned by getCurrentActivity.
        root.getTabHost().setCurrentTab(1);
        TestData.idle();
        PhoneBookContainerActivity book = (PhoneBookContainerActivity) root.getCurrentActivity();
        ViewPager pager = (ViewPager) book.findViewById(R.id.viewPager);
        assertEquals(2, page(book, 0).getCount());
        TextView favouritesTab = (TextView) book.findViewById(R.id.favourites_tab);
        click(favouritesTab);
        // With IM on, favourites is page 2. Its tab text turns white and the all tab gets its
        // unselected left background. Only Ann is starred, so the page has one row.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(book.getResources().getColor(R.color.white), favouritesTab.getCurrentTextColor());
        assertEquals(R.drawable.viewpager_tab_background_left, resId(book.findViewById(R.id.all_tab).getBackground()));
        assertEquals(1, page(book, 2).getCount());

        click(book.findViewById(R.id.all_tab));
        ListView contacts = page(book, 0);
        // Tapping Bob (row 1) adds the details fragment with his two numbers.
        tap(contacts, 1);
        assertNotNull(book.getSupportFragmentManager().findFragmentByTag("showDetailsFragment"));
        assertEquals("Bob Jones", ((TextView) book.findViewById(R.id.display_name)).getText().toString());
        ListView numbers = (ListView) book.findViewById(R.id.phoneno);
        assertEquals(2, numbers.getChildCount());

        // Back: first the options, then the details, then the root.
        click(numbers.getChildAt(0));
        // Tapping a number shows the options and makes the list unclickable. Each back press
        // undoes one step: first the options, then the details, and only the third finishes the
        // root.
        View options = book.findViewById(R.id.show_options_layout);
        assertEquals(View.VISIBLE, options.getVisibility());
        assertFalse(numbers.isClickable());
        book.onBackPressed();
        assertEquals(View.GONE, options.getVisibility());
        assertTrue(numbers.isClickable());
        book.onBackPressed();
        TestData.idle();
        assertNull(book.getSupportFragmentManager().findFragmentByTag("showDetailsFragment"));
        assertEquals(2, page(book, 0).getCount());
        assertTrue(page(book, 0).isShown());
        assertFalse(root.isFinishing());
        book.onBackPressed();
        assertTrue(root.isFinishing());
    }

    @Test
    public void detailsActivityCallsTheDigitsOfTheTappedNumberAndCloses() {
        // Opens the details activity directly with name, id and lookup extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDetailsActivity.class)
                .putExtra("name", "Bob Jones").putExtra("_id", 2L).putExtra("lookup", "bob");
        ShowDetailsActivity details = Robolectric.buildActivity(ShowDetailsActivity.class, intent).setup().get();
        assertEquals("Bob Jones", ((TextView) details.findViewById(R.id.display_name)).getText().toString());
        ListView numbers = (ListView) details.findViewById(R.id.phoneno);
        assertEquals(2, numbers.getChildCount());
        // Row 0 is Bob's first stored number '+44 20-7946'. Calling it sends the digits "44207946"
        // and finishes the activity.
        click(numbers.getChildAt(0));
        assertFalse(numbers.isClickable());
        click(details.findViewById(R.id.call_button));
        assertEquals("44207946", dialer.get(0).getStringExtra("startcall"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void starTogglesStaysOnReopeningAndFollowsTheDialPad() {
        PhoneBookContainerActivity book = Robolectric.buildActivity(PhoneBookContainerActivity.class).setup().get();
        // Bob starts unstarred. Clicking the star marks him favourite in the provider and swaps
        // the icon.
        tap(page(book, 0), 1);
        View star = book.findViewById(R.id.fav);
        assertEquals(android.R.drawable.btn_star_big_off, resId(star.getBackground()));
        click(star);
        assertTrue(ContactUtils.isFavourite(book, "2"));
        assertEquals(android.R.drawable.btn_star_big_on, resId(star.getBackground()));

        book.onBackPressed();
        TestData.idle();
        click(book.findViewById(R.id.favourites_tab));
        // Favourites now holds Ann and Bob. Unstarring from there clears Bob's flag again.
        assertEquals(2, page(book, 2).getCount());
        tap(page(book, 2), 1);
        star = book.findViewById(R.id.fav);
        assertEquals(android.R.drawable.btn_star_big_on, resId(star.getBackground()));
        click(star);
        assertFalse(ContactUtils.isFavourite(book, "2"));

        // Stars Bob without the UI. The star keeps its old icon until the dialpad broadcast makes
        // the details re-read it.
        ContactUtils.toggleFavourite(book, "2");
        LocalBroadcastManager.getInstance(book).sendBroadcast(new Intent("com.elvalio.dialer.dialpad_intent_filter"));
        TestData.idle();
        assertEquals(android.R.drawable.btn_star_big_on, resId(star.getBackground()));

        // The second number, then sms and ims: digits only, and the details stay open.
        ListView numbers = (ListView) book.findViewById(R.id.phoneno);
        click(numbers.getChildAt(1));
        click(book.findViewById(R.id.sms_button));
        click(book.findViewById(R.id.ims_button));
        // '(555) 0102' is sent as digits only for both sms and ims.
        assertEquals("5550102", dialer.get(0).getStringExtra("startsms"));
        assertEquals("5550102", dialer.get(1).getStringExtra("startims"));
        assertEquals(View.GONE, book.findViewById(R.id.show_options_layout).getVisibility());
        assertFalse(book.isFinishing());
    }

    @Test
    public void photoOrPlaceholderAndATallPhotoKeepsTheDetailsInSight() {
        // Replaces Ann's photo before the book opens, so the details read the new blob.
        provider.db.getWritableDatabase().execSQL("UPDATE contacts SET photo = X'89504E470D0A1A0A0000000D4948445200"
                + "00003C000002580100000000167DB8BA0000001B4944415478DAEDC101010000008220FFAF6E484001000000007C191518"
                + "00018730B8F00000000049454E44AE426082' WHERE _id = 1");
        PhoneBookContainerActivity book = Robolectric.buildActivity(PhoneBookContainerActivity.class).setup().get();
        tap(page(book, 0), 1);
        // Bob has no photo, so his details show the placeholder.
        assertEquals(R.drawable.pic_phonebook_no_image,
                resId(((android.widget.ImageView) book.findViewById(R.id.contact_image)).getDrawable()));
        book.onBackPressed();
        TestData.idle();
        tap(page(book, 0), 0);
        assertNotEquals(R.drawable.pic_phonebook_no_image,
                resId(((android.widget.ImageView) book.findViewById(R.id.contact_image)).getDrawable()));
        // The 60x600 photo stays in its band: name, star and number can be seen and tapped.
        for (int id : new int[] { R.id.display_name, R.id.fav, R.id.phoneno })
            assertTrue(book.findViewById(id).getHeight() > 0);
        click(((ListView) book.findViewById(R.id.phoneno)).getChildAt(0));
        click(book.findViewById(R.id.call_button));
        // The call uses Ann's one number as digits. ContactUtils reports a photo URI only for the
        // contact that has a photo.
        assertEquals("15550101", dialer.get(0).getStringExtra("startcall"));
        assertNotNull(ContactUtils.getPhotoUri(book, 1));
        assertNull(ContactUtils.getPhotoUri(book, 2));
    }

    @Test
    public void imDecidesTheSubscribedPage() {
        // Ann's number as an IM contact, for the subscribed page.
        TestData.rows("INSERT INTO imcontacts (number, name) VALUES ('15550101', 'Ann')");
        try {
            // IM is a public field on the SIPProvider singleton; the finally block sets it back to
            // true for later tests.
            SIPProvider.getInstance().IM = false;
            PhoneBookContainerActivity book = Robolectric.buildActivity(PhoneBookContainerActivity.class).setup().get();
            assertEquals(2, ((ViewPager) book.findViewById(R.id.viewPager)).getAdapter().getCount());
            assertEquals(View.GONE, book.findViewById(R.id.subscribed_numbers_tab).getVisibility());
            assertEquals(2, page(book, 0).getCount());
            click(book.findViewById(R.id.favourites_tab));
            // Without IM there are two pages and the subscribed tab is gone. Favourites moves to
            // page 1, still holding only Ann, and its tab takes the right-selected background.
            assertEquals(1, page(book, 1).getCount());
            assertEquals(R.drawable.viewpager_tab_background_right_selected,
                    resId(book.findViewById(R.id.favourites_tab).getBackground()));

            SIPProvider.getInstance().IM = true;
            book = Robolectric.buildActivity(PhoneBookContainerActivity.class).setup().get();
            ListView subscribed = page(book, 1);
            // With IM on, page 1 is the subscribed list with Ann. Tapping her opens a chat with
            // her number.
            assertEquals(1, subscribed.getCount());
            tap(subscribed, 0);
            Intent chat = shadowOf(book).getNextStartedActivity();
            assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("15550101", chat.getStringExtra("number"));

            // A details pane beside the pages (no layout here has one): a tab reloads its list.
            android.widget.FrameLayout pane = new android.widget.FrameLayout(book);
            pane.setId(R.id.showdetails_fragment);
            ((android.view.ViewGroup) book.findViewById(android.R.id.content)).addView(pane);
            // Adds a details fragment into the new pane, so the tab clicks below run with a pane
            // beside the pages.
            book.getSupportFragmentManager().beginTransaction().add(R.id.showdetails_fragment, new ShowDetailsFragment()).commit();
            TestData.idle();
            click(book.findViewById(R.id.subscribed_numbers_tab));
            click(book.findViewById(R.id.favourites_tab));
            assertEquals(1, page(book, 2).getCount());
        } finally {
            SIPProvider.getInstance().IM = true;
        }
    }
}

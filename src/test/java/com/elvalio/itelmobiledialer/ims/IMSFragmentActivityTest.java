/*
 * Runs the IMS tab activity under Robolectric on seeded group and message rows. It switches the
 * three tabs and checks when the compose button shows. It checks that the chat list has one row
 * per number or group and what each row starts when tapped. It then goes through compose and the
 * people-selection result, once for one number and once for two. The compose helper reads the
 * activity and shadow fields, so the test must set both before calling it.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.elvalio.itelmobiledialer.TestData;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IMSFragmentActivityTest {

    /**
     * Set by the test method before compose is called; compose reads both.
     */
    private IMSFragmentActivity activity;
    private ShadowActivity shadow;

    /**
     * Clicks compose and checks that people selection was started for a result. It answers with
     * group name "Pals" and the given numbers, then returns whatever the activity started in
     * reply.
     */
    private Intent compose(String... numbers) {
        activity.findViewById(R.id.compose).performClick();
        Intent select = shadow.getNextStartedActivityForResult().intent;
        assertEquals(IMSPeopleSelectionActivity.class.getName(), select.getComponent().getClassName());
        // These are the same extra keys people selection puts in its own result, as its test
        // checks.
        shadow.receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("groupname", "Pals")
                .putStringArrayListExtra("selectednumbers", new ArrayList<>(Arrays.asList(numbers))));
        return shadow.getNextStartedActivity();
    }

    @Test
    public void tabsShowTheirPagesChatsAndComposeOpenTheChatOrGroup() {
        // Number 111 has messages at dates 1 and 3, and group g1 has messages at dates 2 and 4.
        // Each list row shows its newest text, and g1 (date 4) sorts above 111 (date 3).
        TestData.rows("INSERT INTO chatgroups (groupid, name, members) VALUES ('g1', 'Team', '222;333')",
                "INSERT INTO messages (number, groupid, message, date) VALUES ('111', NULL, 'hi', 1), "
                        + "('111', NULL, 'later', 3), ('222', 'g1', 'first', 2), ('333', 'g1', 'last', 4)");
        activity = Robolectric.buildActivity(IMSFragmentActivity.class).setup().get();
        shadow = shadowOf(activity);
        View compose = activity.findViewById(R.id.compose);
        // The right tab is the status page, whose presence checkbox exists only once that page has
        // been built. Compose is hidden there and shows again on the middle tab.
        activity.rightTab.performClick();
        TestData.idle();
        assertNotNull(activity.findViewById(R.id.ims_status_available_chek));
        assertEquals(View.GONE, compose.getVisibility());
        activity.middleTab.performClick();
        assertEquals(View.VISIBLE, compose.getVisibility());
        activity.leftTab.performClick();

        // A row per number or group, newest first
        ListView list = activity.firstPage.getListView();
        // Four messages collapse into two rows: one for number 111 and one for group g1.
        assertEquals(2, list.getChildCount());
        String[] texts = {"Team", "last", "111", "later"};
        // i/2 picks the row and i%2 picks the child view, so i=0,1 read "Team","last" from row 0
        // and i=2,3 read "111","later" from row 1.
        for (int i = 0; i < 4; i++)
            assertEquals(texts[i], ((TextView) ((ViewGroup) list.getChildAt(i / 2)).getChildAt(i % 2)).getText().toString());
        shadowOf(list).performItemClick(0);
        Intent group = shadow.getNextStartedActivity();
        // A group row passes its id and name, and its members string '222;333' is split on ';'
        // into the array.
        assertEquals("g1 Team", group.getStringExtra("groupid") + " " + group.getStringExtra("groupname"));
        assertArrayEquals(new String[]{"222", "333"}, group.getStringArrayExtra("selectednumbers"));
        shadowOf(list).performItemClick(1);
        assertEquals("111", shadow.getNextStartedActivity().getStringExtra("number"));

        // A single selected number opens a chat with that number, not a group.
        Intent chat = compose("111");
        assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("111", chat.getStringExtra("number"));
        // Two numbers lead to group creation instead, carrying the numbers, the name typed in
        // people selection and create_group set to true.
        group = compose("111", "222");
        assertArrayEquals(new String[]{"111", "222"}, group.getStringArrayExtra("selectednumbers"));
        assertEquals("Pals", group.getStringExtra("groupname"));
        assertTrue(group.getBooleanExtra("create_group", false));
    }
}

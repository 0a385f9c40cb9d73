/*
 * Tests the IM contact picker on imcontacts rows. Ticks can be set by the box or by the row, and
 * must survive row views being reused while scrolling. The result intent carries the ticked
 * numbers in list order along with the group name. Each row shows a presence icon, a note with its
 * emoticon drawn as an image, a count of unseen private messages and the contact photo. start
 * seeds four contacts and stores the list that row reads from, so row needs start called first.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.*;

import com.elvalio.itelmobiledialer.TestData;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;

import static android.R.drawable.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IMSPeopleSelectionActivityTest {

    /**
     * Assigned by start; row reads from it.
     */
    private ListView list;

    // Rows: 444 (no name), Ann 111, Bob 222, Cat 333
    private IMSPeopleSelectionActivity start() {
        TestData.rows("INSERT INTO imcontacts (number, name, presencestate, presencenote) VALUES ('111', 'Ann', 1, 'Hi :) there'), "
                + "('222', 'Bob', 2, NULL), ('333', 'Cat', 3, NULL), ('444', '', 4, NULL)");
        IMSPeopleSelectionActivity activity = Robolectric.buildActivity(IMSPeopleSelectionActivity.class).setup().get();
        // Runs pending work so the list holds its rows before any child view is read.
        TestData.idle();
        list = (ListView) activity.findViewById(R.id.contact_list);
        return activity;
    }

    private View row(int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    @Test
    public void ticksByBoxAndRowAndReturnsTheTickedNumbers() {
        // Three extra contacts make the list long enough that scrolling recycles row views.
        TestData.rows("INSERT INTO imcontacts (number, name) VALUES (5, 'X'), (6, 'X'), (7, 'X')");
        IMSPeopleSelectionActivity activity = start();
        // Ticks row 1, Ann's 111, by its box.
        row(1, R.id.checkBoxSelection).performClick();
        // Nine 30-pixel scrolls down and nine back give a net of zero, so the child indexes below
        // again match rows 0 to 3. Ann's tick must have been rebound onto a recycled view.
        for (int i = 0; i < 18; i++) { // down and back: rows are reused
            list.scrollListBy(i < 9 ? 30 : -30);
            TestData.idle();
        }
        // Tapping row 3 ticks Cat (333). Tapping row 2 ticks Bob, then Bob's box unticks him,
        // leaving 111 and 333.
        list.getChildAt(3).performClick();
        list.getChildAt(2).performClick();
        row(2, R.id.checkBoxSelection).performClick();
        ((EditText) activity.findViewById(R.id.group_name)).setText("Pals");
        activity.findViewById(R.id.confirm).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("111", "333"), result.getStringArrayListExtra("selectednumbers"));
        assertEquals("Pals", result.getStringExtra("groupname"));
    }

    @Test
    public void rowsShowPresenceNoteUnseenCountAndPicture() {
        // Builds a 5x5 PNG and stores it as contact 1's photo in an SQL hex blob literal; contact
        // 1's phone is 111, so it belongs to Ann's row.
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        TestData.contacts("INSERT INTO contacts (_id, photo) VALUES (1, X'" + new BigInteger(1, photo.toByteArray()).toString(16) + "')",
                "INSERT INTO phones (contact_id, number) VALUES (1, '111')");
        // Number 111 has two incoming unseen private messages, one seen, and one unseen that
        // belongs to group g1. Only the first two count, so the badge reads "2".
        TestData.rows("INSERT INTO messages (number, groupid, incoming, seen) VALUES ('111', NULL, 1, 0), ('111', NULL, 1, 0), "
                + "('111', NULL, 1, 1), ('111', 'g1', 1, 0)");
        start();

        // Row order 444, 111, 222, 333 has states 4, 1, 2, 3, so state 1 is online, 2 busy, 3 away
        // and 4 offline.
        int[] icons = {presence_offline, presence_online, presence_busy, presence_away};
        for (int i = 0; i < 4; i++)
            assertEquals(icons[i], shadowOf(row(i, R.id.state).getBackground()).getCreatedFromResId());

        Spanned note = (Spanned) ((TextView) row(1, R.id.status)).getText();
        // In 'Hi :) there' the ':)' starts at index 3, and that is where the ImageSpan begins.
        assertEquals(3, note.getSpanStart(note.getSpans(0, note.length(), ImageSpan.class)[0]));

        assertEquals("2", ((TextView) row(1, R.id.notification)).getText().toString());
        // Bob has no unseen messages, so his badge is hidden rather than showing 0.
        assertEquals(View.GONE, row(2, R.id.notification).getVisibility());

        // A width of 5 shows that the row got the photo stored through the contacts provider.
        assertEquals(5, ((BitmapDrawable) ((ImageView) row(1, R.id.contact_image)).getDrawable()).getBitmap().getWidth());
    }
}

/*
 * A Robolectric test that starts RootActivity with one contact and two call log rows. It checks
 * the three tabs and that the call log tab's activity has the root as its parent. It then sends a
 * number through handleRequest to the dialer broadcast, saves a PNG of the screen, and switches to
 * the phone book tab. Native graphics mode makes the screen draw real pixels for the picture.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import com.elvalio.itelmobiledialer.TestData;
import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The start: RootActivity as launched, with the contacts stand-in and sample rows. Writes a
 * picture of the first screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RootActivityTest {

    @Test
    public void startsWithThreeTabsWhoseActivitiesHaveTheRootAsParent() throws Exception {
        TestData.contacts("INSERT INTO contacts (_id, display_name) VALUES (1, 'Ann Smith')",
                "INSERT INTO phones (contact_id, number) VALUES (1, '+1 555-0101')");
        long now = System.currentTimeMillis();
        // The second row is one day (86400000 ms) older, so the log holds rows on two days.
        TestData.rows("INSERT INTO calllogs (number, date, duration, type) VALUES ('15550101', " + now + ", 75, 1)",
                "INSERT INTO calllogs (number, date, duration, type) VALUES ('15550199', " + (now - 86400000L) + ", 5, 0)");
        List<Intent> dialer = TestData.dialer();

        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestData.idle();

        TabHost tabs = root.getTabHost();
        assertEquals(3, tabs.getTabWidget().getTabCount());
        Activity callLog = root.getCurrentActivity();
        assertTrue(callLog instanceof CallLogActivity);
        // assertSame holds because of RealTabShadows' getParent, which returns the parent the
        // tab's activity group set.
        assertSame(root, callLog.getParent());

        // handleRequest sends the number as the startcall extra on the dialer broadcast.
        root.handleRequest("15550101");
        TestData.idle();
        assertEquals("15550101", dialer.get(0).getStringExtra("startcall"));

        View screen = root.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The target folder must already exist,
        // or the FileOutputStream fails to open.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A phone book notification makes the phone book container the current tab.
        root.onPhoneBookNotification();
        assertTrue(root.getCurrentActivity() instanceof PhoneBookContainerActivity);
    }
}

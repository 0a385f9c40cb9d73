/*
 * Tests the status page, the third pager page of the IMS activity. Presence choices are checked
 * one at a time, saved in the "MobileDialer" preferences and each sent to the dialer as an intent.
 * The note dialog saves on its positive button and drops the text on its negative button. A picked
 * profile picture is uploaded with the stored username and password, then shown, and an unresolved
 * path, a cancel or a failed upload each end in a toast. The helpers open, note and choose drive
 * the UI, while dialer and uploaded collect the intents and broadcasts the code sends.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.*;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.*;

import com.elvalio.itelmobiledialer.TestData;
import com.elvalio.itelmobiledialer.host.PictureServerStandIn;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IMSStatusChangeFragmentTest {

    /**
     * The preferences file that the assertions read the saved presence and note from.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("MobileDialer", 0);
    /**
     * dialer collects intents sent to the dialer and uploaded collects "uploadComplete"
     * broadcasts. Both are created when the test instance is built, before any activity opens.
     */
    private final List<Intent> dialer = TestData.dialer(), uploaded = TestData.broadcasts("uploadComplete");
    private IMSFragmentActivity activity;

    private void open() {
        // The right tab plus idle makes the status fragment build its views.
        activity = Robolectric.buildActivity(IMSFragmentActivity.class).setup().get();
        activity.rightTab.performClick();
        TestData.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the note dialog, types into its edit view and presses the given button.
     */
    private void note(String text, int button) {
        activity.findViewById(R.id.ims_status_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        TestData.idle();
    }

    private void choose(File picture) throws Exception {
        activity.findViewById(R.id.upload_image).performClick();
        // Clears toasts so a toast left from an earlier step does not end the wait loop at once.
        ShadowToast.reset();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // Waits at most 200 × 50 ms, about 10 seconds, running the main looper each time, until an
        // upload broadcast or any toast shows the outcome.
        for (int i = 0; i < 200 && uploaded.isEmpty() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            TestData.idle();
        }
    }

    @Test
    public void presenceChoicesAndTheNoteAreSavedAndBroadcast() {
        open();
        int[] ids = {R.id.ims_status_available_chek, R.id.ims_status_busy_chek, R.id.ims_status_away_chek, R.id.ims_status_offline_chek};
        String[] values = {"available", "busy", "away", "closed"};
        // Going from offline down to available makes every click a change. After each click
        // exactly one item is checked and the current-state label copies its text. Offline is
        // stored as "closed".
        for (int i = 3; i >= 0; i--) {
            activity.findViewById(ids[i]).performClick();
            for (int id : ids)
                assertEquals(id == ids[i], ((CheckedTextView) activity.findViewById(id)).isChecked());
            assertEquals(text(ids[i]), text(R.id.ims_status_current_state));
            assertEquals(values[i], preferences.getString("presence_status", null));
        }
        TestData.idle();
        // Four presence clicks give four dialer intents, and the last one carries changestatus.
        assertEquals(4, dialer.size());
        assertTrue(dialer.get(3).hasExtra("changestatus"));

        // The positive note is saved and sends one more dialer intent, 4 to 5. The negative one
        // changes neither the stored note, the shown note nor the intent count.
        note("Out :)", BUTTON_POSITIVE);
        assertEquals("Out :)", preferences.getString("presence_note", null));
        note("Other", BUTTON_NEGATIVE);
        assertEquals("Out :)", text(R.id.ims_status_textview));
        assertEquals(5, dialer.size());
    }

    @Test
    public void aChosenPictureIsUploadedAndShownAWrongPathOrFailureIsTold() throws Exception {
        PictureServerStandIn server = new PictureServerStandIn();
        // The server URL and credentials go in before the page opens, so the upload uses them.
        preferences.edit().putString("profile_picture_url", server.url("/"))
                .putString("username", "ann").putString("password", "pw").commit();
        open();
        File picture = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", picture);
        // No camera file yet (as when making one failed): a pick or a cancel is still told.
        IMSStatusChangeFragment status = (IMSStatusChangeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        // Request code 100 with a path that does not exist gives the path toast. A cancel with no
        // data gives its own toast even though no camera file was made.
        status.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such/picture.png"))));
        assertEquals("Selected file path could not be resolved", ShadowToast.getTextOfLatestToast());
        status.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals("No image was selected", ShadowToast.getTextOfLatestToast());

        choose(picture);
        assertEquals(1, uploaded.size());
        // The credentials arrive as multipart form parts beside the file bytes.
        assertEquals("ann pw", new String(server.parts.get("username")) + " " + new String(server.parts.get("password")));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.parts.get("uploadedfile"));
        // The shown image is 3 wide, the width of the picked 3x2 picture.
        assertEquals(3, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ownerImage)).getDrawable()).getBitmap().getWidth());

        // Emptied so that the next choose waits for a toast and does not stop on the old
        // broadcast.
        uploaded.clear();
        choose(new File("/no/such/picture.png"));
        assertEquals("Selected file path could not be resolved", ShadowToast.getTextOfLatestToast());
        // With the server stopped, the same file fails to upload and the failure toast is shown.
        server.stop();
        choose(picture);
        assertEquals("The profile picture could not be uploaded", ShadowToast.getTextOfLatestToast());
    }
}

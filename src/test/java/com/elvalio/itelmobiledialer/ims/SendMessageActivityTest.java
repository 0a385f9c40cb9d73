/*
 * Exercises the chat screen for a single number and for group g1. It covers the header name and
 * number, the message rows, inserting an emoticon and sending to the dialer. It also covers the
 * options panel and its group actions (rename, remove, leave, add people), the long-press popup's
 * copy, delete and forward, and reloading on dialer broadcasts. The setup seeds the contacts
 * provider and the message and group tables and marks SIP as registered. The teardown resets that
 * flag and the static compose text and closes the contacts database, so no state carries into the
 * next test. The static helpers open chats, read views and send.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestData;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.host.ContactsProviderStandIn;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen, on rows put in with plain SQL. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageActivityTest {

    /**
     * Collects dialer intents from setup on; tests read them by send order.
     */
    List<Intent> dialer;
    ContactsProviderStandIn contacts;

    @Before
    public void rows() {
        // Ann is stored as '+1 555-0101' but messages use '15550101', so a lookup matches on
        // digits. Bob has two numbers for the forward case.
        contacts = TestData.contacts("INSERT INTO contacts (_id, display_name) VALUES (1, 'Ann Smith'), (2, 'Bob Jones')",
                "INSERT INTO phones (contact_id, number) VALUES (1, '+1 555-0101'), (2, '555-0202'), (2, '555-0203')");
        // Ann has an incoming 'Hi :)' at 1000 and an outgoing 'Hello' at 2000. Group g1 has one
        // incoming 'Morning' from 15550199, a number with no contact.
        TestData.rows("INSERT INTO messages (number, groupid, message, date, incoming) VALUES "
                + "('15550101', NULL, 'Hi :)', 1000, 1), ('15550101', NULL, 'Hello', 2000, 0), "
                + "('15550199', 'g1', 'Morning', 3000, 1)",
                "INSERT INTO chatgroups (groupid, name, members) VALUES ('g1', 'Team', '15550101;15550199')");
        dialer = TestData.dialer();
        // Sending is refused unless this flag is true; sendNeedsTextAndRegistration clears it to
        // check the refusal.
        SIPProvider.registered = true;
    }

    @After
    public void restore() {
        SIPProvider.registered = false;
        // composeText is static and would otherwise prefill the next chat opened.
        SendMessageActivity.composeText = "";
        contacts.db.close();
    }

    /**
     * Idles after setup so the messages have loaded before the list is read.
     */
    static SendMessageActivity open(Intent intent) {
        SendMessageActivity chat = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
        TestData.idle();
        return chat;
    }

    static SendMessageActivity person(String number) {
        return open(new Intent().putExtra("number", number));
    }

    /**
     * Mixes a formatted member number with a bare one; the header must render both.
     */
    static SendMessageActivity group() {
        return open(new Intent().putExtra("groupid", "g1").putExtra("selectednumbers",
                new String[] { "+1 555-0101", "15550199" }));
    }

    static String text(SendMessageActivity chat, int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }

    static String row(SendMessageActivity chat, int row, int id) {
        return ((TextView) chat.messageList.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Types the text, presses send and idles so any dialer intent has been sent.
     */
    static void send(SendMessageActivity chat, String message) {
        chat.messageInput.setText(message);
        chat.findViewById(R.id.button_send).performClick();
        TestData.idle();
    }

    @Test
    public void chatsOpenWithTheirMessagesAndSend() {
        SendMessageActivity chat = person("+1 555-0101");
        assertEquals("Ann Smith", text(chat, R.id.name));
        // '+1 555-0101' is shown as the digits '15550101'.
        assertEquals("15550101", text(chat, R.id.number));
        assertEquals(2, chat.messageList.getCount());
        // Row 0 is the incoming message, which shows the sender name. The outgoing row 1 hides its
        // sender.
        assertEquals("Ann Smith", row(chat, 0, R.id.message_sender));
        assertEquals("Hi :)", row(chat, 0, R.id.message_text));
        assertEquals(View.GONE, chat.messageList.getChildAt(1).findViewById(R.id.message_sender).getVisibility());

        chat.findViewById(R.id.button_emoticon).performClick();
        TestData.idle();
        // Grid item 1 inserts ":(" into the empty input.
        chat.emoticonGrid.getChildAt(1).performClick();
        assertEquals(":(", chat.messageInput.getText().toString());
        send(chat, "Hey");
        // A private send carries [number, text]; the input is cleared afterwards.
        assertArrayEquals(new String[] { "15550101", "Hey" }, dialer.get(0).getStringArrayExtra("outgoingmessage"));
        assertEquals("", chat.messageInput.getText().toString());

        SendMessageActivity group = group();
        assertEquals("Team", text(group, R.id.name));
        // Members are listed by contact name where one matches and by number otherwise, joined
        // with ", ".
        assertEquals("Ann Smith, 15550199", text(group, R.id.number));
        // Only g1's message is listed; Ann's private messages are left out.
        assertEquals(1, group.messageList.getCount());
        assertEquals("15550199", row(group, 0, R.id.message_sender));
        send(group, "All");
        // A group send uses a separate extra carrying [groupid, text].
        assertArrayEquals(new String[] { "g1", "All" }, dialer.get(1).getStringArrayExtra("outgoinggroupmessage"));
        // Back in the first chat, which the group chat opened since leaves alone.
        send(chat, "Again");
        assertArrayEquals(new String[] { "15550101", "Again" }, dialer.get(2).getStringArrayExtra("outgoingmessage"));
    }

    @Test
    public void sendNeedsTextAndRegistration() {
        SendMessageActivity chat = person("15550101");
        // Neither the empty message nor the unregistered send reaches the dialer. Only the
        // unregistered one is checked for a toast.
        send(chat, "");
        SIPProvider.registered = false;
        send(chat, "Hey");
        assertTrue(dialer.isEmpty());
        assertEquals("The dialer is not registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsFollowTheChatKindAndTheGroupFlags() {
        SendMessageActivity chat = person("15550101");
        // A private chat hides the group-only leave and rename options.
        assertEquals(View.GONE, chat.findViewById(R.id.textViewLeaveChat).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.textViewChangeGroupName).getVisibility());

        // With manage and send both 0, leave stays visible while remove people, the sending area
        // and the menu button are hidden.
        TestData.rows("UPDATE chatgroups SET manage = 0, send = 0");
        chat = group();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.textViewLeaveChat).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.textViewRemovePeople).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.message_sending_layout).getVisibility());
        assertEquals(View.GONE, chat.menuButton.getVisibility());
    }

    @Test
    public void optionsPanelOpensHiddenAndTheMenuButtonToggles() {
        SendMessageActivity chat = person("15550101");
        View options = chat.findViewById(R.id.include_options_layout);
        // The panel starts hidden and each menu press flips it.
        assertEquals(View.GONE, options.getVisibility());
        chat.menuButton.performClick();
        assertEquals(View.VISIBLE, options.getVisibility());
        chat.menuButton.performClick();
        assertEquals(View.GONE, options.getVisibility());
    }

    /** Add people, tick the one IM contact, confirm; returns the activity the chat starts next. */
    static Intent addPeople(SendMessageActivity chat) {
        // Builds people selection from the intent the chat started and ticks row 0. It then
        // confirms and hands the selection's result back to the chat.
        chat.findViewById(R.id.textViewAddPeople).performClick();
        Intent select = shadowOf(chat).getNextStartedActivity();
        IMSPeopleSelectionActivity people = Robolectric.buildActivity(IMSPeopleSelectionActivity.class, select).setup().get();
        ((ListView) people.findViewById(R.id.contact_list)).getChildAt(0).performClick();
        people.findViewById(R.id.confirm).performClick();
        shadowOf(chat).receiveResult(select, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        TestData.idle();
        return shadowOf(chat).getNextStartedActivity();
    }

    @Test
    public void addPeopleJoinsTheGroupOrMakesOneOfAChat() {
        // Cat is the only imcontacts row, so row 0 of the picker is Cat.
        TestData.rows("INSERT INTO imcontacts (number, name) VALUES ('15550303', 'Cat')");
        addPeople(group());
        // Adding to a group sends [groupid, new number] to the dialer.
        assertArrayEquals(new String[] { "g1", "15550303" }, dialer.get(0).getStringArrayExtra("addgroupmember"));

        SendMessageActivity chat = person("15550101");
        Intent next = addPeople(chat);
        // From a private chat, adding people finishes the chat. It starts group creation with the
        // new number followed by the chat's own number.
        assertTrue(chat.isFinishing());
        assertArrayEquals(new String[] { "15550303", "15550101" }, next.getStringArrayExtra("selectednumbers"));
        assertTrue(next.getBooleanExtra("create_group", false));
    }

    @Test
    public void groupOptionsTellTheDialer() {
        SendMessageActivity chat = group();
        chat.findViewById(R.id.textViewChangeGroupName).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // Pressing OK with no name only shows a toast and sends nothing.
        rename.findViewById(R.id.buttonOkay).performClick();
        assertEquals("Cannot set empty name for the group.", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.editTextGroupName)).setText(" Crew ");
        rename.findViewById(R.id.buttonOkay).performClick();
        TestData.idle();
        assertEquals(1, dialer.size());
        assertArrayEquals(new String[] { "g1", "Crew" }, dialer.get(0).getStringArrayExtra("changegroupname"));
        assertEquals("Crew", text(chat, R.id.name));

        chat.findViewById(R.id.textViewRemovePeople).performClick();
        TestData.idle();
        AlertDialog members = (AlertDialog) ShadowDialog.getLatestDialog();
        // Members are listed by name where one is known, so item 1 is the bare 15550199.
        assertEquals("Ann Smith", members.getListView().getAdapter().getItem(0));
        shadowOf(members).clickOnItem(1);
        members.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestData.idle();
        assertArrayEquals(new String[] { "g1", "15550199" }, dialer.get(1).getStringArrayExtra("removegroupmember"));

        chat.findViewById(R.id.textViewLeaveChat).performClick();
        // Leaving asks in a ConfirmDialogue activity. Its positive button sends leavegroup for g1
        // and finishes the dialogue.
        ConfirmDialogue confirm = Robolectric.buildActivity(ConfirmDialogue.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestData.idle();
        assertEquals("g1", dialer.get(2).getStringArrayExtra("leavegroup")[0]);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void pressedMessageIsCopiedDeletedOrForwarded() {
        SendMessageActivity chat = person("15550101");
        MessageOptionsPopup popup = chat.messageOptionsPopup;
        // Long-pressing row 0 stores its message id in the static pendingId. The id is 1, the
        // first inserted row, which the popup's actions then use.
        chat.messageList.getChildAt(0).performLongClick();
        assertEquals(Long.valueOf(1), SendMessageActivity.pendingId);
        assertTrue(popup.isShowing());
        popup.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hi :)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        chat.messageList.getChildAt(1).performLongClick();
        // Deletes 'Hello' (id 2). The row and the stored text are gone, and no activity is
        // started.
        popup.deleteButton.performClick();
        TestData.idle();
        assertEquals(1, chat.messageList.getCount());
        assertNull(chat.contactHelper.getMessageText(2));
        assertNull(shadowOf(chat).getNextStartedActivity());

        chat.messageList.getChildAt(0).performLongClick();
        popup.forwardButton.performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Bob has two numbers: the chat asks which, then opens with the picked one and the text.
        shadowOf(chat).receiveResult(pick, -1,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 2)));
        Intent ask = shadowOf(chat).getNextStartedActivity();
        ConfirmDialogue confirm = Robolectric.buildActivity(ConfirmDialogue.class, ask).setup().get();
        AlertDialog numbers = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, numbers.getListView().getCount());
        shadowOf(numbers).clickOnItem(1);
        shadowOf(chat).receiveResult(ask, -1, shadowOf(confirm).getResultIntent());
        Intent next = shadowOf(chat).getNextStartedActivity();
        // Item 1 is '555-0203', which is passed on as digits only along with the forwarded text.
        assertEquals("5550203", next.getStringExtra("number"));
        assertEquals("Hi :)", next.getStringExtra("compose"));
    }

    @Test
    public void dialerMessagesReloadTheChatOrItsIndicator() {
        SendMessageActivity chat = person("15550101");
        // The new row is inserted behind the activity's back, and only the broadcast makes the
        // list reload from 2 to 3.
        TestData.rows("INSERT INTO messages (number, message, date, incoming) VALUES ('15550101', 'New', 4000, 1)");
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.messageintent"));
        TestData.idle();
        assertEquals(3, chat.messageList.getCount());

        // A changestatus broadcast reloads the state icon instead, which shows inactive while SIP
        // is unregistered.
        SIPProvider.registered = false;
        LocalBroadcastManager.getInstance(chat).sendBroadcast(
                new Intent("com.elvalio.itelmobiledialer.messageintent").putExtra("changestatus", true));
        TestData.idle();
        assertEquals(R.drawable.inactive, shadowOf(chat.stateIcon.getDrawable()).getCreatedFromResId());
    }
}

/*
 * Shows one chat, either with a single number or with a group, and sends messages by posting local
 * broadcasts to the dialer rather than calling it. onCreate reads the intent to pick the mode and
 * builds the views. It then starts loader 0, whose MessageLoader cursor reaches MessageAdapter
 * through onLoadFinished, and registers messageReceiver, which onDestroy unregisters. Static flags
 * such as sendingMessage, pickContactPending and resumed are shared with other classes and steer
 * what the loader callback and popup dismissal do. Group edits go out through onActivityResult and
 * the options panel, and a one-to-one chat becomes a group by restarting this activity with
 * create_group set.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.ContactPicker;
import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.Emoticons;
import com.elvalio.itelmobiledialer.util.ImageFileUtil;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Chat screen for one number or one group. It reaches the dialer only through local broadcasts
 * with action "com.elvalio.itelmobiledialer.dialerguiintent", and it listens on
 * "com.elvalio.itelmobiledialer.messageintent".
 */
public class SendMessageActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks, PopupWindow.OnDismissListener {
	/**
	 * Created in onCreate on the main thread, so runnables posted by updateGroupTitle,
	 * setActiveIndicator and the delayed group creation run on the UI thread; calling those before
	 * onCreate would hit a null handler.
	 */
	private Handler handler;
	MessageAdapter messageAdapter;
	ListView messageList;
	/**
	 * These static fields are shared by every instance of this activity. number, groupId and
	 * isGroup belong to each chat, so a second chat leaves the first one's recipient alone.
	 */
	public static boolean sendingMessage = false;
	/**
	 * Set true in onResume and false in onPause, so other code can tell whether a chat screen is
	 * in the foreground.
	 */
	public static boolean resumed = false;
	/**
	 * Normalized recipient of a one-to-one chat; it stays null for a group chat, and sendMessage
	 * sends to it only when groupId is null.
	 */
	public String number = "";
	public String groupId = "";
	String groupName;
	ContactManager contactHelper;
	boolean pendingDialog = false;
	private volatile boolean active = true;
	public boolean isGroup = false;
	String[] groupMembers;
	/**
	 * Maps each shown number to its contact name, or to the number itself when no name is found;
	 * filled in onCreate and in updateContactNames.
	 */
	HashMap contactNames;

	/**
	 * Cursor count recorded by onLoadFinished after a send or a page load, and compared with
	 * position to tell a page load from a new message.
	 */
	private int lastCount = 0;
	public static Long pendingId;
	int position = 0;

	/**
	 * loadedCount and previousLoaded both start at 1; onLoadFinished treats a difference between
	 * them as a newly loaded page and copies loadedCount into previousLoaded after each cursor.
	 */
	int loadedCount = 1;
	private int previousLoaded = 1;
	boolean scrollToEnd = false;
	EditText messageInput = null;
	private LinearLayout showOptionsLayout = null;
	private ImageView avatarView = null;
	ImageView stateIcon = null;
	TextView nameText = null;
	private TextView numberText = null;
	private LinearLayout contactInfoBar = null;
	private ImageButton sendButton = null;
	private ImageButton emoticonButton = null;
	/**
	 * Emoticon panel, given roughly one 50 dp column per slot in onCreate; the emoticon button
	 * toggles it and sending a message hides it.
	 */
	GridView emoticonGrid = null;
	View optionsLayout;
	ImageView menuButton;
	public static String composeText = "";
	public static String draftText = "";

	/**
	 * Pixel offsets computed from dp values in onCreate; topOffset and popupYOffset are stored as
	 * negative numbers.
	 */
	int screenHeight, topOffset, popupYOffset, popupMargin;
	public MessageOptionsPopup messageOptionsPopup;

	boolean loadRequested;

	Rect anchorRect, windowRect;

	/**
	 * Both default to true, so a one-to-one chat, or a group with no id yet, can send and manage;
	 * onCreate reads the stored flags only when groupId is set.
	 */
	private boolean canManageGroup = true, canSend = true;

	/**
	 * Page size for message loading; onLoadFinished caps listPosition at this value.
	 */
	private final int pageSize = 50;

	/**
	 * Request code for the system contact picker, kept apart from 1001 (add people) and 1002
	 * (remove people) in onActivityResult.
	 */
	private final int pickContactRequest = 100;

	public static boolean pickContactPending = false;

	/**
	 * Built with this activity; registered for the message intent near the end of onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver messageReceiver = new MessageReceiver(this);

	private String composeInitial = "";

	int scrollTarget, listPosition = 0;

	HashSet uniqueNumbers;

	/**
	 * Returns the view's bounds in screen pixels, or null when the view is null or
	 * getLocationOnScreen throws NullPointerException. For a 100 by 50 view at screen point (10,
	 * 200) the result is left 10, top 200, right 110, bottom 250.
	 */
	public static Rect getScreenRect(View v) {
		Rect outRect = null;
		int[] xy = new int[2];

		if (v != null) {
			try {
				v.getLocationOnScreen(xy);
			} catch (NullPointerException ex) {
				return outRect;
			}

			outRect = new Rect();
			outRect.left = xy[0];
			outRect.top = xy[1];

			outRect.right = outRect.left + v.getWidth();
			outRect.bottom = outRect.top + v.getHeight();
		}

		return outRect;
	}

	/**
	 * Sends a single string extra under key, for messages that need no {number, extra} pair.
	 */
	static void sendDialerExtra(SendMessageActivity activity, String key,
			String value) {
		Intent intent = new Intent(
				"com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	/**
	 * The "creategroup" extra is a two-element array: the member numbers joined by
	 * ImageFileUtil.implodeArray with ";", followed by the group name.
	 */
	static void createGroup(SendMessageActivity activity, String[] members,
			String name) {
		Intent intent = new Intent(
				"com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("creategroup", new String[] {
				ImageFileUtil.implodeArray(";", members), name });
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	/**
	 * The payload is always a two-element array {number, extra} under the key action. The
	 * parameter number shadows the field.
	 */
	private void sendToDialer(String action, String number, String extra) {
		Intent intent = new Intent(
				"com.elvalio.itelmobiledialer.dialerguiintent");
		String[] extras = new String[2];

		extras[0] = number;
		extras[1] = extra;
		intent.putExtra(action, extras);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Updates the title locally right after the broadcast, without waiting for any reply from the
	 * dialer.
	 */
	static void changeGroupName(SendMessageActivity activity, String name) {
		activity.sendToDialer("changegroupname", activity.groupId, name);
		activity.groupName = name;
		activity.nameText.setText(name);
	}

	/**
	 * Any fragment already tagged "dialog" is removed in the same transaction before the new one
	 * is shown, so only one members dialog exists at a time; adding to the back stack lets Back
	 * close it.
	 */
	static void showMembersDialog(SendMessageActivity activity,
			String[] members) {
		FragmentTransaction transaction = activity
				.getSupportFragmentManager().beginTransaction();
		Fragment previous = activity.getSupportFragmentManager()
				.findFragmentByTag("dialog");

		if (previous != null) {
			transaction.remove(previous);
		}

		transaction.addToBackStack(null);
		GroupMembersDialog.newInstance(members, activity.groupName, activity.groupId)
				.show(transaction, "dialog");
	}

	/**
	 * Handles three request codes: 1001 adds people (to the group, or by turning this one-to-one
	 * chat into a new group), 1002 removes group members, and pickContactRequest opens a chat with
	 * a picked contact. Separately from the code, any result carrying "Return Action" is checked,
	 * which is how the number chosen in ConfirmDialogue (started with request 0) comes back.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		if (reqCode == 1001) {
			if (resCode == RESULT_OK) {
				ArrayList<String> selectedNumbers = data
						.getStringArrayListExtra("selectednumbers");
				String groupName = data
						.getStringExtra("groupname");

				if (isGroup) {
					// add group member
					sendToDialer(
							"addgroupmember",
							groupId,
							ImageFileUtil.implodeArray(";", selectedNumbers.toArray(new String[selectedNumbers.size()])));
				} else {
					// finish current activity
					finish();

					// convert one-to-one messaging to group messaging
					selectedNumbers.add(number);
					Log.d("MobileDialer", "Selected numbers "
							+ selectedNumbers);

					// The new instance gets the picked numbers plus the current one and
					// create_group true, so its onCreate posts createGroup 100 ms later with these
					// members and the returned name.
					Intent newIntent = new Intent(this,
							SendMessageActivity.class);
					newIntent.putExtra("selectednumbers",
							selectedNumbers
									.toArray(new String[selectedNumbers.size()]));
					newIntent.putExtra("groupname", groupName);
					newIntent.putExtra("create_group", true);
					startActivity(newIntent);
				}
			}

		} else if (reqCode == 1002) {
			if (resCode == RESULT_OK) {
				ArrayList<String> selectedNumbers = data.getStringArrayListExtra("selectednumbers");

				sendToDialer(
						"removegroupmember",
						groupId,
						ImageFileUtil
								.implodeArray(
										";",
										selectedNumbers
												.toArray(new String[selectedNumbers.size()])));
			}
		} else if (reqCode == pickContactRequest) {
			if (resCode == RESULT_OK) {
				List<String> numberList = ContactPicker.getInstance().getPhoneNumbers(this, data.getData());
				int numberFound = numberList.size();

				// Fewer than two entries counts as no number; with exactly two, the entry at index
				// 1 is used; with more, ConfirmDialogue lets the user choose. Non-digits are
				// stripped, so "+1-23" becomes "123", and the current composeText is carried into
				// the new chat.
				if (numberFound < 2) {
					Toast.makeText(this, R.string.no_number_found,
							Toast.LENGTH_LONG).show();
				} else if (numberFound == 2) {
					Intent intent = new Intent(this, SendMessageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

					String selectedNumber = numberList.get(1);
					selectedNumber = selectedNumber.replaceAll("\\D", "");
					intent.putExtra("number", selectedNumber);
					intent.putExtra("compose", composeText);
					startActivity(intent);
				} else {
					Bundle b = new Bundle();

					b.putSerializable("PhoneList", (Serializable) numberList);

					Intent intent = new Intent(this, ConfirmDialogue.class);

					intent.putExtra("Action", "PickFromMultipleContactsForText");
					intent.putExtra("ListOfNumbers", b);

					startActivityForResult(intent, 0);
				}
			} else if (resCode == RESULT_CANCELED) {
				Toast.makeText(this, "No contacts selected.", Toast.LENGTH_SHORT).show();
			}
		}

		// Runs after the branches above for any request code, including the result that comes back
		// from ConfirmDialogue.
		if (data != null && data.hasExtra("Return Action")) {
			String action = data.getStringExtra("Return Action");

			if (action.equals("PickFromMultipleContactsForText")) {
				String selectedNumber = data.getStringExtra("NumberPicked");
				Intent intent = new Intent(this, SendMessageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				selectedNumber = selectedNumber.replaceAll("\\D", "");
				intent.putExtra("number", selectedNumber);
				intent.putExtra("compose", composeText);
				startActivity(intent);
			}
		}
	}

	/**
	 * Needs groupMembers to be set. Joins each member's contact name, or the number when the
	 * lookup gives null or "", with ", " between entries and none after the last; members {x, y}
	 * where only x has the name "Ann" yield "Ann, y".
	 */
	final void updateContactNames() {
		String finalNames = "";

		for (int count = 0; count < groupMembers.length; count++) {
			String tempName = ContactLookup
					.getContactName(this, groupMembers[count]);
			String comma = "";

			if (count < (groupMembers.length - 1))
				comma = ", ";

			if (tempName != null && !tempName.equals("")) {
				finalNames += tempName + comma;
				contactNames.put(groupMembers[count], tempName);
			} else {
				finalNames += groupMembers[count] + comma;
				contactNames.put(groupMembers[count], groupMembers[count]);
			}
		}

		numberText.setText(finalNames);
	}

	final void toggleOptions() {
		if (optionsLayout.getVisibility() == View.GONE) {
			optionsLayout.setVisibility(View.VISIBLE);
		} else {
			optionsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reverses the hiding that onCreate applies when canSend is false.
	 */
	static void showSendingControls(SendMessageActivity activity) {
		activity.menuButton.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.message_sending_layout).setVisibility(
				View.VISIBLE);
	}

	static void setLoadRequested(SendMessageActivity activity) {
		activity.loadRequested = true;
	}

	/**
	 * Only shows a toast unless SIPProvider.registered is true, and ignores empty input. A chat
	 * with a null groupId sends to the normalized number, any other to the group id. Setting
	 * sendingMessage makes the next onLoadFinished scroll to position 0 and hide the keyboard.
	 */
	static void sendMessage(SendMessageActivity activity) {
		activity.findViewById(R.id.emo_pad).setVisibility(View.GONE);

		if (SIPProvider.registered) {
			if (!activity.messageInput.getText().toString().equals("")) {
				sendingMessage = true;

				if (activity.groupId == null) {
					activity.sendToDialer("outgoingmessage",
							activity.contactHelper.normalizeNumber(activity.number),
							activity.messageInput.getText().toString());
				} else {
					activity.sendToDialer("outgoinggroupmessage", activity.groupId,
							activity.messageInput.getText().toString());
				}

				// The input is cleared right after the broadcast, not on delivery.
				activity.messageInput.setText("");
			}
		} else {
			Toast.makeText(activity, R.string.dialer_not_registered,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Drops the cursor from the adapter when the loader is reset.
	 */
	@Override
	public final void onLoaderReset(Loader loader) {
		messageAdapter.swapCursor(null);
	}

	/**
	 * Does nothing for a null cursor. listPosition is position capped at pageSize: position 30
	 * gives 30 with scrollToEnd true, position 120 gives 50 with scrollToEnd false. Only when
	 * loadRequested is set does it scroll: after a send it goes to 0, after a new page with
	 * position unlike lastCount it keeps listPosition in view, and after a new page with position
	 * equal to lastCount it scrolls to listPosition. Scrolls are posted so they run after the list
	 * has taken the new cursor.
	 */
	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;

		if (cursor != null) {
			messageAdapter.swapCursor(cursor);

			if (position < pageSize) {
				listPosition = position;
				scrollToEnd = true;
			} else {
				listPosition = pageSize;
				scrollToEnd = false;
			}

			Log.d("Position", "" + listPosition);

			if (loadRequested) {
				if (sendingMessage) {
					messageList.post(new Runnable() {
						@Override
						public void run() {
							messageList.smoothScrollToPosition(0);

							messageInput.getText().clear();
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									messageInput.getWindowToken(), 0);
						}
					});

					lastCount = cursor.getCount(); // reset last count
				} else if (loadedCount != previousLoaded
						&& position != lastCount) {
					// more messages were loaded, keep the previous position in view
					messageList.post(new Runnable() {
						@Override
						public void run() {
							messageList.setSelection(listPosition);
						}
					});

					lastCount = cursor.getCount();
				} else if (loadedCount != previousLoaded
						&& position == lastCount) {
					// should scroll to the end
					scrollToEnd = true;

					messageList.post(new Runnable() {
						@Override
						public void run() {
							if (scrollToEnd) {
								messageList.smoothScrollToPosition(listPosition);
							}
						}
					});
				} else if (loadedCount == previousLoaded
						&& position == previousLoaded) {
					// should scroll to the end
					scrollToEnd = true;
				}
			}

			// Both resets follow every non-null cursor, so a send affects only one load and the
			// next comparison starts from this page count.
			sendingMessage = false;
			previousLoaded = loadedCount;
		}
	}

	/**
	 * The loader id and args are ignored; every request gets a MessageLoader bound to this
	 * activity.
	 */
	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		return new MessageLoader(this,
				this);
	}

	/**
	 * Appends the symbol at the end of the text regardless of where the cursor is, then moves the
	 * cursor to the end; index must be valid for Emoticons.emoticonList.
	 */
	public final void insertEmoticon(int index) {
		Emoticon emoticon = (Emoticon) Emoticons.emoticonList.get(index);

		messageInput.setText(messageInput.getText() + emoticon.symbol);
		messageInput.setSelection(messageInput.length());
	}

	/**
	 * Posts through handler so callers off the UI thread can change the title.
	 */
	public final void updateGroupTitle(final String title) {
		handler.post(new Runnable() {
			public void run() {
				nameText.setText(title);
			}
		});
	}

	/**
	 * Picks the drawable first and posts only the image change, so calls from other threads touch
	 * the view on the UI thread.
	 */
	public final void setActiveIndicator(final boolean active) {
		int icon;

		if (active)
			icon = R.drawable.active;
		else
			icon = R.drawable.inactive;

		handler.post(new Runnable() {
			public void run() {
				stateIcon.setImageResource(icon);
			}
		});
	}

	/**
	 * Back closes the emoticon grid first, then the options panel, and only then leaves the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (emoticonGrid.getVisibility() == View.VISIBLE) {
			emoticonGrid.setVisibility(View.GONE);
		} else if (optionsLayout.getVisibility() == View.VISIBLE) {
			optionsLayout.setVisibility(View.GONE);
		} else
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_message);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		handler = new Handler();

		contactHelper = ContactManager.getInstance(this);

		groupId = getIntent().getStringExtra("groupid");
		groupName = getIntent().getStringExtra("groupname");
		if (groupName == null || groupName.length() == 0)
			groupName = "Group";
		number = getIntent().getStringExtra("number");
		number = contactHelper.normalizeNumber(number);
		boolean createGroup = getIntent().getBooleanExtra(
				"create_group", false);

		// The dp values are converted with the display density: at density 2.0, topOffset is -80,
		// popupYOffset -380 and popupMargin 10 pixels.
		topOffset = (int) -TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
						.getDisplayMetrics());
		popupYOffset = (int) -TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 190, getResources()
						.getDisplayMetrics());
		popupMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
						.getDisplayMetrics());
		messageOptionsPopup = new MessageOptionsPopup(this);
		messageOptionsPopup.setOnDismissListener(this);

		contactNames = new HashMap();

		// The number is read again here; null means a group chat, which is set up only when
		// "selectednumbers" is present, with each member normalized.
		number = getIntent().getStringExtra("number");
		if (number == null) {
			// its a group message
			String[] members = getIntent().getStringArrayExtra(
					"selectednumbers");

			if (members != null) {
				isGroup = true;
				groupMembers = new String[members.length];

				Log.d("MobileDialer", "Group members ");

				for (int count = 0; count < members.length; count++) {
					groupMembers[count] = contactHelper
							.normalizeNumber(members[count]);

					Log.d("MobileDialer", ""
							+ groupMembers[count]);
				}
			}
		} else {
			isGroup = false;

			number = contactHelper.normalizeNumber(number);
		}

		showOptionsLayout = ((LinearLayout) findViewById(R.id.show_options_layout));
		showOptionsLayout.setVisibility(View.GONE);
		findViewById(R.id.emo_pad).setVisibility(View.GONE);

		messageInput = ((EditText) findViewById(R.id.message_out));
		messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Only key events whose code is Enter trigger a send; an editor action with a null
			// event returns false and is left to the default handling.
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (event != null) {
					// sendButton is assigned further down, which works because this listener only
					// runs after onCreate returns.
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						sendButton.performClick();

						return true;
					}
				}

				return false;
			}
		});

		messageList = ((ListView) findViewById(R.id.message_list));
		messageList.requestFocus();
		messageAdapter = new MessageAdapter(this);
		messageList.setAdapter(messageAdapter);
		// Starts loader 0, whose callbacks are onCreateLoader, onLoadFinished and onLoaderReset.
		getSupportLoaderManager().initLoader(0, null, this);

		sendButton = (ImageButton) findViewById(R.id.button_send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendMessage(SendMessageActivity.this);
			}
		});

		emoticonGrid = (GridView) findViewById(R.id.emo_pad);

		int screenWidth = 0;
		Display disp = getWindowManager().getDefaultDisplay();

		// Display.getSize exists from API 13; older versions fall back to getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point disp_point = new Point();

			disp.getSize(disp_point);
			screenWidth = disp_point.x;
		} else {
			screenWidth = disp.getWidth();
		}

		// Each column is about 50 dp wide: a 1080-pixel screen at density 3.0 gives 1080 / 150 =
		// 7.2, truncated to 7 columns.
		float factor = 50.0f * getResources().getDisplayMetrics().density;
		int columnCount = (int) (screenWidth / (factor));

		emoticonGrid.setNumColumns(columnCount);
		emoticonGrid.setAdapter(new EmoticonAdapter(this, Emoticons.emoticonImages));

		emoticonButton = (ImageButton) findViewById(R.id.button_emoticon);
		emoticonButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (emoticonGrid.getVisibility() == View.GONE) {
					emoticonGrid.setVisibility(View.VISIBLE);
				} else {
					emoticonGrid.setVisibility(View.GONE);
				}
			}
		});

		stateIcon = ((ImageView) findViewById(R.id.state));
		nameText = ((TextView) findViewById(R.id.name));
		numberText = ((TextView) findViewById(R.id.number));

		if (isGroup) {
			stateIcon.setVisibility(View.GONE);
		}

		// Sets an online or offline icon from getOnlineState; the presence status below overrides
		// it for values 1 to 4 and leaves it for any other value.
		if (contactHelper.getOnlineState(number) == 1)
			stateIcon.setImageResource(android.R.drawable.presence_online);
		else
			stateIcon.setImageResource(android.R.drawable.presence_offline);

		if (!isGroup) {
			String tempName = ContactLookup
					.getContactName(this, number);

			if (tempName != null && !tempName.equals("")) {
				nameText.setText(tempName);
				numberText.setText(number);
				contactNames.put(number, tempName);
			} else {
				nameText.setText(number);
				numberText.setText(R.string.unknown);
				contactNames.put(number, number);
			}
		} else {
			updateContactNames();

			// A group without an id is still being created, so input stays disabled with a wait
			// hint; otherwise the stored group name replaces the one from the intent.
			if (groupId == null) {
				nameText.setText(groupName);
				messageInput.setEnabled(false);
				messageInput.setHint("Please wait...");
			} else {
				groupName = ContactManager.getInstance(this)
						.getGroupName(groupId);
				nameText.setText(groupName);
			}
		}

		int status = contactHelper.getPresenceStatus(number);

		if (status == 1)
			stateIcon.setImageResource(android.R.drawable.presence_online);
		else if (status == 4)
			stateIcon.setImageResource(android.R.drawable.presence_offline);
		else if (status == 2)
			stateIcon.setImageResource(android.R.drawable.presence_busy);
		else if (status == 3)
			stateIcon.setImageResource(android.R.drawable.presence_away);

		contactInfoBar = ((LinearLayout) findViewById(R.id.contact_info_bar));
		contactInfoBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		menuButton = (ImageView) findViewById(R.id.imageViewMenu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleOptions();
			}
		});

		optionsLayout = findViewById(R.id.include_options_layout);
		TextView textAddPeople = (TextView) findViewById(R.id.textViewAddPeople);
		TextView textLeaveChat = (TextView) findViewById(R.id.textViewLeaveChat);
		TextView textRemovePeople = (TextView) findViewById(R.id.textViewRemovePeople);
		TextView textGroupName = (TextView) findViewById(R.id.textViewChangeGroupName);

		if (!isGroup) {
			// hide leave chat, remove people, change name label for ptop
			// messaging
			textLeaveChat.setVisibility(View.GONE);
			textRemovePeople.setVisibility(View.GONE);
			textGroupName.setVisibility(View.GONE);
		}

		// Group permissions come from the stored flags, where 1 means allowed.
		if (groupId != null) {
			canManageGroup = ContactManager.getInstance(this)
					.getGroupManageFlag(groupId) == 1;
			canSend = ContactManager.getInstance(this)
					.getGroupSendFlag(groupId) == 1;
		}

		if (canSend == false) {
			menuButton.setVisibility(View.GONE);
			findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
		}

		if (canManageGroup == false) {
			textRemovePeople.setVisibility(View.GONE);
		}

		optionsLayout = findViewById(R.id.include_options_layout);
		textAddPeople.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				optionsLayout.setVisibility(View.GONE);

				startActivityForResult(new Intent(SendMessageActivity.this,
						IMSPeopleSelectionActivity.class), 1001);
			}
		});

		textRemovePeople.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				optionsLayout.setVisibility(View.GONE);

				showMembersDialog(SendMessageActivity.this, groupMembers);
			}
		});

		textLeaveChat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				optionsLayout.setVisibility(View.GONE);

				Intent dialog = new Intent(SendMessageActivity.this,
						ConfirmDialogue.class);
				dialog.putExtra("Action", "LeaveGroup");
				dialog.putExtra("GroupID", groupId);
				dialog.putExtra("GroupName", groupName);
				startActivity(dialog);
			}
		});

		textGroupName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				optionsLayout.setVisibility(View.GONE);

				final Dialog dialog = new Dialog(SendMessageActivity.this);

				dialog.setContentView(R.layout.ims_change_group_name_dialog);
				dialog.setTitle("Change group name");

				Button okButton = (Button) dialog
						.findViewById(R.id.buttonOkay);
				Button cancelButton = (Button) dialog
						.findViewById(R.id.buttonCancel);
				final EditText editNewGroupName = (EditText) dialog
						.findViewById(R.id.editTextGroupName);

				okButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String newGroupName = editNewGroupName.getText()
								.toString().trim();

						// The name is trimmed; a blank entry keeps the dialog open and puts the
						// current group name back into the field.
						if (newGroupName.length() > 0) {
							changeGroupName(SendMessageActivity.this,
									newGroupName);
							dialog.dismiss();
						} else {
							Toast.makeText(SendMessageActivity.this,
									"Cannot set empty name for the group.",
									Toast.LENGTH_LONG).show();
							editNewGroupName.setText(groupName);
						}
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		// A "compose" extra prefills the input, which is how the picked-contact paths in
		// onActivityResult carry composeText into the new chat.
		if (getIntent().hasExtra("compose")) {
			composeInitial = getIntent().getStringExtra("compose");
			messageInput.setText(composeInitial);
		}

		// The receiver is registered before the changestatus broadcast goes out on the same
		// action, so this activity's own receiver gets it too.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				messageReceiver,
				new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));

		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("changestatus", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		// The dialer's status line, when it shows one, takes the title's place.
		if (ITelMobileDialerGUI.statusText != null)
			updateGroupTitle(ITelMobileDialerGUI.statusText);
		setActiveIndicator(SIPProvider.registered);

		scrollTarget = ImageFileUtil.getScrollTarget(this);

		// The delay lets onCreate finish before the group request is broadcast with the normalized
		// members and the group name.
		if (createGroup) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					createGroup(SendMessageActivity.this, groupMembers,
							groupName);
				}
			}, 100);
		}
		uniqueNumbers = new HashSet();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(messageReceiver);
		// Clears this chat's own number.
		number = "";
		super.onDestroy();
	}

	/**
	 * When pickContactPending is set as the popup closes, the flag is cleared and the system
	 * contact picker opens; its result returns as pickContactRequest in onActivityResult.
	 */
	@Override
	public void onDismiss() {
		if (pickContactPending) {
			pickContactPending = false;

			startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI), pickContactRequest);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		resumed = false;
	}

	/**
	 * Each time the menu is prepared, the in-screen options panel is shown or hidden.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		toggleOptions();

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * ActivityTracker is told here when this screen resumes, and in onUserLeaveHint when the user
	 * leaves it.
	 */
	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
		showOptionsLayout.setVisibility(View.GONE);
		ActivityTracker.activityResumed();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		ActivityTracker.activityLeft();
	}

}

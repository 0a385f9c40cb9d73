/*
 * Shows one contact as a standalone screen: a photo scaled to the screen width and cropped to a
 * centred 160dp strip, the name, a list of the contact's numbers and a favourite star. A local
 * receiver is registered for the dialpad action in onCreate and removed in onDestroy. The call,
 * SMS and IMS buttons strip the number field to digits, send it to the dialer as a local broadcast
 * and then finish the activity. Touch events pass through a GestureDetector: a downward scroll
 * widens the visible part of the photo step by step, and lifting the finger restores the first
 * crop.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ShowDetailsActivity extends Activity
        implements GestureDetector.OnGestureListener, View.OnClickListener {
    /**
     * Made clickable again whenever a back press closes the options panel.
     */
    ListView phoneList;
    private ImageButton favButton = null;
    private String contactName = null, lookupKey = null;
    Long contactId = null;
    /**
     * Starts empty, so a button pressed before anything assigns it broadcasts an empty string.
     */
    String number = "";
    LinearLayout optionsLayout = null;
    private BroadcastReceiver receiver;
    private Handler handler;
    private ImageView contactImage;
    private Bitmap contactBitmap = null;
    private Bitmap croppedBitmap = null;
    private GestureDetector gestureDetector;
    /**
     * Screen size in pixels, and the photo height after scaling to the screen width.
     */
    private float screenHeight, screenWidth, imageHeight;
    /**
     * Rows cut from both the top and the bottom of the scaled photo; the visible strip is the full
     * height minus twice this value.
     */
    private int scrollOffset;
    private LinearLayout detailsLayout = null;
    private ImageButton callButton = null, smsButton = null,
            imsButton = null;
    /**
     * Set by any scroll and cleared on finger lift, so the crop is restored only after a scroll
     * has happened.
     */
    private boolean scrolled = false;

    public ShowDetailsActivity() {
        // Created together with the instance so that onCreate and onDestroy register and
        // unregister the same object.
        receiver = new ActivityDetailsReceiver(this);
    }

    /**
     * The scale is densityDpi over the 160 dpi baseline: at 320 dpi, 160dp gives 320px and 5dp
     * gives 10px. Results below 1 are raised to 1, so a scroll step never becomes zero.
     */
    private static float dpToPx(float dp, Context context) {
        Resources r = context.getResources();
        float scaleFactor = (float) r.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        float px = scaleFactor * dp;
        return px < 1 ? 1 : px;
    }

    /**
     * Any exception from the favourite lookup is logged and the star is shown as off. The id is
     * passed as text, so a missing id arrives as "-1".
     */
    final void updateFavouriteIcon() {
        boolean isFav = false;
        try {
            isFav = ContactUtils.isFavourite(this, contactId + "");
        } catch (Exception e) {
            Log.e("ShowDetailsActivity",
                    "Could not load favourite data. cause (" + e.getMessage()
                            + ")");
        }
        if (isFav) {
            favButton.setBackgroundResource(android.R.drawable.btn_star_big_on);
        } else
            favButton.setBackgroundResource(android.R.drawable.btn_star_big_off);
    }

    /**
     * Goes through LocalBroadcastManager, so only receivers registered in this process see it; the
     * key names the action and the value carries the number.
     */
    private void sendDialerBroadcast(String key, String value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // optionsLayout is assigned in onCreate, which the platform runs before any back press can
        // arrive.
        if (optionsLayout.getVisibility() == View.VISIBLE) {
            optionsLayout.setVisibility(View.GONE);
            phoneList.setClickable(true);
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Keeps only digits, so "+1 (555) 010" becomes "1555010"; a leading plus sign is dropped
        // too.
        number = number.replaceAll("\\D", "");
        switch (v.getId()) {
            case R.id.call_button:
                sendDialerBroadcast("startcall", number);
                // Each button closes the screen right after its broadcast; the log call after
                // finish() still runs.
                finish();
                Log.d("Call", number);
                break;
            case R.id.sms_button:
                sendDialerBroadcast("startsms", number);
                finish();
                Log.d("Call", number);
                break;
            case R.id.ims_button:
                sendDialerBroadcast("startims", number);
                finish();
                Log.d("Call", number);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonebook_show_details);

        handler = new Handler(getMainLooper());

        contactName = getIntent().getStringExtra("name");
        // Defaults to -1 when the extra is absent, and that value is then used for every lookup
        // below.
        contactId = getIntent().getLongExtra("_id", -1);
        lookupKey = getIntent().getStringExtra("lookup");

        optionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
        callButton = (ImageButton) optionsLayout
                .findViewById(R.id.call_button);
        callButton.setOnClickListener(this);
        smsButton = (ImageButton) optionsLayout
                .findViewById(R.id.sms_button);
        smsButton.setOnClickListener(this);
        imsButton = (ImageButton) optionsLayout
                .findViewById(R.id.ims_button);
        imsButton.setOnClickListener(this);
        // Starts hidden; onBackPressed checks its visibility to choose between closing it and
        // leaving the screen.
        optionsLayout.setVisibility(View.GONE);
        
        detailsLayout = (LinearLayout) findViewById(R.id.show_details);

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

        favButton = (ImageButton) findViewById(R.id.fav);
        favButton.setOnClickListener(new ActivityFavouriteClickListener(this));

        // Needs favButton, which is assigned just above.
        updateFavouriteIcon();

        // numbers of this contact
        ArrayList<String> phones = ContactUtils
                .getPhoneNumbers(this, contactId + "");

        Point p = new Point();
        Display d = getWindowManager()
                .getDefaultDisplay();


        // Display.getSize exists from HONEYCOMB_MR2 on; older releases use the deprecated width
        // and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            d.getSize(p);
            screenWidth = p.x;
            screenHeight = p.y;
        } else {
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }

        gestureDetector = new GestureDetector(this, this);

        contactImage = (ImageView) findViewById(R.id.contact_image);

        contactImage.setMinimumHeight((int) dpToPx(160, this));

        Uri contactImageLink = ContactUtils
                .getPhotoUri(this, contactId.longValue());

        // Without a photo URI the placeholder drawable is used.
        if (contactImageLink == null) {
            contactBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.pic_phonebook_no_image);
        } else {

            BufferedInputStream buf = null;
            try {
                // If the stream cannot be opened, buf stays null and decodeStream returns null,
                // which falls through to the placeholder below.
                buf = new BufferedInputStream(
                        getContentResolver().openInputStream(contactImageLink));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            contactBitmap = BitmapFactory.decodeStream(buf);
            try {
                if (buf != null)
                    buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (contactBitmap == null)
                contactBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.pic_phonebook_no_image);
        }
        float widthRatio;
        // Narrower photos are scaled up to the screen width with their aspect ratio kept: a
        // 240x300 photo on a 480px screen gets ratio 2 and height 600. Wider photos keep their
        // height while their width is set to the screen width.
        if (contactBitmap.getWidth() < screenWidth)
            widthRatio = screenWidth / contactBitmap.getWidth();
        else
            widthRatio = 1;

        imageHeight = contactBitmap.getHeight() * widthRatio;

        contactBitmap = Bitmap.createScaledBitmap(contactBitmap,
                (int) screenWidth, (int) imageHeight, false);

        // crop the image vertically to its centred visible part
        scrollOffset = (int) ((imageHeight - dpToPx(160, this)) / 2);
        // With a 600px height at 320 dpi the offset is (600 - 320) / 2 = 140, leaving rows 140 to
        // 460, a 320px strip. A photo shorter than 160dp gets 0 and is shown whole.
        if (scrollOffset <= 0)
            scrollOffset = 0;

        // croppedBitmap keeps this first crop so onTouchEvent can show it again without
        // recomputing it.
        croppedBitmap = Bitmap.createBitmap(contactBitmap, 0, scrollOffset,
                contactBitmap.getWidth(),
                contactBitmap.getHeight() - scrollOffset * 2);

        contactImage.setImageBitmap(croppedBitmap);

        TextView nameView = (TextView) findViewById(R.id.display_name);
        phoneList = (ListView) findViewById(R.id.phoneno);

        nameView.setText(contactName);
        phoneList
                .setAdapter(new ActivityNumberAdapter(this, this, phones));

    }

    @Override
    protected void onDestroy() {
        // Removes the same receiver object that onCreate registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // True marks the down event as handled; the detector returns it from onTouchEvent.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityLeft in onUserLeaveHint.
        com.elvalio.itelmobiledialer.util.ActivityTracker.activityResumed();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        // distanceY is the previous position minus the current one, so it is negative while the
        // finger moves down. Each such event lowers the offset by 5dp and shows that much more at
        // top and bottom: at 320 dpi, 140 becomes 130, then 120 and so on. It stops once less than
        // one step is left, so the offset never goes negative.
        scrolled = true;
        int scrolldelta = (int) dpToPx(5, this);

        if (distanceY < 0 && scrollOffset >= scrolldelta) {

            scrollOffset -= scrolldelta;

            // Each step cuts a new bitmap from the full scaled photo; contactBitmap itself is left
            // uncropped.
            contactImage.setImageBitmap(Bitmap.createBitmap(contactBitmap, 0,
                    scrollOffset, contactBitmap.getWidth(),
                    contactBitmap.getHeight() - scrollOffset * 2));
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The up event is checked before the detector sees it, so every lift that follows a scroll
        // resets the view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("Debug", "on Up");
            if (scrolled) {
                scrolled = false;
                scrollOffset = (int) ((imageHeight - dpToPx(160, this)) / 2);
                // The widened view is dropped and the crop made in onCreate is shown again.
                contactImage.setImageBitmap(croppedBitmap);
            }

        }
        // Every event, the up event included, still reaches the detector.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        com.elvalio.itelmobiledialer.util.ActivityTracker.activityLeft();
    }
}

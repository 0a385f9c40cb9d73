/*
 * Fragment form of the contact details screen, which PhoneBookContainerActivity either swaps into
 * its container or refreshes in place through updateDetails. Name and id come from the arguments,
 * from state saved under "dataKey", or later from updateDetails; with none of these the view is
 * built empty until updateDetails fills it. The photo goes into a ParallaxScrollView. The call,
 * SMS and IMS buttons send the digits-only number as a local broadcast and then hide the options
 * panel, while a local receiver stays registered for the dialpad action until onDestroy.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.ParallaxScrollView;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.util.ArrayList;

public class ShowDetailsFragment extends Fragment
        implements View.OnClickListener {
    ParallaxScrollView scrollView;
    /**
     * Static and shared by every instance; updateDetails sets it to true and nothing in this class
     * sets it back.
     */
    public static boolean updatedFromContainer = false;
    /**
     * The bundle last used for name and id; onSaveInstanceState saves it so a recreated fragment
     * without arguments can load the same contact again.
     */
    private Bundle arguments;
    ListView phoneList;
    private ImageButton favButton = null;
    private String contactName = null;
    Long contactId = null;
    String number = "";
    LinearLayout optionsLayout = null;
    private BroadcastReceiver receiver;
    private ImageView contactImage;
    private Bitmap contactBitmap = null;
    private TextView nameView;
    private Handler handler;
    private View rootView;
    private ImageButton callButton = null;
    ImageButton smsButton = null,
            imsButton = null;
    /**
     * Static like updatedFromContainer, so each onCreateView overwrites it for all instances and
     * it reflects the most recently built view.
     */
    public static boolean argsMissing;

    public ShowDetailsFragment() {
        // Created with the instance so that registration and removal act on the same object.
        receiver = new FragmentDetailsReceiver(this);
    }

    final void updateFavouriteIcon() {
        boolean isFav = false;
        try {
            // Exceptions from the lookup are logged and the star shows as off; a missing _id was
            // read as -1 and is passed as "-1".
            isFav = ContactUtils.isFavourite(getActivity(), contactId + "");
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

    private void sendDialerBroadcast(String key, String value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void loadContactImage() {
        // Above ICE_CREAM_SANDWICH, from API 15 on, getContactPhoto is used, otherwise the legacy
        // loader.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            contactBitmap = ContactUtils
                    .getContactPhoto(getActivity(), contactId);
        } else
            contactBitmap = ContactUtils
                    .getContactPhotoLegacy(getActivity(), contactId);

        // Without a photo the view keeps whatever image it already shows.
        if (contactBitmap != null)
            contactImage.setImageBitmap(contactBitmap);

        // Looked up lazily because updateDetails can call this on a view built without contact
        // data, where onCreateView skipped the lookup.
        if (scrollView == null) {
            scrollView = (ParallaxScrollView) rootView
                    .findViewById(R.id.scrollView);
        }
        scrollView.setParallaxImage(contactImage);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.phonebook_show_details,
                container, false);

        // contact data comes from the arguments or from the saved state
        Bundle b = null;
        // The bundle from getArguments() wins over saved state. With neither present, the view is built empty
        // and argsMissing is set.
        if (getArguments() != null)
            b = getArguments();
        else if (savedInstanceState != null)
            b = savedInstanceState.getBundle("dataKey");
        if (b != null) {
            argsMissing = false;

            arguments = b;
            contactName = arguments.getString("name");
            contactId = arguments.getLong("_id", -1);
        } else
            argsMissing = true;

        handler = new Handler(getActivity().getMainLooper());
        optionsLayout = (LinearLayout) rootView
                .findViewById(R.id.show_options_layout);
        callButton = (ImageButton) optionsLayout
                .findViewById(R.id.call_button);
        callButton.setOnClickListener(this);
        smsButton = (ImageButton) optionsLayout
                .findViewById(R.id.sms_button);
        smsButton.setOnClickListener(this);
        imsButton = (ImageButton) optionsLayout
                .findViewById(R.id.ims_button);
        imsButton.setOnClickListener(this);
        optionsLayout.setVisibility(View.GONE);

        // Registered on every view creation and unregistered in onDestroy().
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

        nameView = (TextView) rootView.findViewById(R.id.display_name);
        phoneList = (ListView) rootView.findViewById(R.id.phoneno);

        favButton = (ImageButton) rootView.findViewById(R.id.fav);
        favButton.setOnClickListener(new FragmentFavouriteClickListener(this));

        contactImage = (ImageView) rootView.findViewById(R.id.contact_image);

        // Image, favourite state, name and numbers load only when contact data exists; otherwise
        // the widgets stay as inflated until updateDetails fills them.
        if (!argsMissing) {
            scrollView = (ParallaxScrollView) rootView
                    .findViewById(R.id.scrollView);
            loadContactImage();
        }

        // numbers of this contact
        if (!argsMissing) {
            updateFavouriteIcon();

            ArrayList<String> phones = ContactUtils.getPhoneNumbers(
                    getActivity(), contactId + "");

            nameView.setText(contactName);
            phoneList.setAdapter(new FragmentNumberAdapter(this, getActivity(), phones));
        }

        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under "dataKey", the key onCreateView reads back when getArguments() returns null.
        if (arguments != null)
            outState.putBundle("dataKey", arguments);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Needs onCreateView to have run first, since it writes to nameView, phoneList and the image
     * view. Replacing arguments here makes a later onSaveInstanceState store this contact.
     */
    public final void updateDetails(Bundle bundle) {

        updatedFromContainer = true;

        arguments = bundle;
        contactName = arguments.getString("name");
        contactId = arguments.getLong("_id", -1);

        updateFavouriteIcon();

        ArrayList<String> phones = ContactUtils.getPhoneNumbers(getActivity(),
                contactId + "");

        nameView.setText(contactName);
        phoneList.setAdapter(new FragmentNumberAdapter(this, getActivity(), phones));

        loadContactImage();

    }

    @Override
    public void onClick(View v) {
        // Non-digits are removed, so "(555) 010-99" becomes "55501099".
        number = number.replaceAll("\\D", "");
        switch (v.getId()) {
            case R.id.call_button:
                sendDialerBroadcast("startcall", number);
                Log.d("Call", number);
                break;
            case R.id.sms_button:
                sendDialerBroadcast("startsms", number);
                Log.d("Call", number);
                break;
            case R.id.ims_button:
                sendDialerBroadcast("startims", number);
                Log.d("Call", number);
                break;
        }
        // Unlike the activity version the screen stays open; each of the three buttons only hides
        // the options panel after its broadcast.
        optionsLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        com.elvalio.itelmobiledialer.util.ActivityTracker.activityResumed();
    }

    @Override
    public final void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }
}

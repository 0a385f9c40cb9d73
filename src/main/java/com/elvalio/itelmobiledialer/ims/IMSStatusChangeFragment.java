/*
 * Lets the user set a presence status, a free-text note and a profile picture. onCreateView reads
 * the credentials, upload URL, status and note from the "MobileDialer" preferences and reflects
 * them in four mutually exclusive CheckedTextViews. onClick either opens a dialog to edit the note
 * or selects a status and calls saveStatus, which writes both values back and sends a local
 * "changestatus" broadcast. A picture goes through openImageChooser, then onActivityResult with
 * request code 100, then ProfilePictureUploader.upload, and a local "uploadComplete" broadcast
 * redraws it. presenceStatus and presenceNote are static, so every instance shares one value.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FileChooserUtils;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.Emoticons;
import com.elvalio.itelmobiledialer.util.ImageFileUtil;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class IMSStatusChangeFragment extends Fragment implements View.OnClickListener {

    /**
     * Default upload endpoint; onCreateView replaces it with any stored "profile_picture_url", and
     * being static the replacement holds for all instances.
     */
    public static String profilePictureUrl = "https://203.0.113.39/billing/profilePictureHandler.do";
    /**
     * Holds one of "available", "busy", "away" or "closed", written by selectStatus and persisted
     * by saveStatus.
     */
    public static String presenceStatus = "";
    public static String presenceNote = "";
    /**
     * File a camera app should write into; set by openImageChooser and read back in
     * onActivityResult.
     */
    Uri imageUri;
    private ViewGroup rootView = null;
    private SharedPreferences preferences;
    private ImageView ownerImage;
    private TextView currentUserStatus;
    private LinearLayout statusLayout;
    private String username, password;
    private BroadcastReceiver uploadCompleteReceiver;
    private String selectedFilePath;
    /**
     * The check last turned on by selectStatus, kept so a repeated selection does not toggle it
     * off again.
     */
    private CheckedTextView selectedStatusCheck = null;
    private CheckedTextView offlineCheck;
    private CheckedTextView awayCheck;
    private CheckedTextView busyCheck;
    private CheckedTextView availableCheck;
    TextView statusText;

    // Offers the camera apps and a gallery picker for a new profile picture;
    // a camera writes its picture to a newly created file, so cameras are offered only when
    // one could be made.
    static void openImageChooser(IMSStatusChangeFragment fragment) {
        try {
            // If creating the file throws, the assignment is skipped and imageUri keeps whatever
            // value it had before.
            fragment.imageUri = Uri.fromFile(ImageFileUtil.createImageFile());
        } catch (IOException e) {
            Log.e("ProfileImage", "Expetion creating Image File " + e);
            e.printStackTrace();
        }

        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each camera activity gets its own explicit intent carrying the output file, so each
        // appears as a separate entry in the chooser.
        for (ResolveInfo resolveInfo : fragment.getActivity().getPackageManager().queryIntentActivities(captureIntent, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.imageUri);
            if (fragment.imageUri != null)
                cameraIntents.add(intent);
        }

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        // Request code 100 is the value onActivityResult checks for.
        fragment.startActivityForResult(chooserIntent, 100);
    }

    private static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    // Checks the chosen status alone and shows it as the current one
    private void selectStatus(int viewId) {

        // These four views form the exclusive group; exactly the clicked one ends up checked.
        CheckedTextView[] checks = new CheckedTextView[]{availableCheck, busyCheck, awayCheck, offlineCheck};

        int iconId = 0;
        CheckedTextView clicked = null;

        switch (viewId) {
            case R.id.ims_status_available_chek:
                clicked = availableCheck;
                presenceStatus = "available";
                iconId = android.R.drawable.presence_online;
                break;
            case R.id.ims_status_busy_chek:
                clicked = busyCheck;
                presenceStatus = "busy";
                iconId = android.R.drawable.presence_busy;
                break;
            case R.id.ims_status_away_chek:
                clicked = awayCheck;
                presenceStatus = "away";
                iconId = android.R.drawable.presence_away;
                break;
            case R.id.ims_status_offline_chek:
                clicked = offlineCheck;
                presenceStatus = "closed";
                iconId = android.R.drawable.presence_offline;
                break;
            // Ids outside the four return here, leaving presenceStatus and every view unchanged.
            default:
                return;
        }

        // Every other check that is on gets turned off; e.g. with busy on and away tapped, busy is
        // toggled off here, then away is toggled on below and becomes selectedStatusCheck.
        for (int i = 0; i < checks.length; i++) {
            if (checks[i] != clicked) {
                if ((clicked.getId() != checks[i].getId()) && checks[i].isChecked()) {
                    checks[i].toggle();
                }
            }
        }
        // Without this guard, selecting the current status again would toggle it off.
        if (selectedStatusCheck != clicked) {
            clicked.toggle();
            selectedStatusCheck = clicked;
        }
        currentUserStatus.setText(clicked.getText().toString());
        // The label shows the check's own text with the matching presence icon drawn at its right.
        currentUserStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.ims_status_change_new_layout, null);
        preferences = getActivity().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");
        // A stored URL wins over the static default; the default is kept when none is stored.
        profilePictureUrl = preferences.getString("profile_picture_url", profilePictureUrl);
        statusText = (TextView) rootView.findViewById(R.id.ims_status_textview);


        currentUserStatus = (TextView) rootView.findViewById(R.id.ims_status_current_state);
        availableCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_available_chek);
        availableCheck.setOnClickListener(this);
        busyCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_busy_chek);
        busyCheck.setOnClickListener(this);
        awayCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_away_chek);
        awayCheck.setOnClickListener(this);
        offlineCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_offline_chek);
        offlineCheck.setOnClickListener(this);

        // Defaults to "available"; a stored value matching none of the four strings skips
        // selectStatus, leaving every check off.
        presenceStatus = preferences.getString("presence_status", "available");

        presenceNote = preferences.getString("presence_note", "");

        if (presenceStatus.equals("available")) {
            selectStatus(R.id.ims_status_available_chek);
        } else if (presenceStatus.equals("busy")) {
            selectStatus(R.id.ims_status_busy_chek);
        } else if (presenceStatus.equals("away")) {
            selectStatus(R.id.ims_status_away_chek);
        } else if (presenceStatus.equals("closed")) {
            selectStatus(R.id.ims_status_offline_chek);
        }
        statusLayout = (LinearLayout) rootView.findViewById(R.id.ims_status_layout);
        statusLayout.setOnClickListener(this);
        // The saved note is shown with emoticons rendered.
        statusText.setText(Emoticons.getSmiledText(getActivity(), preferences.getString("presence_note", "")));
        ownerImage = (ImageView) rootView.findViewById(R.id.ownerImage);


        // Picture sources are tried in order: the locally saved profile picture, then the owner's
        // contact photo, then a placeholder drawable.
        Bitmap bm = ProfilePictureUploader.decodeBitmap(ProfilePictureUploader.getProfilePictureFile(getActivity(), null).getAbsolutePath(),
                ownerImage.getHeight(), ownerImage.getWidth());
        if (bm != null) {
            ownerImage.setImageBitmap(bm);
        } else {
            Uri contacturi = ContactLookup.getOwnerPhotoUri(getActivity());
            if (contacturi != null) {
                ownerImage.setImageURI(contacturi);
            } else {
                ownerImage.setImageResource(R.drawable.pic_phonebook_no_image);
            }
        }

        ImageView uploadImage = (ImageView) rootView.findViewById(R.id.upload_image);
        uploadImage.setOnClickListener(new UploadImageClickListener(this));

        // Shows the new picture also in a view made again while the upload ran
        uploadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ownerImage.setImageBitmap(ProfilePictureUploader.decodeBitmap(ProfilePictureUploader.getProfilePictureFile(context, null).getAbsolutePath(),
                        ownerImage.getHeight(), ownerImage.getWidth()));
            }
        };
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as this view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadCompleteReceiver, new IntentFilter("uploadComplete"));
        return rootView;
    }

    /**
     * Takes the note from statusText, writes note and status synchronously with commit, notifies
     * other components by local broadcast, redraws the note with emoticons and shows a toast.
     */
    public final void saveStatus() {

        presenceNote = statusText.getText().toString();
        preferences.edit()
                .putString("presence_note", presenceNote)
                .putString("presence_status", presenceStatus)
                .commit();
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        // The extra's name marks the intent as a status change; its value is an empty array.
        intent.putExtra("changestatus", new String[]{});
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        statusText.setTextKeepState(Emoticons.getSmiledText(getActivity(), presenceNote));

        Toast.makeText(getActivity(), R.string.status_posted, Toast.LENGTH_LONG).show();

    }


    // This method is called when the sending activity has finished, with the
    // result it supplied.
    // requestCode is the integer request code originally supplied to
    // startActivityForResult(), allowing you to identify who this result came from.
    // resultCode is the integer result code returned by the child activity through its setResult().
    // Data is an Intent, which can return result data to the caller (various data can be attached
    // to Intent "extras").
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Check which request we're responding to
        if (requestCode == 100) {

            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                Log.d("ProfileImage", "On activity result");

                boolean isCamera;

                // Check if the result is a camera.
                // if data is null, just means camera returns no extra data
                // not that there was an error
                if (data == null) {
                    isCamera = true;
                } else {
                    final String action = data.getAction();
                    isCamera = action == null ? false :
                            action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }


                Uri selectedImageUri = isCamera ? imageUri :
                        (data == null ? null : data.getData());
                if (!isCamera && imageUri != null) {
                    // the file created for a camera picture is not used
                    deleteFile(FileChooserUtils.getPath(getActivity(), imageUri));
                }
                Log.d("ProfileImage", "Image uri " + selectedImageUri);


                if (selectedImageUri != null) {

                    // The upload starts only when the URI resolves to a path and that file exists
                    // on disk.
                    selectedFilePath = FileChooserUtils.getPath(getActivity(), selectedImageUri);
                    File file = selectedFilePath == null ? null : new File(selectedFilePath);
                    if (selectedFilePath != null && file.exists()) {
                        // ownerImage is handed to the uploader so it can show the uploaded
                        // picture.
                        new ProfilePictureUploader(getActivity()).upload(profilePictureUrl, ownerImage, username, password, selectedFilePath);
                    } else {
                        Toast.makeText(getActivity(), "Selected file path could not be resolved", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "No image was selected", Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "No image was selected", Toast.LENGTH_SHORT).show();

                // delete the image that was captured if we canceled
                if (imageUri != null)
                    deleteFile(FileChooserUtils.getPath(getActivity(), imageUri));
            }

        }
    }

    @Override
    public final void onDestroyView() {
        // Unregistering before super keeps the receiver from touching ownerImage after the view is
        // gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadCompleteReceiver);
        super.onDestroyView();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.ims_status_layout:
                // Tapping the status area opens a dialog whose editor starts with the current
                // note.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.set_status);
                final EditText text = new EditText(getActivity());
                text.setText(statusText.getText().toString());
                // The note is capped at 500 characters, and the cursor is placed after the
                // existing text.
                text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                text.setSelection(text.getText().toString().length());
                builder.setView(text);
                // The OK listener gets the editor so it can read the edited note.
                builder.setPositiveButton(R.string.ok_button, new StatusOkClickListener(this, text));
                builder.setNegativeButton(R.string.cancel, new StatusCancelClickListener(this));
                AlertDialog alert = builder.create();
                alert.show();
                break;
            default:
                // A status tap is saved and broadcast at once, with no separate confirm step.
                selectStatus(v.getId());
                saveStatus();
                break;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides the keyboard the note editing may have left open when the screen is paused.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(statusText.getWindowToken(), 0);
    }
}

package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the people selection list.
 */
final class ContactRowHolder {
    TextView nameText;
    ImageView presenceIcon;
    TextView statusText;
    TextView notificationText;
    ImageView contactImage;
    CheckBox selectionCheckBox;
}

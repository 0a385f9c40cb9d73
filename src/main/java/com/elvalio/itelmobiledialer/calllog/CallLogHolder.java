package com.elvalio.itelmobiledialer.calllog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one call log row, and the row's _id.
 */
final class CallLogHolder {
	CheckBox selectBox;
	LinearLayout itemLayout;
	boolean firstOfDate;
	TextView headerText;
	TextView nameText;
	ImageView typeIcon;
	TextView numberText;
	TextView timeText;
	ImageView contactImage;
	LinearLayout headerLayout;
	TextView durationText;
	long id;
}

/*
 * A popup offering copy, delete and forward actions, built from ims_popup_options_layout and sized
 * to its content. Each button's listener is built with the popup itself, so it reaches context,
 * contentView and chatManager through this object's fields.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

public final class MessageOptionsPopup extends PopupWindow {

    public Context context;
    public Button deleteButton, forwardButton, copyButton;
    public View contentView;
    ContactManager chatManager;

    public MessageOptionsPopup(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.ims_popup_options_layout, null);
        setContentView(contentView);
        // The shared ContactManager instance, obtained once here and kept for the listeners to
        // use.
        chatManager = ContactManager.getInstance(this.context);
        copyButton = (Button) contentView.findViewById(R.id.im_popup_me_copy_textview);
        deleteButton = (Button) contentView.findViewById(R.id.im_popup_me_delete_textview);
        forwardButton = (Button) contentView.findViewById(R.id.im_popup_me_forward_textview);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // PopupWindow dismisses on an outside touch only when it has a background, so an empty
        // BitmapDrawable is set alongside the outside-touchable and focusable flags.
        this.setBackgroundDrawable(new BitmapDrawable());
        copyButton.setOnClickListener(new CopyClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        forwardButton.setOnClickListener(new ForwardClickListener(this));
    }
}

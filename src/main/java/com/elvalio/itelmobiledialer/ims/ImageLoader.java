package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.util.HashMap;

/**
 * Shows a number's contact photo, or the placeholder. A photo is looked up once per number,
 * and again when reload is asked.
 */
final class ImageLoader {

    private final Context context;
    private final HashMap<String, Bitmap> photos = new HashMap<String, Bitmap>();

    ImageLoader(Context context) {
        this.context = context;
    }

    final void loadImage(String number, ImageView view, boolean reload) {
        if (reload || !photos.containsKey(number))
            photos.put(number, ContactLookup.getContactPhoto(context, number));
        Bitmap photo = photos.get(number);
        if (photo != null)
            view.setImageBitmap(photo);
        else
            view.setImageResource(R.drawable.pic_phonebook_no_image);
    }
}

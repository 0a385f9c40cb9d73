package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;

// SKELETON: compiles only; to be written.
final class ImageLoader {
    final void loadImage(String number, ImageView view, boolean reload) {}
}

package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import java.io.File;

// SKELETON: compiles only; to be written.
final class ProfilePictureUploader {
    ProfilePictureUploader(Context context) {}
    static Bitmap decodeBitmap(String path, int height, int width) { return null; }
    static File getProfilePictureFile(Context context, String name) { return new File(context.getFilesDir(), "profile.jpg"); }
    final void upload(String url, ImageView view, String username, String password, String path) {}
}

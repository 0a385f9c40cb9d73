package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import java.util.ArrayList;

// SKELETON: compiles only; to be written.
public final class ContactUtils {
    public static boolean isFavourite(Context context, String id) { return false; }
    public static ArrayList<String> getPhoneNumbers(Context context, String id) { return new ArrayList<String>(); }
    public static Uri getPhotoUri(Context context, long id) { return null; }
    public static Bitmap getContactPhoto(Context context, Long id) { return null; }
    public static Bitmap getContactPhotoLegacy(Context context, Long id) { return null; }
}

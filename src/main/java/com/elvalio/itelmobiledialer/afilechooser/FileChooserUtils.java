package com.elvalio.itelmobiledialer.afilechooser;

import android.content.Context;
import android.net.Uri;

// SKELETON: compiles only; to be written.
public final class FileChooserUtils {
    public static String getPath(Context context, Uri uri) { return null; }
}

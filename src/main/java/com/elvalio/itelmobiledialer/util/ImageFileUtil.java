package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.IOException;

public final class ImageFileUtil {

    /**
     * Seconds as "MM:SS", or "H:MM:SS" from one hour on: 75 gives "01:15".
     */
    public static String formatDuration(long seconds) {
        return DateUtils.formatElapsedTime(seconds);
    }

    /**
     * A new, empty picture file in the shared pictures folder, for a camera to write to.
     */
    public static File createImageFile() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return File.createTempFile("profile_" + System.currentTimeMillis(), ".jpg", dir);
    }

    public static String implodeArray(String separator, String[] values) {
        return TextUtils.join(separator, values);
    }

    /**
     * How many 48 dp message rows the screen holds.
     */
    public static int getScrollTarget(Context context) {
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        return (int) (context.getResources().getDisplayMetrics().heightPixels / row);
    }
}

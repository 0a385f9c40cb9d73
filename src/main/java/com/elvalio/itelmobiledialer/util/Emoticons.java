package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

// SKELETON: compiles only; to be written.
public final class Emoticons {
    public static List emoticonList = new ArrayList();
    public static int[] emoticonImages = new int[0];
    public static CharSequence getSmiledText(Context context, String text) { return text == null ? "" : text; }
}

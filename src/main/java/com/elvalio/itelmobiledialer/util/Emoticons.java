package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticons a message or status note may hold, as text symbols and their images.
 */
public final class Emoticons {

    public static final List emoticonList = new ArrayList();

    /** The images in the order of emoticonList, for the emoticon pad. */
    public static final int[] emoticonImages = { R.drawable.emo_smile, R.drawable.emo_sad,
            R.drawable.emo_laugh, R.drawable.emo_wink, R.drawable.emo_tongue, R.drawable.emo_surprise };

    static {
        String[] symbols = { ":)", ":(", ":D", ";)", ":P", ":O" };
        for (int i = 0; i < symbols.length; i++)
            emoticonList.add(new Emoticon(symbols[i], emoticonImages[i]));
    }

    /**
     * The text with each emoticon symbol shown as its image. A null text gives an empty one.
     */
    public static CharSequence getSmiledText(Context context, String text) {
        Spannable spannable = new SpannableString(text == null ? "" : text);
        for (Object item : emoticonList) {
            Emoticon emoticon = (Emoticon) item;
            for (int start = spannable.toString().indexOf(emoticon.symbol); start >= 0;
                    start = spannable.toString().indexOf(emoticon.symbol, start + emoticon.symbol.length()))
                spannable.setSpan(new ImageSpan(context, emoticon.image), start, start + emoticon.symbol.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}

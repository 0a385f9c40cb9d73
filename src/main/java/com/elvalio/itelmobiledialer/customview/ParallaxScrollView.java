/*
 * Shifts one image down by half of each vertical scroll offset, so it trails the content.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A ScrollView whose parallax image moves at half the speed of the scroll.
 */
public class ParallaxScrollView extends ScrollView {
    private ImageView parallaxImage;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxImage(ImageView image) {
        parallaxImage = image;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no image set the view scrolls as usual; at t = 300 the image moves 150 pixels.
        if (parallaxImage != null)
            parallaxImage.setTranslationY(t / 2f);
    }
}

package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

// SKELETON: compiles only; to be written.
public class ParallaxScrollView extends ScrollView {
    public ParallaxScrollView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setParallaxImage(ImageView image) {}
}

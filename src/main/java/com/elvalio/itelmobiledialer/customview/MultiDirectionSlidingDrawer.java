package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

// SKELETON: compiles only; to be written.
public class MultiDirectionSlidingDrawer extends SlidingDrawer {
    public interface OnDrawerOpenListener { void onDrawerOpened(); }
    public interface OnDrawerCloseListener { void onDrawerClosed(); }
    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {}
    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {}
}

package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The framework's sliding drawer with listeners of its own type; the drawer's open and close
 * callbacks reach them.
 */
public class MultiDirectionSlidingDrawer extends SlidingDrawer {
    public interface OnDrawerOpenListener { void onDrawerOpened(); }
    public interface OnDrawerCloseListener { void onDrawerClosed(); }
    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        super.setOnDrawerOpenListener(listener::onDrawerOpened);
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        super.setOnDrawerCloseListener(listener::onDrawerClosed);
    }
}

/*
 * Robolectric shadows that let TabHost, TabSpec, TabActivity and ActivityGroup run their real
 * framework code, so child activities are started through the real activity group.
 * RealParentActivity makes getParent return the parent the framework stored on the activity.
 * NoSdkSandbox answers the SDK sandbox check with false.
 */
package com.elvalio.itelmobiledialer;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets the real TabHost / TabActivity run under Robolectric, so that RootActivity's tabs create
 * their activities with RootActivity as parent. Registered in robolectric.properties.
 */
public final class RealTabShadows {
    @Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
    @Implements(TabHost.TabSpec.class) public static class RealTabSpec {}
    @Implements(TabActivity.class) public static class RealTabActivity extends ShadowActivity {}
    @Implements(ActivityGroup.class) public static class RealActivityGroup extends ShadowActivity {}

    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        @RealObject private Activity real;

        @Implementation @Override
        protected Activity getParent() {
            // mParent is read by reflection; when it is null the inherited ShadowActivity answer
            // is used, so activities started on their own behave as ShadowActivity makes them.
            Activity p = ReflectionHelpers.getField(real, "mParent");
            return p != null ? p : super.getParent();
        }
    }

    /**
     * isInAndroidSdk = false lets the shadow name a class by string that the SDK jar may lack;
     * returning false means no intent is treated as a sandbox activity intent.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
            return false;
        }
    }
}

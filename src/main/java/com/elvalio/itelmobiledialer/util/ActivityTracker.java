package com.elvalio.itelmobiledialer.util;

/**
 * Tells whether one of the app's screens is in front, for the dialer core to decide between an
 * in-app alert and a notification.
 */
public final class ActivityTracker {

    public static volatile boolean inFront = false;

    public static void activityResumed() {
        inFront = true;
    }

    public static void activityLeft() {
        inFront = false;
    }
}

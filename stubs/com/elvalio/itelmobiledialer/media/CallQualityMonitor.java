package com.elvalio.itelmobiledialer.media;


// SKELETON: compiles only; to be written.
public final class CallQualityMonitor {
    public static int getQuality() { return 0; }
    public static void reset() {}
}

package com.elvalio.itelmobiledialer.media;

/**
 * Stand-in for the media engine's link quality reading, part of the VoIP engine outside this
 * project. The engine (or a test) feeds it the packets received and lost; the quality is the
 * share received, in percent, since the last reset (0 when none arrived).
 */
public final class CallQualityMonitor {

    private static int received, lost;

    public static void count(int receivedPackets, int lostPackets) {
        received += receivedPackets;
        lost += lostPackets;
    }

    public static int getQuality() {
        return received == 0 ? 0 : received * 100 / (received + lost);
    }

    public static void reset() {
        received = 0;
        lost = 0;
    }
}

package com.elvalio.itelmobiledialer.dialer;

/**
 * Stand-in for the dialer core's main GUI, part of a VoIP engine outside this project. It holds
 * only the state the screens read: the status line the dialer shows, null while it shows none.
 * The engine (or a test) sets it.
 */
public final class ITelMobileDialerGUI {
    public static String statusText;
}

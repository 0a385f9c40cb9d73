package com.elvalio.itelmobiledialer.dialer;


// SKELETON: compiles only; to be written.
public final class ITelMobileDialerGUI {
    public static String statusText;
}

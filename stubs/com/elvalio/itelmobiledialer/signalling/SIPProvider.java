package com.elvalio.itelmobiledialer.signalling;

/**
 * Stand-in for the dialer core's SIP signalling, a VoIP engine outside this project. It holds
 * only the state the screens read: whether the account is registered, and whether the account
 * has instant messaging. The engine (or a test) sets both.
 */
public final class SIPProvider {

    public static boolean registered = false;

    private static final SIPProvider instance = new SIPProvider();

    public boolean IM = true;

    public static SIPProvider getInstance() {
        return instance;
    }
}

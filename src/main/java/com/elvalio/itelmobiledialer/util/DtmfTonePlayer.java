package com.elvalio.itelmobiledialer.util;


// SKELETON: compiles only; to be written.
public final class DtmfTonePlayer {
    public void playTone(int key) {}
}

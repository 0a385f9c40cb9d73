package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the keypad's DTMF tones on the DTMF stream.
 */
public final class DtmfTonePlayer {
    private final ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);

    /**
     * Keys 0-9 play their digit, 10 star and 11 pound: the values of ToneGenerator.TONE_DTMF_0
     * to TONE_DTMF_P.
     */
    public void playTone(int key) {
        generator.startTone(key, 150);
    }
}

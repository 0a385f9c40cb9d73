package com.elvalio.itelmobiledialer.media;


/**
 * The call's audio gain level, shared with the media engine.
 */
public final class AudioLevels {
    public static int level = 0;
}

package com.elvalio.itelmobiledialer.media;


/**
 * The call's audio routing mode, shared with the media engine.
 */
public final class AudioMode {
    public static int mode = 0;
}

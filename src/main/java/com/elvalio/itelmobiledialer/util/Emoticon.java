package com.elvalio.itelmobiledialer.util;


/**
 * One emoticon: the text symbol that stands for it and its image.
 */
public final class Emoticon {
    public final String symbol;
    public final int image;

    Emoticon(String symbol, int image) {
        this.symbol = symbol;
        this.image = image;
    }
}

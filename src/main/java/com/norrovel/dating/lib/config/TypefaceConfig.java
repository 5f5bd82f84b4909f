package com.norrovel.dating.lib.config;

/**
 * Font types of ViewUtils.setTypeface and the beautiful_*FontType attributes.
 */
public interface TypefaceConfig {
    /**
     * These numbers are also set in layout attributes, so renumbering one changes fonts already
     * chosen in XML.
     */
    int TYPEFACE_DEFAULT = 0;
    int TYPEFACE_ROMAN = 1;
    int TYPEFACE_SANS_SERIF = 2;
    int TYPEFACE_SERIF = 3;
    int TYPEFACE_BOOK = 4;
    int TYPEFACE_LIGHT = 5;
    int TYPEFACE_MEDIUM = 6;
    /**
     * The Roman face again.
     */
    int TYPEFACE_REGULAR = 7;
    int TYPEFACE_HEAVY = 8;
}

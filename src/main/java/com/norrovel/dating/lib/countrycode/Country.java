package com.norrovel.dating.lib.countrycode;

import java.util.Locale;

/**
 * A country with its telephone calling code.
 */
public class Country {
    /** Calling code without "+", e.g. "44". */
    public String code;
    /** ISO 3166 code, e.g. "GB". */
    public String iso;
    /** Display name in the device language. */
    public String name;

    public Country(String code, String iso) {
        this.code = code;
        this.iso = iso;
        // The name uses the default locale at construction and does not follow later locale
        // changes.
        this.name = new Locale("", iso).getDisplayCountry();
    }
}

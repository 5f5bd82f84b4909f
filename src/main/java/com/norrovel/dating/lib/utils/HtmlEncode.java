/*
 * Finds each supported entity with one regular expression and rebuilds the string through
 * appendReplacement and appendTail. Numeric references become their code point and a few named
 * ones become fixed characters. Unknown names such as &copy; and text with no match come back
 * unchanged.
 */
package com.norrovel.dating.lib.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns HTML character entity references in message text back into the characters they stand
 * for, e.g. "&amp;#39;" or "&amp;#x27;" into "'" and "&amp;amp;" into "&amp;".
 */
public class HtmlEncode {
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

    public static String EncodeCesToChars(String text) {
        // Returns the same instance, null included, when there is nothing to decode.
        if (TextUtils.isEmpty(text) || text.indexOf('&') < 0) {
            return text;
        }
        Matcher matcher = ENTITY.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            String replacement;
            if (name.startsWith("#x") || name.startsWith("#X")) {
                replacement = fromCodePoint(name.substring(2), 16, matcher.group());
            } else if (name.startsWith("#")) {
                replacement = fromCodePoint(name.substring(1), 10, matcher.group());
            } else if ("amp".equals(name)) {
                replacement = "&";
            } else if ("lt".equals(name)) {
                replacement = "<";
            } else if ("gt".equals(name)) {
                replacement = ">";
            } else if ("quot".equals(name)) {
                replacement = "\"";
            } else if ("apos".equals(name)) {
                replacement = "'";
            } else {
                // Only nbsp reaches here; it becomes an ordinary space, not U+00A0.
                replacement = " ";
            }
            // quoteReplacement keeps a decoded "$" or "\" from being read as a group reference;
            // e.g. &#36; yields a literal "$".
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static String fromCodePoint(String digits, int radix, String original) {
        try {
            // A number too large for int makes parseInt throw NumberFormatException, and one
            // beyond the code point range makes toChars throw IllegalArgumentException. Both are
            // caught, so such an entity stays as written.
            return new String(Character.toChars(Integer.parseInt(digits, radix)));
        } catch (IllegalArgumentException e) {
            return original;
        }
    }
}

/*
 * Pulls the numeric part or the currency unit out of a formatted price string, such as a store
 * price. All three methods use the same pattern: digits, at most one comma, more digits, an
 * optional dot and decimals.
 */
package com.norrovel.dating.payment.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GooglePayUtils{
    /**
     * 获取价格的纯数字（去除逗号）
     *
     * @param str 完整价格
     */
    public static String findPriceInt(String str) {
        // Only the first match is used, so "$1,299.99" yields "1,299.99", which becomes "1299.99"
        // once the comma is removed.
        Pattern p = Pattern.compile("\\d+,?\\d*\\.?\\d*");
        Matcher m = p.matcher(str);
        String price = null;
        if (m.find()) {
            price = m.group();
            if (price != null && price.contains(",")) {
                price = price.replaceAll(",", "");
            }
        }
        // Stays null when the string holds no digit.
        return price;
    }

    /**
     * 获取价格的数字部分（保留逗号）用于显示
     *
     * @param str 完整价格
     */
    public static String findPriceShow(String str) {
        Pattern p = Pattern.compile("\\d+,?\\d*\\.?\\d*");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return m.group();
        } else {
            return null;
        }
    }

    /**
     * 获取价格的单位
     *
     * @param str 完整价格
     */
    public static String findUnit(String str) {
        // Removes the number, then every ASCII letter, so "US$1,299.99" becomes "US$" and then
        // "$".
        return str.replaceAll("\\d+,?\\d*\\.?\\d*", "").replaceAll("[a-zA-Z]", "");
    }
}

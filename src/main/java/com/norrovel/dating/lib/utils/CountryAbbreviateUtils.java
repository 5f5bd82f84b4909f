/*
 * Turns a country name into its code. It looks first in a static in-memory map, and on a miss it
 * queries the country table in App's countryDbUtils for a row whose name matches, then caches that
 * row's name and code. When the name is empty, the database handle is null, no row matches or the
 * query throws, the input name comes back unchanged.
 */
package com.norrovel.dating.lib.utils;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.country.CountryTable;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CountryAbbreviateUtils {
    private static final Map<String, String> countryAbbreviateMap = new HashMap<>();

    public static String getAbbreviate(String countryName) {
        if (TextUtils.isEmpty(countryName) || App.getInstance().countryDbUtils == null) {
            return countryName;
        }
        String result = countryAbbreviateMap.get(countryName);
        // A cached empty code counts as a miss, so the database is queried again.
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        try {
            List<CountryTable> tables = App.getInstance().countryDbUtils.findAll(Selector
                    .from(CountryTable.class)
                    .where("name", "=", countryName));
            if (CollectionUtils.isEmpty(tables)) {
                return countryName;
            }
            CountryTable table = tables.get(0);
            if (table == null) {
                return countryName;
            }
            countryAbbreviateMap.put(table.name, table.code);
            return table.code;
        } catch (Exception e) {
            Flog.e("CountryAbbreviateUtils", e.toString());
        }
        return countryName;
    }
}

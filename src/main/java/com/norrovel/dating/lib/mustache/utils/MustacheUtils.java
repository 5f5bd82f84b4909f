package com.norrovel.dating.lib.mustache.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the option lists of the profile fields from the asset files named by
 * BindMustacheByName (e.g. "height.mustache"). A file is plain UTF-8 text with one option per
 * line, "key=value": the key is the number the server stores, the value the text shown, where
 * "\n" stands for a line break (the first line is the short form). Empty lines and lines
 * starting with "#" are skipped. Options keep the order of the file.
 */
public class MustacheUtils {
    private static final String TAG = "MustacheUtils";
    /**
     * The instance has no fields, so calls from several threads do not interfere.
     */
    private static final MustacheUtils INSTANCE = new MustacheUtils();

    private MustacheUtils() {
    }

    public static MustacheUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The options of the file as key to value, in file order; empty when the file is missing or
     * unreadable. Each call returns a new map.
     */
    public LinkedHashMap<String, String> getData(Context context, String dataPath) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        if (TextUtils.isEmpty(dataPath)) {
            return data;
        }
        BufferedReader reader = null;
        try {
            // A missing asset throws IOException here, which ends in the empty map.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(dataPath), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming first makes "  # note" a comment too, and drops spaces around keys and
                // values.
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int split = line.indexOf('=');
                // -1 (no '=') and 0 (an empty key, as in "=x") are both skipped. Only the first
                // '=' splits, so "5=a=b" gives the value "a=b".
                if (split <= 0) {
                    Log.w(TAG, dataPath + ": no key in \"" + line + "\"");
                    continue;
                }
                // A repeated key keeps its first position but takes the last value. A backslash
                // followed by n in the file becomes a real line break.
                data.put(line.substring(0, split).trim(), line.substring(split + 1).trim().replace("\\n", "\n"));
            }
        } catch (IOException e) {
            // A read error partway keeps the options read before it.
            Log.e(TAG, "cannot read " + dataPath, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return data;
    }

    /**
     * The same options as a list of entries (a new, modifiable list on each call).
     */
    public List<Map.Entry<String, String>> getDataList(Context context, String dataPath) {
        List<Map.Entry<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : getData(context, dataPath).entrySet()) {
            // Each entry is copied into a SimpleEntry, so setValue on the list never touches the
            // map.
            list.add(new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue()));
        }
        return list;
    }
}

package com.norrovel.dating.lib.mustache;

import java.io.Serializable;

/**
 * One option of a pick list: its key (an id) and the text shown.
 */
public class MustacheBean implements Serializable {
    /**
     * Both fields stay null until set. Nothing here checks that key is unique or numeric.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

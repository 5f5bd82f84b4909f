/*
 * Wraps the cursors object of a paging block; cursors stays null until set, so check it before
 * reading from it.
 */
package com.norrovel.dating.lib.bean.facebook;

/**
 *  "paging": {
 "cursors": {
 "before": "...",
 "after": "..."
 }
 }
 */
public class FbPagingBean {
    private FbCursorsBean cursors;

    public FbCursorsBean getCursors() {
        return cursors;
    }

    public void setCursors(FbCursorsBean cursors) {
        this.cursors = cursors;
    }
}

/*
 * Carries three counts (matched, liked and disliked) as strings, so callers must parse them before
 * doing arithmetic and must handle null when a value was never set.
 */
package com.norrovel.dating.lib.bean.spark;

import java.io.Serializable;

public class LetsMeetMatchBean implements Serializable {
    /**
     * A fixed serial version lets stored or passed instances stay readable across builds, as long
     * as field changes stay compatible.
     */
    private static final long serialVersionUID = 15L;
    private String matched_cnt;
    private String liked_cnt;
    private String disliked_cnt;

    public String getMatched_cnt() {
        return matched_cnt;
    }

    public void setMatched_cnt(String matched_cnt) {
        this.matched_cnt = matched_cnt;
    }

    public String getLiked_cnt() {
        return liked_cnt;
    }

    public void setLiked_cnt(String liked_cnt) {
        this.liked_cnt = liked_cnt;
    }

    public String getDisliked_cnt() {
        return disliked_cnt;
    }

    public void setDisliked_cnt(String disliked_cnt) {
        this.disliked_cnt = disliked_cnt;
    }
}

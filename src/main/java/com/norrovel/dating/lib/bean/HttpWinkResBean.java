/*
 * Extends BaseBean with a res list of wink entries, each pairing a wink type with its text.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class HttpWinkResBean extends BaseBean {
    public List<WinkResBean> res;

    public List<WinkResBean> getRes() {
        return res;
    }

    public void setRes(List<WinkResBean> res) {
        this.res = res;
    }

    public static class WinkResBean {
        public String wink_type;
        public String wink_text;

        public WinkResBean() {

        }

        public WinkResBean(String wink_type, String wink_text) {
            this.wink_type = wink_type;
            this.wink_text = wink_text;
        }

        /**
         * An entry's identity is its type alone: two entries with the same wink_type but different
         * wink_text are equal, so a HashSet keeps one of them. Comparing with getClass stops
         * subclasses from matching.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            WinkResBean that = (WinkResBean) o;

            return wink_type.equals(that.wink_type);

        }

        /**
         * Hashes only wink_type, in line with equals, and uses 0 for a null type.
         */
        @Override
        public int hashCode() {
            return wink_type != null ? wink_type.hashCode() : 0;
        }

        public String getWink_type() {
            return wink_type;
        }

        public void setWink_type(String wink_type) {
            this.wink_type = wink_type;
        }

        public String getWink_text() {
            return wink_text;
        }

        public void setWink_text(String wink_text) {
            this.wink_text = wink_text;
        }
    }
}

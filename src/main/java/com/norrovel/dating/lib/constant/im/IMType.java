/*
 * Holds a fixed set of connection and login states, each paired with a lowercase label.
 */
package com.norrovel.dating.lib.constant.im;

public class IMType {

    public enum IMLOGINTYPE {
        SUCCESS("success"), FAIL("fail"), CONNECTION("connection"), LOGOUT("logout"), OVERDUE("overdue"), LOADING(
                "loading");

        private String name;

        private IMLOGINTYPE(String name) {
            this.name = name;
        }

        /**
         * Returns that label, so SUCCESS prints as success.
         */
        public String toString() {
            return this.name;
        }
    }
}

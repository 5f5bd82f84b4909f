/*
 * Wraps an enum that pairs two start modes with lowercase labels, which toString returns.
 */
package com.norrovel.dating.lib.service;

public class StartServiceType {


    public enum TYPE {
        RESTART("restart"), LOGIN("login");

        private String name;
        private TYPE(String name) {
            this.name = name;
        }

        /**
         * Returns the matching label for "restart" or "login"; any other input, null included,
         * comes back unchanged.
         */
        public static String getTYPE(String name){
            if(("restart").equals(name)){
                return "restart";
            }else if(("login").equals(name)){
               return "login";
            }else {
                return name;
            }
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

}

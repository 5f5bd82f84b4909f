package com.norrovel.dating.lib.utils;

/**
 * Names of server fields that the app sends by type.
 */
public class FieldTypeUtils {

    /**
     * Profile privacy switches. toString gives the field that changeProfilePrivacy sends, the same
     * name under which the privacy settings come back (PrivacyBean).
     */
    public enum ProfilePrivacyType {
        OnlyFavoriteCanSee("only_favorite_cansee"),
        HideFromAll("hidden_from_all"),
        HideOnline("hidden_online"),
        HideFromMyCity("hide_from_same_city"),
        OnlySameCountryCanSee("only_same_country_can_see"),
        OnlyMyStateCanSee("only_same_state_can_see"),
        /** Total of the gender keys the profile is hidden from; read back as "privacy". */
        GenderPrivacy("privacy"),
        LivingWith("is_hide_living_with"),
        BlockWinkMessage("not_accepting_flirting"),
        /** "1" hides the location (the switch shows it off). */
        ShowLocation("hide_gps_info"),
        RecommendOnly("hidden_account_from_guest");

        /**
         * Server field name, spelled exactly as the server expects. The update call and
         * PrivacyBean both depend on it.
         */
        private final String field;

        ProfilePrivacyType(String field) {
            this.field = field;
        }

        /**
         * Overridden so a constant can be passed or concatenated as the request field name. name()
         * still gives the Java constant.
         */
        @Override
        public String toString() {
            return field;
        }
    }
}

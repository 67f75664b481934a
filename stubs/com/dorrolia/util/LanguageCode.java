// Stand-in for the RLP engine's com.dorrolia.util.LanguageCode (commercial, not served by any registry).
package com.dorrolia.util;

public enum LanguageCode {
    UNKNOWN("xx"), ENGLISH("en"), GERMAN("de"), FRENCH("fr"), SPANISH("es"), ITALIAN("it"),
    JAPANESE("ja"), CHINESE("zh"), KOREAN("ko"), ARABIC("ar"), PERSIAN("fa"), URDU("ur");

    private final String iso639;

    private LanguageCode(String iso639) {
        this.iso639 = iso639;
    }

    /** @return the language of the two-letter code, or UNKNOWN for a code it doesn't know. */
    public static LanguageCode lookupByISO639(String code) {
        for (LanguageCode lc : values()) {
            if (lc.iso639.equals(code)) {
                return lc;
            }
        }
        return UNKNOWN;
    }
}

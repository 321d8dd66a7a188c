/*
 * Two info-box layouts; the settings panel shows getType() and parses it back by uppercasing.
 */
package com.zalvitia.settings.data;

/**
 * Layout of the info box; getType() is what InfoBoxSettingsProvider stores.
 */
public enum InfoBoxType {
    VERTICAL("vertical"),
    HORIZONTAL("horizontal");

    private final String type;

    InfoBoxType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

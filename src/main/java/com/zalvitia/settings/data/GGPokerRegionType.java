/*
 * Maps GGPoker client domains to regions, with a lookup from a stored domain string back to its
 * region.
 */
package com.zalvitia.settings.data;

import java.util.Arrays;

/**
 * The GGPoker client the player uses, by its domain; the Canadian client matches
 * PokerRoomRegion.CA.
 */
public enum GGPokerRegionType {
    DEFAULT(".com"),
    CA(".ca");

    private final String type;

    GGPokerRegionType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The region with this domain; an unknown one gives DEFAULT.
     */
    public static GGPokerRegionType getValue(String type) {
        // Linear search by exact string; null also gives DEFAULT, since equals(null) is false.
        return Arrays.stream(values()).filter(r -> r.type.equals(type)).findFirst().orElse(DEFAULT);
    }
}

/*
 * Defines the known poker rooms, each with a display label, and maps free-form room names back to
 * a constant through getFromRoom. JSON deserialization of the enum goes through
 * PokerRoomDeserializer.
 */
package com.jalviza.pokergamesparsers.data;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.jalviza.pokergamesparsers.data.deserializer.PokerRoomDeserializer;

@JsonDeserialize(using = PokerRoomDeserializer.class)
public enum PokerRoom {

    GG_POKER("GGpoker"),
    WINAMAX("Winamax"),
    PARTY_POKER("PartyPoker"),
    POKER_STARS("PokerStars"),
    IPOKER("IPoker"),
    BETCLIC("Betclic"),
    UNKNOWN("-");

    private String pokerRoom;

    private PokerRoom(String pokerRoom) {
        this.pokerRoom = pokerRoom;
    }

    public String getPokerRoom() {
        return pokerRoom;
    }

    public static PokerRoom getFromRoom(String pokerRoom) {
        // Lowercasing and dropping underscores lets both labels and constant names match:
        // "POKER_STARS" and "PokerStars" both become "pokerstars". Anything else, including the
        // "-" label, falls to UNKNOWN. A null argument throws NullPointerException.
        switch (pokerRoom.toLowerCase().replace("_", "")) {
            case "ggpoker":
                return GG_POKER;
            case "winamax":
                return WINAMAX;
            case "partypoker":
                return PARTY_POKER;
            case "pokerstars":
                return POKER_STARS;
            case "ipoker":
                return IPOKER;
            case "betclic":
                return BETCLIC;
            default:
                return UNKNOWN;
        }
    }

}

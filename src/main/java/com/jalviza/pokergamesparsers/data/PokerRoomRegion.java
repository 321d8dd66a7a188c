/*
 * Region values for a poker room, with explicit default and unknown entries.
 */
package com.jalviza.pokergamesparsers.data;

public enum PokerRoomRegion {

    DEFAULT,
    UNKNOWN,
    CA,
}

/*
 * Maps a room name to the URL of its icon on the classpath.
 */
package com.zalvitia.autofound;

import com.jalviza.pokergamesparsers.data.PokerRoom;

/**
 * Pictures shown for a room.
 */
public final class TileInformationAllocationService {

    private TileInformationAllocationService() {
    }

    /**
     * The URL of the room's icon, for an Image or ImageView, from its constant or display name:
     * "GGpoker" gives /icons/rooms/gg_poker.png; an unknown room gets unknown.png.
     */
    public static String getIconPathForGame(String room) {
        // The file name is the room's constant in lower case, so the constant GG_POKER maps to
        // gg_poker.png.
        String file = "/icons/rooms/" + PokerRoom.getFromRoom(room).name().toLowerCase() + ".png";
        return TileInformationAllocationService.class.getResource(file).toExternalForm();
    }
}

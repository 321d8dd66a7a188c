/*
 * A Jackson deserializer for rooms that hands the token's text to PokerRoom.getFromRoom, the same
 * lookup the room icons use.
 */
package com.jalviza.pokergamesparsers.data.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.io.IOException;

/**
 * Reads a room from its constant or display name, e.g. "POKER_STARS" or "PokerStars".
 */
public class PokerRoomDeserializer extends JsonDeserializer<PokerRoom> {

    @Override
    public PokerRoom deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // Works on the current token only; all name matching happens in getFromRoom.
        return PokerRoom.getFromRoom(parser.getValueAsString());
    }
}

/*
 * create is the JSON creator and getId the JSON value, so reading and writing go through the bare
 * string.
 */
package com.jalviza.domain.game;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import org.immutables.value.Value;

/**
 * A player's name in the room; written to JSON as plain text.
 */
@Value.Immutable
public abstract class PlayerId {

    @JsonCreator
    public static PlayerId create(String id) {
        return ImmutablePlayerId.builder().id(id).build();
    }

    @JsonValue
    public abstract String getId();
}

/*
 * Base of the actions in a hand; the "type" property in JSON picks the plain form or the money
 * form when reading, so one list of actions holds both.
 */
package com.jalviza.domain.game;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;

/**
 * One action of a hand without an amount: "F" fold, "X" check, "C" call. A call's amount follows
 * from the bet it faces. Actions with an amount are {@link GameMoneyAction}s.
 */
@Value.Immutable
@JsonSerialize
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        // Type names written and read: "action" for this class and "money" for GameMoneyAction.
        @JsonSubTypes.Type(value = ImmutableGameAction.class, name = "action"),
        @JsonSubTypes.Type(value = ImmutableGameMoneyAction.class, name = "money")})
public abstract class GameAction {

    // Builds the plain form, which has no amount.
    public static GameAction create(PlayerId playerId, Street street, String symbol) {
        return ImmutableGameAction.builder().playerId(playerId).street(street).symbol(symbol).build();
    }

    public abstract PlayerId getPlayerId();

    public abstract Street getStreet();

    public abstract String getSymbol();
}

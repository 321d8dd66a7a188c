/*
 * Adds an amount to GameAction; through the parent's type list it is written and read under the
 * name "money".
 */
package com.jalviza.domain.game;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;

import org.immutables.value.Value;

/**
 * An action with an amount: "B" bet and "R" raise give the total the player has put in on the
 * street after it; "ALLIN" the chips pushed in by that action.
 */
@Value.Immutable
@JsonSerialize
public abstract class GameMoneyAction extends GameAction {

    public static GameMoneyAction create(PlayerId playerId, Street street, String symbol, BigDecimal amount) {
        return ImmutableGameMoneyAction.builder()
                .playerId(playerId)
                .street(street)
                .symbol(symbol)
                .amount(amount)
                .build();
    }

    /**
     * For B and R this is a running total on the street, not the size of the step: a raise to 600
     * after a bet of 200 is stored as 600.
     */
    public abstract BigDecimal getAmount();
}

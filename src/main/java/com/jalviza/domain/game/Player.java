/*
 * An immutable seat read and written as JSON; the hero and dealer flags default to false, so JSON
 * without them reads as neither.
 */
package com.jalviza.domain.game;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jalviza.domain.Hand;

import java.math.BigDecimal;
import java.util.Optional;

import org.immutables.value.Value;

/**
 * A seat in a hand: who sits there, the chips at the start of the hand and the position ("BTN",
 * "SB" or "BB"). The hand is known for the hero and for players who showed down.
 */
@Value.Immutable
@JsonSerialize(as = ImmutablePlayer.class)
@JsonDeserialize(as = ImmutablePlayer.class)
public abstract class Player {

    public ImmutablePlayer copy() {
        return ImmutablePlayer.copyOf(this);
    }

    public abstract PlayerId getPlayerId();

    public abstract String getPositionName();

    public abstract BigDecimal getInitialStack();

    /**
     * Empty when the hole cards are unknown; Game.getHeroHand reads this for the hero.
     */
    public abstract Optional<Hand> getHand();

    @Value.Default
    public boolean isHero() {
        return false;
    }

    @Value.Default
    public boolean isDealer() {
        return false;
    }
}

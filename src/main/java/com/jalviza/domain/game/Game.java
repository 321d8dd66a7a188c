/*
 * An immutable record of one hand, read and written as JSON through its generated class; the
 * hero's hand is derived from the players, not stored.
 */
package com.jalviza.domain.game;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jalviza.domain.Card;
import com.jalviza.domain.Hand;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import org.immutables.value.Value;

/**
 * One hand: its seats, blinds and ante, the actions in order and the board as far as it was
 * dealt (three flop cards, then turn and river).
 */
@Value.Immutable
@JsonSerialize(as = ImmutableGame.class)
@JsonDeserialize(as = ImmutableGame.class)
public abstract class Game {

    public ImmutableGame copy() {
        return ImmutableGame.copyOf(this);
    }

    public abstract List<Player> getPlayers();

    public abstract List<GameAction> getActions();

    public abstract List<Card> getBoard();

    public abstract BigDecimal getBigBlindSize();

    /**
     * JSON without an ante reads as zero.
     */
    @Value.Default
    public BigDecimal getAnteSize() {
        return BigDecimal.ZERO;
    }

    /**
     * Kept apart from the players' hero flags; getHeroHand reads the flags, not this name.
     */
    public abstract String getHeroName();

    @JsonIgnore
    public Optional<Hand> getHeroHand() {
        // The first player marked hero is used; the result is empty when none is marked or that
        // player's hand is unknown.
        return getPlayers().stream().filter(Player::isHero).findFirst().flatMap(Player::getHand);
    }
}

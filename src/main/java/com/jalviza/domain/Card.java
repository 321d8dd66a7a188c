/*
 * An immutable card that is checked when built; its text form is both its JSON value and the input
 * to create.
 */
package com.jalviza.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import org.immutables.value.Value;

/**
 * A playing card written as rank then suit, e.g. "Ah" or "Tc". Ranks are 2-9, T, J, Q, K, A and
 * suits c, d, h, s.
 */
@Value.Immutable
public abstract class Card {

    public static final String RANKS = "23456789TJQKA";
    public static final String SUITS = "cdhs";

    public ImmutableCard copy() {
        return ImmutableCard.copyOf(this);
    }

    @JsonCreator
    public static Card create(String card) {
        // Only the first two characters are read; a shorter string throws from charAt.
        return ImmutableCard.builder()
                .rank(card.charAt(0))
                .suit(card.charAt(1))
                .build();
    }

    public abstract char getRank();

    public abstract char getSuit();

    @Value.Check
    protected void check() {
        // Ranks and suits are case-sensitive, so "ah" is rejected.
        if (RANKS.indexOf(getRank()) < 0 || SUITS.indexOf(getSuit()) < 0) {
            throw new IllegalArgumentException("Unknown card " + getRank() + getSuit());
        }
    }

    /**
     * 0 for a deuce up to 12 for an ace.
     */
    public int rankIndex() {
        return RANKS.indexOf(getRank());
    }

    /**
     * 0 for clubs up to 3 for spades, the suit block used in card masks.
     */
    public int suitIndex() {
        return SUITS.indexOf(getSuit());
    }

    @JsonValue
    @Override
    public String toString() {
        // The empty string makes this text; char plus char would add the codes as numbers.
        return "" + getRank() + getSuit();
    }
}

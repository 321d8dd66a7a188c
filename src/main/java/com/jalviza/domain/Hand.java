/*
 * An immutable list of hole cards, read and written as JSON through its generated class.
 */
package com.jalviza.domain;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import org.immutables.value.Value;

/**
 * A player's hole cards.
 */
@Value.Immutable
@JsonSerialize(as = ImmutableHand.class)
@JsonDeserialize(as = ImmutableHand.class)
public abstract class Hand {

    public ImmutableHand copy() {
        return ImmutableHand.copyOf(this);
    }

    public static Hand create(List<Card> cards) {
        return ImmutableHand.builder().cards(cards).build();
    }

    /**
     * The list's text, in card order, is part of the equity cache key.
     */
    public abstract List<Card> getCards();
}

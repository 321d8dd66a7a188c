/*
 * Builds a card's text from its rank and a sign chosen by the card's suit index.
 */
package com.zalvitia.tournaments.gui;

import com.jalviza.domain.Card;

import javafx.scene.control.Label;

/**
 * One card as its rank and suit sign, e.g. "A♥"; style class "cards-label" and one per suit
 * ("card-c", "card-d", "card-h", "card-s") for its colour.
 */
public class CardsLabel extends Label {

    /**
     * Four signs in suitIndex() order; the style class comes from getSuit() instead, so the two
     * must agree.
     */
    private static final String SUIT_SIGNS = "\u2663\u2666\u2665\u2660";

    public CardsLabel(Card card) {
        super(card.getRank() + String.valueOf(SUIT_SIGNS.charAt(card.suitIndex())));
        getStyleClass().addAll("cards-label", "card-" + card.getSuit());
    }
}

/*
 * Declaration order is play order, so ordinals compare streets: FLOP comes before TURN.
 */
package com.jalviza.domain.game;

/**
 * Betting rounds in order; each later street deals its cards of the board.
 */
public enum Street {
    PREFLOP,
    FLOP,
    TURN,
    RIVER
}

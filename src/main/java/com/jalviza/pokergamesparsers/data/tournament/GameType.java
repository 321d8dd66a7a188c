/*
 * Each format carries its seat count, read through noOfPlayers: 3 for SPIN_3 and 2 for HEADS_UP.
 */
package com.jalviza.pokergamesparsers.data.tournament;

/**
 * Format of a spin tournament by the number of seats.
 */
public enum GameType {
    SPIN_3(3),
    HEADS_UP(2);

    private final int noOfPlayers;

    GameType(int noOfPlayers) {
        this.noOfPlayers = noOfPlayers;
    }

    public int noOfPlayers() {
        return noOfPlayers;
    }
}

/*
 * An immutable wrapper that ties one Game to its room, its id and the hero's name there, read and
 * written as JSON through its generated class.
 */
package com.jalviza.pokergamesparsers.data;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jalviza.domain.game.Game;

import java.util.Optional;

import org.immutables.value.Value;

/**
 * One played hand of a tournament as the tracker keeps it: the hand itself, the room, the hero's
 * name in that room and the chips the hero won.
 */
@Value.Immutable
@JsonSerialize(as = ImmutablePokerTrackerGame.class)
@JsonDeserialize(as = ImmutablePokerTrackerGame.class)
public abstract class PokerTrackerGame {

    public ImmutablePokerTrackerGame copy() {
        return ImmutablePokerTrackerGame.copyOf(this);
    }

    /**
     * Winnings come as an Optional, so a caller without them passes Optional.empty().
     */
    public static PokerTrackerGame create(String gameId, PokerRoom pokerRoom, String gameUsername, Game game,
            Optional<Integer> winnings) {
        return ImmutablePokerTrackerGame.builder()
                .gameId(gameId)
                .pokerRoom(pokerRoom)
                .gameUsername(gameUsername)
                .game(game)
                .winnings(winnings)
                .build();
    }

    public abstract String getGameId();

    public abstract PokerRoom getPokerRoom();

    public abstract String getGameUsername();

    /**
     * The hand itself, with its players, actions and board.
     */
    public abstract Game getGame();

    /**
     * Whole chips as an Integer; may be empty.
     */
    public abstract Optional<Integer> getWinnings();
}

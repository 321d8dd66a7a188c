/*
 * Holds one replayer step as public final fields and derives the two pot-odds strings from pot and
 * toCall. Both strings round to one decimal, half up, and are empty unless something is to be
 * called.
 */
package com.zalvitia.tournaments.gui.replayer;

import com.jalviza.domain.Card;
import com.jalviza.domain.game.GameAction;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Optional;

/**
 * The table after one step of a replayed hand. Arrays are indexed like the hand's players. The pot
 * holds every chip put in so far, this street's contributions included; toCall is what the next
 * player to act must put in to call (zero when nobody acts next or nothing is to be called).
 */
public class ReplayedHandState {

    public final List<Card> communityCards;
    public final BigDecimal pot;
    public final BigDecimal[] playerStacks;
    public final BigDecimal[] playerStreetContribution;
    public final boolean[] playerFolded;
    /** -1 when nobody acts next. */
    public final int nextActivePlayerIndex;
    /** -1 when the step was no player's action (blinds, dealt cards). */
    public final int lastActedPlayerIndex;
    public final GameAction lastAction;
    public final boolean isWinnerState;
    public final int winnerPlayerIndex;
    public final BigDecimal potWon;
    public final BigDecimal toCall;

    /**
     * Keeps the given arrays and list themselves, without copying, so later changes made by the
     * caller show through this state.
     */
    public ReplayedHandState(List<Card> communityCards, BigDecimal pot, BigDecimal[] playerStacks,
            BigDecimal[] playerStreetContribution, boolean[] playerFolded, int nextActivePlayerIndex,
            int lastActedPlayerIndex, GameAction lastAction, boolean isWinnerState, int winnerPlayerIndex,
            BigDecimal potWon, BigDecimal toCall) {
        this.communityCards = communityCards;
        this.pot = pot;
        this.playerStacks = playerStacks;
        this.playerStreetContribution = playerStreetContribution;
        this.playerFolded = playerFolded;
        this.nextActivePlayerIndex = nextActivePlayerIndex;
        this.lastActedPlayerIndex = lastActedPlayerIndex;
        this.lastAction = lastAction;
        this.isWinnerState = isWinnerState;
        this.winnerPlayerIndex = winnerPlayerIndex;
        this.potWon = potWon;
        this.toCall = toCall;
    }

    /**
     * The share of the pot after the call that the call pays, in percent. Example: a call of 100
     * into a pot of 300 gives "25"; 100 into 200 gives "33.3". Empty when nothing is to be called.
     */
    public Optional<String> potOdds() {
        // Once toCall is positive, pot plus toCall is positive for any pot of zero or more.
        if (toCall.signum() <= 0) {
            return Optional.empty();
        }
        BigDecimal percent = toCall.multiply(BigDecimal.valueOf(100))
                .divide(pot.add(toCall), 1, RoundingMode.HALF_UP);
        // toPlainString keeps whole numbers readable: a call of 40 into an empty pot gives 100.0,
        // stripped to 1E+2, printed as "100".
        return Optional.of(percent.stripTrailingZeros().toPlainString());
    }

    /**
     * The pot against the call. Example: a call of 100 into a pot of 300 gives "3:1", 100 into 250
     * gives "2.5:1". Empty when nothing is to be called.
     */
    public Optional<String> potOddsRatio() {
        // Returning early on a zero toCall also keeps the division below from dividing by zero.
        if (toCall.signum() <= 0) {
            return Optional.empty();
        }
        // A call of 30 into 200 gives 6.666…, rounded to 6.7, so "6.7:1"; a pot of 1000 over 10
        // prints as "100:1", not in exponent form.
        BigDecimal ratio = pot.divide(toCall, 1, RoundingMode.HALF_UP);
        return Optional.of(ratio.stripTrailingZeros().toPlainString() + ":1");
    }
}

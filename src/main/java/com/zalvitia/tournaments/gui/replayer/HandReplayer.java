/*
 * Turns a hand's players, actions and board into a list of table snapshots, one per replay step.
 * All bookkeeping lives in a private Table. Its stacks, street contributions, folds and pot change
 * in place as the antes, blinds, actions and street deals are applied, and each step is copied
 * into a ReplayedHandState.
 */
package com.zalvitia.tournaments.gui.replayer;

import com.jalviza.domain.Card;
import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.GameMoneyAction;
import com.jalviza.domain.game.Player;
import com.jalviza.domain.game.Street;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replays a hand step by step: first the antes and blinds (half the big blind from the "SB" seat,
 * the big blind from the "BB" seat; antes are dead money, in the pot but not in the street's
 * contributions), then one step per action, and one step per street whose cards are dealt. When
 * the last action of a street leaves a bet uncalled, the uncalled part goes back to its player in
 * that step. After the last action, with two or more players still in, the rest of the board is
 * dealt street by street. Every amount is capped at the player's stack.
 */
public final class HandReplayer {

    private HandReplayer() {
    }

    public static List<ReplayedHandState> replay(List<Player> players, List<GameAction> actions,
            BigDecimal bigBlind, BigDecimal ante, List<Card> board) {
        return new Table(players, actions, board).play(bigBlind, ante);
    }

    private static final class Table {

        private final List<Player> players;
        private final List<GameAction> actions;
        private final List<Card> board;
        /**
         * Indexed like players. Contributions are per street and reset on each deal, while the pot
         * keeps everything.
         */
        private final BigDecimal[] stacks;
        private final BigDecimal[] contributions;
        private final boolean[] folded;
        private final List<ReplayedHandState> states = new ArrayList<>();
        private BigDecimal pot = BigDecimal.ZERO;
        private Street street = Street.PREFLOP;

        Table(List<Player> players, List<GameAction> actions, List<Card> board) {
            this.players = players;
            this.actions = actions;
            this.board = board;
            stacks = players.stream().map(Player::getInitialStack).toArray(BigDecimal[]::new);
            contributions = new BigDecimal[players.size()];
            Arrays.fill(contributions, BigDecimal.ZERO);
            folded = new boolean[players.size()];
        }

        List<ReplayedHandState> play(BigDecimal bigBlind, BigDecimal ante) {
            for (int i = 0; i < players.size(); i++) {
                pot = pot.add(take(i, ante));
            }
            for (int i = 0; i < players.size(); i++) {
                switch (players.get(i).getPositionName()) {
                    // Dividing by 2 always gives an exact decimal, so no rounding mode is needed;
                    // a big blind of 2 puts 1 in from SB.
                    case "SB" -> put(i, bigBlind.divide(BigDecimal.valueOf(2)));
                    case "BB" -> put(i, bigBlind);
                    default -> { }
                }
            }
            // Step before any action: the next to act is the player of the first action, or -1 if
            // there are no actions.
            snapshot(-1, null, 0);

            for (int k = 0; k < actions.size(); k++) {
                GameAction action = actions.get(k);
                // Street order is enum declaration order. An action two streets ahead deals both
                // streets, e.g. going from preflop to a turn action records a flop step and then a
                // turn step.
                while (street.compareTo(action.getStreet()) < 0) {
                    dealNextStreet(k);
                }
                int player = indexOf(action);
                apply(player, action);
                if (k == actions.size() - 1 || actions.get(k + 1).getStreet() != street) {
                    returnUncalledBet();
                }
                // The action counts as done, so the next to act is the player of action k + 1.
                snapshot(player, action, k + 1);
            }

            int stillIn = 0;
            for (boolean f : folded) {
                stillIn += f ? 0 : 1;
            }
            // Deals only while the next street would show more cards than the current one, and
            // stops at RIVER in any case. With a three-card board at the flop, dealtCards gives 3
            // for both streets, so dealing stops.
            while (stillIn > 1 && street != Street.RIVER && dealtCards(street.ordinal() + 1) > dealtCards(street.ordinal())) {
                // Passing actions.size() records these steps with no one to act.
                dealNextStreet(actions.size());
            }
            return states;
        }

        private void apply(int player, GameAction action) {
            switch (action.getSymbol()) {
                case "F" -> folded[player] = true;
                // Pays the gap to the highest street contribution, e.g. 2 when the big blind has 2
                // in and the caller has nothing in.
                case "C" -> put(player, highestContribution().subtract(contributions[player]));
                // The amount is the player's total for the street, so only the rest is paid: a
                // raise to 6 with 2 already in costs 4. These symbols must come as
                // GameMoneyAction, or the cast fails.
                case "B", "R" -> put(player, ((GameMoneyAction) action).getAmount().subtract(contributions[player]));
                // The amount is added on top of what the player already put in this street.
                case "ALLIN" -> put(player, ((GameMoneyAction) action).getAmount());
                default -> { }
            }
        }

        /**
         * The part of the highest contribution that nobody else matched goes back to its player.
         */
        private void returnUncalledBet() {
            // A tie keeps the lowest index; another player then matches the same amount, so
            // nothing is returned.
            int top = 0;
            for (int i = 1; i < contributions.length; i++) {
                if (contributions[i].compareTo(contributions[top]) > 0) {
                    top = i;
                }
            }
            BigDecimal matched = BigDecimal.ZERO;
            for (int i = 0; i < contributions.length; i++) {
                if (i != top) {
                    matched = matched.max(contributions[i]);
                }
            }
            // E.g. contributions 6, 2 and 0: top is the first, matched is 2, so 4 goes back to
            // that stack and out of the pot, leaving 2 in for the street.
            BigDecimal uncalled = contributions[top].subtract(matched);
            contributions[top] = matched;
            stacks[top] = stacks[top].add(uncalled);
            pot = pot.subtract(uncalled);
        }

        private void dealNextStreet(int nextAction) {
            street = Street.values()[street.ordinal() + 1];
            Arrays.fill(contributions, BigDecimal.ZERO);
            snapshot(-1, null, nextAction);
        }

        /**
         * Board cards out on a street by its ordinal: none preflop, three on the flop, then four and
         * five, as far as the board holds them.
         */
        private int dealtCards(int streetOrdinal) {
            // Ordinal 1 gives 3, 2 gives 4 and 3 gives 5; a four-card board caps ordinal 3 at 4.
            return Math.min(streetOrdinal == 0 ? 0 : streetOrdinal + 2, board.size());
        }

        private void snapshot(int lastActed, GameAction lastAction, int nextAction) {
            // indexOf also runs here for the next action, so an action by an unknown player fails
            // one step before it is applied.
            int next = nextAction < actions.size() ? indexOf(actions.get(nextAction)) : -1;
            BigDecimal toCall = next < 0 ? BigDecimal.ZERO
                    : highestContribution().subtract(contributions[next]).min(stacks[next]);
            // The arrays are cloned and the board slice copied, so later steps do not change
            // recorded states.
            states.add(new ReplayedHandState(List.copyOf(board.subList(0, dealtCards(street.ordinal()))), pot,
                    stacks.clone(), contributions.clone(), folded.clone(), next, lastActed, lastAction, false, -1,
                    BigDecimal.ZERO, toCall));
        }

        private void put(int player, BigDecimal amount) {
            BigDecimal paid = take(player, amount);
            contributions[player] = contributions[player].add(paid);
            pot = pot.add(paid);
        }

        private BigDecimal take(int player, BigDecimal amount) {
            BigDecimal paid = amount.min(stacks[player]);
            stacks[player] = stacks[player].subtract(paid);
            return paid;
        }

        private BigDecimal highestContribution() {
            return Arrays.stream(contributions).reduce(BigDecimal.ZERO, BigDecimal::max);
        }

        private int indexOf(GameAction action) {
            for (int i = 0; i < players.size(); i++) {
                if (players.get(i).getPlayerId().equals(action.getPlayerId())) {
                    return i;
                }
            }
            throw new IllegalArgumentException("No player " + action.getPlayerId().getId() + " in the hand");
        }
    }
}

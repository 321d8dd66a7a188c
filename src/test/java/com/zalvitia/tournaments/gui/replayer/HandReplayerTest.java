/*
 * Checks the list of states that HandReplayer.replay produces, one per action plus one per dealt
 * street and one at the start. `describe` flattens each state into a line of pot, stacks, street
 * contributions, fold flags, next and last seat indexes and board. Seat indexes follow the order
 * of the player list.
 */
package com.zalvitia.tournaments.gui.replayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalviza.domain.Card;
import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.GameMoneyAction;
import com.jalviza.domain.game.ImmutablePlayer;
import com.jalviza.domain.game.Player;
import com.jalviza.domain.game.PlayerId;
import com.jalviza.domain.game.Street;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class HandReplayerTest {

    @Test
    void threeHandedHandWithAnteBlindsRaiseCallFlopBetAndFold() {
        // With the 20 and 5 passed below, the first state's pot is 3×5 + 10 + 20 = 45. Stacks lose
        // 5, 15 and 25, and street contributions count only the blinds.
        List<Player> players = List.of(player("Hero", "BTN", 500), player("V1", "SB", 500), player("V2", "BB", 500));
        List<GameAction> actions = List.of(
                money("Hero", Street.PREFLOP, "R", 50), action("V1", Street.PREFLOP, "F"),
                action("V2", Street.PREFLOP, "C"), action("V2", Street.FLOP, "X"),
                money("Hero", Street.FLOP, "B", 60), action("V2", Street.FLOP, "F"));

        // The 20 and 5 show up in the first state as the big blind and the per-player ante, with a
        // small blind of 10.
        List<ReplayedHandState> states = HandReplayer.replay(players, actions, BigDecimal.valueOf(20),
                BigDecimal.valueOf(5), cards("Ks", "7d", "2c"));

        // pot | stacks | street contributions | folded | next | last | board
        assertEquals(List.of(
                "45 | 495 485 475 | 0 10 20 | 000 | 0 | -1 | []",
                "95 | 445 485 475 | 50 10 20 | 000 | 1 | 0 | []",
                "95 | 445 485 475 | 50 10 20 | 010 | 2 | 1 | []",
                "125 | 445 485 445 | 50 10 50 | 010 | 2 | 2 | []",
                "125 | 445 485 445 | 0 0 0 | 010 | 2 | -1 | [Ks, 7d, 2c]",
                "125 | 445 485 445 | 0 0 0 | 010 | 0 | 2 | [Ks, 7d, 2c]",
                "185 | 385 485 445 | 60 0 0 | 010 | 2 | 0 | [Ks, 7d, 2c]",
                // the uncalled bet goes back to the hero
                "125 | 445 485 445 | 0 0 0 | 011 | -1 | 2 | [Ks, 7d, 2c]"),
                states.stream().map(HandReplayerTest::describe).collect(Collectors.toList()));
        // State 4 is the freshly dealt flop, with nothing to call, so there are no pot odds.
        assertTrue(states.get(4).potOdds().isEmpty());
        // At state 6, V2 faces 60 into a pot of 185: 60 / (185 + 60) = 24.5%, and 185 / 60 = 3.08,
        // shown as 3.1:1.
        assertEquals("24.5 3.1:1", states.get(6).potOdds().orElseThrow() + " " + states.get(6).potOddsRatio().orElseThrow());
    }

    @Test
    void headsUpAllInOnTheFlopDealsTurnAndRiverAfterTheLastAction() {
        // Heads-up, the small blind acts first preflop and the big blind (index 1) acts first on
        // the flop.
        List<Player> players = List.of(player("Hero", "SB", 555), player("V1", "BB", 945));
        List<GameAction> actions = List.of(
                money("Hero", Street.PREFLOP, "R", 60), money("V1", Street.PREFLOP, "R", 180),
                action("Hero", Street.PREFLOP, "C"), money("V1", Street.FLOP, "B", 150),
                money("Hero", Street.FLOP, "ALLIN", 370), action("V1", Street.FLOP, "C"));

        List<ReplayedHandState> states = HandReplayer.replay(players, actions, BigDecimal.valueOf(20),
                BigDecimal.valueOf(5), cards("Td", "8d", "3s", "6c", "Kc"));

        // The hero's raise to 60 costs 50 from 540, V1's raise to 180 costs 160 from 920, and the
        // hero's call costs 120. That leaves a pot of 370. On the flop, the hero's all-in of 370
        // empties the stack, and V1's call adds 220 over its 150 bet, giving 1110. With nobody
        // left to act, next stays -1 and the turn and river are dealt as two more states.
        assertEquals(List.of(
                "40 | 540 920 | 10 20 | 00 | 0 | -1 | []",
                "90 | 490 920 | 60 20 | 00 | 1 | 0 | []",
                "250 | 490 760 | 60 180 | 00 | 0 | 1 | []",
                "370 | 370 760 | 180 180 | 00 | 1 | 0 | []",
                "370 | 370 760 | 0 0 | 00 | 1 | -1 | [Td, 8d, 3s]",
                "520 | 370 610 | 0 150 | 00 | 0 | 1 | [Td, 8d, 3s]",
                "890 | 0 610 | 370 150 | 00 | 1 | 0 | [Td, 8d, 3s]",
                "1110 | 0 390 | 370 370 | 00 | -1 | 1 | [Td, 8d, 3s]",
                "1110 | 0 390 | 0 0 | 00 | -1 | -1 | [Td, 8d, 3s, 6c]",
                "1110 | 0 390 | 0 0 | 00 | -1 | -1 | [Td, 8d, 3s, 6c, Kc]"),
                states.stream().map(HandReplayerTest::describe).collect(Collectors.toList()));
    }

    /**
     * Reads the state's fields directly, which works because the test shares the package.
     */
    private static String describe(ReplayedHandState s) {
        StringBuilder folded = new StringBuilder();
        // Each seat's fold flag becomes one character, so "010" means only the second player
        // folded.
        for (boolean f : s.playerFolded) {
            folded.append(f ? '1' : '0');
        }
        return s.pot.toPlainString() + " | " + join(s.playerStacks) + " | " + join(s.playerStreetContribution)
                + " | " + folded + " | " + s.nextActivePlayerIndex + " | " + s.lastActedPlayerIndex + " | "
                + s.communityCards;
    }

    private static String join(BigDecimal[] values) {
        return Arrays.stream(values).map(BigDecimal::toPlainString).collect(Collectors.joining(" "));
    }

    /**
     * Players are built without a hand, so these tests cover betting only.
     */
    static Player player(String id, String position, int stack) {
        return ImmutablePlayer.builder().playerId(PlayerId.create(id)).positionName(position)
                .initialStack(BigDecimal.valueOf(stack)).build();
    }

    private static GameAction action(String id, Street street, String symbol) {
        return GameAction.create(PlayerId.create(id), street, symbol);
    }

    /**
     * The amount carries the money; the raise steps show it is the total for the street, not the
     * increment.
     */
    private static GameAction money(String id, Street street, String symbol, int amount) {
        return GameMoneyAction.create(PlayerId.create(id), street, symbol, BigDecimal.valueOf(amount));
    }

    static List<Card> cards(String... cards) {
        return Arrays.stream(cards).map(Card::create).collect(Collectors.toList());
    }
}

/*
 * Tests that ReplayerEquityCalculator drops a result whose request was cancelled and returns no
 * equities when an unfolded player's hand is unknown. Each request hands `deliver` as its
 * callback, and `deliver` queues a text form of the map. The test thread then polls that queue
 * with a timeout.
 */
package com.zalvitia.tournaments.gui;

import com.zalvitia.Fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalviza.domain.Card;
import com.jalviza.domain.Hand;
import com.jalviza.domain.game.ImmutablePlayer;
import com.jalviza.domain.game.Player;
import com.jalviza.domain.game.PlayerId;
import com.zalvitia.tournaments.gui.replayer.ReplayerEquityCalculator;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

class ReplayerEquityCalculatorTest {

    /**
     * Results arrive on another thread. This queue carries them to the test thread, which waits on
     * `poll` with a timeout instead of sleeping.
     */
    private final BlockingQueue<String> delivered = new LinkedBlockingQueue<>();
    private final ReplayerEquityCalculator calculator = new ReplayerEquityCalculator();

    @Test
    void dropsACancelledResultAndGivesNoEquityBesideAnUnknownHand() throws Exception {
        Fx.start();
        List<Card> board = cards("Ah 7c 2d 9s");
        // The third player has no hand: `player(null)` leaves the Optional empty.
        List<Player> drawing = List.of(player("As Kd"), player("8h Th"), player(null));
        // Marking the handless player folded leaves only the two known hands to compare.
        boolean[] thirdFolded = {false, false, true};

        Fx.call(() -> {
            calculator.requestEquityCalc(drawing, thirdFolded, cards("Ah 7c 2d 9s 3c"), "river", this::deliver);
            // the river result is ready before the cancel but can reach this thread only after it
            Thread.sleep(1000);
            calculator.cancelEquityCalculationRequest();
            calculator.requestEquityCalc(drawing, thirdFolded, board, "turn", this::deliver);
            return null;
        });
        // Only the turn result arrives, so the river result was dropped. The "FX " prefix shows
        // the callback ran on the JavaFX application thread, and the two rounded equities add up
        // to 100.
        assertEquals("FX {0=82, 1=18}", delivered.poll(30, TimeUnit.SECONDS));

        Fx.call(() -> {
            // The all-false array leaves the handless player in the hand, which is why the
            // expected map is empty.
            calculator.requestEquityCalc(drawing, new boolean[3], board, "unknown", this::deliver);
            return null;
        });
        assertEquals("FX {}", delivered.poll(30, TimeUnit.SECONDS));
        Fx.call(() -> {
            calculator.close();
            return null;
        });
    }

    /**
     * Keys are sorted through a TreeMap and values rounded to whole numbers, so the string is
     * stable for comparison. For example, 81.7 becomes 82.
     */
    private void deliver(Map<Integer, Double> equities) {
        delivered.add((Platform.isFxApplicationThread() ? "FX " : "not FX ")
                + new TreeMap<>(equities.entrySet().stream()
                        .collect(Collectors.toMap(Map.Entry::getKey, e -> Math.round(e.getValue())))));
    }

    /**
     * The id is "p" plus the card text, or "pnull" for a missing hand, so each seat in this test
     * gets a distinct id.
     */
    private static Player player(String cards) {
        return ImmutablePlayer.builder().playerId(PlayerId.create("p" + cards)).positionName("BTN")
                .initialStack(BigDecimal.TEN).hand(Optional.ofNullable(cards).map(c -> Hand.create(cards(c)))).build();
    }

    /**
     * Card tokens are split on single spaces and parsed in order.
     */
    private static List<Card> cards(String cards) {
        return Arrays.stream(cards.split(" ")).map(Card::create).collect(Collectors.toList());
    }
}

/*
 * Drives a shown ReplayerWindow with key presses, using the example tournament file. After each
 * press, `press` reads the hand, pot, hero stack and winnings style class from the scene graph by
 * CSS class lookups. RIGHT and LEFT step through one hand, DOWN and UP switch hands, and a polling
 * loop waits for the asynchronous equity labels to fill in.
 */
package com.zalvitia.tournaments.gui;

import com.zalvitia.Fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalviza.domain.TbObjectMapper;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.zalvitia.tournaments.gui.replayer.ReplayerPlayerBox;

import java.io.File;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;

class ReplayerWindowTest {

    /**
     * Set once the window is built on the FX thread, then read inside each `press` call.
     */
    private ReplayerWindow window;

    @Test
    void arrowKeysStepThroughTheHandsOfTheExampleAndTheLastStepPaysTheWinner() throws Exception {
        Fx.start();
        // The path is relative, so the test depends on running from the project root, where
        // `examples/tournament.json` exists.
        PokerTournament tournament = new TbObjectMapper().readValue(new File("examples/tournament.json"),
                PokerTournament.class);
        window = Fx.call(() -> {
            // The window opens on hand 0, as the first assertion shows.
            ReplayerWindow replayer = new ReplayerWindow(tournament.getHands(), 0);
            replayer.show();
            return replayer;
        });

        // A is no key of the replayer: it only reads the first step
        assertEquals("hand 0 | Pot: 45 | Hero 495 | positive-number", press(KeyCode.A));
        // One step forward adds 50 to the pot (45 to 95) and takes it from the hero (495 to 445),
        // and LEFT undoes it.
        assertEquals("hand 0 | Pot: 95 | Hero 445 | positive-number", press(KeyCode.RIGHT));
        assertEquals("hand 0 | Pot: 45 | Hero 495 | positive-number", press(KeyCode.LEFT));
        // Nine more steps plus the asserted one reach the last step of hand 0.
        for (int step = 0; step < 9; step++) {
            press(KeyCode.RIGHT);
        }
        // the hero's bet on the flop was not called: back to 445, then the pot of 125 is won
        assertEquals("hand 0 | Pot: 0 | Hero 570 | positive-number", press(KeyCode.RIGHT));
        // The dropdown moves to hand 1, whose winnings carry the negative style class.
        assertEquals("hand 1 | Pot: 45 | Hero 555 | negative-number", press(KeyCode.DOWN));

        // all three hands of the second hand are known, so each seat gets its equity
        String equities = "";
        // Equities are computed off the FX thread, so the labels are re-read every 200 ms, at most
        // 100 times (about 20 seconds), until three visible percentages appear.
        for (int attempt = 0; attempt < 100 && !equities.matches("\\d+% \\d+% \\d+%"); attempt++) {
            Thread.sleep(200);
            equities = Fx.call(() -> window.getScene().getRoot().lookupAll(".replayer-equity-label").stream()
                    .filter(Node::isVisible).map(n -> ((Label) n).getText()).collect(Collectors.joining(" ")));
        }
        // For a string such as "40% 35% 25%", split on "%" gives three pieces because the trailing
        // empty piece is dropped. The message shows the text if the loop timed out.
        assertEquals(3, equities.split("%").length, equities);

        // UP goes back to hand 0 at its first step, not at the step where it was left.
        assertEquals("hand 0 | Pot: 45 | Hero 495 | positive-number", press(KeyCode.UP));
        Fx.call(() -> {
            window.close();
            return null;
        });
    }

    /**
     * Presses the key on the scene and describes what the window shows: hand, pot, the hero's
     * stack and the colour class of the hand's winnings in the dropdown.
     */
    private String press(KeyCode key) throws Exception {
        return Fx.call(() -> {
            // The event is fired on the scene itself, so the window's key handling runs without a
            // real keyboard or focus.
            Event.fireEvent(window.getScene(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", key, false, false, false, false));
            Node root = window.getScene().getRoot();
            // The hero's box is picked by display name, and orElseThrow fails the test if no box
            // is named "Hero".
            ReplayerPlayerBox hero = root.lookupAll(".replayer-player-box").stream()
                    .map(ReplayerPlayerBox.class::cast).filter(box -> box.getDisplayName().equals("Hero"))
                    .findFirst().orElseThrow();
            // `lookup` returns the first matching node, so this reads the first colored label in
            // the scene.
            Node winnings = root.lookup(".colored-number-label");
            return "hand " + ((ComboBox<?>) root.lookup(".replayer-hand-dropdown")).getValue()
                    + " | " + ((Label) root.lookup(".replayer-pot-label")).getText()
                    + " | Hero " + ((Label) hero.lookup(".replayer-player-stack")).getText()
                    + " | " + winnings.getStyleClass().get(winnings.getStyleClass().size() - 1);
        });
    }
}

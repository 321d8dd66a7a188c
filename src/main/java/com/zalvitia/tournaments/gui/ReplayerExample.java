/*
 * Standalone JavaFX entry point for trying the replayer on a saved tournament: launch starts the
 * toolkit, which then calls start with the command-line arguments.
 */
package com.zalvitia.tournaments.gui;

import com.jalviza.domain.TbObjectMapper;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.io.File;
import java.io.IOException;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * Opens the hand replayer on the hands of a tournament read from the JSON file named by the first
 * argument (README, "Hand replayer example").
 */
public class ReplayerExample extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) throws IOException {
        // The first raw argument is required; without it, get(0) throws IndexOutOfBoundsException.
        File file = new File(getParameters().getRaw().get(0));
        PokerTournament tournament = new TbObjectMapper().readValue(file, PokerTournament.class);
        new ReplayerWindow(tournament.getHands(), 0).show();
    }
}

/*
 * Main window layout: the settings screen in a width-fitting scroll pane, with a synchronisation
 * status label below it. The window subscribes to the store's states as soon as it is built, and
 * moves each state to the JavaFX thread before pushing it into the settings screen and the label.
 * close ends that subscription and then closes the settings screen.
 */
package com.zalvitia.main.gui;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.zalvitia.flow.Store;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.settings.gui.SettingsWindow;

import io.reactivex.disposables.Disposable;
import io.reactivex.rxjavafx.schedulers.JavaFxScheduler;

import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;

/**
 * The scene root: the settings screen with a status line of the synchronisation below it, both
 * updated from the store's states on the JavaFX thread.
 */
@Singleton
public class MainWindow extends BorderPane implements AutoCloseable {

    private final SettingsWindow settingsWindow;
    private final Label statusLabel = new Label();
    private final Disposable stateSubscription;

    @Inject
    public MainWindow(SettingsWindow settingsWindow, Store store) {
        this.settingsWindow = settingsWindow;
        getStyleClass().add("main-window");
        statusLabel.getStyleClass().add("status-line");
        statusLabel.setId("synchronisationStatus");

        // Fitting to the width means only vertical scrolling shows.
        ScrollPane content = new ScrollPane(settingsWindow);
        content.setFitToWidth(true);
        setCenter(content);
        setBottom(statusLabel);

        // observeOn moves every update onto the JavaFX thread, whichever thread published the
        // state.
        stateSubscription = store.getStates()
                .observeOn(JavaFxScheduler.platform())
                .subscribe(this::update);
    }

    private void update(ApplicationState state) {
        settingsWindow.update(state);
        // For example, status FINISHED with message "done" shows "Synchronisation: FINISHED -
        // done"; with no message it shows just "Synchronisation: FINISHED".
        statusLabel.setText("Synchronisation: " + state.getSynchronisationStatus()
                + state.getSynchronisationMessage().map(m -> " - " + m).orElse(""));
    }

    @Override
    public void close() throws Exception {
        // The subscription is disposed first, so no state reaches the settings screen after it is
        // closed.
        stateSubscription.dispose();
        settingsWindow.close();
    }
}

package com.zalvitia.settings.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.multibindings.Multibinder;
import com.zalvitia.TestData;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Saga;
import com.zalvitia.flow.Store;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.logging.data.LogSendingState;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.settings.SettingsState;
import com.zalvitia.settings.actions.ChangeInfoBoxFlag;
import com.zalvitia.settings.actions.RecalculateEvValuesRequested;
import com.zalvitia.settings.actions.RequestTournamentsFromBackend;
import com.zalvitia.settings.actions.SelectGGPokerRegionType;
import com.zalvitia.settings.actions.SelectInfoBoxType;
import com.zalvitia.settings.actions.SendLogsRequested;
import com.zalvitia.settings.actions.SynchronizeResultsRequested;
import com.zalvitia.settings.data.GGPokerRegionType;
import com.zalvitia.settings.data.InfoBoxSettingsProvider;
import com.zalvitia.settings.data.InfoBoxType;
import com.zalvitia.sync.SynchronisationStatus;

import io.reactivex.disposables.Disposable;
import io.reactivex.rxjavafx.schedulers.JavaFxScheduler;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The settings screen joined to the store as the main window joins it.
 */
class SettingsWindowTest {

    static final List<Action> SEEN = new CopyOnWriteArrayList<>();
    static final List<String> BUTTONS = List.of("requestRecalculateEvButton", "requestTournamentsButton",
            "requestSynchronizeResultsButton", "requestSendLogsButton");

    Injector injector;
    Store store;
    SettingsWindow window;
    Disposable subscription;

    @BeforeAll
    static void startToolkit() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started it
        }
        Platform.setImplicitExit(false);
    }

    @BeforeEach
    void clearPreferences() {
        InfoBoxSettingsProvider provider = new InfoBoxSettingsProvider();
        provider.clearGGPokerRegionType();
        provider.clearInfoBoxType();
        provider.clearShowRake();
    }

    @AfterEach
    void close() throws Exception {
        subscription.dispose();
        onFx(() -> { window.close(); return null; });
        store.close();
    }

    /**
     * A program start: the injector, the store and the settings window, once the window's first
     * update has published the region it shows and the store has settled.
     */
    SettingsWindow start() throws Exception {
        SEEN.clear();
        TestData.useTemporaryDataFolder();
        injector = Guice.createInjector(new GuiceModule(), new FlywayModule(), new AbstractModule() {
            @Override
            protected void configure() {
                Multibinder.newSetBinder(binder(), Saga.class).addBinding().toInstance(new Saga() {
                    @Override public void update(Action action, ApplicationState state) { SEEN.add(action); }
                    @Override public void close() { }
                });
            }
        });
        store = injector.getInstance(Store.class);
        window = onFx(() -> {
            SettingsWindow settingsWindow = injector.getInstance(SettingsWindow.class);
            subscription = store.getStates().observeOn(JavaFxScheduler.platform()).subscribe(settingsWindow::update);
            return settingsWindow;
        });
        await(() -> SEEN.stream().anyMatch(a -> a instanceof SelectGGPokerRegionType));
        onFx(() -> null);
        return window;
    }

    @Test
    void eachButtonPublishesItsAction() throws Exception {
        start();
        onFx(() -> {
            BUTTONS.forEach(id -> Event.fireEvent(window.lookup("#" + id), new MouseEvent(MouseEvent.MOUSE_CLICKED,
                    0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, false, null)));
            return null;
        });
        await(() -> SEEN.containsAll(List.of(new RecalculateEvValuesRequested(), new SynchronizeResultsRequested(),
                new SendLogsRequested(), new RequestTournamentsFromBackend(
                        Optional.of(LocalDate.now().withDayOfMonth(1).atStartOfDay().toInstant(ZoneOffset.UTC))))));
    }

    @Test
    void syncAndRequestWaitForTheSynchronisationAndSendForTheLogs() throws Exception {
        start();
        ApplicationState idle = store.getState();
        ApplicationState busy = idle.copy().withSynchronisationStatus(SynchronisationStatus.SYNCHRONISATION)
                .withSettingsState(idle.getSettingsState().copy().withLogSendingState(LogSendingState.STARTED));
        assertEquals(List.of(false, true, true, true), disabledButtons(busy));
        assertEquals(List.of(false, false, false, true), disabledButtons(
                busy.copy().withSynchronisationStatus(SynchronisationStatus.FINISHED)));
        assertEquals(List.of(false, false, false, false), disabledButtons(idle));
    }

    List<Boolean> disabledButtons(ApplicationState state) throws Exception {
        return onFx(() -> {
            window.update(state);
            return BUTTONS.stream().map(id -> window.lookup("#" + id).isDisabled()).toList();
        });
    }

    @Test
    void regionAndInfoBoxChoicesAreKeptThroughARestart() throws Exception {
        start();
        onFx(() -> {
            choiceBox(GGPokerRegionType.CA).setValue(GGPokerRegionType.CA);
            choiceBox(InfoBoxType.HORIZONTAL).setValue(InfoBoxType.HORIZONTAL);
            rakeCheckBox().setSelected(false);
            return null;
        });
        TestData.awaitState(store, s -> isChosen(s.getSettingsState()));
        await(() -> {
            InfoBoxSettingsProvider provider = new InfoBoxSettingsProvider();
            return provider.getGGPokerRegionType() == GGPokerRegionType.CA
                    && provider.getInfoBoxType() == InfoBoxType.HORIZONTAL && !provider.getShowRake();
        });
        close();

        start();
        assertTrue(isChosen(store.getState().getSettingsState()));
        assertEquals(List.of(GGPokerRegionType.CA, InfoBoxType.HORIZONTAL, false), onFx(() -> List.of(
                choiceBox(GGPokerRegionType.CA).getValue(), choiceBox(InfoBoxType.HORIZONTAL).getValue(),
                rakeCheckBox().isSelected())));
        // Showing the kept values published nothing but the region the choice box shows at first.
        assertEquals(List.of(new SelectGGPokerRegionType(GGPokerRegionType.CA)), SEEN.stream().filter(a -> a instanceof
                SelectGGPokerRegionType || a instanceof SelectInfoBoxType || a instanceof ChangeInfoBoxFlag).toList());
    }

    static boolean isChosen(SettingsState settings) {
        return settings.getGGPokerRegionType() == GGPokerRegionType.CA
                && settings.getInfoBoxType() == InfoBoxType.HORIZONTAL && !settings.isShowRake();
    }

    @SuppressWarnings("unchecked")
    <T> ChoiceBox<T> choiceBox(T choice) {
        return (ChoiceBox<T>) window.lookupAll(".outlined-choice-box").stream()
                .filter(n -> ((ChoiceBox<?>) n).getItems().contains(choice)).findFirst().orElseThrow();
    }

    CheckBox rakeCheckBox() {
        return (CheckBox) window.lookupAll(".check-box").stream()
                .filter(n -> ((CheckBox) n).getText().equals("Rake")).findFirst().orElseThrow();
    }

    static <T> T onFx(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}

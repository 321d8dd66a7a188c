/*
 * Drives the settings window on the JavaFX thread against a store built by the application's own
 * Guice modules, with one extra saga that records every action it receives. start() builds the
 * injector and creates the window on the FX thread. It subscribes the window to the store's states
 * through the JavaFX scheduler and keeps the last state shown in a volatile field. It then waits
 * for the window's first region publication. Each test changes controls inside onFx, then polls
 * with await or awaitShown until the recorded actions, the shown state or the saved data match.
 * Preferences are cleared before each test, and close() tears down the subscription, window and
 * store in that order.
 */
package com.zalvitia.settings.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.multibindings.Multibinder;
import com.zalvitia.TestData;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.flow.Store;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.logging.actions.LogSendingFinished;
import com.zalvitia.logging.actions.LogSendingStarted;
import com.zalvitia.logging.data.LogSendingState;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.poolev.actions.ChangeMultiplierWeight;
import com.zalvitia.poolev.actions.SelectFullBuyInForPoolEv;
import com.zalvitia.poolev.actions.SelectPokerRoomForPoolEv;
import com.zalvitia.poolev.db.PoolEvConfigurationsRepository;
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
import com.zalvitia.sync.actions.SynchronisationFailed;
import com.zalvitia.sync.actions.SynchronisationStarted;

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
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextField;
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

    /**
     * Order matters: disabledButtons returns one flag per id in this order, so List.of(false,
     * true, true, true) means only the recalculate button is enabled.
     */
    static final List<String> BUTTONS = List.of("requestRecalculateEvButton", "requestTournamentsButton",
            "requestSynchronizeResultsButton", "requestSendLogsButton");

    /**
     * Replaced with a fresh list on every start(), so after a restart it holds only the second
     * run's actions; the saga adds from another thread while the test streams it, hence the
     * copy-on-write list.
     */
    List<Action> seen;
    Injector injector;
    Store store;
    SettingsWindow window;
    Disposable subscription;
    /** The last state the window has shown. */
    volatile ApplicationState shown;

    /**
     * Platform.startup throws IllegalStateException when the toolkit is already running in this
     * JVM, so swallowing it lets several test classes share one toolkit; implicit exit is turned
     * off so closing the last window does not stop the FX thread later tests still post to.
     */
    @BeforeAll
    static void startToolkit() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started it
        }
        Platform.setImplicitExit(false);
    }

    /**
     * The provider keeps region, info-box type and rake flag across starts, which the restart test
     * relies on, so each test first resets them to avoid inheriting an earlier test's choices.
     */
    @BeforeEach
    void clearPreferences() {
        InfoBoxSettingsProvider provider = new InfoBoxSettingsProvider();
        provider.clearGGPokerRegionType();
        provider.clearInfoBoxType();
        provider.clearShowRake();
    }

    /**
     * The subscription is disposed first so no further state reaches the window while it closes;
     * the restart test also calls this mid-test, and since start() reassigns every field, the
     * later call tears down the second run.
     */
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
        // The saga captures this local list rather than the field, so a saga from an earlier
        // injector can never write into a later run's list.
        List<Action> recorded = new CopyOnWriteArrayList<>();
        seen = recorded;
        TestData.useTemporaryDataFolder();
        // The extra module adds one more Saga to the set bound by Multibinder; its update ignores
        // the state and only records the action, and close does nothing.
        injector = Guice.createInjector(new GuiceModule(), new FlywayModule(), new AbstractModule() {
            @Override
            protected void configure() {
                Multibinder.newSetBinder(binder(), Saga.class).addBinding().toInstance(new Saga() {
                    @Override public void update(Action action, ApplicationState state) { recorded.add(action); }
                    @Override public void close() { }
                });
            }
        });
        store = injector.getInstance(Store.class);
        // The window is built on the FX thread, and its updates are observed on the JavaFX
        // scheduler; shown is assigned after update returns, so awaitShown only ever sees states
        // the window has already displayed.
        window = onFx(() -> {
            SettingsWindow settingsWindow = injector.getInstance(SettingsWindow.class);
            subscription = store.getStates().observeOn(JavaFxScheduler.platform()).subscribe(state -> {
                settingsWindow.update(state);
                shown = state;
            });
            return settingsWindow;
        });
        // The window's first update publishes the region its choice box shows, so that action
        // marks the window as live; the empty onFx task then runs after every FX task queued
        // before it.
        await(() -> seen.stream().anyMatch(a -> a instanceof SelectGGPokerRegionType));
        onFx(() -> null);
        return window;
    }

    @Test
    void eachButtonPublishesItsAction() throws Exception {
        start();
        onFx(() -> {
            // All four clicks go in one FX task, looked up by the ids in BUTTONS.
            BUTTONS.forEach(id -> click(window.lookup("#" + id)));
            return null;
        });
        // The tournaments request carries the start of the current month at midnight UTC: whatever
        // the day today, LocalDate.now().withDayOfMonth(1) moves it to day 1 and atStartOfDay
        // gives 00:00.
        await(() -> seen.containsAll(List.of(new RecalculateEvValuesRequested(), new SynchronizeResultsRequested(),
                new SendLogsRequested(), new RequestTournamentsFromBackend(
                        Optional.of(LocalDate.now().withDayOfMonth(1).atStartOfDay().toInstant(ZoneOffset.UTC))))));
    }

    @Test
    void syncAndRequestWaitForTheSynchronisationAndSendForTheLogs() throws Exception {
        start();
        // Actions are published straight through the dispatcher, so the buttons react only to
        // state, not to clicks.
        Dispatcher dispatcher = injector.getInstance(Dispatcher.class);
        dispatcher.publish(new SynchronisationStarted());
        dispatcher.publish(new LogSendingStarted());
        // With synchronisation and log sending both started, the tournaments, synchronise and
        // send-logs buttons are disabled; after the failure only send-logs stays disabled, and
        // after logs finish all four are enabled.
        assertEquals(List.of(false, true, true, true),
                disabledButtons(s -> s.getSettingsState().getLogSendingState() == LogSendingState.STARTED));
        dispatcher.publish(new SynchronisationFailed());
        assertEquals(List.of(false, false, false, true),
                disabledButtons(s -> s.getSynchronisationStatus() == SynchronisationStatus.FAILED));
        dispatcher.publish(new LogSendingFinished());
        assertEquals(List.of(false, false, false, false),
                disabledButtons(s -> s.getSettingsState().getLogSendingState() == LogSendingState.FINISHED));
    }

    /**
     * Waiting first means the flags are read from a window that has already shown the awaited
     * state.
     */
    List<Boolean> disabledButtons(Predicate<ApplicationState> reached) throws Exception {
        awaitShown(reached);
        return onFx(() -> BUTTONS.stream().map(id -> window.lookup("#" + id).isDisabled()).toList());
    }

    /** Waits until the window has shown a state that passes the test, and returns that state. */
    ApplicationState awaitShown(Predicate<ApplicationState> reached) throws InterruptedException {
        // shown is written on the FX thread and read here; it is null until the first update.
        await(() -> shown != null && reached.test(shown));
        return shown;
    }

    @Test
    void roomBuyInAndWeightThenApplySaveTheConfiguration() throws Exception {
        start();
        // Setting a choice box value is what makes the window publish the selection; buy-ins only
        // appear in a later state, so one is picked only after awaitShown sees a non-empty list.
        PokerRoom room = store.getState().getEvPoolState().getAvailableRooms().get(0);
        onFx(() -> { choiceBox(room).setValue(room); return null; });
        FullBuyIn buyIn = awaitShown(s -> !s.getEvPoolState().getAvailableBuyIns().isEmpty())
                .getEvPoolState().getAvailableBuyIns().get(0);
        onFx(() -> { choiceBox(buyIn).setValue(buyIn); return null; });
        // The configuration appears once room and buy-in are chosen; the first entry's multiplier
        // names the weight field, e.g. multiplier 3 gives the id poolEvWeight3.
        int multiplier = awaitShown(s -> s.getEvPoolState().getConfiguration().isPresent())
                .getEvPoolState().getConfiguration().get().getConfigurations().get(0).getMultiplier();
        onFx(() -> {
            TextField weight = (TextField) window.lookup("#poolEvWeight" + multiplier);
            // setText alone changes only the text; commitValue commits it as the field's value,
            // which is when the window publishes the weight.
            weight.setText("0.25");
            weight.commitValue();
            return null;
        });
        // Apply is clicked only once the store holds 0.25, so the saved configuration cannot carry
        // the earlier weight.
        TestData.awaitState(store, s -> s.getEvPoolState().getConfiguration()
                .flatMap(c -> c.getMultiplierWeight(multiplier)).equals(Optional.of(0.25)));
        onFx(() -> { click(window.lookup("#applyPoolEvButton")); return null; });

        // Saving happens after the apply action is handled, so the repository is polled rather
        // than read once.
        PoolEvConfigurationsRepository repository = injector.getInstance(PoolEvConfigurationsRepository.class);
        await(() -> repository.findConfiguration(room, buyIn).getMultiplierWeight(multiplier).equals(Optional.of(0.25)));
        // Each choice was published once: showing the states that followed published nothing.
        assertEquals(List.of(SelectPokerRoomForPoolEv.class, SelectFullBuyInForPoolEv.class, ChangeMultiplierWeight.class),
                seen.stream().map(Action::getClass).filter(c -> c.getPackageName().endsWith("poolev.actions")
                        && c.getSimpleName().matches("Select.*|Change.*")).toList());
    }

    @Test
    void regionAndInfoBoxChoicesAreKeptThroughARestart() throws Exception {
        // A non-default region, the horizontal info box and rake off are chosen together so that
        // one check, isChosen, covers all three after the restart.
        start();
        onFx(() -> {
            choiceBox(GGPokerRegionType.CA).setValue(GGPokerRegionType.CA);
            choiceBox(InfoBoxType.HORIZONTAL).setValue(InfoBoxType.HORIZONTAL);
            rakeCheckBox().setSelected(false);
            return null;
        });
        TestData.awaitState(store, s -> isChosen(s.getSettingsState()));
        // The provider is read with a fresh instance until all three values are stored, since only
        // the stored values survive the close that follows.
        await(() -> {
            InfoBoxSettingsProvider provider = new InfoBoxSettingsProvider();
            return provider.getGGPokerRegionType() == GGPokerRegionType.CA
                    && provider.getInfoBoxType() == InfoBoxType.HORIZONTAL && !provider.getShowRake();
        });
        // Same teardown as after each test; the AfterEach call later closes the second run.
        close();

        start();
        // The restarted store already holds the kept values before any control is touched.
        assertTrue(isChosen(store.getState().getSettingsState()));
        assertEquals(List.of(GGPokerRegionType.CA, InfoBoxType.HORIZONTAL, false), onFx(() -> List.of(
                choiceBox(GGPokerRegionType.CA).getValue(), choiceBox(InfoBoxType.HORIZONTAL).getValue(),
                rakeCheckBox().isSelected())));
        // Showing the kept values published nothing but the region the choice box shows at first.
        assertEquals(List.of(new SelectGGPokerRegionType(GGPokerRegionType.CA)), seen.stream().filter(a -> a instanceof
                SelectGGPokerRegionType || a instanceof SelectInfoBoxType || a instanceof ChangeInfoBoxFlag).toList());
    }

    static boolean isChosen(SettingsState settings) {
        return settings.getGGPokerRegionType() == GGPokerRegionType.CA
                && settings.getInfoBoxType() == InfoBoxType.HORIZONTAL && !settings.isShowRake();
    }

    /**
     * Choice boxes are told apart by their items: the one whose list contains the given value is
     * returned, so the unchecked cast matches T; if none holds it, orElseThrow throws
     * NoSuchElementException. Lookups must run on the FX thread, as every caller does through
     * onFx.
     */
    @SuppressWarnings("unchecked")
    <T> ChoiceBox<T> choiceBox(T choice) {
        return (ChoiceBox<T>) window.lookupAll(".outlined-choice-box").stream()
                .filter(n -> ((ChoiceBox<?>) n).getItems().contains(choice)).findFirst().orElseThrow();
    }

    /**
     * The rake check box is found among all check boxes by its label text "Rake".
     */
    CheckBox rakeCheckBox() {
        return (CheckBox) window.lookupAll(".check-box").stream()
                .filter(n -> ((CheckBox) n).getText().equals("Rake")).findFirst().orElseThrow();
    }

    /**
     * A synthetic primary-button MOUSE_CLICKED with click count 1 at 0,0, fired straight at the
     * node; it reaches handlers listening for that event type.
     */
    static void click(Node node) {
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    /**
     * Runs work on the FX thread and blocks up to 10 seconds; an exception from work comes back
     * wrapped in ExecutionException, and a late result gives TimeoutException. Calling it from the
     * FX thread itself would wait out the whole timeout.
     */
    static <T> T onFx(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Polls every 10 ms up to 1000 times, about 10 seconds, stopping as soon as the condition
     * holds; the final assertion fails the test if it never did.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}

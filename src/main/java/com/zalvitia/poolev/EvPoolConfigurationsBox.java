/*
 * Two-way JavaFX panel for the pool-EV state. update copies the state into the controls while the
 * updating flag is set. Changes that arrive through userChanges while that flag is false become
 * dispatcher actions, so setting controls from state never publishes and never loops back. Weight
 * rows are rebuilt only when the sorted list of multipliers changes; otherwise only the field
 * values are set again. Subscriptions for the choices and buttons live in disposables for the
 * panel's lifetime, and weight-row subscriptions live in weightDisposables, which is cleared on
 * every rebuild.
 */
package com.zalvitia.poolev;

import com.google.inject.Inject;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.zalvitia.elements.gui.ButtonWithInfo;
import com.zalvitia.elements.gui.OutlinedChoiceBox;
import com.zalvitia.elements.gui.SectionTitle;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.poolev.actions.ApplyAllEVPoolSizing;
import com.zalvitia.poolev.actions.ApplyEvPoolSizing;
import com.zalvitia.poolev.actions.ChangeMultiplierWeight;
import com.zalvitia.poolev.actions.ResetPoolEvConfigurations;
import com.zalvitia.poolev.actions.SelectFullBuyInForPoolEv;
import com.zalvitia.poolev.actions.SelectPokerRoomForPoolEv;
import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.poolev.data.MultiplierConfiguration;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.rxjavafx.observables.JavaFxObservable;
import io.reactivex.rxjavafx.sources.Change;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;
import javafx.util.converter.DoubleStringConverter;

/**
 * The pool-EV sizing panel: room and buy-in choices, a weight per multiplier of the loaded
 * configuration, the effective rake and the Apply, Apply to all and Reset buttons. Only the user's
 * changes are published; update shows the state without publishing.
 */
public class EvPoolConfigurationsBox extends VBox {

    private final Dispatcher dispatcher;
    private final OutlinedChoiceBox<PokerRoom> roomChoiceBox = new OutlinedChoiceBox<>();
    private final OutlinedChoiceBox<FullBuyIn> buyInChoiceBox = new OutlinedChoiceBox<>();
    private final GridPane weightsPane = new GridPane();
    private final Label effRakeLabel = new Label();
    /**
     * Holds the choice and button subscriptions, which last until close.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept apart from disposables so that rebuilding the weight rows can drop only the old field
     * subscriptions.
     */
    private final CompositeDisposable weightDisposables = new CompositeDisposable();
    /**
     * The weight fields by multiplier; the rows are built again only when the multipliers change.
     */
    private final Map<Integer, TextFormatter<Double>> weightFormatters = new HashMap<>();
    /**
     * In display order, highest multiplier first; compared as a list to decide whether a rebuild
     * is needed.
     */
    private List<Integer> shownMultipliers = List.of();
    /**
     * Set only while update runs. userChanges drops every change made during that time.
     */
    private boolean updating;

    @Inject
    public EvPoolConfigurationsBox(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        setAlignment(Pos.CENTER);
        getStyleClass().add("ev-pool-configurations");

        roomChoiceBox.setId("poolEvRoomChoiceBox");
        // The choice boxes only display values, so the converters need just toString.
        roomChoiceBox.setConverter(converter(PokerRoom::getPokerRoom));
        buyInChoiceBox.setId("poolEvBuyInChoiceBox");
        // For example, a buy-in of 10.50 with currency USD shows "10.5 USD", and 100 shows "100",
        // because toPlainString avoids the "1E+2" form.
        buyInChoiceBox.setConverter(converter(b -> b.getFullBuyIn().stripTrailingZeros().toPlainString()
                + b.getCurrency().map(c -> " " + c).orElse("")));
        effRakeLabel.setId("poolEvEffectiveRake");
        weightsPane.getStyleClass().add("weights");

        // Only user picks that are not null publish; setting the value from update does not.
        disposables.add(userChanges(roomChoiceBox.valueProperty())
                .subscribe(room -> dispatcher.publish(new SelectPokerRoomForPoolEv(room))));
        disposables.add(userChanges(buyInChoiceBox.valueProperty())
                .subscribe(buyIn -> dispatcher.publish(new SelectFullBuyInForPoolEv(buyIn))));

        HBox choices = new HBox(roomChoiceBox, buyInChoiceBox);
        choices.setAlignment(Pos.CENTER);
        choices.getStyleClass().add("space-n");
        // Each button keeps one action instance and publishes that same instance on every click.
        HBox buttons = new HBox(
                button("Apply", "applyPoolEvButton", new ApplyEvPoolSizing()),
                button("Apply to all", "applyAllPoolEvButton", new ApplyAllEVPoolSizing()),
                button("Reset", "resetPoolEvButton", new ResetPoolEvConfigurations()));
        buttons.setAlignment(Pos.CENTER);
        buttons.getStyleClass().add("space-n");
        getChildren().addAll(new SectionTitle("Pool EV sizing", "h3", "white"), choices, weightsPane, effRakeLabel, buttons);
    }

    public void update(EvPoolState evPoolState) {
        // Reset in finally, so an exception during update cannot leave publishing switched off.
        updating = true;
        try {
            // Items are replaced only when they differ, so an unchanged list keeps the box and its
            // popup as they are.
            if (!roomChoiceBox.getItems().equals(evPoolState.getAvailableRooms())) {
                roomChoiceBox.updateValues(evPoolState.getAvailableRooms());
            }
            // An empty selection sets null, which clears the box; userChanges drops null, so
            // nothing is published.
            roomChoiceBox.setValue(evPoolState.getSelectedRoom().orElse(null));
            if (!buyInChoiceBox.getItems().equals(evPoolState.getAvailableBuyIns())) {
                buyInChoiceBox.updateValues(evPoolState.getAvailableBuyIns());
            }
            buyInChoiceBox.setValue(evPoolState.getSelectedFullBuyIn().orElse(null));
            showWeights(evPoolState.getConfiguration());
            effRakeLabel.setText(evPoolState.getEffRake()
                    .map(rake -> String.format("Effective rake: %.2f%%", rake * 100)).orElse(""));
        } finally {
            updating = false;
        }
    }

    /**
     * Highest multiplier first. A field publishes its weight when an edit is committed (Enter or
     * leaving the field); text that is no number goes back to the last weight.
     */
    private void showWeights(Optional<EvPoolConfiguration> configuration) {
        // Sorted high to low: multipliers 2, 10 and 5 are shown as x10, x5, x2. With no
        // configuration the list is empty and all rows are removed.
        List<MultiplierConfiguration> entries = configuration.map(EvPoolConfiguration::getConfigurations).orElse(List.of())
                .stream().sorted(Comparator.comparingInt(MultiplierConfiguration::getMultiplier).reversed()).toList();
        List<Integer> multipliers = entries.stream().map(MultiplierConfiguration::getMultiplier).toList();
        // The comparison depends on order and values, so the same multipliers in the same order
        // keep their fields and any text being typed.
        if (!multipliers.equals(shownMultipliers)) {
            // clear disposes the old field subscriptions while leaving the composite usable for
            // the new ones.
            weightDisposables.clear();
            weightFormatters.clear();
            weightsPane.getChildren().clear();
            for (int row = 0; row < multipliers.size(); row++) {
                int multiplier = multipliers.get(row);
                TextFormatter<Double> formatter = new TextFormatter<>(new DoubleStringConverter());
                TextField field = new TextField();
                field.setId("poolEvWeight" + multiplier);
                field.setTextFormatter(formatter);
                // Each row captures its own multiplier, so a committed edit publishes the weight
                // for that row only.
                weightDisposables.add(userChanges(formatter.valueProperty())
                        .subscribe(weight -> dispatcher.publish(new ChangeMultiplierWeight(multiplier, weight))));
                weightFormatters.put(multiplier, formatter);
                weightsPane.addRow(row, new Label("x" + multiplier), field);
            }
            // Stored only after all rows are built, so the check above matches what the grid
            // shows.
            shownMultipliers = multipliers;
        }
        for (MultiplierConfiguration entry : entries) {
            TextFormatter<Double> formatter = weightFormatters.get(entry.getMultiplier());
            // The value is set only when it differs, so equal weights do not fire change events or
            // reset text being edited; Objects.equals also copes with a null value.
            if (!Objects.equals(formatter.getValue(), entry.getWeight())) {
                formatter.setValue(entry.getWeight());
            }
        }
    }

    private Button button(String text, String id, Action action) {
        Button button = new ButtonWithInfo(text);
        button.setId(id);
        button.getStyleClass().add("apply-button");
        // Publishes on mouse clicks on the button.
        disposables.add(JavaFxObservable.eventsOf(button, MouseEvent.MOUSE_CLICKED)
                .subscribe(event -> dispatcher.publish(action)));
        return button;
    }

    /**
     * Drops changes made during update and any null new value, so clearing a choice or having no
     * parsed weight never publishes.
     */
    private <T> Observable<T> userChanges(ObservableValue<T> value) {
        return JavaFxObservable.changesOf(value)
                .filter(change -> !updating && change.getNewVal() != null).map(Change::getNewVal);
    }

    private static <T> StringConverter<T> converter(Function<T, String> text) {
        return new StringConverter<>() {
            @Override
            public String toString(T object) {
                // A null item shows as empty text instead of reaching the formatting function.
                return object == null ? "" : text.apply(object);
            }

            @Override
            public T fromString(String string) {
                // Nothing calls this, because the choice boxes cannot be edited.
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Stops publishing: the choice, field and button subscriptions are disposed.
     */
    public void close() {
        // Both composites are disposed, so later changes to the controls publish nothing.
        weightDisposables.dispose();
        disposables.dispose();
    }
}

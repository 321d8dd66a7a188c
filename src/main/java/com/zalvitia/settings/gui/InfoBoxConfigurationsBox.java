/*
 * JavaFX panel that mirrors the info-box settings: the player's changes become dispatched actions,
 * and the resulting state comes back in through update. The updating flag breaks that loop,
 * because setting a control from code fires the same listeners a click does.
 */
package com.zalvitia.settings.gui;

import com.google.inject.Inject;
import com.zalvitia.elements.gui.OutlinedChoiceBox;
import com.zalvitia.elements.gui.SectionTitle;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.settings.InfoBoxFlag;
import com.zalvitia.settings.SettingsState;
import com.zalvitia.settings.actions.ChangeInfoBoxFlag;
import com.zalvitia.settings.actions.SelectInfoBoxType;
import com.zalvitia.settings.data.InfoBoxType;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * The info-box panel: its layout and a check box per value it can show. The player's changes are
 * published; update shows the state without publishing.
 */
public class InfoBoxConfigurationsBox extends VBox {

    private final OutlinedChoiceBox<InfoBoxType> typeChoiceBox = new OutlinedChoiceBox<>();
    private final Map<InfoBoxFlag, CheckBox> checkBoxes = new EnumMap<>(InfoBoxFlag.class);
    /**
     * True only while update runs, so the listeners can tell changes made by code from the
     * player's.
     */
    private boolean updating;

    @Inject
    public InfoBoxConfigurationsBox(Dispatcher dispatcher) {
        setAlignment(Pos.CENTER);
        getStyleClass().add("info-box-configurations");

        typeChoiceBox.setId("infoBoxTypeChoiceBox");
        typeChoiceBox.setConverter(new StringConverter<>() {
            @Override
            public String toString(InfoBoxType type) {
                return type == null ? "" : type.getType();
            }

            @Override
            public InfoBoxType fromString(String string) {
                // Inverts toString: "vertical" becomes VERTICAL, and any other text makes valueOf
                // throw IllegalArgumentException.
                return InfoBoxType.valueOf(string.toUpperCase());
            }
        });
        typeChoiceBox.updateValues(List.of(InfoBoxType.values()));
        typeChoiceBox.valueProperty().addListener((observable, oldValue, type) -> {
            // A null value, as when the choice is cleared, is not published.
            if (!updating && type != null) {
                dispatcher.publish(new SelectInfoBoxType(type));
            }
        });

        GridPane flagsPane = new GridPane();
        flagsPane.getStyleClass().add("info-box-flags");
        for (InfoBoxFlag flag : InfoBoxFlag.values()) {
            CheckBox checkBox = new CheckBox(flag.getLabel());
            checkBox.selectedProperty().addListener((observable, oldValue, shown) -> {
                if (!updating) {
                    dispatcher.publish(new ChangeInfoBoxFlag(flag, shown));
                }
            });
            checkBoxes.put(flag, checkBox);
            // Two columns filled row by row: DAYS_PLAYED, ordinal 9, lands in column 1, row 4.
            flagsPane.add(checkBox, flag.ordinal() % 2, flag.ordinal() / 2);
        }

        getChildren().addAll(new SectionTitle("Info box", "h3", "white"), typeChoiceBox, flagsPane);
    }

    public void update(SettingsState settingsState) {
        updating = true;
        // The finally block clears the flag even if a setter throws; otherwise every later change
        // by the player would go unpublished.
        try {
            typeChoiceBox.setValue(settingsState.getInfoBoxType());
            // Covers every flag, so each check box ends up matching its flag in the state.
            checkBoxes.forEach((flag, checkBox) -> checkBox.setSelected(flag.isShown(settingsState)));
        } finally {
            updating = false;
        }
    }
}

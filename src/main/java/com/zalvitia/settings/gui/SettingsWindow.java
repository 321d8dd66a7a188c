/*
 * Builds the settings tab: a left column with the EV pool and info-box configuration boxes, and a
 * right column of action cards for recalculating, requesting results from a chosen start date,
 * syncing, sending logs and picking a GGPoker region, placed in a five-column percentage grid.
 * User actions never change state here; each publishes an action object to the Dispatcher.
 * update(ApplicationState) pushes state back into the view: it disables buttons while log sending
 * or synchronisation runs, and refreshes the child boxes and region choice only when the tab is
 * not hidden. close passes shutdown on to the EV pool box.
 */
package com.zalvitia.settings.gui;

import com.google.inject.Inject;
import com.zalvitia.elements.gui.OutlinedChoiceBox;
import com.zalvitia.elements.gui.SectionTitle;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.logging.data.LogSendingState;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.poolev.EvPoolConfigurationsBox;
import com.zalvitia.poolev.EvPoolState;
import com.zalvitia.settings.SettingsState;
import com.zalvitia.settings.actions.RecalculateEvValuesRequested;
import com.zalvitia.settings.actions.RequestTournamentsFromBackend;
import com.zalvitia.settings.actions.SelectGGPokerRegionType;
import com.zalvitia.settings.actions.SendLogsRequested;
import com.zalvitia.settings.actions.SynchronizeResultsRequested;
import com.zalvitia.settings.data.GGPokerRegionType;
import com.zalvitia.sync.SynchronisationStatus;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Optional;

import javafx.geometry.Pos;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Closeable so that its owner can release the EV pool configuration box when the window goes away.
 */
public class SettingsWindow extends VBox implements AutoCloseable {
    private static final Logger LOG = LoggerFactory.getLogger(SettingsWindow.class);

    private final Dispatcher dispatcher;
    private final SectionTitle sectionTitle;

    private final EvPoolConfigurationsBox evPoolConfigurations;
    private final InfoBoxConfigurationsBox infoBoxConfigurationsBox;

    private final DatePicker datePicker;
    private final SettingsButtonBox sendLogsButtonBox;
    private final SettingsButtonBox syncButtonBox;
    private final SettingsButtonBox requestResultsFromSpinHubIoButtonBox;
    private final OutlinedChoiceBox<GGPokerRegionType> choiceBox;

    @Inject public SettingsWindow(Dispatcher dispatcher, EvPoolConfigurationsBox evPoolConfigurations, InfoBoxConfigurationsBox infoBoxConfigurationsBox) {
        setAlignment(Pos.CENTER);
        getStyleClass().add("settings");
        this.dispatcher = dispatcher;
        this.sectionTitle = new SectionTitle("Settings");
        this.evPoolConfigurations = evPoolConfigurations;
        this.infoBoxConfigurationsBox = infoBoxConfigurationsBox;

        FileChooser archiveSelection = new FileChooser();
        archiveSelection.setTitle("Select HH archive to upload");
        FileChooser.ExtensionFilter extensionFilter = new FileChooser.ExtensionFilter("Archive", "*.zip");
        archiveSelection.getExtensionFilters().add(extensionFilter);

        VBox leftBox = new VBox(evPoolConfigurations, infoBoxConfigurationsBox);
        leftBox.getStyleClass().add("space-n");
        leftBox.setAlignment(Pos.CENTER);

        SettingsButtonBox recalculateButtonBox = new SettingsButtonBox("Recalculate Results", "Program will be unresponsive when recalculating! Use this option if multipliers have changed", "Recalculate");
        recalculateButtonBox.addEventHandlerApplyButton(MouseEvent.MOUSE_CLICKED, event
                -> dispatcher.publish(new RecalculateEvValuesRequested()));
        recalculateButtonBox.setApplyButtonId("requestRecalculateEvButton");

        requestResultsFromSpinHubIoButtonBox = new SettingsButtonBox("Request results from spinhub.io", "Played for the last 3 months", "Request");
        datePicker = new DatePicker();
        // Starts on the first day of the current month, e.g. on the 17th the picker shows the 1st.
        datePicker.setValue(LocalDate.now().withDayOfMonth(1));
        datePicker.getStyleClass().add("date-picker");
        // Each cell recomputes its bounds on update, so days outside the range from today minus
        // three months up to today are disabled; both ends stay selectable because isBefore and
        // isAfter are strict.
        datePicker.setDayCellFactory(d ->
                new DateCell() {
                    @Override public void updateItem(LocalDate item, boolean empty) {
                        super.updateItem(item, empty);
                        LocalDate minDate = LocalDate.now().minusMonths(3);
                        LocalDate maxDate = LocalDate.now();
                        setDisable(item.isAfter(maxDate) || item.isBefore(minDate));
                    }
                });
        requestResultsFromSpinHubIoButtonBox.addChildren(datePicker);
        // The picked date becomes midnight in UTC, not the local zone; with no date chosen an
        // empty Optional is published.
        requestResultsFromSpinHubIoButtonBox.addEventHandlerApplyButton(MouseEvent.MOUSE_CLICKED, event
                -> dispatcher.publish(new RequestTournamentsFromBackend(Optional.ofNullable(datePicker.getValue()).map(l -> l.atStartOfDay().toInstant(ZoneOffset.UTC)))));
        requestResultsFromSpinHubIoButtonBox.setApplyButtonId("requestTournamentsButton");

        syncButtonBox = new SettingsButtonBox("Synchronize results with spinhub.io.", "Use this option if results are missing on spinhub.io.", "Sync");
        syncButtonBox.addEventHandlerApplyButton(MouseEvent.MOUSE_CLICKED, event
                -> dispatcher.publish(new SynchronizeResultsRequested()));
        syncButtonBox.setApplyButtonId("requestSynchronizeResultsButton");

        sendLogsButtonBox = new SettingsButtonBox("Send logs", "Send logs for the past week if you had some errors or ZalviTia team asked you", "Send");
        sendLogsButtonBox.addEventHandlerApplyButton(MouseEvent.MOUSE_CLICKED, event
                -> dispatcher.publish(new SendLogsRequested()));
        sendLogsButtonBox.setApplyButtonId("requestSendLogsButton");

        // The region card has no description or button text; the empty description already keeps
        // its label out, and the unmanaged button takes no space, leaving only the title and
        // choice box.
        SettingsButtonBox ggPokerRegion = new SettingsButtonBox("GGPoker Region", "", "");
        ggPokerRegion.setButtonManaged(false);
        ggPokerRegion.setButtonDisabled(false);
        ggPokerRegion.setDescriptionManaged(false);
        ggPokerRegion.setDescriptionDisabled(false);
        choiceBox = new OutlinedChoiceBox<>();
        // Fires on every non-null value change, including changes made by update(), so a region
        // read from state is dispatched again only when it differs from the current value; null is
        // skipped.
        choiceBox.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) return;
            dispatcher.publish(new SelectGGPokerRegionType(newValue));
        });
        // null renders as an empty string; fromString lower-cases before lookup, like the
        // provider's read path.
        choiceBox.setConverter(new StringConverter<>() {
            @Override
            public String toString(GGPokerRegionType object) {
                if (object == null) {
                    return "";
                }
                return object.getType();
            }

            @Override
            public GGPokerRegionType fromString(String string) {
                return GGPokerRegionType.getValue(string.toLowerCase());
            }
        });
        // Offers every GGPokerRegionType constant, in declaration order.
        choiceBox.updateValues(Arrays.stream(GGPokerRegionType.values()).toList());

        VBox choiceBoxVbox = new VBox(choiceBox);
        choiceBoxVbox.setAlignment(Pos.CENTER);
        ggPokerRegion.addChildren(choiceBoxVbox);

        VBox rightBox = new VBox(
                recalculateButtonBox,
                requestResultsFromSpinHubIoButtonBox,
                syncButtonBox,
                sendLogsButtonBox,
                ggPokerRegion
        );
        rightBox.getStyleClass().add("space-n");
        rightBox.setAlignment(Pos.CENTER);

        // Content goes in columns 1 and 3; columns 0, 2 and 4 are spacing.
        GridPane contentPane = createPane();
        contentPane.add(leftBox, 1, 0);
        contentPane.add(rightBox, 3, 0);

        getChildren().addAll(sectionTitle, contentPane);
    }

    public void update(ApplicationState applicationState) {
        // Hidden first and shown again only at the end, so the window stays hidden when the tab
        // should be hidden.
        setVisible(false);
        // Button disabling runs before the hide check, so it applies even while the tab is hidden.
        boolean sendLogsActive = applicationState.getSettingsState().getLogSendingState().equals(LogSendingState.STARTED);
        sendLogsButtonBox.setButtonDisabled(sendLogsActive);

        // A running synchronisation blocks both the sync and the results request, so the two
        // cannot overlap.
        boolean syncActive = applicationState.getSynchronisationStatus().equals(SynchronisationStatus.SYNCHRONISATION);
        syncButtonBox.setButtonDisabled(syncActive);
        requestResultsFromSpinHubIoButtonBox.setButtonDisabled(syncActive);

        if (applicationState.shouldHideThisTab(Tabs.SETTINGS)) {
            return;
        }
        EvPoolState evPoolState = applicationState.getEvPoolState();
        this.evPoolConfigurations.update(evPoolState);
        SettingsState settingsState = applicationState.getSettingsState();
        this.infoBoxConfigurationsBox.update(settingsState);
        // Setting the value can trigger the listener above and publish SelectGGPokerRegionType
        // when the region changed.
        this.choiceBox.setValue(settingsState.getGGPokerRegionType());
        setVisible(true);
    }

    /**
     * Widths 3 + 45 + 4 + 45 + 3 add up to 100 percent, giving two equal content columns with
     * padding around and between them.
     */
    private GridPane createPane() {
        GridPane gridPane = new GridPane();
        gridPane.getColumnConstraints().clear();
        ColumnConstraints leftPaddingColumn = new ColumnConstraints();
        leftPaddingColumn.setPercentWidth(3);
        ColumnConstraints leftColumn = new ColumnConstraints();
        leftColumn.setPercentWidth(45);
        ColumnConstraints centerPaddingColumn = new ColumnConstraints();
        centerPaddingColumn.setPercentWidth(4);
        ColumnConstraints rightColumn = new ColumnConstraints();
        rightColumn.setPercentWidth(45);
        ColumnConstraints rightPaddingColumn = new ColumnConstraints();
        rightPaddingColumn.setPercentWidth(3);
        gridPane.getColumnConstraints().addAll(leftPaddingColumn, leftColumn, centerPaddingColumn, rightColumn, rightPaddingColumn);
        return gridPane;
    }

    @Override
    public void close() throws Exception {
        evPoolConfigurations.close();
    }
}

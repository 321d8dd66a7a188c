/*
 * Shows the client's JavaFX dialogs and turns user choices into actions. Every public method wraps
 * its work in scheduleDirect on the JavaFX scheduler, so callers on any thread get the dialog on
 * the JavaFX thread. The copy prompt answers by publishing an action on the injected Dispatcher.
 * The update prompt downloads an installer on a background Task that reports progress into the
 * same Alert through Platform.runLater.
 */
package com.zalvitia;

import com.zalvitia.flow.Dispatcher;
import com.zalvitia.handhistory.actions.CopyFileIgnorePaths;
import com.zalvitia.handhistory.actions.CopyFilePendingPaths;

import io.reactivex.rxjavafx.schedulers.JavaFxScheduler;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationsService {

    private static final Logger LOG = LoggerFactory.getLogger(NotificationsService.class);
    /**
     * Receives the parse or ignore decision from createCopyContinueNotificationPopUp.
     */
    private final Dispatcher dispatcher;

    @Inject
    public NotificationsService(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void showTournamentsWithoutSummariesImported() {
        // Information-only alert; showAndWait blocks the scheduled task until the user dismisses
        // it.
        JavaFxScheduler.platform().scheduleDirect(() -> {
            Alert alert = new Alert(Alert.AlertType.INFORMATION,
                    "Not all imported tournaments had summaries, probably folder with summaries is not tracked");
            alert.setHeaderText("Tournaments without summaries!");
            alert.setTitle("ZalviTia");
            alert.showAndWait();
        });
    }

    public void createOldVersionNotificationPopUp(HostServices hostServices, boolean newVersionAvailable) {
        JavaFxScheduler.platform().scheduleDirect(() -> {
            // The false case still schedules a task, which returns at once without showing
            // anything, so callers may pass the raw check result.
            if (!newVersionAvailable) {
                return;
            }

            ButtonType getItButtonType = new ButtonType("Get it", ButtonBar.ButtonData.OK_DONE);
            Alert alert = new Alert(Alert.AlertType.INFORMATION,
                    "Get and install it now.",
                    getItButtonType);
            // The task is built before the dialog is shown and holds the alert, so it can retitle
            // and finally close the dialog from its own thread.
            Task<Void> downloadAndRunInstallerTask = createDownloadAndRunTask(alert);

            alert.setHeaderText("New version available");
            alert.setTitle("ZalviTia");
            alert.getDialogPane().getButtonTypes().setAll(getItButtonType);
            Button getItButton = (Button) alert.getDialogPane().lookupButton(getItButtonType);
            // An event filter runs before the button's default handler. Consuming the event keeps
            // the dialog open to show download progress, and disabling the button keeps a second
            // click from starting another thread.
            getItButton.addEventFilter(ActionEvent.ACTION, event -> {
                new Thread(downloadAndRunInstallerTask).start();
                event.consume();
                getItButton.setDisable(true); // Disable the button
            });
            Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent()) {
                new Thread(downloadAndRunInstallerTask).start();
            }
        });
    }

    /**
     * Any outcome other than Parse, including closing the dialog, publishes the ignore action, so
     * the paths always receive one of the two answers.
     */
    public void createCopyContinueNotificationPopUp(List<Path> pathsInQuestion) {
        JavaFxScheduler.platform().scheduleDirect(() -> {
            Alert alert = createBaseAlert();
            alert.setTitle("Action Required");
            alert.setHeaderText("More than 300 files added to traced path.");
            alert.setContentText(" Do you want to parse or ignore these files?");

            ButtonType proceedButton = new ButtonType("Parse");
            ButtonType ignoreButton = new ButtonType("Ignore");

            alert.getButtonTypes().setAll(proceedButton, ignoreButton);

            Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent() && result.get() == proceedButton) {
                LOG.info("User pressed to parse the files");
                dispatcher.publish(new CopyFilePendingPaths(pathsInQuestion));
            } else {
                // Dialog cancelled or ignore chosen
                LOG.info("User pressed to ignore these files");
                dispatcher.publish(new CopyFileIgnorePaths(pathsInQuestion));
            }
        });
    }

    /**
     * Confirmation alert carrying the app icon on its window; a failure to load the icon is logged
     * and the alert is still returned.
     */
    private Alert createBaseAlert() {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        Stage alertStage = (Stage) alert.getDialogPane().getScene().getWindow();
        try (InputStream resourceAsStream = getClass().getResourceAsStream("/icons/zalvitia128.png")) {
            Image appIcon = new Image(resourceAsStream);
            alertStage.getIcons().add(appIcon);
        } catch (Exception e) {// NPE here if icon does not exist
            LOG.error("App Icon creation failed", e);
        }
        return alert;
    }

    @NotNull
    private static Task<Void> createDownloadAndRunTask(Alert alert) {
        return new Task<>() {
            @Override
            protected Void call() throws Exception {
                String fileURL = "https://downloads.example/installer";
                try {
                    Path savePath = Files.createTempFile("ZalviTia", ".msi");
                    LOG.info("Starting the downloaded");
                    // UI changes are posted with runLater because call runs off the JavaFX thread.
                    Platform.runLater(() -> {alert.setHeaderText("Downloading...");});
                    Platform.runLater(() -> {alert.setContentText("When downloaded the installer will start");});
                    // Define the URL
                    URL url = new URL(fileURL);
                    // Create a URLConnection object
                    URLConnection connection = url.openConnection();
                    // Get the input stream of the connection and create an output stream for the
                    // file; both are closed when the copy ends or fails
                    try (InputStream inputStream = connection.getInputStream();
                         FileOutputStream outputStream = new FileOutputStream(savePath.toFile())) {

                        // Define a buffer for data transfer
                        byte[] buffer = new byte[4096];
                        int bytesRead;

                        // Read data from the input stream and write it to the output stream
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    }

                    LOG.info("File downloaded");

                    // Where Desktop is unsupported, the file stays downloaded but is not opened;
                    // that case and an open failure both still close the alert.
                    if (Desktop.isDesktopSupported()) {
                        Desktop desktop = Desktop.getDesktop();
                        File file = savePath.toFile();
                        try {
                            // Open the file using the default system application
                            desktop.open(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    LOG.info("File executed");

                    Platform.runLater(() -> {alert.close();});

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failure during download skips the close above and leaves the alert open
                    // with the failure text.
                    Platform.runLater(() -> {alert.setHeaderText("Download failed");});
                    Platform.runLater(() -> {alert.setContentText("The installer could not be downloaded.");});
                }
                return null;
            }
        };
    }

}

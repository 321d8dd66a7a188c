/*
 * Shows the outdated-version alert, clicks its first button and checks that the header changes to
 * the download failure. Every dialog property is read on the JavaFX thread through Fx.call.
 */
package com.zalvitia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;

import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class NotificationsServiceTest {

    /**
     * Returns the first open window whose scene root is a DialogPane, or empty when no such window
     * is showing.
     */
    private static Optional<DialogPane> shownDialog() throws Exception {
        return Fx.call(() -> Window.getWindows().stream().map(w -> w.getScene().getRoot())
                .filter(DialogPane.class::isInstance).map(DialogPane.class::cast).findFirst());
    }

    @Test
    void aFailedInstallerDownloadIsShownInTheAlert() throws Exception {
        Fx.start();
        new NotificationsService(null).createOldVersionNotificationPopUp(null, true);
        // The alert appears asynchronously, so this polls up to 100 times at 100 ms, about ten
        // seconds.
        for (int i = 0; i < 100 && shownDialog().isEmpty(); i++) {
            Thread.sleep(100);
        }
        DialogPane dialog = shownDialog().orElseThrow();
        assertEquals("New version available", dialog.getHeaderText());

        // The installer's address cannot be reached from here.
        Fx.call(() -> {
            ((Button) dialog.lookupButton(dialog.getButtonTypes().get(0))).fire();
            return null;
        });
        for (int i = 0; i < 100 && !"Download failed".equals(Fx.call(dialog::getHeaderText)); i++) {
            Thread.sleep(100);
        }
        assertEquals("Download failed", Fx.call(dialog::getHeaderText));
        Fx.call(() -> {
            // Hides the alert so that no later lookup in the same JVM finds it still open.
            dialog.getScene().getWindow().hide();
            return null;
        });
    }
}

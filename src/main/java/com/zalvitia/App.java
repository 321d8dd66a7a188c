/*
 * Boots the JavaFX desktop client and keeps it alive in the system tray. start checks for a
 * running instance, loads fonts and builds the tray icon. It then takes services from a Guice
 * injector, builds the scene, checks for a newer release in the background, registers OS autostart
 * and sets the window icon. Closing the window only hides it into the tray because implicit exit
 * is off; only the tray's Close item calls Platform.exit, which runs stop to release services
 * before main ends the process. The static instance and showListener let other code reopen the
 * window through show().
 */
package com.zalvitia;

import com.google.common.base.Strings;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.zalvitia.handhistory.HandHistoryFoldersMonitoringSaga;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.logging.LoggingService;
import com.zalvitia.main.actions.MinimizeWindow;
import com.zalvitia.main.actions.ShowWindow;
import com.zalvitia.main.gui.MainWindow;
import com.zalvitia.sync.SynchronisationService;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.jalviza.divat.CachedAllInEquityCalculator;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxjavafx.schedulers.JavaFxScheduler;
import io.reactivex.schedulers.Schedulers;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class App extends Application {

    static {
        System.setProperty("prism.allowhidpi", "false");
        System.setProperty("prism.lcdtext", "false");
    }


    private static final Logger LOG = LoggerFactory.getLogger(App.class);
    private Environment environment;
    private HandHistoryFoldersMonitoringSaga monitor;
    private LoggingService loggingService;
    private NotificationsService notificationsService;
    private Disposable versionFetchingDisposable;

    private TrayIcon trayIcon;
    /**
     * Makes the tray balloon appear only on the first hide of this App instance.
     */
    private boolean firstTime = true;
    private ActionListener showListener;
    /**
     * Applied as the stage's minimum width and height in start.
     */
    public static int MINIMAL_WINDOW_WIDTH = 900;

    public static int MINIMAL_WINDOW_HEIGHT = 655;
    /**
     * Last font size in px computed by the width listener in start; it starts at 18 and is
     * replaced on the first width change.
     */
    private double currentScale = 18;

    /**
     * Stylesheets added to the scene in start, in this order; for equal selectors a later sheet
     * takes precedence over an earlier one.
     */
    private final List<String> CSS_FILES = List.of("/css/main-style.css",
            "/css/games-import-style.css",
            "/css/tournament-history-style.css",
            "css/connect-to-stable-modal.css",
            "/css/side-menu-style.css",
            "/css/chart-style.css",
            "/css/results-style.css",
            "/css/settings-style.css",
            "/css/verification-style.css",
            "/css/filters-style.css",
            "/css/components.css");

    /**
     * Set in start before the tray is built, so the static show() can reach the running instance;
     * it is null until then.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void start(Stage stage) {
        LOG.info("Starting application");

        // AppLocker is handed a callback that shows this stage; when it reports another instance,
        // this process exits before fonts, tray or services are set up.
        if (AppLocker.isProgramRunning(event -> Platform.runLater(() -> show(stage)))) {
            LOG.info("Application already running");
            System.exit(0);
        }

        loadFonts();

        // Must be assigned before initTrayIcon, which registers this listener on the Show item and
        // on the tray icon; the event argument is ignored, so show() can pass null.
        showListener = (event) -> Platform.runLater(() -> show(stage));
        instance = this;

        initTrayIcon();
        // hide defers its work with Platform.runLater, so that work runs after start returns, by
        // which time environment below has been set.
        if (shouldStartFullScreen()) {
            stage.show();
        } else {
            hide(stage);
        }

        // Services are taken from one injector and kept in fields, because hide, show and stop use
        // them after start has returned.
        Injector injector = Guice.createInjector(new GuiceModule(), new FlywayModule());
        environment = injector.getInstance(Environment.class);
        loggingService = injector.getInstance(LoggingService.class);
        monitor = injector.getInstance(HandHistoryFoldersMonitoringSaga.class);
        notificationsService = injector.getInstance(NotificationsService.class);

        // An empty property set means no version data: it gives the NONE title and is filtered out
        // of the version check below.
        Properties gitProperties = injector.getInstance(Key.get(Properties.class, Names.named("gitProperties")));

        MainWindow window = environment.getWindow();

        // Get the primary screen
        Screen screen = Screen.getPrimary();
        Rectangle2D bounds = screen.getBounds();

        // Fixed initial window size
        int windowWidth = 1080;
        double windowHeight = 756;

        Scene scene = new Scene(window, windowWidth, windowHeight);
        scene.getStylesheets().addAll(CSS_FILES);
        SynchronisationService synchronisationService = injector.getInstance(SynchronisationService.class);
        if (!gitProperties.isEmpty()) {
            String versionInfoTitle = String.format("ZalviTia (ver: %s) id: %s", gitProperties.getProperty("git.closest.tag.name"), gitProperties.getProperty("git.commit.id.abbrev"));
            LOG.info(versionInfoTitle);
            stage.setTitle(versionInfoTitle);
        } else {
            stage.setTitle("ZalviTia (ver: NONE)");
        }

        // The check runs on an io thread and its result is delivered on the JavaFX thread. The
        // empty error consumer stops RxJava from routing the error to its global handler. The
        // Disposable is kept so stop can cancel a check still in flight.
        versionFetchingDisposable = Observable.just(gitProperties)
                .subscribeOn(Schedulers.io())
                .filter(properties -> !properties.isEmpty())
                .map(properties -> properties.getProperty("git.closest.tag.name"))
                .map(synchronisationService::isNewVersionAvailable)
                .doOnError(throwable -> LOG.error("Version fetching failed", throwable))
                .observeOn(JavaFxScheduler.platform())
                .subscribe(newVersionAvailable -> notificationsService.createOldVersionNotificationPopUp(getHostServices(), newVersionAvailable),
                        throwable -> { }); // logged by doOnError

        // Rescale the window font size when the stage width changes
        stage.widthProperty().addListener((observable, oldValue, newValue) -> {
            double width = newValue.doubleValue();
            double baseFontSize = 14;
            if(baseFontSize == currentScale){
                return;
            }
            // Font size grows with width: at 1080 px it is 0.004*1080 - 0.109 + sqrt(|-77.76 +
            // 4.029|) = 4.211 + 8.587, about 12.80 px; at the 900 px minimum it is about 3.491 +
            // 7.796 = 11.29 px.
            currentScale = 0.004 * width + -0.109 + Math.sqrt(Math.abs(-0.072*(width) + 4.029));

            window.setStyle("-fx-font-size: " + currentScale + "px;");
            // The loop reapplies CSS to the root's direct children at once so they pick up the
            // inherited size, and requestLayout then resizes them for the new text.
            for (Node node : window.getScene().getRoot().getChildrenUnmodifiable()) {
                node.applyCss();
            }
            window.requestLayout();
        });

        stage.setScene(scene);

        // Set the maximum width of the window to the screen width
        stage.setMaxWidth(bounds.getWidth());

        stage.setMinWidth(MINIMAL_WINDOW_WIDTH);
        stage.setMinHeight(MINIMAL_WINDOW_HEIGHT);
        // Without this, hiding the last window would stop the JavaFX runtime and the tray could no
        // longer reopen it.
        Platform.setImplicitExit(false);
        // The close button routes through hide, so the app moves to the tray, or exits where no
        // tray exists, instead of quitting.
        stage.setOnCloseRequest(event -> {
            hide(stage);
        });

        // Autostart registration is best effort: any failure, including a missing bundled plist,
        // is logged and start continues.
        try {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            if (os.contains("windows")) {
                // The HKCU Run entry is written only when it is absent and the executable sits in
                // the working directory, so an existing entry is never overwritten.
                boolean autoStartValueExists = Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run", "ZalviTia");
                if (!autoStartValueExists) {
                    // Path of the executable in the working directory
                    String startPath = System.getProperty("user.dir") + "\\ZalviTia.exe";
                    File exeFile = new File(startPath);
                    if (exeFile.exists()) {
                        Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run", "ZalviTia", startPath);
                        LOG.info("Added to start path of program to {}", startPath);
                    }
                }
            } else if (os.contains("mac")) {
                // The plist is copied into the user's LaunchAgents folder only when none exists
                // there; an existing file is left as it is.
                String pathname = "/Users/" + System.getProperty("user.name") + "/Library/LaunchAgents/com.zalvitia.plist";
                LOG.info("The path of the file {}", pathname);
                File file = new File(pathname);
                if (!file.exists()) {
                    // To save on mac

                    // Get the resource as an InputStream, closed once copied
                    try (InputStream resource = App.class.getClassLoader().getResourceAsStream("mac/com.zalvitia.plist")) {

                        // Create the destination directory if it doesn't exist
                        Files.createDirectories(file.toPath().getParent());

                        // Copy the resource to the destination file
                        Files.copy(resource, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }

                }
            }
        } catch (Exception e) {
            LOG.error("Error on setting registry for ZalviTia startup", e);
        }

        try (InputStream resourceAsStream = getClass().getResourceAsStream("/icons/zalvitia128.png")) {
            Image appIcon = new Image(resourceAsStream);
            stage.getIcons().add(appIcon);
        } catch (Exception e) {// NPE here if icon does not exist
            LOG.error("App Icon creation failed", e);
        }

        Runtime.getRuntime().addShutdownHook(new Thread(() -> LOG.error("Application terminated abruptly.")));
        if (isHandHistoryChecking()) {
            LOG.info("||||||||||||||||||||||||||||||||||||||||||||||||");
            LOG.info("PROGRAM IS RUNNING IN HAND HISTORY CHECKING MODE");
            LOG.info("||||||||||||||||||||||||||||||||||||||||||||||||");
        }

        // Called only for its effect of creating the singleton during start; the returned instance
        // is discarded.
        CachedAllInEquityCalculator.getInstance();
    }

    /**
     * Each of these flags is on only when the variable equals TRUE exactly; an unset variable
     * becomes empty via nullToEmpty, and values such as true or 1 count as off.
     */
    public static boolean shouldWriteState() {
        return Strings.nullToEmpty(System.getenv("WRITE_STATE")).equals("TRUE");
    }

    public static boolean shouldStartFullScreen() {
        return Strings.nullToEmpty(System.getenv("START_FULLSCREEN")).equals("TRUE");
    }

    public static boolean isHandHistoryChecking() {
        return Strings.nullToEmpty(System.getenv("HAND_HISTORY_CHECKING")).equals("TRUE");
    }

    /**
     * Also fixes the default locale and the file.encoding property before any font is loaded. Each
     * Font.loadFont registers a face so stylesheets can name it; the size 18 only affects the
     * returned Font, which is discarded. A missing font resource makes getResource return null and
     * aborts start with a NullPointerException.
     */
    private void loadFonts() {
        // Set encoding for UTF-8 and set default locale
        System.setProperty("file.encoding", "UTF-8");
        Locale.setDefault(Locale.US);

        // Load Manrope fonts to be used
        Font.loadFont(App.class.getResource("/fonts/Manrope-Bold.ttf").toExternalForm(), 18);
        Font.loadFont(App.class.getResource("/fonts/Manrope-ExtraBold.ttf").toExternalForm(), 18);
        Font.loadFont(App.class.getResource("/fonts/Manrope-ExtraLight.ttf").toExternalForm(), 18);
        Font.loadFont(App.class.getResource("/fonts/Manrope-Light.ttf").toExternalForm(), 18);
        Font.loadFont(App.class.getResource("/fonts/Manrope-Medium.ttf").toExternalForm(), 18);
        Font.loadFont(App.class.getResource("/fonts/Manrope-Regular.ttf").toExternalForm(), 18);
        Font.loadFont(App.class.getResource("/fonts/Manrope-SemiBold.ttf").toExternalForm(), 18);
    }

    public static void main(String[] args) {
        // Run as a macOS UI element (no dock icon), relying on the system tray
        System.setProperty("apple.awt.UIElement", "true");

        // Initialize the AWT toolkit before JavaFX starts
        Toolkit.getDefaultToolkit();

        // Blocks until the JavaFX runtime exits, after stop has run.
        launch();
        // The tray's AWT threads would keep the process alive once the JavaFX runtime has stopped.
        System.exit(0);
    }

    @Override
    public void stop() {
        LOG.info("Stopping main app");
        // Logs are sent first, then the environment and the folder monitor are closed, then the
        // version check is cancelled; the first exception skips the remaining steps and is
        // rethrown unchecked.
        try {
            loggingService.sendActiveLogs();
            environment.close();
            monitor.close();
            versionFetchingDisposable.dispose();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Work runs later on the JavaFX thread. The store first records the window as minimized, then
     * the app moves to the tray; the icon is added only when the tray holds none, so repeated
     * hides never add duplicates.
     */
    private void hide(final Stage stage) {
        LOG.info("Requesting to close Stage");
        Platform.runLater(() -> {
            environment.getStore().apply(new MinimizeWindow());
            if (SystemTray.isSupported()) {
                try {
                    SystemTray tray = SystemTray.getSystemTray();
                    if (tray.getTrayIcons().length < 1) {
                        tray.add(trayIcon);
                    }
                } catch (AWTException e) {
                    LOG.error("Adding icon to system tray failed", e);
                }

                stage.hide();
                stage.close();
                showProgramIsMinimizedMsg();
            } else {
                // Without a tray there would be no way to reopen a hidden window, so the process
                // ends instead.
                System.exit(0);
            }
        });
    }

    /**
     * Entry point for other code. It calls the instance's showListener, which schedules
     * show(stage) on the JavaFX thread; before start has set instance, the resulting exception is
     * logged and nothing is shown.
     */
    public static void show() {
        try {
            getInstance().showListener.actionPerformed(null);
        } catch (Exception e) {
            LOG.error("Failed to show main window.", e);
        }
    }

    private void show(final Stage stage) {
        LOG.info("Requesting to show stage");

        // A null stage gets a fresh App and Stage, which run the full start sequence again,
        // including the single-instance check.
        if (stage == null) {
            Platform.runLater(() -> {
                Stage newStage = new Stage();
                new App().start(newStage);
            });
            return;
        }

        // The store records the visible state before the stage is shown again.
        environment.getStore().apply(new ShowWindow());
        stage.show();
    }

    /**
     * The tray icon is built only where the tray is supported, the same check hide makes before
     * adding it, so trayIcon is set whenever hide needs it. If the image fails to load, the error
     * is logged and image stays null.
     */
    public void initTrayIcon() {
        if (SystemTray.isSupported()) {
            java.awt.Image image = null;
            try {
                image = ImageIO.read(getClass().getResource("/icons/zalvitia128.png"));
            } catch (IOException ex) {
                LOG.error("Failed to load tray icon", ex);
            }

            // stop() runs to its end before launch() returns, then main ends the process.
            ActionListener closeListener = event -> Platform.exit();

            PopupMenu popup = new PopupMenu();

            MenuItem showItem = new MenuItem("Show");
            showItem.addActionListener(showListener);
            popup.add(showItem);

            MenuItem closeItem = new MenuItem("Close");
            closeItem.addActionListener(closeListener);
            popup.add(closeItem);

            trayIcon = new TrayIcon(image, "ZalviTia", popup);
            trayIcon.setImageAutoSize(true);
            // The icon's own action event also shows the window, in addition to the Show menu
            // item.
            trayIcon.addActionListener(showListener);
        }
    }

    /**
     * trayIcon is non-null here because hide calls this only on its tray-supported path.
     */
    public void showProgramIsMinimizedMsg() {
        if (firstTime) {
            trayIcon.displayMessage("Pure Tracker.", "Program will run silently in the background..", TrayIcon.MessageType.INFO);
            firstTime = false;
        }
    }
}

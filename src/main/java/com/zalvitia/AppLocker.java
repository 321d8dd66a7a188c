/*
 * isProgramRunning is the only entry: it tries the lock on app.lock and then either signals the
 * holder through the port in app.port, or takes the lock and opens a listening socket. The lock
 * and socket sit in static fields for the life of the process.
 */
package com.zalvitia;

import com.zalvitia.infrastructure.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the program to one instance. The first start locks a file in the data folder and listens
 * on a loopback port written beside it; a later start finds the lock taken and connects to that
 * port, which makes the first instance show its window.
 */
public final class AppLocker {

    private static final Logger LOG = LoggerFactory.getLogger(AppLocker.class);

    private static FileLock lock;
    private static ServerSocket serverSocket;

    private AppLocker() {
    }

    /**
     * True when another instance holds the lock (it has been told to show itself); false when this
     * one now holds it, and showListener is called whenever a later start asks.
     */
    public static synchronized boolean isProgramRunning(ActionListener showListener) {
        Path dataFolder = Settings.dataFolder();
        Path portFile = dataFolder.resolve("app.port");
        try {
            Files.createDirectories(dataFolder);
            FileChannel channel = FileChannel.open(dataFolder.resolve("app.lock"),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            FileLock acquired;
            try {
                // Null means another process holds the lock; the exception covers a lock this JVM
                // already holds.
                acquired = channel.tryLock();
            } catch (OverlappingFileLockException e) {
                acquired = null;
            }
            if (acquired == null) {
                channel.close();
                signalRunningInstance(portFile);
                return true;
            }
            // The channel stays open, which keeps the lock held.
            lock = acquired;
            // Port 0 lets the system pick a free port; the loopback address keeps connections
            // local.
            serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            // Written only after binding, so the file names the real port.
            Files.writeString(portFile, String.valueOf(serverSocket.getLocalPort()));
            Thread listener = new Thread(() -> listen(showListener), "app-locker");
            // A daemon thread does not keep the JVM running at exit.
            listener.setDaemon(true);
            listener.start();
            return false;
        } catch (IOException e) {
            // Logged and reported as false, so this start goes on as if it were the only one.
            LOG.error("Checking for a running instance failed", e);
            return false;
        }
    }

    private static void listen(ActionListener showListener) {
        while (!serverSocket.isClosed()) {
            try (Socket ignored = serverSocket.accept()) {
                LOG.info("Another start asked to show the window");
                // Runs on the app-locker thread, not the UI thread; no data is read, because a
                // connection alone is the request.
                showListener.actionPerformed(new ActionEvent(AppLocker.class, ActionEvent.ACTION_PERFORMED, "show"));
            } catch (IOException e) {
                LOG.debug("Instance listener stopped", e);
            }
        }
    }

    private static void signalRunningInstance(Path portFile) throws IOException {
        // Trimmed, so a trailing newline in the file does no harm.
        int port = Integer.parseInt(Files.readString(portFile).trim());
        try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), port)) {
            LOG.info("Asked the running instance to show its window");
        }
    }
}

/*
 * Starts the JavaFX toolkit at most once per test JVM and runs callables on its application
 * thread, blocking the calling test thread until the result arrives.
 */
package com.zalvitia;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once for the tests and runs code on its thread.
 */
public final class Fx {

    private Fx() {
    }

    public static void start() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // started by an earlier test
        }
        Platform.setImplicitExit(false);
    }

    public static <T> T call(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        // Waits at most 30 seconds; an exception thrown by the callable comes back wrapped in an
        // ExecutionException.
        return task.get(30, TimeUnit.SECONDS);
    }
}

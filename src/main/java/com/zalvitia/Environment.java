/*
 * Holds the injected store and window as one singleton and closes them together.
 */
package com.zalvitia;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.zalvitia.flow.Store;
import com.zalvitia.main.gui.MainWindow;

/**
 * What App runs on: the store with its sagas and the main window that follows its states.
 */
@Singleton
public class Environment implements AutoCloseable {

    private final Store store;
    private final MainWindow window;

    @Inject
    public Environment(Store store, MainWindow window) {
        this.store = store;
        this.window = window;
    }

    public MainWindow getWindow() {
        return window;
    }

    public Store getStore() {
        return store;
    }

    /**
     * The window is closed before the store; an exception from the window's close skips the
     * store's.
     */
    @Override
    public void close() throws Exception {
        window.close();
        store.close();
    }
}

/*
 * Tabs of the main window; SETTINGS is the only one and the one selected at start.
 */
package com.zalvitia.menu.data;

/**
 * The tabs of the main window.
 */
public enum Tabs {
    SETTINGS
}

package com.zalvitia.main.actions;

import com.zalvitia.flow.Action;

/**
 * The main window was hidden to the tray.
 */
public record MinimizeWindow() implements Action {
}

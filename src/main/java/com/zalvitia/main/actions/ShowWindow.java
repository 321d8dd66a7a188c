package com.zalvitia.main.actions;

import com.zalvitia.flow.Action;

/**
 * The main window was shown again.
 */
public record ShowWindow() implements Action {
}

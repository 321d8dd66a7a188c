package com.zalvitia.sync.actions;

import com.zalvitia.flow.Action;

/**
 * Copied hand-history files were reported to the backend.
 */
public record FilesSynchronisationFinished(String message) implements Action {
}

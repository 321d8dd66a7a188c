package com.zalvitia.logging.actions;

import com.zalvitia.flow.Action;

/**
 * Sending the logs started.
 */
public record LogSendingStarted() implements Action {
}

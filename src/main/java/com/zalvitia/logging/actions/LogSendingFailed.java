package com.zalvitia.logging.actions;

import com.zalvitia.flow.Action;

/**
 * Sending the logs failed.
 */
public record LogSendingFailed() implements Action {
}

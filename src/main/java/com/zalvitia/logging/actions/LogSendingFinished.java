package com.zalvitia.logging.actions;

import com.zalvitia.flow.Action;

/**
 * The logs were sent.
 */
public record LogSendingFinished() implements Action {
}

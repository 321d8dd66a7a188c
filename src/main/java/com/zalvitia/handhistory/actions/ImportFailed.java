package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

/**
 * Work on stored tournaments failed, with the reason.
 */
public record ImportFailed(String message) implements Action {
}

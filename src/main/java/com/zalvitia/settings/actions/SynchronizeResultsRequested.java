package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

/**
 * Send the results of the last 60 days to the backend again.
 */
public record SynchronizeResultsRequested() implements Action {
}

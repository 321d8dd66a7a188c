package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

/**
 * Send the past week's logs to the backend.
 */
public record SendLogsRequested() implements Action {
}

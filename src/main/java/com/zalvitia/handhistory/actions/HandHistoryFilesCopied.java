package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

/**
 * Hand-history files were copied into the data folder and wait to be reported to the backend.
 */
public record HandHistoryFilesCopied(int numberOfFiles) implements Action {
}

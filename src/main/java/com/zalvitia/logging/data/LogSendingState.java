/*
 * Stages of a log send. STARTED, FINISHED and FAILED are set by StateReducer from the matching
 * log-sending actions.
 */
package com.zalvitia.logging.data;

/**
 * Where sending the logs stands: nothing asked yet, being sent, sent, or failed.
 */
public enum LogSendingState {
    NONE,
    STARTED,
    FINISHED,
    FAILED
}

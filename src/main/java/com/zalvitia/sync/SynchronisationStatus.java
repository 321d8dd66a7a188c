/*
 * Four-valued progress of the synchronisation pipelines.
 */
package com.zalvitia.sync;

/**
 * SYNCHRONISATION while a synchronisation pipeline runs; FINISHED or FAILED after the last one.
 */
public enum SynchronisationStatus {
    NONE,
    SYNCHRONISATION,
    FINISHED,
    FAILED
}

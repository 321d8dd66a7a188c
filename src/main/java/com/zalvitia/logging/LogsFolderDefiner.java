/*
 * Logback property definer that returns the logs folder path from LoggingService, so logback
 * writes where the logs are later collected.
 */
package com.zalvitia.logging;

import ch.qos.logback.core.PropertyDefinerBase;

/**
 * Gives logback.xml the logs folder of the data folder setting (README).
 */
public class LogsFolderDefiner extends PropertyDefinerBase {

    @Override
    public String getPropertyValue() {
        return LoggingService.logsFolder().toString();
    }
}

/*
 * Takes the lock twice against a fresh data folder. The first call gets it and keeps its listener;
 * the second finds it taken and must make the first listener fire within five seconds.
 */
package com.zalvitia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AppLockerTest {

    @Test
    void secondStartFindsTheFirstAndMakesItShowItself() throws InterruptedException {
        TestData.useTemporaryDataFolder();
        CountDownLatch shown = new CountDownLatch(1);

        assertFalse(AppLocker.isProgramRunning(event -> shown.countDown()));
        assertTrue(AppLocker.isProgramRunning(event -> {
            throw new AssertionError("the second start keeps no listener");
        }));
        assertTrue(shown.await(5, TimeUnit.SECONDS));
    }
}

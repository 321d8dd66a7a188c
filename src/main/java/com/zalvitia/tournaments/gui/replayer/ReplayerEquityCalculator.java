/*
 * Runs one equity calculation at a time on a daemon worker and delivers the result through
 * Platform.runLater. The worker captures requestNumber when the job is submitted, and the delivery
 * compares it again on the JavaFX thread, so any later request or cancel silences an older result.
 * Results are cached under the caller's key whether they were delivered or not.
 */
package com.zalvitia.tournaments.gui.replayer;

import com.jalviza.divat.CachedAllInEquityCalculator;
import com.jalviza.domain.Card;
import com.jalviza.domain.Hand;
import com.jalviza.domain.game.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import javafx.application.Platform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works out the replayer's equities on one background thread and hands them to the JavaFX thread
 * in percent, keyed by player index. Only the players still in get an equity, and only when each
 * of them has known cards and there are two or more; otherwise the map is empty. A new request
 * cancels the pending one, and the result of a cancelled request is dropped. Call from the JavaFX
 * thread.
 */
public class ReplayerEquityCalculator {

    private static final Logger LOG = LoggerFactory.getLogger(ReplayerEquityCalculator.class);

    /**
     * The thread is a daemon, so a pending calculation never keeps the JVM alive. With a single
     * thread, a new job waits until the previous one has ended.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "replayer-equity");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Written by the worker and read on the JavaFX thread, hence a concurrent map.
     */
    private final Map<String, Map<Integer, Double>> cache = new ConcurrentHashMap<>();
    private long requestNumber;
    private Future<?> pending;

    public void requestEquityCalc(List<Player> players, boolean[] folded, List<Card> board, String cacheKey,
            Consumer<Map<Integer, Double>> callback) {
        cancelEquityCalculationRequest();
        Map<Integer, Double> cached = cache.get(cacheKey);
        if (cached != null) {
            // A cache hit answers at once on the caller's thread, without using the executor.
            callback.accept(cached);
            return;
        }
        // Read after the cancel above has bumped the number, so this is the current request's
        // number.
        long request = requestNumber;
        pending = executor.submit(() -> {
            try {
                Map<Integer, Double> equities = calculate(players, folded, board);
                // The result is cached before the staleness check, so a superseded result still
                // saves work when the same key is asked for again.
                cache.put(cacheKey, equities);
                Platform.runLater(() -> {
                    if (request == requestNumber) {
                        callback.accept(equities);
                    }
                });
            } catch (CancellationException e) {
                LOG.debug("Equity calculation {} cancelled", request);
            } catch (RuntimeException e) {
                LOG.error("Equity calculation failed", e);
            }
        });
    }

    private static Map<Integer, Double> calculate(List<Player> players, boolean[] folded, List<Card> board) {
        List<Integer> stillIn = new ArrayList<>();
        List<Hand> hands = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            // A single player still in without known cards makes the whole map empty.
            if (!folded[i]) {
                if (players.get(i).getHand().isEmpty()) {
                    return Map.of();
                }
                stillIn.add(i);
                hands.add(players.get(i).getHand().get());
            }
        }
        if (hands.size() < 2) {
            return Map.of();
        }
        double[] equities = CachedAllInEquityCalculator.getInstance().equities(hands, board);
        Map<Integer, Double> byPlayer = new HashMap<>();
        for (int i = 0; i < equities.length; i++) {
            // Equities come back as fractions in hand order, and stillIn maps them back to seats:
            // seats 1 and 2 at 0.82 and 0.18 give {1=82.0, 2=18.0}.
            byPlayer.put(stillIn.get(i), equities[i] * 100);
        }
        return byPlayer;
    }

    public void clearCache() {
        cache.clear();
    }

    public void cancelEquityCalculationRequest() {
        // Bumping the number first also drops the delivery of a job that has already finished and
        // queued its runLater. cancel(true) removes a queued job or interrupts a running one.
        requestNumber++;
        if (pending != null) {
            pending.cancel(true);
        }
    }

    public void close() {
        cancelEquityCalculationRequest();
        // After shutdownNow, submit rejects new work, so a closed instance cannot take further
        // requests.
        executor.shutdownNow();
    }
}

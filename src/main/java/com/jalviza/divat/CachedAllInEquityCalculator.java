/*
 * Turns hands and board into 64-bit card masks, builds a deck from the cards nobody holds and has
 * Enumeration deal every set of missing board cards. Each completed board is scored with
 * SevenCardEvaluator, and each hand's shares are summed; equity is that sum over the number of
 * boards. The one shared instance keeps results in a concurrent map read by every caller.
 */
package com.jalviza.divat;

import com.jalviza.domain.Card;
import com.jalviza.domain.Hand;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Exact all-in equity: every way to complete the board from the cards nobody holds is dealt and
 * each hand's share of the pot counted, a tie splitting it. Results are kept per hands and board.
 * An interrupted calculation stops with a CancellationException and is not kept.
 */
public final class CachedAllInEquityCalculator {

    private static final CachedAllInEquityCalculator INSTANCE = new CachedAllInEquityCalculator();

    /**
     * Keyed by the text of each hand's cards in order, then the board; two threads asking for the
     * same key may both compute it, and the later put replaces an equal result.
     */
    private final Map<String, double[]> cache = new ConcurrentHashMap<>();

    private CachedAllInEquityCalculator() {
    }

    public static CachedAllInEquityCalculator getInstance() {
        return INSTANCE;
    }

    /**
     * Each hand's equity from 0 to 1, in the order of the hands. Example: As Kd against 8h Th on
     * Ah 7c 2d 9s gives 36/44 and 8/44 (eight straight cards of 44).
     */
    public double[] equities(List<Hand> hands, List<Card> board) {
        // Hand order and card order are part of the key, so the same matchup listed another way is
        // computed again.
        String key = hands.stream().map(h -> h.getCards().toString()).collect(Collectors.joining()) + board;
        double[] cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        long boardMask = mask(board);
        long[] holdings = new long[hands.size()];
        long used = boardMask;
        for (int i = 0; i < hands.size(); i++) {
            // Each holding already includes the board, so scoring only has to add the dealt cards.
            holdings[i] = mask(hands.get(i).getCards()) | boardMask;
            used |= holdings[i];
        }
        long[] deck = new long[52 - Long.bitCount(used)];
        int n = 0;
        for (int bit = 0; bit < 64; bit++) {
            // Only bits 0 to 12 of each 16-bit suit block are cards; this walks those 52 and keeps
            // the ones not used.
            if ((bit & 15) < 13 && (used & (1L << bit)) == 0) {
                deck[n++] = 1L << bit;
            }
        }
        // Preflop with two hands, 4 bits are used, the deck has 48 cards and 5 are missing, so
        // C(48,5) = 1,712,304 boards are scored; with a full board missing is 0 and one board is
        // scored.
        Enumeration enumeration = new Enumeration(deck, holdings, 5 - board.size());
        enumeration.deal(0, enumeration.missing, 0L);
        double[] result = new double[hands.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = enumeration.shares[i] / enumeration.boards;
        }
        cache.put(key, result);
        return result;
    }

    private static long mask(List<Card> cards) {
        long mask = 0;
        for (Card card : cards) {
            mask |= 1L << (card.suitIndex() * 16 + card.rankIndex());
        }
        return mask;
    }

    private static final class Enumeration {

        private final long[] deck;
        private final long[] holdings;
        private final int missing;
        private final double[] shares;
        private final int[] scores;
        private long boards;

        Enumeration(long[] deck, long[] holdings, int missing) {
            this.deck = deck;
            this.holdings = holdings;
            this.missing = missing;
            shares = new double[holdings.length];
            scores = new int[holdings.length];
        }

        void deal(int from, int left, long dealt) {
            if (left == 0) {
                score(dealt);
                return;
            }
            // The bound leaves enough cards for the picks still to come, and indexes only rise, so
            // each set of cards is dealt exactly once.
            for (int i = from; i <= deck.length - left; i++) {
                // left equals missing only at the top level, so the interrupt flag is read once
                // per first card.
                if (left == missing && Thread.currentThread().isInterrupted()) {
                    throw new CancellationException("Equity calculation interrupted");
                }
                deal(i + 1, left - 1, dealt | deck[i]);
            }
        }

        private void score(long dealt) {
            // Scores are never negative, so the first hand always replaces this.
            int best = -1;
            int winners = 0;
            for (int i = 0; i < holdings.length; i++) {
                scores[i] = SevenCardEvaluator.evaluate(holdings[i] | dealt);
                if (scores[i] > best) {
                    best = scores[i];
                    winners = 1;
                } else if (scores[i] == best) {
                    winners++;
                }
            }
            for (int i = 0; i < holdings.length; i++) {
                if (scores[i] == best) {
                    // Tied winners split the board: two hands tying each get 0.5.
                    shares[i] += 1.0 / winners;
                }
            }
            boards++;
        }
    }
}

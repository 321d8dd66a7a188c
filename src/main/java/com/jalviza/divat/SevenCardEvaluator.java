/*
 * Splits the mask into one 13-bit rank mask per suit and finds flushes, quads, trips and pairs by
 * AND and OR across them. It tries the categories from strongest down and returns the first match,
 * packed by score; the helpers work on rank masks.
 */
package com.jalviza.divat;

/**
 * Strength of the best five-card hand among up to seven cards; a higher value is a better hand and
 * equal values tie. Cards are bits of a long: bit suit * 16 + rank, with ranks 0 (deuce) to 12
 * (ace) and suits in the order of Card.SUITS. The value holds the category (straight flush 8 down
 * to high card 0), up to two ranks that decide within it, and the kickers as a rank mask.
 */
final class SevenCardEvaluator {

    private SevenCardEvaluator() {
    }

    static int evaluate(long cards) {
        int c = (int) cards & 0x1FFF;
        int d = (int) (cards >>> 16) & 0x1FFF;
        int h = (int) (cards >>> 32) & 0x1FFF;
        int s = (int) (cards >>> 48) & 0x1FFF;
        int ranks = c | d | h | s;
        // With at most seven cards only one suit can hold five, so the first such suit is the only
        // one.
        int flush = Integer.bitCount(c) >= 5 ? c : Integer.bitCount(d) >= 5 ? d
                : Integer.bitCount(h) >= 5 ? h : Integer.bitCount(s) >= 5 ? s : 0;
        if (flush != 0) {
            int straightFlush = straightHigh(flush);
            if (straightFlush >= 0) {
                return score(8, straightFlush, 0, 0);
            }
        }
        int four = c & d & h & s;
        if (four != 0) {
            return score(7, high(four), 0, top(ranks & ~four, 1));
        }
        int three = (c & d & h) | (c & d & s) | (c & h & s) | (d & h & s);
        // A rank in at least two suits is a pair or better, so two also holds the trips and quads
        // ranks.
        int two = (c & d) | (c & h) | (c & s) | (d & h) | (d & s) | (h & s);
        if (three != 0) {
            // With two trips the lower one serves as the pair: trips of nines and of fives give
            // nines full of fives.
            int pair = two & ~Integer.highestOneBit(three);
            if (pair != 0) {
                return score(6, high(three), high(pair), 0);
            }
        }
        if (flush != 0) {
            return score(5, 0, 0, top(flush, 5));
        }
        int straight = straightHigh(ranks);
        if (straight >= 0) {
            return score(4, straight, 0, 0);
        }
        if (three != 0) {
            return score(3, high(three), 0, top(ranks & ~three, 2));
        }
        if (two != 0) {
            int first = Integer.highestOneBit(two);
            int second = Integer.highestOneBit(two & ~first);
            if (second != 0) {
                // With three pairs the lowest pair's rank can be the kicker, since only the top
                // two are removed.
                return score(2, high(first), high(second), top(ranks & ~first & ~second, 1));
            }
            return score(1, high(first), 0, top(ranks & ~first, 3));
        }
        return score(0, 0, 0, top(ranks, 5));
    }

    /**
     * The lowest rank of the highest five in a row, the ace also counting below the deuce: 0 for
     * the wheel up to 9 for ace high; -1 without a straight.
     */
    private static int straightHigh(int ranks) {
        // The ace is copied below the deuce: T J Q K A sets bits 9 to 13 and gives 9, A 2 3 4 5
        // sets bits 0 to 4 and gives 0.
        int x = (ranks << 1) | (ranks >>> 12 & 1);
        int runs = x & (x >>> 1) & (x >>> 2) & (x >>> 3) & (x >>> 4);
        return runs == 0 ? -1 : high(runs);
    }

    private static int score(int category, int first, int second, int kickers) {
        // Kicker masks of equal size compare by their highest differing rank, so K 9 beats K 8.
        return category << 26 | first << 22 | second << 18 | kickers;
    }

    private static int high(int mask) {
        return 31 - Integer.numberOfLeadingZeros(mask);
    }

    /** The n highest ranks of the mask. */
    private static int top(int mask, int n) {
        while (Integer.bitCount(mask) > n) {
            // Clears the lowest set bit each turn; a mask with n or fewer bits comes back
            // unchanged.
            mask &= mask - 1;
        }
        return mask;
    }
}

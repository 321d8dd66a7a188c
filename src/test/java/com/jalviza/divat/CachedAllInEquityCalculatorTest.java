/*
 * Checks CachedAllInEquityCalculator against exactly countable cases. Equities come back as
 * fractions in hand order and sum to 1, with ties split.
 */
package com.jalviza.divat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalviza.domain.Card;
import com.jalviza.domain.Hand;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class CachedAllInEquityCalculatorTest {

    private final CachedAllInEquityCalculator calculator = CachedAllInEquityCalculator.getInstance();

    @Test
    void madeHandAgainstOpenEndedDrawWithOneCardToCome() {
        // 52 cards less four hole cards and four board cards leave 44 rivers. Only the four jacks
        // and four sixes complete the straight, so the result is 36/44 against 8/44, exact to
        // 1e-12.
        double[] equities = calculator.equities(List.of(hand("As Kd"), hand("8h Th")), cards("Ah 7c 2d 9s"));

        assertArrayEquals(new double[] {36.0 / 44, 8.0 / 44}, equities, 1e-12);
    }

    @Test
    void acesAgainstKingsPreflop() {
        double[] equities = calculator.equities(List.of(hand("Ah As"), hand("Kd Kc")), List.of());

        // Preflop, only the first equity (within a point) and the sum are checked.
        assertEquals(0.82, equities[0], 0.01);
        assertEquals(1.0, equities[0] + equities[1], 1e-9);
    }

    @ParameterizedTest
    @CsvSource({
        "Ad Qh, 6h Qd, 5c 4d 3h 2s Kc, 0",     // the wheel loses to the six-high straight
        "Kd Ks, Kh Qd, 9c 9d 9h Kc 2d, 1",     // two trips: kings full beats nines full
        "Kh 7c, Qh Jh, Ah 9h 5h 2h 3d, 1",     // flushes by their second card
        "7h 2c, 8d 3c, As Ks Qs Js Ts, 0.5"})  // the board plays for both
    void showdownOnACompleteBoard(String first, String second, String board, double firstEquity) {
        // With five board cards nothing is to come, so the first equity is 0, 1 or 0.5 for a
        // split, and the second is its complement.
        double[] equities = calculator.equities(List.of(hand(first), hand(second)), cards(board));

        assertArrayEquals(new double[] {firstEquity, 1 - firstEquity}, equities, 1e-12);
    }

    private static Hand hand(String cards) {
        return Hand.create(cards(cards));
    }

    private static List<Card> cards(String cards) {
        // Cards are split on single spaces, so "As Kd" needs exactly one space between cards.
        return Arrays.stream(cards.split(" ")).map(Card::create).collect(Collectors.toList());
    }
}

/*
 * Tables examples of ReplayerWindowStackFormatter.format: a plain whole amount (1234.5 rounds to
 * 1235), big blinds with at most one decimal (1234 / 100 becomes 12.3 BB, 2000 becomes 20 BB), the
 * raw stack when the big blind is 0, and "0" for a null stack.
 */
package com.zalvitia.tournaments.gui.replayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ReplayerWindowStackFormatterTest {

    @ParameterizedTest
    @CsvSource(nullValues = "null", value = {
        "1234.5, 100, false, 1235",
        "1250, 100, true, 12.5 BB",
        "2000, 100, true, 20 BB",
        "1234, 100, true, 12.3 BB",
        "1234, 0, true, 1234",
        "null, 100, true, 0"})
    void formatsTheExamplesOfItsComments(BigDecimal stack, BigDecimal bigBlind, boolean showBigBlinds,
            String expected) {
        assertEquals(expected, ReplayerWindowStackFormatter.format(stack, bigBlind, showBigBlinds));
    }
}

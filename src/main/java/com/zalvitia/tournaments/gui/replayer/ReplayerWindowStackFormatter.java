/*
 * Turns chip amounts into display text. Without big-blind mode, or when the big blind is null,
 * zero or negative, the amount is rounded half up to whole chips. Otherwise it is shown as a
 * number of big blinds. A null stack always reads "0".
 */
package com.zalvitia.tournaments.gui.replayer;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ReplayerWindowStackFormatter {

    public static String format(BigDecimal stack, BigDecimal bigBlind, boolean showBigBlinds) {
    	if (stack == null)
            return "0";

		if (!showBigBlinds || bigBlind == null || bigBlind.compareTo(BigDecimal.ZERO) <= 0) {
			return stack.setScale(0, RoundingMode.HALF_UP).toPlainString();
		}

		return formatBB(stack, bigBlind);
    }


    private static String formatBB(BigDecimal value, BigDecimal bigBlind) {
        // show in BB with at most 1 decimal place, without decimals when not necessary
    	BigDecimal bb = value.divide(bigBlind, 1, RoundingMode.HALF_UP);

        // The division is already rounded to one decimal. For example, 250 / 100 gives 2.5, which
        // reads "2.5 BB", while 300 / 100 gives 3.0, which strips to "3" and reads "3 BB".
        String bbString = bb.stripTrailingZeros().toPlainString();

        if (bbString.contains(".")) {
            return bb.setScale(1, RoundingMode.HALF_UP).toPlainString() + " BB";
        } else {
            return bbString + " BB";
        }
    }
}

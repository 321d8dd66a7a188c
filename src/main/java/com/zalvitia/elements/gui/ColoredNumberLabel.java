/*
 * A Label whose setValue sets both the text and a sign style class.
 */
package com.zalvitia.elements.gui;

import java.math.BigDecimal;

import javafx.scene.control.Label;

/**
 * A number coloured by its sign: style class "positive-number" above zero, "negative-number" below,
 * neither at zero. The text must be a plain number, a leading "+" allowed.
 */
public class ColoredNumberLabel extends Label {

    public ColoredNumberLabel() {
        getStyleClass().add("colored-number-label");
    }

    public void setValue(String value) {
        setText(value);
        // Both classes are removed first so only the new sign's class remains, e.g. after "-3"
        // then "+2".
        getStyleClass().removeAll("positive-number", "negative-number");
        // Text such as "1,000" throws NumberFormatException after the text is already set and both
        // classes are gone.
        int sign = new BigDecimal(value).signum();
        if (sign > 0) {
            getStyleClass().add("positive-number");
        } else if (sign < 0) {
            getStyleClass().add("negative-number");
        }
    }
}

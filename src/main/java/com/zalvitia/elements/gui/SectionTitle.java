/*
 * Adds "section-title" first, then each extra style class in the order given; with no extras only
 * the base class is set.
 */
package com.zalvitia.elements.gui;

import javafx.scene.control.Label;

/**
 * A title over a screen or panel; further arguments name style classes, e.g. size "h3" and
 * colour "white".
 */
public class SectionTitle extends Label {

    public SectionTitle(String text, String... styleClasses) {
        super(text);
        getStyleClass().add("section-title");
        getStyleClass().addAll(styleClasses);
    }
}

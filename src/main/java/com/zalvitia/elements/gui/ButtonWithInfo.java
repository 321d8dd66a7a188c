/*
 * Passes its label to Button and adds no behaviour or style of its own.
 */
package com.zalvitia.elements.gui;

import javafx.scene.control.Button;

/**
 * The program's push button.
 */
public class ButtonWithInfo extends Button {

    public ButtonWithInfo(String text) {
        super(text);
    }
}

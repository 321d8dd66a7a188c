/*
 * A ChoiceBox with the "outlined-choice-box" style class, whose items updateValues replaces as a
 * whole.
 */
package com.zalvitia.elements.gui;

import java.util.List;

import javafx.scene.control.ChoiceBox;

/**
 * A choice box drawn with an outline.
 */
public class OutlinedChoiceBox<T> extends ChoiceBox<T> {

    public OutlinedChoiceBox() {
        getStyleClass().add("outlined-choice-box");
    }

    public void updateValues(List<T> values) {
        getItems().setAll(values);
    }
}

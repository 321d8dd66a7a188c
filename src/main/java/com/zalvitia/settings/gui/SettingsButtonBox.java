/*
 * Builds a titled settings card as a VBox that stacks a centered title, an optional wrapping
 * description, a container for caller-supplied controls and an action button, in that order.
 * Callers put their own controls into the middle container with addChildren and react to the
 * button through addEventHandlerApplyButton. The remaining setters switch the disabled and managed
 * state of the button and description.
 */
package com.zalvitia.settings.gui;

import com.zalvitia.elements.gui.ButtonWithInfo;
import com.zalvitia.elements.gui.SectionTitle;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class SettingsButtonBox extends VBox {
    private final Button applyButton;
    private final VBox childrenBox;
    private final Label descriptionLabel;

    public SettingsButtonBox(String title, String description, String buttonText) {
        setAlignment(Pos.CENTER);
        getStyleClass().add("settings-button-box");
        // Lets this card take extra vertical space when its parent is a VBox.
        VBox.setVgrow(this, Priority.ALWAYS);

        SectionTitle sectionTitle = new SectionTitle(title, "h3", "white");

        HBox titleBox = new HBox(sectionTitle);
        titleBox.setAlignment(Pos.CENTER);

        descriptionLabel = new Label(description);
        descriptionLabel.setWrapText(true);
        descriptionLabel.setTextAlignment(TextAlignment.CENTER);
        VBox.setVgrow(descriptionLabel, Priority.ALWAYS);
        descriptionLabel.getStyleClass().addAll("small-h", "light-blue");

        childrenBox = new VBox();
        VBox.setVgrow(childrenBox, Priority.ALWAYS);
        childrenBox.setAlignment(Pos.CENTER);

        // A ButtonWithInfo held through the Button type, so only Button methods are used on it.
        applyButton = new ButtonWithInfo(buttonText);
        applyButton.getStyleClass().addAll("apply-button");
        getChildren().addAll(titleBox);
        // An empty description keeps the label out of the card entirely; description must be
        // non-null, since equals is called on it.
        if(!description.equals("")) {
            getChildren().add(descriptionLabel);
        }
        // The controls container sits between the description and the button, so anything added
        // later through addChildren appears above the button.
        getChildren().add(childrenBox);
        getChildren().add(applyButton);
    }

    public void addChildren(Node node) {
        childrenBox.getChildren().add(node);
    }

    /**
     * Handlers go on the inner button only, so clicks elsewhere on the card do not trigger them.
     */
    public final <T extends Event> void addEventHandlerApplyButton(EventType<T> eventType, EventHandler<? super T> eventHandler) {
        applyButton.addEventHandler(eventType, eventHandler);
    }

    public void setApplyButtonId(String id) {
        applyButton.setId(id);
    }

    public void setButtonDisabled(boolean disabled) {
        applyButton.setDisable(disabled);
    }

    /**
     * An unmanaged node is skipped by the parent's layout and takes no space; visibility is a
     * separate property.
     */
    public void setButtonManaged(boolean managed) {
        applyButton.setManaged(managed);
    }

    /**
     * Has no visible effect when the description was empty, because the label was never added.
     */
    public void setDescriptionDisabled(boolean disabled) {
        descriptionLabel.setDisable(disabled);
    }

    public void setDescriptionManaged(boolean managed) {
        descriptionLabel.setManaged(managed);
    }
}

// The logo's art is a blank placeholder: a transparent square of the logo's size.
package com.zalvitia.elements.svg;

import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

/**
 * The program's logo as a node, e.g. above the replayer's table; icon() gives a fresh copy for
 * places such as the backs of cards.
 */
public class SVGPTLogo extends Group {

    public SVGPTLogo() {
        // The logo node holds one icon of its own.
        getChildren().add(icon());
    }

    /**
     * Returns a new Group on each call, since a JavaFX node can belong to only one parent at a
     * time.
     */
    public static Group icon() {
        return new Group(new Rectangle(24, 24, Color.TRANSPARENT));
    }
}

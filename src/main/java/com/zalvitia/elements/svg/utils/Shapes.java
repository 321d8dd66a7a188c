/*
 * Static helpers for shapes; the private constructor keeps the class from being instantiated.
 */
package com.zalvitia.elements.svg.utils;

import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.scene.shape.Shape;

public final class Shapes {

    private Shapes() {
    }

    /**
     * A shape drawn from SVG path data, filled with the colour.
     */
    public static Shape createSvgPathShape(Color fill, String pathData) {
        SVGPath path = new SVGPath();
        path.setContent(pathData);
        // Only the fill is set; the stroke is left as SVGPath has it.
        path.setFill(fill);
        return path;
    }
}

/*
 * Holds an immutable pair of colour strings fixed at construction; the getters only return them,
 * and nothing here checks their "#RRGGBB" format.
 */
package com.evlalor.yogaday.imagetag.pojo;

/**
 * A text gradient's two colours as "#RRGGBB" strings.
 */
public class imagetag_GradientColor {

    private final String firstColor;
    private final String secondColor;

    public imagetag_GradientColor(String firstColor, String secondColor) {
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }

    public String getFirstColor() {
        return firstColor;
    }

    public String getSecondColor() {
        return secondColor;
    }
}

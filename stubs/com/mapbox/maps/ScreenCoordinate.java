// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): a pixel of the map view.
package com.mapbox.maps;

public class ScreenCoordinate {
    private final double x;
    private final double y;

    public ScreenCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}

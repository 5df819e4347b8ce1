// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): where the camera looks; what is not set (null) is left as it is.
package com.mapbox.maps;

import com.mapbox.geojson.Point;

public class CameraOptions {
    private Point center;
    private EdgeInsets padding;
    private ScreenCoordinate anchor;
    private Double zoom;
    private Double bearing;
    private Double pitch;

    public Point getCenter() {
        return center;
    }

    public Double getZoom() {
        return zoom;
    }

    public Double getBearing() {
        return bearing;
    }

    public Double getPitch() {
        return pitch;
    }

    public static class Builder {
        private final CameraOptions options = new CameraOptions();

        public Builder center(Point center) {
            options.center = center;
            return this;
        }

        public Builder padding(EdgeInsets padding) {
            options.padding = padding;
            return this;
        }

        public Builder anchor(ScreenCoordinate anchor) {
            options.anchor = anchor;
            return this;
        }

        public Builder zoom(Double zoom) {
            options.zoom = zoom;
            return this;
        }

        public Builder bearing(Double bearing) {
            options.bearing = bearing;
            return this;
        }

        public Builder pitch(Double pitch) {
            options.pitch = pitch;
            return this;
        }

        /**
         * build hands back the one instance this builder keeps filling, so a setter called after
         * build also changes the options already built, unlike Mapbox, whose build returns a new
         * CameraOptions.
         */
        public CameraOptions build() {
            return options;
        }
    }
}

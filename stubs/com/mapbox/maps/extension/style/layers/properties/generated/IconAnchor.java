// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): a style property's values.
package com.mapbox.maps.extension.style.layers.properties.generated;

public enum IconAnchor {
    CENTER, LEFT, RIGHT, TOP, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}

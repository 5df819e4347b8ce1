// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): a style property's values.
package com.mapbox.maps.extension.style.layers.properties.generated;

public enum TextTransform {
    NONE, UPPERCASE, LOWERCASE
}

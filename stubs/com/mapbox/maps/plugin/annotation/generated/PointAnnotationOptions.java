// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): what a point is made of; every value set is kept.
package com.mapbox.maps.plugin.annotation.generated;

import android.graphics.Bitmap;

import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.TextJustify;
import com.mapbox.maps.extension.style.layers.properties.generated.TextTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointAnnotationOptions {
    Point point;
    final Map<String, Object> properties = new HashMap<>();

    /**
     * In this stub these values are only stored by key, with a later call replacing an earlier
     * one; nothing draws an icon or text from them, whereas Mapbox renders the point with them.
     */
    private PointAnnotationOptions with(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public PointAnnotationOptions withPoint(Point point) {
        this.point = point;
        return this;
    }

    public PointAnnotationOptions withGeometry(Point geometry) {
        return withPoint(geometry);
    }

    public PointAnnotationOptions withDraggable(boolean draggable) {
        return with("draggable", draggable);
    }

    public PointAnnotationOptions withIconAnchor(IconAnchor iconAnchor) {
        return with("iconAnchor", iconAnchor);
    }

    public PointAnnotationOptions withIconColor(String iconColor) {
        return with("iconColor", iconColor);
    }

    public PointAnnotationOptions withIconHaloBlur(double iconHaloBlur) {
        return with("iconHaloBlur", iconHaloBlur);
    }

    public PointAnnotationOptions withIconHaloColor(String iconHaloColor) {
        return with("iconHaloColor", iconHaloColor);
    }

    public PointAnnotationOptions withIconHaloWidth(double iconHaloWidth) {
        return with("iconHaloWidth", iconHaloWidth);
    }

    public PointAnnotationOptions withIconImage(Bitmap iconImage) {
        return with("iconImage", iconImage);
    }

    public PointAnnotationOptions withIconOffset(List<Double> iconOffset) {
        return with("iconOffset", iconOffset);
    }

    public PointAnnotationOptions withIconOpacity(double iconOpacity) {
        return with("iconOpacity", iconOpacity);
    }

    public PointAnnotationOptions withIconRotate(double iconRotate) {
        return with("iconRotate", iconRotate);
    }

    public PointAnnotationOptions withIconSize(double iconSize) {
        return with("iconSize", iconSize);
    }

    public PointAnnotationOptions withSymbolSortKey(double symbolSortKey) {
        return with("symbolSortKey", symbolSortKey);
    }

    public PointAnnotationOptions withTextAnchor(TextAnchor textAnchor) {
        return with("textAnchor", textAnchor);
    }

    public PointAnnotationOptions withTextColor(String textColor) {
        return with("textColor", textColor);
    }

    public PointAnnotationOptions withTextField(String textField) {
        return with("textField", textField);
    }

    public PointAnnotationOptions withTextHaloBlur(double textHaloBlur) {
        return with("textHaloBlur", textHaloBlur);
    }

    public PointAnnotationOptions withTextHaloColor(String textHaloColor) {
        return with("textHaloColor", textHaloColor);
    }

    public PointAnnotationOptions withTextHaloWidth(double textHaloWidth) {
        return with("textHaloWidth", textHaloWidth);
    }

    public PointAnnotationOptions withTextJustify(TextJustify textJustify) {
        return with("textJustify", textJustify);
    }

    public PointAnnotationOptions withTextLetterSpacing(double textLetterSpacing) {
        return with("textLetterSpacing", textLetterSpacing);
    }

    public PointAnnotationOptions withTextLineHeight(double textLineHeight) {
        return with("textLineHeight", textLineHeight);
    }

    public PointAnnotationOptions withTextMaxWidth(double textMaxWidth) {
        return with("textMaxWidth", textMaxWidth);
    }

    public PointAnnotationOptions withTextOffset(List<Double> textOffset) {
        return with("textOffset", textOffset);
    }

    public PointAnnotationOptions withTextOpacity(double textOpacity) {
        return with("textOpacity", textOpacity);
    }

    public PointAnnotationOptions withTextRadialOffset(double textRadialOffset) {
        return with("textRadialOffset", textRadialOffset);
    }

    public PointAnnotationOptions withTextRotate(double textRotate) {
        return with("textRotate", textRotate);
    }

    public PointAnnotationOptions withTextSize(double textSize) {
        return with("textSize", textSize);
    }

    public PointAnnotationOptions withTextTransform(TextTransform textTransform) {
        return with("textTransform", textTransform);
    }
}

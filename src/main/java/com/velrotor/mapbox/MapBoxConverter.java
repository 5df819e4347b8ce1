/*
 * Static helpers that turn fastjson objects from the JS side into Mapbox SDK values (points,
 * insets, screen coordinates, camera and annotation options) and turn a Point back into JSON. The
 * small converters feed the larger ones: convertToPoint backs convertToPoints,
 * convertToCameraOptions and both annotation converters, and convertToDoubles supplies offset
 * lists. Missing input gives defaults rather than null: a null object yields zero coordinates or
 * an options object with nothing set. In the options builders each setting is applied only when
 * its key is present. No state is held, so calls can come in any order.
 */
package com.velrotor.mapbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.EdgeInsets;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.TextJustify;
import com.mapbox.maps.extension.style.layers.properties.generated.TextTransform;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions;
import com.velrotor.mapbox.util.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标 dp 转换等辅助方法
 */
public class MapBoxConverter {

    /**
     * 获取指定的dp和尺寸
     *
     * @param dp          指定需要转化的dp值
     * @param baseContext 指定上下文
     * @return int int类型尺寸
     */
    public static int dp2px(Context baseContext, float dp) {
        // Without a context no display density is known, so the dp value is returned as is,
        // truncated to int (24.7 gives 24).
        if (baseContext == null) {
            return (int) dp;
        }
        // applyDimension scales by the display density and the cast truncates, so at density 2.75
        // a 10 dp value becomes 27.5 and then 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, baseContext.getResources().getDisplayMetrics());
    }

    /**
     * Never returns null: a null object gives the point (0, 0), and a missing key reads as 0
     * through getDoubleValue.
     */
    public static Point convertToPoint(JSONObject json) {
        double longitude = 0;
        double latitude = 0;
        if (json != null) {
            longitude = json.getDoubleValue("longitude");
            latitude = json.getDoubleValue("latitude");
        }
        // Point.fromLngLat takes longitude first, then latitude.
        return Point.fromLngLat(longitude, latitude);
    }

    /**
     * Points keep the array order, and each entry goes through convertToPoint; a null or empty
     * array gives an empty list rather than null.
     */
    public static List<Point> convertToPoints(JSONArray array) {
        List<Point> pointList = new ArrayList<>();
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                pointList.add(MapBoxConverter.convertToPoint(array.getJSONObject(i)));
            }
        }
        return pointList;
    }

    /**
     * Same shape as convertToPoints but for numbers, used for icon and text offsets, so [0, -2]
     * becomes a two-element list; a null or empty array gives an empty list.
     */
    public static List<Double> convertToDoubles(JSONArray array) {
        List<Double> doubleList = new ArrayList<>();
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                doubleList.add(array.getDouble(i));
            }
        }
        return doubleList;
    }

    /**
     * EdgeInsets takes top, left, bottom, right in that order; absent sides, or a null object,
     * become 0.
     */
    public static EdgeInsets convertToEdgeInsets(JSONObject json) {
        double top = 0;
        double left = 0;
        double bottom = 0;
        double right = 0;
        if (json != null) {
            top = json.getDoubleValue("top");
            left = json.getDoubleValue("left");
            bottom = json.getDoubleValue("bottom");
            right = json.getDoubleValue("right");
        }
        return new EdgeInsets(top, left, bottom, right);
    }

    /**
     * A missing x or y, or a null object, gives 0 for that axis.
     */
    public static ScreenCoordinate convertToScreenCoordinate(JSONObject json) {
        double x = 0;
        double y = 0;
        if (json != null) {
            x = json.getDoubleValue("x");
            y = json.getDoubleValue("y");
        }
        return new ScreenCoordinate(x, y);
    }

    /**
     * Only keys present in the object are set on the builder, so other fields stay unset in the
     * built options. A key that is present but holds null still counts: center then becomes the
     * point (0, 0) and padding becomes zero insets.
     */
    public static CameraOptions convertToCameraOptions(JSONObject json) {
        CameraOptions.Builder builder = new CameraOptions.Builder();
        if (json != null) {
            if (json.containsKey("center")) {
                builder.center(convertToPoint(json.getJSONObject("center")));
            }
            if (json.containsKey("padding")) {
                builder.padding(convertToEdgeInsets(json.getJSONObject("padding")));
            }
            if (json.containsKey("anchor")) {
                builder.anchor(convertToScreenCoordinate(json.getJSONObject("anchor")));
            }
            if (json.containsKey("zoom")) {
                builder.zoom(json.getDoubleValue("zoom"));
            }
            if (json.containsKey("bearing")) {
                builder.bearing(json.getDoubleValue("bearing"));
            }
            if (json.containsKey("pitch")) {
                builder.pitch(json.getDoubleValue("pitch"));
            }
        }
        return builder.build();
    }

    /**
     * Copies each recognised key onto a fresh options object and leaves absent keys unset.
     * Enum-valued keys (iconAnchor, textAnchor, textJustify, textTransform) go through valueOf, so
     * the string must match a constant name exactly, or valueOf throws and the exception reaches
     * the caller. Colours and textField are passed on as strings without checks.
     */
    public static PointAnnotationOptions convertToPointAnnotationOptions(Context context, JSONObject json) {
        PointAnnotationOptions pointAnnotationOptions = new PointAnnotationOptions();
        if (json != null) {
            if (json.containsKey("draggable")) {
                pointAnnotationOptions.withDraggable(json.getBooleanValue("draggable"));
            }
            if (json.containsKey("geometry")) {
                pointAnnotationOptions.withGeometry(convertToPoint(json.getJSONObject("geometry")));
            }
            if (json.containsKey("iconAnchor")) {
                pointAnnotationOptions.withIconAnchor(IconAnchor.valueOf(json.getString("iconAnchor")));
            }
            if (json.containsKey("iconColor")) {
                pointAnnotationOptions.withIconColor(json.getString("iconColor"));
            }
            if (json.containsKey("iconHaloBlur")) {
                pointAnnotationOptions.withIconHaloBlur(json.getDoubleValue("iconHaloBlur"));
            }
            if (json.containsKey("iconHaloColor")) {
                pointAnnotationOptions.withIconHaloColor(json.getString("iconHaloColor"));
            }
            if (json.containsKey("iconHaloWidth")) {
                pointAnnotationOptions.withIconHaloWidth(json.getDoubleValue("iconHaloWidth"));
            }
            if (json.containsKey("iconImage")) {
                // ConvertUtil turns the iconImage string into a bitmap; if that gives null, no
                // icon image is set at all.
                Bitmap imageBitmap = ConvertUtil.convertToBitmap(json.getString("iconImage"));
                if (imageBitmap != null) {
                    // The optional size is in dp and a missing key reads as 0, so 24 by 24 dp at
                    // density 2 scales the bitmap to 48 by 48 px.
                    int iconImageWidth = json.getIntValue("iconImageWidth");
                    int iconImageHeight = json.getIntValue("iconImageHeight");
                    int width = MapBoxConverter.dp2px(context, iconImageWidth);
                    int height = MapBoxConverter.dp2px(context, iconImageHeight);
                    // Scaling happens only when both sizes come out positive; otherwise the bitmap
                    // keeps its own size, so giving only a width changes nothing.
                    if (width > 0 && height > 0) {
                        imageBitmap = ConvertUtil.imageScale(imageBitmap, width, height);
                        pointAnnotationOptions.withIconImage(imageBitmap);
                    } else {
                        pointAnnotationOptions.withIconImage(imageBitmap);
                    }
                }
            }
            if (json.containsKey("iconOffset")) {
                // Offsets are read as a JSON array of numbers in the order given, for example [x,
                // y].
                pointAnnotationOptions.withIconOffset(convertToDoubles(json.getJSONArray("iconOffset")));
            }
            if (json.containsKey("iconOpacity")) {
                pointAnnotationOptions.withIconOpacity(json.getDoubleValue("iconOpacity"));
            }
            if (json.containsKey("iconRotate")) {
                pointAnnotationOptions.withIconRotate(json.getDoubleValue("iconRotate"));
            }
            if (json.containsKey("iconSize")) {
                pointAnnotationOptions.withIconSize(json.getDoubleValue("iconSize"));
            }
            if (json.containsKey("point")) {
                pointAnnotationOptions.withPoint(convertToPoint(json.getJSONObject("point")));
            }
            if (json.containsKey("symbolSortKey")) {
                pointAnnotationOptions.withSymbolSortKey(json.getDoubleValue("symbolSortKey"));
            }
            if (json.containsKey("textAnchor")) {
                pointAnnotationOptions.withTextAnchor(TextAnchor.valueOf(json.getString("textAnchor")));
            }
            if (json.containsKey("textColor")) {
                pointAnnotationOptions.withTextColor(json.getString("textColor"));
            }
            if (json.containsKey("textField")) {
                pointAnnotationOptions.withTextField(json.getString("textField"));
            }
            if (json.containsKey("textHaloBlur")) {
                pointAnnotationOptions.withTextHaloBlur(json.getDoubleValue("textHaloBlur"));
            }
            if (json.containsKey("textHaloColor")) {
                pointAnnotationOptions.withTextHaloColor(json.getString("textHaloColor"));
            }
            if (json.containsKey("textHaloWidth")) {
                pointAnnotationOptions.withTextHaloWidth(json.getDoubleValue("textHaloWidth"));
            }
            if (json.containsKey("textJustify")) {
                pointAnnotationOptions.withTextJustify(TextJustify.valueOf(json.getString("textJustify")));
            }
            if (json.containsKey("textLetterSpacing")) {
                pointAnnotationOptions.withTextLetterSpacing(json.getDoubleValue("textLetterSpacing"));
            }
            if (json.containsKey("textLineHeight")) {
                pointAnnotationOptions.withTextLineHeight(json.getDoubleValue("textLineHeight"));
            }
            if (json.containsKey("textMaxWidth")) {
                pointAnnotationOptions.withTextMaxWidth(json.getDoubleValue("textMaxWidth"));
            }
            if (json.containsKey("textOffset")) {
                pointAnnotationOptions.withTextOffset(convertToDoubles(json.getJSONArray("textOffset")));
            }
            if (json.containsKey("textOpacity")) {
                pointAnnotationOptions.withTextOpacity(json.getDoubleValue("textOpacity"));
            }
            if (json.containsKey("textRadialOffset")) {
                pointAnnotationOptions.withTextRadialOffset(json.getDoubleValue("textRadialOffset"));
            }
            if (json.containsKey("textRotate")) {
                pointAnnotationOptions.withTextRotate(json.getDoubleValue("textRotate"));
            }
            if (json.containsKey("textSize")) {
                pointAnnotationOptions.withTextSize(json.getDoubleValue("textSize"));
            }
            if (json.containsKey("textTransform")) {
                pointAnnotationOptions.withTextTransform(TextTransform.valueOf(json.getString("textTransform")));
            }
        }

        return pointAnnotationOptions;
    }

    /**
     * Follows the point converter's pattern: only present keys are applied. points is an array of
     * latitude/longitude objects converted through convertToPoints. geometry is instead a GeoJSON
     * LineString string parsed by LineString.fromJson. When both keys are present, both setters
     * are called, with geometry after points.
     */
    public static PolylineAnnotationOptions convertToPolylineAnnotationOptions(JSONObject json) {
        PolylineAnnotationOptions polylineAnnotationOptions = new PolylineAnnotationOptions();
        if (json != null) {
            if (json.containsKey("points")) {
                polylineAnnotationOptions.withPoints(convertToPoints(json.getJSONArray("points")));
            }
            if (json.containsKey("lineColor")) {
                polylineAnnotationOptions.withLineColor(json.getString("lineColor"));
            }
            if (json.containsKey("lineWidth")) {
                polylineAnnotationOptions.withLineWidth(json.getDoubleValue("lineWidth"));
            }
            if (json.containsKey("draggable")) {
                polylineAnnotationOptions.withDraggable(json.getBooleanValue("draggable"));
            }
            if (json.containsKey("geometry")) {
                polylineAnnotationOptions.withGeometry(LineString.fromJson(json.getString("geometry")));
            }
            if (json.containsKey("lineBlur")) {
                polylineAnnotationOptions.withLineBlur(json.getDoubleValue("lineBlur"));
            }
            if (json.containsKey("lineGapWidth")) {
                polylineAnnotationOptions.withLineGapWidth(json.getDoubleValue("lineGapWidth"));
            }
            if (json.containsKey("lineJoin")) {
                // lineJoin must match a LineJoin constant name exactly, or valueOf throws.
                polylineAnnotationOptions.withLineJoin(LineJoin.valueOf(json.getString("lineJoin")));
            }
            if (json.containsKey("lineOffset")) {
                polylineAnnotationOptions.withLineOffset(json.getDoubleValue("lineOffset"));
            }
            if (json.containsKey("lineOpacity")) {
                polylineAnnotationOptions.withLineOpacity(json.getDoubleValue("lineOpacity"));
            }
            if (json.containsKey("linePattern")) {
                polylineAnnotationOptions.withLinePattern(json.getString("linePattern"));
            }
            if (json.containsKey("lineSortKey")) {
                polylineAnnotationOptions.withLineSortKey(json.getDoubleValue("lineSortKey"));
            }
        }
        return polylineAnnotationOptions;
    }

    /**
     * Converts a Point back into JSON for results sent to JS, with keys matching what
     * convertToPoint reads. A null point gives an empty object rather than zero coordinates.
     */
    public static JSONObject convertPoint(Point point) {
        JSONObject jsonObject = new JSONObject();
        if (point != null) {
            jsonObject.put("latitude", point.latitude());
            jsonObject.put("longitude", point.longitude());
        }
        return jsonObject;
    }
}

// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): when a camera change began and ended (ms).
package com.mapbox.maps.extension.observable.eventdata;

public class CameraChangedEventData {
    private final long begin;
    private final Long end;

    public CameraChangedEventData(long begin, Long end) {
        this.begin = begin;
        this.end = end;
    }

    public long getBegin() {
        return begin;
    }

    public Long getEnd() {
        return end;
    }
}

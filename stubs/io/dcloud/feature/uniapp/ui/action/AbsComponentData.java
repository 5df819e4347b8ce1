// Stand-in for the uni-app runtime (host program): what a page says of a component it places.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
    private final String ref;

    public AbsComponentData(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }
}

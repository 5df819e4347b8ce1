// Stand-in for the AMap SDK's own offline-map screen: a plain list of the catalogue's cities.
package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lists city names only; the SDK's screen also handles downloading them.
        List<String> names = new ArrayList<>();
        for (OfflineMapProvince province : OfflineMapManager.loadCatalogue()) {
            for (OfflineMapCity city : province.getCityList()) names.add(city.getCity());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(list);
    }
}

package com.baidu.dxm.miniapp.core;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.List;

public class LocationHelper {

    /**
     * The most accurate last known location of the enabled providers that meet the criteria; when
     * none meets them, of the provider the system picks with loosened criteria. Null if none is known.
     */
    public static Location getLocation(Context context, Criteria criteria) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        List<String> providers = manager.getProviders(criteria, true);
        if (providers.isEmpty()) {
            String best = manager.getBestProvider(criteria, true);
            providers = best == null ? providers : Collections.singletonList(best);
        }
        Location location = null;
        for (String provider : providers) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getAccuracy() < location.getAccuracy())) {
                    location = last;
                }
            } catch (SecurityException e) {
                // no location permission for this provider
            }
        }
        return location;
    }
}

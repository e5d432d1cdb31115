// Stand-in for the Baidu location SDK (com.baidu.location): the device's position comes from the
// system properties app.location.lat / app.location.lng (default: central Beijing); its address is
// that of the nearest place of the map stand-in's table (PlaceTable).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Delivers location fixes to its listeners on the main thread: once after start() and then once
 * per scan span until stop().
 */
public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    /**
     * Asks for one more fix now, while started.
     */
    public void requestLocation() {
        if (started) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        deliver();
                    }
                }
            });
        }
    }

    private void deliver() {
        BDLocation location = currentLocation();
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    /**
     * The configured position, with the address of the nearest known place when the option asks
     * for one.
     */
    private BDLocation currentLocation() {
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(System.getProperty("app.location.lat", "39.9087")));
        location.setLongitude(Double.parseDouble(System.getProperty("app.location.lng", "116.3975")));
        location.setRadius(40f);
        location.setLocType(BDLocation.TypeNetWorkLocation);
        if (option.isNeedAddress) {
            PoiInfo place = PlaceTable.near(new LatLng(location.getLatitude(), location.getLongitude()),
                    Integer.MAX_VALUE).get(0);
            // province, optional prefecture city, district, street with its number
            Matcher parts = Pattern.compile("(.+?[省市])(.+?市)?(.+?[区县市])(.*?)(\\d*号?)").matcher(place.address);
            parts.matches();
            location.setProvince(parts.group(1));
            location.setCity(place.city);
            location.setDistrict(parts.group(3));
            location.setStreet(parts.group(4));
            location.setStreetNumber(parts.group(5));
            location.setAddrStr("中国" + place.address);
        }
        return location;
    }
}

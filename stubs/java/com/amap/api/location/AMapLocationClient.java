// Stand-in for the AMap location SDK (not served by any registry): this host has no
// positioning, so startLocation() posts one fix to the listener on the main thread, with the
// city and province of the system properties amap.city and amap.province; without amap.city
// the fix carries error code 13 (no fix). stopLocation() drops a fix not yet delivered.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        String city = System.getProperty("amap.city");
        final AMapLocation location = city == null
                ? new AMapLocation(null, null, 13, "no fix: system property amap.city is not set")
                : new AMapLocation(city, System.getProperty("amap.province"), 0, "success");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }
}

package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startBuildsTabsFromTypesAndStoresCity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> MainActivity.vp.getAdapter() != null && prefs().contains("curCity"));
        assertEquals(4, MainActivity.vp.getAdapter().getCount());
        assertEquals("深圳市", prefs().getString("curCity", ""));
        assertEquals(0, prefs().getInt("zhuanjiaStatus", -1));
    }
}

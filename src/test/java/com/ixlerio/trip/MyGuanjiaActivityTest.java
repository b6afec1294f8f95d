/*
 * Walks the advisor picker: it shows the stored city, lists that city's departments, expands one
 * to load its advisors, and picks one. Picking closes the screen and stores the advisor's name and
 * department in preferences. It also records the choice on the server, which the test reads back
 * through get_my_travel_mavin.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerio.trip.ui.MyGuanjiaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyGuanjiaActivityTest extends AppTestBase {

    @Test
    public void listsDepartmentsOfTheCityAndPicksAnAdvisor() throws Exception {
        String token = loginNewUser();
        // Sets the city explicitly so both the header and the department list use a known value.
        prefs().edit().putString("curCity", "深圳市").commit();
        MyGuanjiaActivity activity = Robolectric.buildActivity(MyGuanjiaActivity.class).setup().get();
        assertEquals("所在城市：深圳市", text(activity, R.id.tv_guanjia_city));
        ListView list = activity.findViewById(R.id.lv_guanjia_department);
        // Waits on laid-out child rows rather than on the adapter, because the assertions read
        // those views.
        waitUntil(() -> list.getChildCount() == 2);
        TextView department = list.getChildAt(0).findViewById(R.id.tv_guanjia_department_name);
        assertEquals("深圳福田营业部", department.getText().toString());

        // Tapping a department name loads its advisors into a nested container inside the same
        // row.
        department.performClick();
        ViewGroup sales = list.getChildAt(0).findViewById(R.id.ll_guanjia_sales);
        waitUntil(() -> sales.getChildCount() == 2);
        assertEquals(View.VISIBLE, sales.getVisibility());
        // Picks the second of the two loaded advisors.
        View advisor = sales.getChildAt(1);
        assertEquals("李强", text(advisor, R.id.tv_guanjia_sales_name));
        advisor.performClick();
        waitUntil(activity::isFinishing);
        assertEquals("已指定私旅管家", ShadowToast.getTextOfLatestToast());
        assertEquals("李强", prefs().getString("guanjiaName", ""));
        assertEquals("深圳福田营业部", prefs().getString("guanjiaPart", ""));
        JsonObject mavin = api("get_my_travel_mavin", token).getAsJsonObject("data");
        assertEquals("李强", mavin.get("names").getAsString());
        // In this test's expectations, status 1 marks an assigned advisor.
        assertEquals(1, mavin.get("status").getAsInt());
    }
}

package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.ixlerio.trip.ui.SelectDateActivity;
import com.ixlerio.trip.ui.WriteMessageActivity;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Date and people. Line 3 has two teams in one month, the second with the smaller stock. */
public class SelectDateActivityTest extends AppTestBase {
    private static SelectDateActivity open(String date) {
        // A null date leaves the choice to the screen, which the first test expects to be the
        // first team's day.
        SelectDateActivity a = start(SelectDateActivity.class, new Intent().putExtra("line_id", "3")
                .putExtra("line_title", "北京故宫长城双飞5日游").putExtra("startCity", "深圳").putExtra("date", date));
        waitUntil(() -> text(a, R.id.tv_selectdate_kucun).length() > 0);
        return a;
    }

    private static JsonObject team(int i) throws Exception {
        // Index 0 is the team shown by default and index 1 the other team of the same month.
        return api("get_enable_team", null, "line_id", "3").getAsJsonObject("data").getAsJsonArray("enable_team_list").get(i).getAsJsonObject();
    }

    /** Taps the day's cell in the calendar's month view. */
    private static void pick(SelectDateActivity a, String day) {
        // Running pending main-thread work first gives the month view its layout and width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The day grid is taken as the first child of the second child of the month view
        // container.
        View month = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.gridMonthView)).getChildAt(1)).getChildAt(0);
        String[] ymd = day.split("-");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, 1);
        // Zero-based cell in a Sunday-first grid: the first of the month sits at DAY_OF_WEEK - 1,
        // and day d is d - 1 cells later. For a month starting on Wednesday (4), day 10 is 4 - 2 +
        // 10 = 12: row 1, column 5, a Friday.
        int cell = c.get(Calendar.DAY_OF_WEEK) - 2 + Integer.parseInt(ymd[2]);
        float density = a.getResources().getDisplayMetrics().density;
        // The touch lands at the cell's centre: the width is split into 7 columns, and the height
        // is a 30dp offset then rows 50dp high, scaled to pixels by density.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) * month.getWidth() / 7,
                (30 + (cell / 7 + 0.5f) * 50) * density, 0));
    }

    private static void click(SelectDateActivity a, int id, int times) {
        // Repeats a tap on the same view.
        for (int i = 0; i < times; i++) click(a, id);
    }

    @Test
    public void pickedDateShowsStockAndPricesAndCountsGoToForm() throws Exception {
        JsonObject first = team(0), second = team(1);
        SelectDateActivity a = open(null);
        assertEquals(first.get("time_day").getAsString(), text(a, R.id.tv_selectdate_date));
        pick(a, second.get("time_day").getAsString());
        assertEquals(second.get("time_day").getAsString(), text(a, R.id.tv_selectdate_date));
        assertEquals("库存" + second.get("stock").getAsInt(), text(a, R.id.tv_selectdate_kucun));
        // Adult and child prices shown are those of the second team.
        assertEquals("成人（18-64）￥3599.0", text(a, R.id.tv_people_type_chengren));
        assertEquals("儿童（2-11）￥2699.0", text(a, R.id.tv_people_type_child));
        click(a, R.id.tv_chengren_jia, 2);
        click(a, R.id.tv_child_jia, 1);
        // Two adults and one child: 2 × 3599 + 2699 = 9897.
        assertEquals("￥9897.0", text(a, R.id.tv_totalPrice));
        pick(a, first.get("time_day").getAsString()); // another date: the total follows its prices
        assertEquals("￥" + (2 * first.get("adult_price").getAsFloat() + first.get("child_price").getAsFloat()), text(a, R.id.tv_totalPrice));
        // Going back to the second team restores 9897, so the counts survive date changes.
        pick(a, second.get("time_day").getAsString());
        assertEquals("￥9897.0", text(a, R.id.tv_totalPrice));
        click(a, R.id.btn_commitOrder, 1);
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(WriteMessageActivity.class.getName(), form.getComponent().getClassName());
        // The form gets the picked team, its day, the counts and the total.
        assertEquals(second.get("team_id").getAsInt(), form.getIntExtra("team_id", 0));
        assertEquals(second.get("time_day").getAsString(), form.getStringExtra("line_date"));
        assertEquals(3, form.getIntExtra("line_peopleNum", 0));
        assertEquals(2, form.getIntExtra("line_chengrenNum", 0));
        assertEquals(1, form.getIntExtra("line_childNum", 0));
        assertEquals(9897f, form.getFloatExtra("line_peoplePrice", 0), 0.001);
        assertEquals("北京故宫长城双飞5日游", form.getStringExtra("line_title"));
    }

    @Test
    public void refusedLineShowsItsMessageAndClosesTheLoadingDialog() {
        // An unknown line id: the server's refusal is shown as a toast and the loading dialog is
        // closed.
        SelectDateActivity a = start(SelectDateActivity.class, new Intent().putExtra("line_id", "999"));
        waitUntil(() -> "线路不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.mDialog.isShowing());
    }

    @Test
    public void countersStayWithinStockAndChecksStopGoingOn() throws Exception {
        JsonObject first = team(0), second = team(1);
        int small = second.get("stock").getAsInt();
        SelectDateActivity a = open(second.get("time_day").getAsString());
        assertEquals("库存" + small, text(a, R.id.tv_selectdate_kucun));
        click(a, R.id.btn_commitOrder, 1);
        // Zero people is refused, and then a child alone; neither opens the form.
        assertEquals("请选择出行人数", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_child_jia, 1);
        click(a, R.id.btn_commitOrder, 1);
        assertEquals("儿童需在成人陪同下出行！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Two minus taps from one child stop at 0.
        click(a, R.id.tv_child_jian, 2);
        assertEquals("0", text(a, R.id.tv_selectChild));
        // One tap more than the stock: the last tap is refused and the adult count stays at the
        // stock.
        click(a, R.id.tv_chengren_jia, small + 1);
        assertEquals("已达到库存上限", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(small), text(a, R.id.tv_selectChengren));
        // more people on a date with a larger stock, then back to the smaller one: no more may be added
        pick(a, first.get("time_day").getAsString());
        click(a, R.id.tv_chengren_jia, 1);
        pick(a, second.get("time_day").getAsString());
        // Clearing the toast first means the next assertion can only pass on a new refusal.
        ShadowToast.reset();
        click(a, R.id.tv_child_jia, 1);
        // With more adults than the smaller stock allows after the switch back, adding a child is
        // refused.
        assertEquals("已达到库存上限", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(a, R.id.tv_selectChild));
    }
}

/*
 * Tests the year-month picker opened from the merchant back office's data tab, and the picker
 * screen's title-bar back arrow. openPicker signs in, walks to the data tab and returns the month
 * shown there before the picker opens. The tests read the chosen month back from tv_date once the
 * picker has closed. The h2000dp qualifier runs the screens on a 2000dp-tall display.
 */
package com.zenbevio.commonlib.base;

import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import app.Flows;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Year-month picker from the store back office's data tab; the base screen's title-bar back arrow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SelectDateTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    /** Mine -> 商家管理 -> 进入店铺 (data tab) -> the month under the header. */
    private String openPicker() throws Exception {
        Flows.signedInOnMineTab(host, "13800000001");
        host.tap("商家管理");
        host.idle(1000);
        host.tap("进入店铺");
        host.idle(1200);
        String month = ((TextView) host.find("tv_date")).getText().toString();
        host.tap("tv_date");
        host.idle(500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof SelectDateActivity);
        return month;
    }

    @Test public void pickedMonthComesBackToTheDataTab() throws Exception {
        openPicker();
        // The picker builds its wheels inside fl_date_container, and the first NumberPicker found
        // depth-first is taken as the year wheel.
        NumberPicker year = wheel((ViewGroup) host.find("fl_date_container"));
        year.setValue(0);                                        // the user turns the year wheel to its first year
        // NumberPicker.setValue does not notify the listener, so the change from index 3 to index
        // 0 is delivered to it by hand.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 3, 0);
        Calendar now = Calendar.getInstance();
        // Index 0 is expected to be three years before now, in the current month. For example, in
        // month 5 of year Y the label reads Y-3 followed by "-05".
        String expected = String.format("%d-%02d", now.get(Calendar.YEAR) - 3, now.get(Calendar.MONTH) + 1);
        assertEquals(expected, ((TextView) host.find("tv_time")).getText().toString());
        // tv_finish closes the picker, and the data tab shows the picked month in tv_date.
        host.tap("tv_finish");
        host.idle(1000);
        assertEquals(expected, ((TextView) host.find("tv_date")).getText().toString());
    }

    @Test public void titleBarBackClosesThePickerWithoutAMonth() throws Exception {
        String month = openPicker();
        host.tap("iv_back");
        host.idle(500);
        // Leaving by the back arrow returns no month, so tv_date keeps the text it had before the
        // picker opened.
        assertTrue(String.valueOf(host.top()), !(host.top() instanceof SelectDateActivity));
        assertEquals(month, ((TextView) host.find("tv_date")).getText().toString());
    }

    /**
     * Searches depth-first for the first NumberPicker under g and returns null if there is none. A
     * child group that holds one is searched twice: once in the test and once for the return
     * value.
     */
    private static NumberPicker wheel(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof NumberPicker) return (NumberPicker) g.getChildAt(i);
            if (g.getChildAt(i) instanceof ViewGroup && wheel((ViewGroup) g.getChildAt(i)) != null) return wheel((ViewGroup) g.getChildAt(i));
        }
        return null;
    }
}

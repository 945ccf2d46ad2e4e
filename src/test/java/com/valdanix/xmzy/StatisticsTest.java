/*
 * Logs in as staff s001, opens the statistics tab of TaskActivity, and checks the shown rates
 * against counts taken from the listed records. It then picks yesterday in the DatePickerDialog
 * and checks that every row falls on that day. Last, it picks a record type in the type dialog and
 * checks that the list keeps only that type. row reads one record from the adapter, and percent
 * builds the percentage text the labels must show.
 */
package com.valdanix.xmzy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.xmzy.activity.TaskActivity;
import com.valdanix.xmzy.model.CollCountInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The statistics tab against the server replacement, logged in as admin.
 */
public class StatisticsTest extends AppTestBase {

    private static CollCountInfo.DataBean row(ListView list, int i) {
        // The item is cast to CollCountInfo.DataBean, so the list's adapter must hold those
        // records.
        return (CollCountInfo.DataBean) list.getAdapter().getItem(i);
    }

    private static String percent(int part, int whole) {
        // A zero whole gives "0%". Otherwise the value is rounded half up to two decimals and
        // printed as a double, so trailing zeros are dropped: 2 of 3 gives "66.67%", and 1 of 2
        // gives "50.0%".
        return whole == 0 ? "0%" : new BigDecimal(part * 100.0 / whole).setScale(2, RoundingMode.HALF_UP).doubleValue() + "%";
    }

    /** Today's rates match the day's records; another date lists that day; a type filters the list. */
    @Test
    public void ratesRecordsDateAndType() throws Exception {
        SharePreferUtil.saveStaffId(RuntimeEnvironment.getApplication(), "s001");
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        activity.findViewById(R.id.collectStatistics).performClick();
        idleFor(0);
        rebuildView(activity, "CollectStatisticsContentFragment"); // the rebuilt view works as the first
        final ListView list = activity.findViewById(R.id.lv_CollectList);
        final TextView collectRate = activity.findViewById(R.id.collectRate);
        // The wait needs both rows and a collectRate text containing "/", which shows that the
        // rates have been filled in.
        waitUntil(() -> list.getAdapter().getCount() > 0 && collectRate.getText().toString().contains("/"));

        int all = list.getAdapter().getCount(), collected = 0, onTime = 0;
        for (int i = 0; i < all; i++) {
            // A record counts as collected when getRealCollectTime is above 0, and as on time when
            // its status is "准点收运". The on-time rate divides by collected, not by all.
            collected += row(list, i).getRealCollectTime() > 0 ? 1 : 0;
            onTime += "准点收运".equals(row(list, i).getOpStatusStr()) ? 1 : 0;
            // Each record's preArriveTime must be at least the previous one's, so the list must be
            // sorted ascending.
            assertTrue(i == 0 || row(list, i - 1).getPreArriveTime() <= row(list, i).getPreArriveTime());
        }
        assertEquals("今日收集率:(" + collected + "/" + all + ")", collectRate.getText().toString());
        assertEquals(percent(collected, all), ((TextView) activity.findViewById(R.id.collectRatePercent)).getText().toString());
        assertEquals("今日准点率:(" + onTime + "/" + collected + ")", ((TextView) activity.findViewById(R.id.onTimeRate)).getText().toString());
        assertEquals(percent(onTime, collected), ((TextView) activity.findViewById(R.id.onTimeRatePercent)).getText().toString());
        assertEquals("全部", ((TextView) activity.findViewById(R.id.collectRecordType)).getText().toString());

        // Yesterday, picked in the date dialog: every record listed is that day's.
        Calendar day = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so the first of a month gives the last
        // day of the previous one.
        day.add(Calendar.DAY_OF_MONTH, -1);
        activity.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // Calendar months start at 0, so MONTH + 1 is shown; month index 2 appears as "03".
        final String date = String.format(Locale.getDefault(), "%d/%02d/%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        assertEquals(date, ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        final Calendar at = Calendar.getInstance();
        // Waits until the first row falls on the picked day. Only DAY_OF_YEAR is compared, not the
        // year.
        waitUntil(() -> {
            if (list.getAdapter().getCount() == 0) {
                return false;
            }
            at.setTimeInMillis(row(list, 0).getPreArriveTime());
            return at.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
        });
        all = list.getAdapter().getCount();
        for (int i = 0; i < all; i++) {
            at.setTimeInMillis(row(list, i).getPreArriveTime());
            assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        }

        // The type of the last record, picked in the type dialog, keeps only the records of that type.
        final String type = row(list, all - 1).getOpStatusStr();
        int ofType = 0;
        for (int i = 0; i < all; i++) {
            ofType += type.equals(row(list, i).getOpStatusStr()) ? 1 : 0;
        }
        activity.findViewById(R.id.collectRecordType).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView types = dialog.findViewById(R.id.typeList);
        int position = 0;
        View item;
        // Builds each row of the type dialog with getView until its typeText matches. item keeps
        // the matching view for performItemClick.
        while (!type.equals(((TextView) (item = types.getAdapter().getView(position, null, types)).findViewById(R.id.typeText)).getText().toString())) {
            position++;
        }
        types.performItemClick(item, position, position);
        assertEquals(type, ((TextView) activity.findViewById(R.id.collectRecordType)).getText().toString());
        // The count is copied into a final variable for the lambda. The wait checks the count and
        // the types of the first and last rows.
        final int expected = ofType;
        waitUntil(() -> list.getAdapter().getCount() == expected && type.equals(row(list, 0).getOpStatusStr())
                && type.equals(row(list, expected - 1).getOpStatusStr()));
        // Picking a type also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}

/*
 * Tests the fast-order screen, where each stored fast-order row takes a count and the total is the
 * sum of count × case price. The first test carries the chosen rows through the phone check to the
 * order screen and submits, then reads the order the fake server recorded. The second checks that
 * invalid counts are refused and that ordering nothing is blocked.
 */
package com.zalsalia.person.fireworksconvergence;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fast order from the header, on the rows of shop-data.json (case prices 420, 480, 380, 390, 450). */
public class FastOrderTest extends OrderingAppTest {

    @Test
    public void rowsWithACountAreOrderedByIdAndCount() {
        // Adds a default address for member 1, the member whose phone passes the check below.
        serverAddress(1, 1, "李四", 1);
        Activity fast = fastOrderScreen();
        RecyclerView rows = fast.findViewById(R.id.recyclerView);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertTrue(AppRunner.texts(row(rows, 0)).containsAll(List.of("KS-001", "金色牡丹", "38.50", "420.00", "0")));
        // Row 1 at 480 × 2 = 960 plus row 4 at 450 × 1 = 450 makes 1410.
        typeCount(row(rows, 1).findViewById(R.id.et_num), "2");
        typeCount(row(rows, 4).findViewById(R.id.et_num), "1");
        assertEquals("¥1410.0", total(fast.getWindow().getDecorView()));
        fast.findViewById(R.id.bt_nextStep).performClick();
        runner.step();

        Activity order = passPhoneCheck(PHONE);
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_titleList).getVisibility());
        assertEquals("¥1410.0", total(order.getWindow().getDecorView()));
        order.findViewById(R.id.bt_submitOrder).performClick();
        assertTrue(runner.runUntil(() -> "提交成功".equals(toast()), 10000));
        JsonObject recorded = server.orders().get(0).getAsJsonObject();
        assertEquals(2, recorded.get("order_show_type").getAsInt());
        assertEquals("1410.00", recorded.get("order_amount").getAsString());
        JsonObject line = recorded.getAsJsonArray("orderdetail").get(1).getAsJsonObject();
        assertEquals("KS-005", line.get("goods_image").getAsString());
        assertEquals(1, line.get("goods_num").getAsInt());
    }

    @Test
    public void badCountsAreRefusedAndNoneChosenShowsAToast() {
        Activity fast = fastOrderScreen();
        View screen = fast.getWindow().getDecorView();
        EditText num = row(fast.findViewById(R.id.recyclerView), 1).findViewById(R.id.et_num);
        typeCount(num, "3");
        assertEquals("¥1440.0", total(screen));
        // Negative, non-numeric and empty input each get the same toast, and the field returns to
        // the last accepted count of 3 (3 × 480 = 1440).
        for (String bad : new String[]{"-1", "abc", ""}) {
            typeCount(num, bad);
            assertEquals("请输入不小于0的数字", toast());
            assertEquals("3", num.getText().toString());
        }
        // Zero is accepted here, unlike in the cart, but it leaves nothing chosen, so next step
        // only shows a toast and starts no activity.
        typeCount(num, "0");
        assertEquals("¥0.0", total(screen));
        fast.findViewById(R.id.bt_nextStep).performClick();
        assertEquals("请选择商品", toast());
        assertNull(shadowOf(fast).getNextStartedActivity());
    }
}

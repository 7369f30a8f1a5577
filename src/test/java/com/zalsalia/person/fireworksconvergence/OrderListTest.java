/*
 * Opens My orders from the header's order icon and passes the phone check as member 1, then checks
 * the list built from the server's recorded orders. Orders are put straight into the fake server's
 * order store: two for member 1 and one for member 2. They mix goods orders (show type 1) with a
 * fast order (show type 2).
 */
package com.zalsalia.person.fireworksconvergence;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalsalia.person.fireworksconvergence.activity.OrderListActivity;
import com.zalsalia.person.fireworksconvergence.activity.UserValidationActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My orders, from the header's order icon through the phone check. */
public class OrderListTest extends OrderingAppTest {

    @Test
    public void orderIconLeadsThroughThePhoneCheckToTheMembersOrders() {
        serverOrder(1, 1, 20, 1, "/files/goods_103.png", "七彩礼花", "256.00", 2);
        serverOrder(2, 1, 10, 2, "KS-005", "仙女棒", "450.00", 1);
        serverOrder(3, 2, 40, 1, "/files/goods_107.png", "仙女棒", "9.90", 1);
        downloadCatalogue().findViewById(R.id.iv_order).performClick();
        runner.step();
        assertTrue(runner.top instanceof UserValidationActivity);
        Activity orders = passPhoneCheck(PHONE);

        assertTrue(orders instanceof OrderListActivity);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // Only member 1's two orders are listed, with order 2 first. State 10 shows as 待审核 and
        // state 20 as 已审核. The summary counts 1 item at 450.00.
        assertEquals(2, list.getAdapter().getItemCount());
        View fast = row(list, 0);
        assertTrue(AppRunner.texts(fast).containsAll(List.of("待审核", "共计1件商品   合计：450.00", "KS-005", "仙女棒", "¥450.00", "×1")));
        View goods = row(list, 1);
        assertTrue(AppRunner.texts(goods).containsAll(List.of("已审核", "七彩礼花", "¥256.00", "×2")));
        View goodsLine = row(goods.findViewById(R.id.recyclerView), 0);
        // A goods line shows its product image and hides the code field. A fast-order line hides
        // the image, because its code KS-005 arrives in goods_image.
        assertEquals(View.VISIBLE, goodsLine.findViewById(R.id.iv_productIma).getVisibility());
        assertEquals(View.GONE, goodsLine.findViewById(R.id.tv_no).getVisibility());
        View fastLine = row(fast.findViewById(R.id.recyclerView), 0);
        assertEquals(View.GONE, fastLine.findViewById(R.id.iv_productIma).getVisibility());
    }

    /** An order with one line, as the server records a submit. */
    private void serverOrder(int id, int buyer, int state, int showType, String image, String name, String amount, int num) {
        // Gson's parser accepts the unquoted keys and single quotes here. The amount fills both
        // the order total and the line price, and the id is appended to the order number and to
        // the day of add_time.
        server.orders().add(new JsonParser().parse("{order_id:" + id + ",order_sn:'2026010100000" + id + "',store_id:'8',buyer_id:" + buyer
                + ",address_id:1,add_time:'2026-01-0" + id + " 10:00:00',order_amount:'" + amount + "',order_state:" + state
                + ",order_show_type:" + showType + ",orderdetail:[{goods_image:'" + image + "',goods_name:'" + name
                + "',goods_pay_price:'" + amount + "',goods_num:" + num + ",hanliang:'1发',goods_volume:'0.1'}]}"));
    }
}

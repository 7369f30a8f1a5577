/*
 * Tests order submission. Cart goods with quantities 2 and 3 pass the phone check and are ordered
 * to the member's default address, and the order the server records is checked. Afterwards the
 * cart is emptied on screen and in the database. With no address shown, a submit is refused for a
 * member with no address and for one with only a non-default address. Fast-order rows opened as
 * type 2 are also submitted.
 */
package com.zalsalia.person.fireworksconvergence;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalsalia.person.fireworksconvergence.activity.SubmitOrderActivity;
import com.zalsalia.person.fireworksconvergence.db.ShopCarDBHelper;
import com.zalsalia.person.fireworksconvergence.fragment.ShopCarFragment;
import com.zalsalia.person.fireworksconvergence.model.FastPlaceAnOrder;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Submit an order of cart goods (type 1); fast-order rows (type 3) in FastOrderTest. */
public class SubmitOrderTest extends OrderingAppTest {

    @Test
    public void checkedCartGoodsAreOrderedToTheDefaultAddressAndLeaveTheCart() {
        // The arguments are id, member, name and a flag; address 2, added with 1, is the one the
        // order must go to.
        serverAddress(1, 1, "王五", 0);
        serverAddress(2, 1, "李四", 1);
        // Two goods at quantities 2 and 3, which the order screen shows as ×2 and ×3 with a total
        // of 212.0.
        ShopCarFragment cart = cartWith(2, 3);
        bar(cart).findViewById(R.id.check_box).performClick();
        bar(cart).findViewById(R.id.bt_nextStep).performClick();
        // One step lets the phone check open before passPhoneCheck fills it in and returns the
        // order screen.
        runner.step();
        Activity order = passPhoneCheck(PHONE);
        assertTrue(AppRunner.texts(order.getWindow().getDecorView()).containsAll(List.of(
                "李四", PHONE, "湖南省长沙市浏阳市花炮大道2号", "金色牡丹", "×2", "银冠菊", "×3", "¥212.0")));
        order.findViewById(R.id.bt_submitOrder).performClick();
        assertTrue(runner.runUntil(() -> "提交成功".equals(toast()), 10000));

        JsonObject recorded = server.orders().get(0).getAsJsonObject();
        assertEquals(1, recorded.get("buyer_id").getAsInt());
        assertEquals(2, recorded.get("address_id").getAsInt());
        assertEquals(1, recorded.get("order_show_type").getAsInt());
        // The recorded amount is formatted with two decimals: 212.0 becomes "212.00".
        assertEquals("212.00", recorded.get("order_amount").getAsString());
        JsonArray lines = recorded.getAsJsonArray("orderdetail");
        assertEquals("金色牡丹", lines.get(0).getAsJsonObject().get("goods_name").getAsString());
        assertEquals(2, lines.get(0).getAsJsonObject().get("goods_num").getAsInt());
        assertEquals(3, lines.get(1).getAsJsonObject().get("goods_num").getAsInt());
        assertTrue(order.isFinishing());
        // The ordered goods leave both the cart's list and its database table.
        assertEquals(0, ((RecyclerView) cart.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(new ShopCarDBHelper(RuntimeEnvironment.getApplication()).getGoodsOfCar().isEmpty());
    }

    @Test
    public void withoutAnAddressShownSubmitIsRefused() {
        // Only the app start and device binding are needed; the screen is opened directly with a
        // minimal good, 101 at quantity 1.
        openDownloadScreen();
        serverAddress(1, 1, "王五", 0);
        ArrayList<GoodsInfo> goods = new ArrayList<>(List.of(new GoodsInfo()));
        goods.get(0).setGoods_id(101);
        goods.get(0).setCount(1);
        // 会员2没有地址；会员1只有一个非默认地址，界面上也没有选中的地址
        for (int member = 2; member >= 1; member--) {
            Activity order = runner.start(SubmitOrderActivity.buildIntent(RuntimeEnvironment.getApplication(), goods, null, 38.5f, member, 1));
            runner.settle(300, 5000);
            assertEquals(View.VISIBLE, order.findViewById(R.id.rl_noAddress).getVisibility());
            // Clears earlier toasts so the refusal read next belongs to this member's click.
            ShadowToast.reset();
            order.findViewById(R.id.bt_submitOrder).performClick();
            runner.settle(300, 5000);
            assertEquals("请选择收货地址", toast());
        }
        // Neither refused submit reached the server.
        assertEquals(0, server.orders().size());
    }

    /** Type 2 (and a missing type) submits fast-order rows, as type 3 does. */
    @Test
    public void fastOrderRowsOpenedAsType2AreOrdered() {
        openDownloadScreen();
        serverAddress(1, 1, "李四", 1);
        ArrayList<FastPlaceAnOrder> rows = new ArrayList<>(List.of(new FastPlaceAnOrder()));
        rows.get(0).setId(1);
        rows.get(0).setCount(2);
        // No cart goods, only fast-order rows, opened with type 2; the price 840 is recorded as
        // "840.00".
        Activity order = runner.start(SubmitOrderActivity.buildIntent(RuntimeEnvironment.getApplication(), null, rows, 840f, 1, 2));
        runner.settle(300, 5000);
        order.findViewById(R.id.bt_submitOrder).performClick();
        assertTrue(runner.runUntil(() -> "提交成功".equals(toast()), 10000));
        assertEquals("840.00", server.orders().get(0).getAsJsonObject().get("order_amount").getAsString());
    }
}

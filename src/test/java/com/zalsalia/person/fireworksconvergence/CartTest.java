/*
 * Tests the shopping cart fragment that cartWith builds, by tapping row and bar controls. It then
 * reads the total text, toasts, the intent of the next activity and the cart database. Totals
 * count only checked rows, each as count × price: 2 × 38.5 = 77 and 3 × 45 = 135. Because the
 * bar's check box and delete share ids with the rows', each lookup is scoped through bar() or
 * row().
 */
package com.zalsalia.person.fireworksconvergence;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalsalia.person.fireworksconvergence.activity.UserValidationActivity;
import com.zalsalia.person.fireworksconvergence.db.ShopCarDBHelper;
import com.zalsalia.person.fireworksconvergence.fragment.ShopCarFragment;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shopping cart, holding 2 of goods 101 (¥38.5) and 3 of 102 (¥45) added in product detail. */
public class CartTest extends OrderingAppTest {

    @Test
    public void cartShowsTheAddedGoodsAndNextStepTakesTheCheckedOnes() {
        ShopCarFragment cart = cartWith(2, 3);
        RecyclerView list = cart.getView().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppRunner.texts(row(list, 1)).containsAll(List.of("银冠菊", "¥45.0", "3")));
        // Checking only row 1 totals 3 × 45 = 135, and next step carries just that good and that
        // amount.
        row(list, 1).findViewById(R.id.check_box).performClick();
        assertEquals("¥135.0", total(bar(cart)));
        bar(cart).findViewById(R.id.bt_nextStep).performClick();

        Intent next = shadowOf(cart.getActivity()).getNextStartedActivity();
        assertEquals(UserValidationActivity.TYPE_SHOP_CAR_ORDER, next.getIntExtra("type", 0));
        List<GoodsInfo> goods = (List<GoodsInfo>) next.getSerializableExtra("selectedGoods");
        assertEquals(1, goods.size());
        assertEquals(102, goods.get(0).getGoods_id());
        assertEquals(135f, next.getFloatExtra("totalPrice", 0), 0);
    }

    @Test
    public void totalAndSelectAllFollowTheChecksAndTheCounts() {
        ShopCarFragment cart = cartWith(2, 3);
        RecyclerView list = cart.getView().findViewById(R.id.recyclerView);
        CheckBox all = bar(cart).findViewById(R.id.check_box);
        // Select all checks both rows, giving 77 + 135 = 212. Unchecking row 0 drops the total to
        // 135 and clears select all, and checking it again restores select all.
        all.performClick();
        assertEquals("¥212.0", total(bar(cart)));
        row(list, 0).findViewById(R.id.check_box).performClick();
        assertFalse(all.isChecked());
        assertEquals("¥135.0", total(bar(cart)));
        row(list, 0).findViewById(R.id.check_box).performClick();
        assertTrue(all.isChecked());
        row(list, 0).findViewById(R.id.check_box).performClick();
        // With row 0 unchecked again, adding one to row 1 gives 4 × 45 = 180. The two minuses on
        // the unchecked row leave the total alone, and the stored count of 1 shows the second one
        // stops at 1.
        row(list, 1).findViewById(R.id.iv_add).performClick();
        assertEquals("¥180.0", total(bar(cart)));
        row(list, 0).findViewById(R.id.iv_minus).performClick();
        row(list, 0).findViewById(R.id.iv_minus).performClick();
        EditText num = row(list, 1).findViewById(R.id.et_num);
        // Zero is refused with a toast and the field returns to 4. Six is then accepted (6 × 45 =
        // 270), and both counts are written to the cart table.
        typeCount(num, "0");
        assertEquals("请输入大于0的数字", toast());
        assertEquals("4", num.getText().toString());
        typeCount(num, "6");
        assertEquals("¥270.0", total(bar(cart)));
        List<GoodsInfo> stored = new ShopCarDBHelper(RuntimeEnvironment.getApplication()).getGoodsOfCar();
        assertEquals(1, stored.get(0).getCount());
        assertEquals(6, stored.get(1).getCount());
    }

    @Test
    public void deletesAfterConfirmingAndRefusesWithNothingChecked() {
        ShopCarFragment cart = cartWith(2, 3);
        View bar = bar(cart);
        RecyclerView list = cart.getView().findViewById(R.id.recyclerView);
        // With nothing checked, next step and the bar's delete only show a toast.
        bar.findViewById(R.id.bt_nextStep).performClick();
        assertEquals("请选择要购买的商品", toast());
        bar.findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择要删除的商品", toast());

        row(list, 0).findViewById(R.id.check_box).performClick();
        // A row's own delete asks for confirmation first, and declining keeps both rows.
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        answerDialog(false);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        answerDialog(true);
        assertEquals(1, list.getAdapter().getItemCount());
        // 删掉未勾选的那件后，剩下的都已勾选：全选随之勾上
        assertTrue(((CheckBox) bar.findViewById(R.id.check_box)).isChecked());
        assertEquals("¥77.0", total(bar));

        // The bar's delete removes the checked rows. With the last one gone, the empty view shows,
        // the total is ¥0.0 and the table is empty.
        bar.findViewById(R.id.tv_delete).performClick();
        answerDialog(true);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cart.getView().findViewById(R.id.emptyView).getVisibility());
        assertEquals("¥0.0", total(bar));
        assertTrue(new ShopCarDBHelper(RuntimeEnvironment.getApplication()).getGoodsOfCar().isEmpty());
    }
}

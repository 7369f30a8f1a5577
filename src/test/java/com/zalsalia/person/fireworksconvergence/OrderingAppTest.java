package com.zalsalia.person.fireworksconvergence;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsalia.person.fireworksconvergence.activity.FastPlaceAnOrderActivity;
import com.zalsalia.person.fireworksconvergence.activity.MainActivity;
import com.zalsalia.person.fireworksconvergence.activity.ProductDetailActivity;
import com.zalsalia.person.fireworksconvergence.activity.SubmitOrderActivity;
import com.zalsalia.person.fireworksconvergence.fragment.ShopCarFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the ordering tests share. */
public abstract class OrderingAppTest extends ShopAppTest {
    /** Member 1 of shop-data.json. */
    protected static final String PHONE = "13907310001";

    /** Product detail's add-to-cart for the first goods of the first category (101 at ¥38.5, 102 at ¥45), then the cart from the home page. */
    protected ShopCarFragment cartWith(int... counts) {
        MainActivity main = downloadCatalogue();
        main.findViewById(R.id.tv_toProductList).performClick();
        runner.settle(300, 5000);
        for (int i = 0; i < counts.length; i++) {
            row(main.findViewById(R.id.recyclerView), i).performClick();
            assertTrue(runner.runUntil(() -> runner.top instanceof ProductDetailActivity, 5000));
            Activity detail = runner.top;
            ((EditText) detail.findViewById(R.id.et_num)).setText(String.valueOf(counts[i]));
            detail.findViewById(R.id.bt_addToShopCar).performClick();
            detail.onBackPressed();
            runner.top = main;
        }
        main.findViewById(R.id.iv_home).performClick();
        runner.settle(300, 5000);
        main.findViewById(R.id.tv_toShopCar).performClick();
        runner.settle(300, 5000);
        return (ShopCarFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
    }

    /** The fast-order screen from the header, with the rows the download stored. */
    protected FastPlaceAnOrderActivity fastOrderScreen() {
        downloadCatalogue().findViewById(R.id.iv_fastPlaceAnOrder).performClick();
        assertTrue(runner.runUntil(() -> runner.top instanceof FastPlaceAnOrderActivity
                && ((RecyclerView) runner.top.findViewById(R.id.recyclerView)).getChildCount() > 0, 10000));
        return (FastPlaceAnOrderActivity) runner.top;
    }

    /** The phone check on top, with the code the server sent; returns the screen it opens. */
    protected Activity passPhoneCheck(String phone) {
        Activity check = runner.top;
        ((EditText) check.findViewById(R.id.te_phone)).setText(phone);
        check.findViewById(R.id.timeButton).performClick();
        assertTrue(runner.runUntil(() -> "验证码已发送".equals(toast()), 10000));
        ((EditText) check.findViewById(R.id.te_code)).setText(server.lastSmsCode(phone));
        check.findViewById(R.id.bt_next).performClick();
        assertTrue(runner.runUntil(() -> runner.top != check, 10000));
        runner.settle(300, 5000);
        return runner.top;
    }

    /** An address held by the server, in 湖南省-长沙市-浏阳市. */
    protected JsonObject serverAddress(int id, int member, String name, int isDefault) {
        JsonObject a = new JsonParser().parse("{address_id:" + id + ",member_id:" + member + ",true_name:'" + name + "',mob_phone:'"
                + PHONE + "',area_id:430181,provin_id:43,city_id:4301,area_info:'湖南省-长沙市-浏阳市',address:'花炮大道" + id
                + "号',is_default:" + isDefault + "}").getAsJsonObject();
        server.data().getAsJsonArray("addresses").add(a);
        return a;
    }

    /** Android's singleTask launch: the order screen in the task gets what `from` started in onNewIntent. */
    protected static void backToOrderScreen(Activity from, SubmitOrderActivity order) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(order, intent);
    }

    /** A row of a list, once the list has laid out what changed. */
    protected View row(RecyclerView list, int position) {
        runner.step();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The cart's bar under its list (its check box and delete share their ids with the rows'). */
    protected static View bar(ShopCarFragment cart) {
        ViewGroup root = (ViewGroup) cart.getView();
        return root.getChildAt(root.getChildCount() - 1);
    }

    protected static String total(View screen) {
        return ((TextView) screen.findViewById(R.id.tv_totalPrice)).getText().toString();
    }

    /** Types a count and leaves the field, as a user moving on does. */
    protected static void typeCount(EditText num, String count) {
        num.requestFocus();
        num.setText(count);
        num.clearFocus();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a button of the latest choice dialog (BaseActivity.showChoiceDiaog). */
    protected static void answerDialog(boolean positive) {
        ShadowDialog.getLatestDialog().findViewById(positive ? R.id.bt_positive : R.id.bt_negative).performClick();
    }
}

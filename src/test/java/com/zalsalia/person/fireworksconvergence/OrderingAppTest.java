package com.zalsalia.person.fireworksconvergence;

import android.app.Activity;
import android.content.Intent;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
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

/** Steps the tests of jobs 6 to 11 share: filling the cart, the phone check, answers of the app's dialogs. */
public abstract class OrderingAppTest extends ShopAppTest {
    /** Member 1 of shop-data.json. */
    protected static final String PHONE = "13907310001";

    /** Job 5 for the first goods of the first category (one count each), then the cart from the home page. */
    protected ShopCarFragment cartWith(int... counts) {
        MainActivity main = downloadCatalogue();
        main.findViewById(R.id.tv_toProductList).performClick();
        runner.settle(300, 5000);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < counts.length; i++) {
            row(grid, i).performClick();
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

    /** The fast-order screen from the header (job 10), with the rows the download stored. */
    protected FastPlaceAnOrderActivity fastOrderScreen() {
        downloadCatalogue().findViewById(R.id.iv_fastPlaceAnOrder).performClick();
        assertTrue(runner.runUntil(() -> runner.top instanceof FastPlaceAnOrderActivity
                && ((RecyclerView) runner.top.findViewById(R.id.recyclerView)).getChildCount() > 0, 10000));
        return (FastPlaceAnOrderActivity) runner.top;
    }

    /** Job 7 on the phone check on top: the code the server sent to this phone; returns the screen it opens. */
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

    /** An address of a member at the server, as the shop's web site would have added it. */
    protected JsonObject serverAddress(int addressId, int memberId, String name, int isDefault) {
        JsonObject a = new JsonObject();
        a.addProperty("address_id", addressId);
        a.addProperty("member_id", memberId);
        a.addProperty("true_name", name);
        a.addProperty("mob_phone", PHONE);
        a.addProperty("area_id", 430181);
        a.addProperty("provin_id", 43);
        a.addProperty("city_id", 4301);
        a.addProperty("area_info", "湖南省-长沙市-浏阳市");
        a.addProperty("address", "花炮大道" + addressId + "号");
        a.addProperty("is_default", isDefault);
        server.data().getAsJsonArray("addresses").add(a);
        return a;
    }

    /** Android's singleTask launch: the order screen already in the task gets what `from` started in onNewIntent. */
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

    protected static String total(View screen) {
        return ((TextView) screen.findViewById(R.id.tv_totalPrice)).getText().toString();
    }

    /** The cart's bar under its list (its check box and delete share their ids with the rows'). */
    protected static View bar(ShopCarFragment cart) {
        ViewGroup root = (ViewGroup) cart.getView();
        return root.getChildAt(root.getChildCount() - 1);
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

/*
 * Robolectric tests of member 1's address list and editor as reached from the order screen. Each
 * test seeds the server's address data, drives the screens with clicks through the shared runner,
 * and checks both the server's JSON and the views. Results from an editor are delivered by hand:
 * save waits for the editor to finish, then returnResult passes its result through a Parcel to the
 * list and makes the list runner.top again.
 */
package com.zalsalia.person.fireworksconvergence;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalsalia.person.fireworksconvergence.activity.AddressActivity;
import com.zalsalia.person.fireworksconvergence.activity.SubmitOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The addresses of member 1, opened from the order screen. */
public class AddressTest extends OrderingAppTest {

    @Test
    public void newAddressIsCheckedFieldByFieldBecomesTheDefaultAndIsPicked() {
        // One address exists on the server before the order screen opens.
        serverAddress(1, 1, "王五", 1);
        SubmitOrderActivity order = orderScreen();
        AddressActivity addresses = openAddresses(order);
        // The add action starts the editor; menuAction's step opens it as runner.top.
        menuAction(addresses, R.id.menu_add);
        Activity add = runner.top;
        // 姓名、电话、地区、详细地址依次为空时被拒
        menuAction(add, R.id.id_positive);
        assertEquals("请输入收货人姓名", toast());
        ((EditText) add.findViewById(R.id.et_name)).setText("李四");
        // Each save attempt stops at the first empty field, so each toast names the next missing
        // one in order.
        menuAction(add, R.id.id_positive);
        assertEquals("请输入正确的联系电话", toast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13812345678");
        menuAction(add, R.id.id_positive);
        assertEquals("请选择所在地区", toast());
        pickRegion(add);
        // The region text joins the three picked levels without separators.
        assertEquals("湖南省长沙市浏阳市", ((TextView) add.findViewById(R.id.tv_region)).getText().toString());
        menuAction(add, R.id.id_positive);
        assertEquals("请输入详细地址", toast());
        // After four rejected saves the server still holds only the seeded address.
        assertEquals(1, server.data().getAsJsonArray("addresses").size());
        ((EditText) add.findViewById(R.id.et_detailedAddress)).setText("花炮大道9号");
        // Ticking the checkbox makes the new address the default.
        add.findViewById(R.id.checkBox).performClick();
        save(add, addresses);

        JsonObject added = server.data().getAsJsonArray("addresses").get(1).getAsJsonObject();
        // The server stores the same region with dashes between the levels, and the county's
        // numeric id as area_id.
        assertEquals("湖南省-长沙市-浏阳市", added.get("area_info").getAsString());
        assertEquals(430181, added.get("area_id").getAsInt());
        RecyclerView list = addresses.findViewById(R.id.recyclerView);
        // One visibility per row: only the new row at index 1 shows the default label, so saving a
        // new default cleared the old one.
        assertEquals(List.of(View.INVISIBLE, View.VISIBLE), defaultMarks(list));
        // Clicking a row picks that address for the order.
        row(list, 1).performClick();
        backToOrderScreen(addresses, order);
        // The order screen shows name and phone, and the region joined directly to the detailed
        // address.
        assertTrue(AppRunner.texts(order.findViewById(R.id.rl_address)).containsAll(List.of("李四", "13812345678", "湖南省长沙市浏阳市花炮大道9号")));
    }

    @Test
    public void editedDefaultClearsTheOtherAndDeleteNeedsConfirming() {
        serverAddress(1, 1, "王五", 1);
        // The returned object is read again after the save, so the save must change this same
        // object.
        JsonObject second = serverAddress(2, 1, "李四", 0);
        AddressActivity addresses = openAddresses(orderScreen());
        RecyclerView list = addresses.findViewById(R.id.recyclerView);
        // The edit icon on row 1 starts the editor; step opens it.
        row(list, 1).findViewById(R.id.iv_editor).performClick();
        runner.step();
        Activity edit = runner.top;
        assertEquals("修改地址", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        // The editor fills the stored region back in.
        assertEquals("湖南省长沙市浏阳市", ((TextView) edit.findViewById(R.id.tv_region)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四四");
        // Ticking the checkbox moves the default to this address.
        edit.findViewById(R.id.checkBox).performClick();
        save(edit, addresses);
        assertEquals(1, second.get("is_default").getAsInt());
        assertEquals("李四四", second.get("true_name").getAsString());
        // 没有重选地区：地区的编号保持原样
        assertEquals(43, second.get("provin_id").getAsInt());
        assertEquals(430181, second.get("area_id").getAsInt());
        // The edited address is now the only row showing the default label.
        assertEquals(List.of(View.INVISIBLE, View.VISIBLE), defaultMarks(list));

        row(list, 0).findViewById(R.id.iv_editor).performClick();
        runner.step();
        Activity other = runner.top;
        other.findViewById(R.id.bt_delete).performClick();
        // Declining the confirmation leaves both addresses, checked after letting the app run for
        // a while.
        answerDialog(false);
        runner.settle(300, 2000);
        assertEquals(2, server.data().getAsJsonArray("addresses").size());
        other.findViewById(R.id.bt_delete).performClick();
        // Confirming deletes the address, and the editor then finishes itself.
        answerDialog(true);
        assertTrue(runner.runUntil(other::isFinishing, 10000));
        returnResult(other, addresses);
        JsonArray left = server.data().getAsJsonArray("addresses");
        assertEquals(1, left.size());
        // Only the address with id 2 remains, and the list shows a single row.
        assertEquals(2, left.get(0).getAsJsonObject().get("address_id").getAsInt());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aConfigurationChangeOpensNoOrderScreen() {
        // Builds the address screen directly with an empty list, so no order screen sits behind
        // it.
        ActivityController<AddressActivity> addresses = Robolectric.buildActivity(AddressActivity.class,
                AddressActivity.buildIntent(RuntimeEnvironment.getApplication(), new ArrayList<>(), 1)).setup();
        Configuration larger = new Configuration(addresses.get().getResources().getConfiguration());
        larger.fontScale = 1.3f;
        // Recreating the screen for a font-scale change must start no other activity.
        addresses.configurationChange(larger);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private SubmitOrderActivity orderScreen() {
        return (SubmitOrderActivity) runner.start(SubmitOrderActivity.buildIntent(RuntimeEnvironment.getApplication(), new ArrayList<>(), null, 0, 1, 1));
    }

    private AddressActivity openAddresses(SubmitOrderActivity order) {
        // Lets the order screen finish loading before its address row is tapped.
        runner.settle(300, 5000);
        order.findViewById(R.id.rl_address).performClick();
        // step opens the activity the click started and makes it runner.top.
        runner.step();
        return (AddressActivity) runner.top;
    }

    /** Taps the action view of a toolbar menu item. */
    private void menuAction(Activity activity, int itemId) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(itemId).getActionView().performClick();
        // A step runs queued main-thread work and opens any activity the action started.
        runner.step();
    }

    /** The first row of each level the server sends: 湖南省, 长沙市, 浏阳市. */
    private void pickRegion(Activity add) {
        add.findViewById(R.id.tv_region).performClick();
        RecyclerView.Adapter<?> shown = null;
        // Three levels; each waits until the dialog's list has a new adapter with rows, so a click
        // never lands on the previous level's list.
        for (int level = 0; level < 3; level++) {
            RecyclerView.Adapter<?> before = shown;
            assertTrue(runner.runUntil(() -> regionList() != null && regionList().getAdapter() != before
                    && regionList().getChildCount() > 0, 10000));
            shown = regionList().getAdapter();
            row(regionList(), 0).performClick();
        }
        // Lets the last pick settle before the region text is read.
        runner.settle(300, 3000);
    }

    private static RecyclerView regionList() {
        // The region dialog is told apart by its tv_province view; dialogs no longer showing are
        // skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_province) != null) {
                return dialog.findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    private void save(Activity editor, AddressActivity addresses) {
        menuAction(editor, R.id.id_positive);
        // The editor finishes only when the save succeeds; the test fails if that takes over ten
        // seconds.
        assertTrue(runner.runUntil(editor::isFinishing, 10000));
        returnResult(editor, addresses);
    }

    /** Android hands a result back in a Parcel, so the list gets a copy of the editor's model. */
    private void returnResult(Activity editor, AddressActivity addresses) {
        Intent result = shadowOf(editor).getResultIntent();
        // A null result intent, such as when no result was set, is passed on as null.
        if (result != null) {
            Parcel parcel = Parcel.obtain();
            result.writeToParcel(parcel, 0);
            // The parcel is rewound before reading, or createFromParcel would start at its end.
            parcel.setDataPosition(0);
            result = Intent.CREATOR.createFromParcel(parcel);
        }
        // The editor's own intent is passed as the request, so the list receives the result as an
        // answer to that request.
        shadowOf(addresses).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), result);
        // The list becomes the top again so later steps follow activities it starts.
        runner.top = addresses;
    }

    private List<Integer> defaultMarks(RecyclerView list) {
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row's default label visibility, in adapter order.
            marks.add(row(list, i).findViewById(R.id.tv_default).getVisibility());
        }
        return marks;
    }
}

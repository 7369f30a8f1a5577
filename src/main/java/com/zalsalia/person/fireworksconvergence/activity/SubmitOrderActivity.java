/*
 * Shows the order confirmation screen for either shop goods or fast orders, as passed by the
 * launching intent, with their total price and a delivery address. Control runs from onCreate to
 * presenter.getAddressList, then to showAddressList, which attaches the goods adapter and may
 * choose the default address. A tap on submit calls presenter.submitOrder, and showSubmitResult
 * handles the reply. The type field decides which list, adapter and order kind are used at every
 * step. currentAddress is set by showAddressList or onNewIntent and must be non-null before an
 * order is sent.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.adapter.SubmitFastOrderAdapter;
import com.zalsalia.person.fireworksconvergence.adapter.SubmitOrderListAdapter;
import com.zalsalia.person.fireworksconvergence.contract.SubmitOrderContract;
import com.zalsalia.person.fireworksconvergence.manager.AccountManager;
import com.zalsalia.person.fireworksconvergence.model.AddressModel;
import com.zalsalia.person.fireworksconvergence.model.FastPlaceAnOrder;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.model.ReloadEvent;
import com.zalsalia.person.fireworksconvergence.presenter.SubmitOrderPresenter;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单界面
 */

public class SubmitOrderActivity extends BaseActivity implements SubmitOrderContract.View, View.OnClickListener {
    /**
     * Member id passed on from the validation screen; it is used to load addresses, to open the
     * address picker and to submit the order.
     */
    int memberId;
    private RelativeLayout rl_noAddress, rl_address;
    private TextView tv_name, tv_phone, tv_address;
    private RecyclerView recyclerView;
    /**
     * Type 1 uses selectedGoods and submitOrderListAdapter, and every other value uses
     * selectedOrders and submitFastOrderAdapter, so only one of each pair is ever set.
     */
    private int type;
    private SubmitOrderContract.Presenter presenter;
    private SubmitOrderListAdapter submitOrderListAdapter;
    private SubmitFastOrderAdapter submitFastOrderAdapter;
    private ArrayList<GoodsInfo> selectedGoods;
    private ArrayList<FastPlaceAnOrder> selectedOrders;
    /**
     * Used only for the total shown on screen; submitOrder is not given this value.
     */
    private float totalPrice;
    /**
     * Null until an address is chosen, and the submit button refuses to send while it is null.
     */
    private AddressModel currentAddress;
    private ArrayList<AddressModel> addressModels;

    /**
     * type=1  代表店铺下单
     * type=2  我的订单界面快速下单
     * type=3
     */
    public static Intent buildIntent(Context context, ArrayList<GoodsInfo> selectedGoods, ArrayList<FastPlaceAnOrder> selectedOrders, float totalPrice, int memberId, int type) {
        // Both lists are stored whatever the type, and one of them may be null; the receiver reads
        // only the list that matches type.
        Intent i = new Intent(context, SubmitOrderActivity.class);
        i.putExtra("selectedGoods", selectedGoods);
        i.putExtra("totalPrice", totalPrice);
        i.putExtra("memberId", memberId);
        i.putExtra("selectedOrders", selectedOrders);
        i.putExtra("type", type);
        return i;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);

        Intent intent = getIntent();
        // A missing type falls back to 2. Type 1 reads shop goods. Every other type reads fast
        // orders, and type 3 also shows the title row.
        type = intent.getIntExtra("type", UserValidationActivity.TYPE_ORDER_LIST);
        if (type == UserValidationActivity.TYPE_SHOP_CAR_ORDER) {
            selectedGoods = (ArrayList<GoodsInfo>) intent.getSerializableExtra("selectedGoods");
        } else {
            if (type == UserValidationActivity.TYPE_FAST_PLACE_AN_ORDER) {
                findViewById(R.id.ll_titleList).setVisibility(View.VISIBLE);
            }
            selectedOrders = (ArrayList<FastPlaceAnOrder>) intent.getSerializableExtra("selectedOrders");
        }
        totalPrice = intent.getFloatExtra("totalPrice", 0);
        memberId = intent.getIntExtra("memberId", 0);

        rl_noAddress = findViewById(R.id.rl_noAddress);
        rl_address = findViewById(R.id.rl_address);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
        recyclerView = findViewById(R.id.recyclerView);
        rl_noAddress.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        TextView tv_totalPrice = findViewById(R.id.tv_totalPrice);
        // The float is appended with Java's default formatting, so a total of 12 shows as "12.0"
        // after the currency string.
        tv_totalPrice.setText(getResources().getString(R.string.rmb) + totalPrice);
        findViewById(R.id.bt_submitOrder).setOnClickListener(this);
        // The adapter is only built here; it is attached to the RecyclerView in showAddressList,
        // so the goods appear once the address reply arrives.
        if (type == UserValidationActivity.TYPE_SHOP_CAR_ORDER) {
            submitOrderListAdapter = new SubmitOrderListAdapter(this, selectedGoods);
        } else {
            submitFastOrderAdapter = new SubmitFastOrderAdapter(this, selectedOrders);
        }
        presenter = new SubmitOrderPresenter(this, getSupportFragmentManager());
        // The reply comes back through showAddressList.
        presenter.getAddressList(memberId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A position of -1 means no address was picked, and then only the list is replaced; any
        // other value must be a valid index into the "data" list, so position 2 selects its third
        // entry and refreshes the card.
        int selectedPosition = intent.getIntExtra("position", -1);
        addressModels = (ArrayList<AddressModel>) intent.getSerializableExtra("data");

        if (selectedPosition == -1) {
            addressModels = (ArrayList<AddressModel>) intent.getSerializableExtra("data");
        } else {
            currentAddress = addressModels.get(selectedPosition);
            setRes();
        }
    }

    @Override
    public void showAddressList(ArrayList<AddressModel> addressModels) {
        if (type == UserValidationActivity.TYPE_SHOP_CAR_ORDER) {
            recyclerView.setAdapter(submitOrderListAdapter);
        } else {
            recyclerView.setAdapter(submitFastOrderAdapter);
        }
        // Kept so the address picker opens with the same list.
        this.addressModels = addressModels;
        if (addressModels.size() == 0) {
            ToastUtil.showToast(getResources().getString(R.string.address_obtain_failure));
        } else {
            // The first entry becomes currentAddress and fills the address card only when it is
            // the default. Otherwise no address is chosen until one is picked.
            if (addressModels.get(0).isDefaultAddress()) {
                currentAddress = addressModels.get(0);
                setRes();
            }
        }
    }

    @Override
    public void showSubmitResult(int status) {
        // Status 1 is success. A shop-cart order also posts a ReloadEvent so subscribers can
        // refresh, and then the screen closes; any other status leaves the screen open for another
        // try.
        if (status == 1) {
            ToastUtil.showToast(getResources().getString(R.string.submit_success));
            if (type == UserValidationActivity.TYPE_SHOP_CAR_ORDER) {
                EventBus.getDefault().post(new ReloadEvent());
            }
            finish();
        } else {
            ToastUtil.showToast(getResources().getString(R.string.submit_failure));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_address:
            case R.id.rl_noAddress:
                // Both address rows open the same picker, passing the current list, which may
                // still be null, with request code 1.
                startActivityForResult(AddressActivity.buildIntent(this, addressModels, memberId), 1);
                break;
            case R.id.bt_submitOrder:
                if (currentAddress == null) {
                    ToastUtil.showToast(getResources().getString(R.string.please_select_address));
                    break;
                }
                // One {"id","num"} object is built per item; for example, goods 5 ×2 and 7 ×1 give
                // [{"id":5,"num":2},{"id":7,"num":1}].
                JSONArray jsonArray = new JSONArray();
                if (type == UserValidationActivity.TYPE_SHOP_CAR_ORDER) {
                    for (int i = 0; i < selectedGoods.size(); i++) {
                        GoodsInfo goodsInfo = selectedGoods.get(i);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", goodsInfo.getGoods_id());
                            jsonObject.put("num", goodsInfo.getCount());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObject);
                    }
                    // The order kind is 1 for shop goods, and the store id comes from
                    // AccountManager; the reply arrives in showSubmitResult.
                    presenter.submitOrder(AccountManager.getInstance().getStoreId(), memberId, currentAddress.getAddress_id(), 1, jsonArray);
                } else {
                    for (int i = 0; i < selectedOrders.size(); i++) {
                        FastPlaceAnOrder fastPlaceAnOrder = selectedOrders.get(i);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", fastPlaceAnOrder.getId());
                            jsonObject.put("num", fastPlaceAnOrder.getCount());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObject);
                    }
                    // The order kind is 2 for every non-shop type, so type 2 and type 3 submit the
                    // same way.
                    presenter.submitOrder(AccountManager.getInstance().getStoreId(), memberId, currentAddress.getAddress_id(), 2, jsonArray);
                }
                break;
        }
    }

    /**
     * Replaces the empty-address row with the address card; the area text loses every "-" and is
     * joined directly to the street, so "A-B-C" plus "12 Road" shows "ABC12 Road".
     */
    private void setRes() {
        rl_noAddress.setVisibility(View.GONE);
        rl_address.setVisibility(View.VISIBLE);
        tv_name.setText(currentAddress.getTrue_name());
        tv_phone.setText(currentAddress.getMob_phone());
        tv_address.setText(currentAddress.getArea_info().replace("-", "")+currentAddress.getAddress());
    }
}

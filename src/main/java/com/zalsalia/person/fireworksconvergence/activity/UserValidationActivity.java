/*
 * Checks a user's phone with a verification code, then passes the order data on to the next
 * screen. Tapping timeButton sends the phone number through presenter.phoneValidation, and
 * phoneValidationOver stores the returned member id. Tapping next sends that memberId with the
 * typed code, and codeValidationOver opens SubmitOrderActivity or OrderListActivity according to
 * type, carrying over the lists and price read in onCreate. The phone step must therefore succeed
 * before the code step, or memberId is still 0 when it is sent.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.contract.UserValidationContract;
import com.zalsalia.person.fireworksconvergence.model.FastPlaceAnOrder;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.model.VerificationCode;
import com.zalsalia.person.fireworksconvergence.presenter.UserValidationPresenter;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;
import com.zalsalia.person.fireworksconvergence.utils.UserMatcherUtil;
import com.zalsalia.person.fireworksconvergence.view.TimeButton;

import java.util.ArrayList;

/**
 * 用户验证
 */

public class UserValidationActivity extends BaseActivity implements UserValidationContract.View, View.OnClickListener {
    /**
     * TYPE_SHOP_CAR_ORDER and TYPE_FAST_PLACE_AN_ORDER lead to order submission, and
     * TYPE_ORDER_LIST leads to the order list. The value is passed on unchanged.
     */
    public static final int TYPE_SHOP_CAR_ORDER = 1;
    public static final int TYPE_ORDER_LIST = 2;
    public static final  int TYPE_FAST_PLACE_AN_ORDER = 3;
    /**
     * Started when a code is requested and released in onDestroy.
     */
    private TimeButton timeButton;
    private UserValidationContract.Presenter presenter;
    private TextInputEditText te_phone, te_code;
    private int type;
    private ArrayList<GoodsInfo> selectedGoods;
    private ArrayList<FastPlaceAnOrder> selectedOrders;
    /**
     * Stays 0 until a phone check returns status 1, and this value goes with the code check and on
     * to the next screen.
     */
    private int memberId = 0;
    /**
     * Remains 0 for TYPE_ORDER_LIST, since no price is read for it.
     */
    private float totalPrice = 0;

    /**
     * Carries no member id, because this screen obtains one from the phone check.
     */
    public static Intent buildIntent(Context context, ArrayList<GoodsInfo> selectedGoods, ArrayList<FastPlaceAnOrder> selectedOrders, float totalPrice, int type) {
        Intent i = new Intent(context, UserValidationActivity.class);
        i.putExtra("selectedGoods", selectedGoods);
        i.putExtra("totalPrice", totalPrice);
        i.putExtra("selectedOrders", selectedOrders);
        i.putExtra("type", type);
        return i;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //type=1  店铺下单
        //type=2  我的订单界面下单
        //type=3  我的快速下单
        Intent intent = getIntent();
        // A missing type defaults to TYPE_SHOP_CAR_ORDER here, while SubmitOrderActivity defaults
        // to TYPE_ORDER_LIST.
        type = intent.getIntExtra("type", TYPE_SHOP_CAR_ORDER);
        // TYPE_ORDER_LIST reads no list and no price because it only opens the order list.
        if (type == TYPE_SHOP_CAR_ORDER) {
            selectedGoods = (ArrayList<GoodsInfo>) intent.getSerializableExtra("selectedGoods");
            totalPrice = intent.getFloatExtra("totalPrice", 0);
        } else if (type == TYPE_FAST_PLACE_AN_ORDER) {
            selectedOrders = (ArrayList<FastPlaceAnOrder>) intent.getSerializableExtra("selectedOrders");
            totalPrice = intent.getFloatExtra("totalPrice", 0);
        }
        setContentView(R.layout.activity_user_validation);
        timeButton = findViewById(R.id.timeButton);
        timeButton.setOnClickListener(this);
        te_phone = findViewById(R.id.te_phone);
        te_code = findViewById(R.id.te_code);
        findViewById(R.id.bt_next).setOnClickListener(this);
        presenter = new UserValidationPresenter(this, getSupportFragmentManager());
    }

    @Override
    public void phoneValidationOver(VerificationCode verificationCode) {
        // The server message is shown in both branches, but only status 1 replaces memberId; a
        // failed check keeps any id from an earlier success.
        if (verificationCode.getStatus() == 1) {
            ToastUtil.showToast(verificationCode.getMs());
            memberId = verificationCode.getMember_id();
        } else {
            ToastUtil.showToast(verificationCode.getMs());
        }
    }

    @Override
    public void codeValidationOver(VerificationCode verificationCode) {
        if (verificationCode.getStatus() == 1) {

            // Any type other than 1, 2 or 3 neither navigates nor finishes, even after a
            // successful check.
            if (type == TYPE_SHOP_CAR_ORDER||type==TYPE_FAST_PLACE_AN_ORDER) {
                // Both lists are forwarded as read, so for type 1 selectedOrders is null, and for
                // type 3 selectedGoods is null.
                startActivity(SubmitOrderActivity.buildIntent(this, selectedGoods,selectedOrders, totalPrice, memberId, type));
                finish();
            }else if(type==TYPE_ORDER_LIST){
                startActivity(OrderListActivity.buildIntent(this,memberId));
                finish();
            }

        } else {
            ToastUtil.showToast(verificationCode.getMs());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeButton:
                String mobile = te_phone.getText().toString();
                // The timer starts only when the number passes the local format check, and it
                // starts before the request is sent.
                if (UserMatcherUtil.MatcherPhone(mobile)) {
                    timeButton.onCreate();
                    presenter.phoneValidation(mobile);
                } else {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_correct_mobile));
                }
                break;
            case R.id.bt_next:
                String code = te_code.getText().toString();
                // The code's format is checked locally first, so a badly formed code never reaches
                // the presenter.
                if (UserMatcherUtil.MatcherCode(code)) {
                    presenter.codeValidation(memberId, code);
                } else {
                    ToastUtil.showToast(getResources().getString(R.string.code_error));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the timer after the activity itself is torn down.
        timeButton.onDestroy();
    }
}

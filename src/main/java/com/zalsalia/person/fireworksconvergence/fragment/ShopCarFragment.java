/*
 * Runs the shopping cart screen. It loads goods from a cart database, and the user can check rows,
 * change counts, delete one item or several checked items, or go on to order the checked items.
 * The adapter reports row changes through the ShopCarListener callbacks. Each change writes to the
 * database first, then edits goodsInfos, which the adapter shares, then refreshes the adapter, the
 * total price and the select-all box. Each GoodsInfo keeps its own checked flag. selectedGoods is
 * filled when next-step or delete is clicked. The ReloadEvent handler later removes those same
 * goods, and it receives events from onCreate until onDestroy.
 */
package com.zalsalia.person.fireworksconvergence.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.activity.BaseActivity;
import com.zalsalia.person.fireworksconvergence.activity.UserValidationActivity;
import com.zalsalia.person.fireworksconvergence.adapter.ShopCarAdapter;
import com.zalsalia.person.fireworksconvergence.db.ShopCarDBHelper;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.model.ReloadEvent;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopCarFragment extends BaseFragment implements ShopCarAdapter.ShopCarListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private ArrayList<GoodsInfo> goodsInfos = new ArrayList<>();
    private ShopCarAdapter shopCarAdapter;
    private ShopCarDBHelper shopCarDBHelper;
    private CheckBox check_box;
    private TextView tv_totalPrice;
    private TextView tv_delete;
    /**
     * Mirrors the select-all box, and the box's click handler reads it to decide which way to
     * toggle.
     */
    private boolean isCheckedAll = false;
    /**
     * Written by each getTotalPrice call and passed on as the order amount at next-step.
     */
    private float totalPrice = 0;
    /**
     * Rebuilt from the checked rows on each next-step or delete click, then kept so the Event
     * handler can remove the same goods later.
     */
    private ArrayList<GoodsInfo> selectedGoods = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopcar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        check_box = (CheckBox) findViewById(R.id.check_box);
        tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        findViewById(R.id.bt_nextStep).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        shopCarDBHelper = new ShopCarDBHelper(getContext());
        goodsInfos.clear();
        goodsInfos.addAll(shopCarDBHelper.getGoodsOfCar());
        shopCarAdapter = new ShopCarAdapter(getContext(), goodsInfos, this);
        recyclerView.setAdapter(shopCarAdapter);
        shopCarAdapter.setEmptyView(findViewById(R.id.emptyView));

        // The toggle direction comes from the isCheckedAll field, not from the box's own checked
        // state.
        check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCheckedAll) {
                    CheckAll(true);
                } else
                    CheckAll(false);
            }
        });

    }

    @Override
    public void updateCount(GoodsInfo goodsInfo) {
        // The new count is saved before the total is recomputed, so the price shown reflects the
        // stored count.
        shopCarDBHelper.updateCount(goodsInfo);
        updateTotalPrice();
    }

    @Override
    public void delete(final int position) {
        ((BaseActivity) getActivity()).showChoiceDiaog(getResources().getString(R.string.is_delete_this_goods), getResources().getString(R.string.positive),
                getResources().getString(R.string.negative),
                new BaseActivity.DialogActionListener() {
                    @Override
                    public void handlerPositive() {
                        // The database delete comes first because get(position) must still find
                        // the item before remove(position) drops it.
                        shopCarDBHelper.deleteGoods(goodsInfos.get(position));
                        goodsInfos.remove(position);
                        shopCarAdapter.notifyDataSetChanged();
                        updateStatus();
                        ToastUtil.showToast(getResources().getString(R.string.delete_success));
                    }

                    @Override
                    public void handlerNegative() {

                    }
                });

    }

    @Override
    public void updateStatus() {
        updateTotalPrice();
        // An empty cart makes isCheckedAll() return true, so the box ends up checked.
        isCheckedAll = isCheckedAll();
        check_box.setChecked(isCheckedAll);

    }

    /**
     * 全选
     */
    private void CheckAll(boolean b) {
        check_box.setChecked(b);
        isCheckedAll = b;
        // Sets the flag on every item, and notifyDataSetChanged then redraws every row's checkbox.
        for (int i = 0; i < goodsInfos.size(); i++) {
            GoodsInfo goodsInfo = goodsInfos.get(i);
            goodsInfo.setChecked(b);
        }
        shopCarAdapter.notifyDataSetChanged();
        updateTotalPrice();
    }


    //刷新总价
    private void updateTotalPrice() {
        // The text is the rmb string followed by the float total, e.g. a total of 17.0 shows as
        // that string then "17.0".
        tv_totalPrice.setText(getResources().getString(R.string.rmb) + getTotalPrice());
    }

    //获得勾选商品的总价
    private float getTotalPrice() {
        // Sums price times count over the checked items only; for example, 2 of an item at 3.5
        // plus 1 at 10.0 gives 17.0. The sum is also stored in the field.
        totalPrice = 0.00f;
        for (int i = 0; i < goodsInfos.size(); i++) {
            GoodsInfo goodsInfo = goodsInfos.get(i);
            if (goodsInfo.isChecked()) {
                totalPrice += goodsInfo.getGoods_price() * goodsInfo.getCount();
            }
        }
        return totalPrice;
    }

    /**
     * 判断是否全部勾选
     */
    private boolean isCheckedAll() {
        // The loop never runs for an empty list, so an empty list returns true.
        boolean b = true;
        for (int i = 0; i < goodsInfos.size(); i++) {
            GoodsInfo goodsInfo = goodsInfos.get(i);
            if (!goodsInfo.isChecked()) {
                b = false;
                break;
            }
        }
        return b;
    }

    //下一步和删除选中
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_nextStep:
                // Collects the checked goods; selectedGoods stays filled after this click.
                selectedGoods.clear();
                for (int i = 0; i < goodsInfos.size(); i++) {
                    GoodsInfo goodsInfo = goodsInfos.get(i);
                    if (goodsInfo.isChecked()) {
                        selectedGoods.add(goodsInfo);
                    }
                }

                if (selectedGoods.size() != 0) {
                    // totalPrice is the value the most recent getTotalPrice call stored, not one
                    // recomputed here.
                    startActivity(UserValidationActivity.buildIntent(getActivity(), selectedGoods, null, totalPrice, UserValidationActivity.TYPE_SHOP_CAR_ORDER));
                } else
                    ToastUtil.showToast(getResources().getString(R.string.please_select_the_goods_you_want_to_buy));

                break;
            case R.id.tv_delete:
                selectedGoods.clear();
                for (int i = 0; i < goodsInfos.size(); i++) {
                    GoodsInfo goodsInfo = goodsInfos.get(i);
                    if (goodsInfo.isChecked()) {
                        selectedGoods.add(goodsInfo);
                    }
                }
                // The confirm dialog appears only when at least one item is checked; otherwise a
                // toast asks the user to select goods.
                if (selectedGoods.size() != 0) {

                    ((BaseActivity) getActivity()).showChoiceDiaog(getResources().getString(R.string.is_delete_these_goods), getResources().getString(R.string.positive),
                            getResources().getString(R.string.negative), new BaseActivity.DialogActionListener() {
                                @Override
                                public void handlerPositive() {
                                    shopCarDBHelper.deleteGoodsMore(selectedGoods);
                                    // removeAll uses GoodsInfo.equals to match items, and the
                                    // database delete runs first using the same list.
                                    goodsInfos.removeAll(selectedGoods);
                                    shopCarAdapter.notifyDataSetChanged();
                                    updateStatus();
                                    ToastUtil.showToast(getResources().getString(R.string.delete_success));
                                }

                                @Override
                                public void handlerNegative() {

                                }
                            });
                } else
                    ToastUtil.showToast(getResources().getString(R.string.please_select_the_goods_you_want_to_delete));

                break;
        }
    }

    /**
     * 收到ReloadEvent时移除已选商品
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReloadEvent reloadEvent) {
        // Removes whatever selectedGoods last held from both the database and the list.
        // ThreadMode.MAIN delivers the event on the main thread, so the views can be touched here.
        shopCarDBHelper.deleteGoodsMore(selectedGoods);
        goodsInfos.removeAll(selectedGoods);
        shopCarAdapter.notifyDataSetChanged();
        updateStatus();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy. The handler uses
        // shopCarAdapter and check_box, which exist only after onViewCreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

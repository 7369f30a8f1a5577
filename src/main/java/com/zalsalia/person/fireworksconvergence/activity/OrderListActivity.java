/*
 * Shows a member's orders. buildIntent passes the member id, onCreate reads it (0 when absent) and
 * asks MyOrderPresenter for the list with the store id from AccountManager. The presenter answers
 * through showOrderList, which refills the list in place and attaches the adapter and its empty
 * view.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.adapter.OrderListAdapter;
import com.zalsalia.person.fireworksconvergence.contract.MyOrderContract;
import com.zalsalia.person.fireworksconvergence.manager.AccountManager;
import com.zalsalia.person.fireworksconvergence.model.OrderInfo;
import com.zalsalia.person.fireworksconvergence.presenter.MyOrderPresenter;

import java.util.ArrayList;

/**
 * 显示会员的订单列表
 */
public class OrderListActivity extends BaseActivity implements MyOrderContract.View, OrderListAdapter.OrderListener{
    //待审核
    public static final int STATUS_WAIT_REVIEW = 10;
    //已审核
    public static final int STATUS_HAVE_REVIEWED = 20;
    //待收货
    public static final int STATUS_WAIT_RECEIPT = 30;
    //已收货
    public static final int STATUS_HAVE_RECEIPTED = 40;
    //已取消
    public static final int STATUS_HAVE_CANCELLED = 0;

    private MyOrderContract.Presenter presenter;
    private RecyclerView recyclerView;
    private ArrayList<OrderInfo> orderInfos = new ArrayList<>();
    private OrderListAdapter orderListAdapter;
    private int memberId;

    public static Intent buildIntent(Context ctx, int memberId){
        Intent intent = new Intent(ctx, OrderListActivity.class);
        // The "memberId" key must match the one read in onCreate.
        intent.putExtra("memberId", memberId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        memberId = getIntent().getIntExtra("memberId", 0);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter keeps this list object, so results are copied into it rather than replacing
        // it.
        orderListAdapter = new OrderListAdapter(this, orderInfos, this);
        presenter = new MyOrderPresenter(this, getSupportFragmentManager());
        presenter.getOrderList(AccountManager.getInstance().getStoreId(), memberId);
    }

    @Override
    public void showOrderList(ArrayList<OrderInfo> orderInfos) {
        this.orderInfos.clear();
        this.orderInfos.addAll(orderInfos);
        // The adapter is attached only when a result arrives; until then the RecyclerView has
        // none.
        recyclerView.setAdapter(orderListAdapter);
        orderListAdapter.setEmptyView(findViewById(R.id.emptyView));
    }


    @Override
    public void modifyOrder(int position) {

    }

    @Override
    public void deleteOrder(int position) {

    }
}

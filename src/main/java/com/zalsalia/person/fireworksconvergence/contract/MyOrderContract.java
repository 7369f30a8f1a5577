package com.zalsalia.person.fireworksconvergence.contract;

import com.zalsalia.person.fireworksconvergence.model.OrderInfo;
import com.zalsalia.person.fireworksconvergence.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * The presenter fetches a member's orders in one store, and the view shows them.
 */
public class MyOrderContract {
    public interface Presenter extends BasePresenter{
        void getOrderList(String store_id, int buyer_id);
    }

    public interface View extends BaseView<Presenter>{
        void showOrderList(ArrayList<OrderInfo> orderInfos);
    }
}

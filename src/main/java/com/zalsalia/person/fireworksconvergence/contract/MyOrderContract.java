package com.zalsalia.person.fireworksconvergence.contract;

import com.zalsalia.person.fireworksconvergence.model.OrderInfo;
import com.zalsalia.person.fireworksconvergence.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * The presenter fetches one page of orders filtered by status, and the view shows that page.
 */
public class MyOrderContract {
    public interface Presenter extends BasePresenter{
        void getOrderList(String orderStatus, int page);
    }

    public interface View extends BaseView<Presenter>{
        void showOrderList(ArrayList<OrderInfo> orderInfos);
    }
}

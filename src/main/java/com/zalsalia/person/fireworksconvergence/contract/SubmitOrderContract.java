package com.zalsalia.person.fireworksconvergence.contract;

import com.zalsalia.person.fireworksconvergence.model.AddressModel;
import com.zalsalia.person.fireworksconvergence.presenter.BasePresenter;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Pairs a presenter that loads a customer's addresses and submits an order, with the goods passed
 * as a JSONArray, and a view that receives the address list and an int submit result.
 */
public class SubmitOrderContract {
    public interface Presenter extends BasePresenter {
        void getAddressList(int customer_id);
        void submitOrder(String store_id, int member_id, int address_id, int type, JSONArray goodsJson);
    }
    public interface View extends BaseView<Presenter>{
        void showAddressList(ArrayList<AddressModel> addressModels);
        void showSubmitResult(int result);
    }
}

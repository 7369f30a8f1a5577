package com.zalsalia.person.fireworksconvergence.contract;

import com.zalsalia.person.fireworksconvergence.model.StoreInfo;
import com.zalsalia.person.fireworksconvergence.presenter.BasePresenter;

/**
 * Pairs a presenter that checks a MAC address string with a view that receives the resulting
 * StoreInfo through CheckOver.
 */
public class CheckMacAddressContract {
    public interface View extends  BaseView<Presenter>{
        void CheckOver(StoreInfo result);
    }
    public interface Presenter extends BasePresenter{
        void CheckMacAddress(String macAddress);
    }
}

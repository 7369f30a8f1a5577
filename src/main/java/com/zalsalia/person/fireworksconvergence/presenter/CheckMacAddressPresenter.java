/*
 * Sends the given address string to the device check endpoint and reports the bound store back to
 * the view through CheckOver. The request runs on the io scheduler and the reply is handled on the
 * main thread, so the view callback can update the UI.
 */
package com.zalsalia.person.fireworksconvergence.presenter;

import android.support.v4.app.FragmentManager;

import com.zalsalia.person.fireworksconvergence.MyApplication;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.contract.CheckMacAddressContract;
import com.zalsalia.person.fireworksconvergence.model.OldApiResp;
import com.zalsalia.person.fireworksconvergence.model.StoreInfo;
import com.zalsalia.person.fireworksconvergence.network.NetworkHelper;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class CheckMacAddressPresenter implements CheckMacAddressContract.Presenter {

    private CheckMacAddressContract.View mIView;
    private FragmentManager manager;

    public CheckMacAddressPresenter(CheckMacAddressContract.View iView, FragmentManager manager) {
        mIView = iView;
        this.manager = manager;
    }

    @Override
    public void CheckMacAddress(String macAddress) {
        NetworkHelper.getAPIService()
                .verificationMACAddress(macAddress)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new DisposableObserver<OldApiResp<StoreInfo>>() {
                    @Override
                    public void onNext(OldApiResp<StoreInfo> storeInfoOldApiResp) {
                        // A non-success reply only shows the device_not_binding toast and
                        // CheckOver is not called, so in that case the view gets no callback at
                        // all.
                        if (storeInfoOldApiResp.isSuccess()) {
                            mIView.CheckOver(storeInfoOldApiResp.data);
                        } else {
                            ToastUtil.showToast(MyApplication.getApplication().getString(R.string.device_not_binding));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors reach the view as CheckOver(null), unlike a
                        // non-success reply, so the view must read null as a failed check.
                        mIView.CheckOver(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

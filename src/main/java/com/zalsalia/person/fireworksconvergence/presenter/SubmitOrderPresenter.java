/*
 * Loads a member's saved addresses and submits an order for a view, with a loading dialog shown
 * before each call and dismissed on both the reply path and the error path. Requests run on an IO
 * thread and their results come back on the Android main thread, where they go straight to the
 * view held since construction.
 */
package com.zalsalia.person.fireworksconvergence.presenter;

import android.support.v4.app.FragmentManager;

import com.zalsalia.person.fireworksconvergence.contract.SubmitOrderContract;
import com.zalsalia.person.fireworksconvergence.fragment.LoadingDialogFragment;
import com.zalsalia.person.fireworksconvergence.model.AddressModel;
import com.zalsalia.person.fireworksconvergence.model.OldApiResp;
import com.zalsalia.person.fireworksconvergence.network.NetworkHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;

public class SubmitOrderPresenter implements SubmitOrderContract.Presenter {


    /**
     * Target of both results; its callbacks always run on the main thread.
     */
    private SubmitOrderContract.View mIView;
    private FragmentManager manager;

    public SubmitOrderPresenter(SubmitOrderContract.View mIView, FragmentManager manager) {
        this.mIView = mIView;
        this.manager = manager;
    }
    /**
     * Requests addresses with the operation name "select". A failed reply or an error gives the
     * view a new empty list instead of null, so showAddressList never has to handle null on those
     * paths.
     */
    @Override
    public void getAddressList(int member_id) {
        LoadingDialogFragment.staticShow(manager,false);
        NetworkHelper.getAPIService()
                .getAddressList("select",member_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<AddressModel>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<AddressModel>> arrayListOldApiResp) {
                        LoadingDialogFragment.staticDismiss();
                        if (arrayListOldApiResp.isSuccess()) {
                            mIView.showAddressList(arrayListOldApiResp.data);
                        }else {
                            mIView.showAddressList(new ArrayList<AddressModel>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        mIView.showAddressList(new ArrayList<AddressModel>());
                    }

                    // The single reply is handled in onNext, so nothing is left to do here.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Forwards store, member, address, type and the goods JSON array unchanged. The view receives
     * the reply's status whether or not it marks success, and 0 when the request ends in an error,
     * so showSubmitResult alone decides what counts as a successful order.
     */
    @Override
    public void submitOrder(String store_id,int member_id, int address_id, int type, JSONArray goodsJson) {
        LoadingDialogFragment.staticShow(manager,false);
        NetworkHelper.getAPIService()
                .submitOrder(store_id,member_id, address_id, type, goodsJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<OldApiResp>() {
                    @Override
                    public void onNext(OldApiResp oldApiResp) {
                        LoadingDialogFragment.staticDismiss();
                        mIView.showSubmitResult(oldApiResp.status);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        mIView.showSubmitResult(0);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

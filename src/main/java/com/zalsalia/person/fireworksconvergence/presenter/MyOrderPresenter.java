/*
 * Loads one buyer's orders in a store behind a loading dialog and passes them to the view on the
 * main thread. A non-success reply and a request error both reach the view as an empty list, so
 * the view handles every outcome through one callback.
 */
package com.zalsalia.person.fireworksconvergence.presenter;

import android.support.v4.app.FragmentManager;

import com.zalsalia.person.fireworksconvergence.contract.MyOrderContract;
import com.zalsalia.person.fireworksconvergence.fragment.LoadingDialogFragment;
import com.zalsalia.person.fireworksconvergence.model.OldApiResp;
import com.zalsalia.person.fireworksconvergence.model.OrderInfo;
import com.zalsalia.person.fireworksconvergence.network.NetworkHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MyOrderPresenter implements MyOrderContract.Presenter {

    private MyOrderContract.View mIView;
    private FragmentManager manager;

    public MyOrderPresenter(MyOrderContract.View view,FragmentManager manager){
        mIView = view;
        this.manager = manager;
    }

    /**
     * buyer_id is passed as ApiService's member_id argument, which goes out under the buyer_id
     * query key.
     */
    @Override
    public void getOrderList(String store_id, int buyer_id) {
        // The dialog is shown before the request is built, and each outcome below closes it.
        LoadingDialogFragment.staticShow(manager,false);
        NetworkHelper.getAPIService()
                .getOrderList(store_id,buyer_id)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<OrderInfo>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<OrderInfo>> arrayListOldApiResp) {
                        if (arrayListOldApiResp.isSuccess()){
                            mIView.showOrderList(arrayListOldApiResp.data);
                        }else {
                            mIView.showOrderList(new ArrayList<OrderInfo>());
                        }
                        // The dismiss comes after showOrderList, so the dialog stays up while the
                        // view takes the list; the error path keeps the same order.
                        LoadingDialogFragment.staticDismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error cannot be told apart from a buyer with no orders, since both
                        // give an empty list.
                        mIView.showOrderList(new ArrayList<OrderInfo>());
                        LoadingDialogFragment.staticDismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

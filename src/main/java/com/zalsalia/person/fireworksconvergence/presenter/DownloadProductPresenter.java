/*
 * Drives a store's data download: each method fetches one data set and hands it to the view on the
 * main thread. The data sets are categories, the goods of one category, store info, the brand
 * publicity list and the quick-order list. Failures are not passed to the view as errors; a
 * non-success reply or an exception becomes an empty list, or null for store info. One loading
 * dialog, shown by getCategoryList, is shared across calls through LoadingDialogFragment's static
 * methods. getBrabdPublicity closes it on every outcome, getCategoryList and getStoreDownloadInfo
 * close it only on empty or failed results, and the goods and quick-order calls never touch it.
 */
package com.zalsalia.person.fireworksconvergence.presenter;

import android.support.v4.app.FragmentManager;

import com.zalsalia.person.fireworksconvergence.contract.DownloadProductContract;
import com.zalsalia.person.fireworksconvergence.fragment.LoadingDialogFragment;
import com.zalsalia.person.fireworksconvergence.model.BrandPublicity;
import com.zalsalia.person.fireworksconvergence.model.CategoryInfo;
import com.zalsalia.person.fireworksconvergence.model.FastPlaceAnOrder;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.model.OldApiResp;
import com.zalsalia.person.fireworksconvergence.model.StoreDownloadInfo;
import com.zalsalia.person.fireworksconvergence.network.NetworkHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class DownloadProductPresenter implements DownloadProductContract.Presenter {

    private DownloadProductContract.View mIView;
    /**
     * Used in this class only by getCategoryList, as the host for the loading dialog.
     */
    private FragmentManager manager;

    public DownloadProductPresenter(DownloadProductContract.View iView,FragmentManager manager) {
        mIView = iView;
        this.manager = manager;
    }

    @Override
    public void getCategoryList(String store_id) {
        // After a successful reply this dialog stays open, because this method dismisses it only
        // on failure. Another call's dismiss, such as the one at the start of getBrabdPublicity's
        // reply, closes it.
        LoadingDialogFragment.staticShow(manager,false);
        NetworkHelper.getAPIService()
                .getCategoryList(store_id)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<CategoryInfo>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<CategoryInfo>> arrayListOldApiResp) {
                        if (arrayListOldApiResp.isSuccess()) {
                            mIView.showCategoryList(arrayListOldApiResp.data);
                        } else {
                            // A non-success status is reported as an empty list rather than null,
                            // so the view can iterate without a null check; the dialog is closed
                            // only on this path and on error.
                            LoadingDialogFragment.staticDismiss();
                            mIView.showCategoryList(new ArrayList<CategoryInfo>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        mIView.showCategoryList(new ArrayList<CategoryInfo>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getProductsByCategoryId(String store_id, int stcId) {
        // Uses the same goods path as getAllGoods and adds stcId under the stcid key. It neither
        // shows nor closes the loading dialog, on success or on failure.
        NetworkHelper.getAPIService()
                .getGoodsList(store_id,stcId)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<GoodsInfo>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<GoodsInfo>> listOldApiResp) {
                        if (listOldApiResp.isSuccess()) {
                            mIView.showProductsByCategoryId(listOldApiResp.data);
                        } else {
                            mIView.showProductsByCategoryId(new ArrayList<GoodsInfo>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors become an empty list, the same as a non-success reply, so the
                        // view cannot tell a category with no goods from a failed request.
                        mIView.showProductsByCategoryId(new ArrayList<GoodsInfo>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getStoreDownloadInfo(String store_id) {
        NetworkHelper.getAPIService()
                .getStoreInfo(store_id)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<StoreDownloadInfo>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<StoreDownloadInfo>> arrayListOldApiResp) {
                        if (arrayListOldApiResp.isSuccess()){
                            // Only element 0 is passed on, and any further records are ignored. On
                            // this success path the dialog stays open.
                            if (arrayListOldApiResp.data.size() != 0) {
                                mIView.showStoreDownloadInfo(arrayListOldApiResp.data.get(0));
                            } else {
                                // An empty list closes the dialog and is reported as null, the
                                // same value the error path uses, so null is the view's one sign
                                // that no store info arrived.
                                LoadingDialogFragment.staticDismiss();
                                mIView.showStoreDownloadInfo(null);
                            }
                        } else {
                            // A failure status is reported as null too.
                            LoadingDialogFragment.staticDismiss();
                            mIView.showStoreDownloadInfo(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closing the dialog before the callback keeps it from staying up after a
                        // failed request.
                        LoadingDialogFragment.staticDismiss();
                        mIView.showStoreDownloadInfo(null);

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getBrabdPublicity(String store_id) {
        NetworkHelper.getAPIService()
                .getBrabdPublicity(store_id)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<BrandPublicity>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<BrandPublicity>> arrayListOldApiResp) {
                        // Dismissed before the status check, so the dialog closes whether the
                        // reply succeeds or not. This makes it the call in this class that closes
                        // the dialog after successful earlier steps.
                        LoadingDialogFragment.staticDismiss();
                        if (arrayListOldApiResp.isSuccess()) {
                            mIView.showBrabdPublicity(arrayListOldApiResp.data);
                        } else {
                            // Both a non-success status and an error give the view an empty list,
                            // never null.
                            mIView.showBrabdPublicity(new ArrayList<BrandPublicity>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        mIView.showBrabdPublicity(new ArrayList<BrandPublicity>());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getFastPlaceAnOrders(String store_id) {
        // Like getProductsByCategoryId, this shows and closes no dialog. A non-success reply and
        // an error both reach the view as an empty list.
        NetworkHelper.getAPIService()
                .getFastPlaceAnOrders(store_id)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<FastPlaceAnOrder>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<FastPlaceAnOrder>> listOldApiResp) {
                        if (listOldApiResp.isSuccess()) {
                            mIView.showFastPlaceAnOrders(listOldApiResp.data);
                        } else {
                            mIView.showFastPlaceAnOrders(new ArrayList<FastPlaceAnOrder>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mIView.showFastPlaceAnOrders(new ArrayList<FastPlaceAnOrder>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

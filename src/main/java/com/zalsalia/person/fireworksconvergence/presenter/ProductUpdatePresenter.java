/*
 * Fetches a store's current categories, full goods list, store info, brand publicity and
 * quick-order list, and hands each one to the view on the main thread. Each result ends in one
 * view callback: a non-success reply or an error becomes an empty list, or null for store info.
 * Loading dialogs go through LoadingDialogFragment's static methods, so a dismiss in any call
 * closes whichever dialog is showing. getCategoryList, getProductList and getBrabdPublicity each
 * show one, and the last two pass a message text.
 */
package com.zalsalia.person.fireworksconvergence.presenter;

import android.support.v4.app.FragmentManager;

import com.zalsalia.person.fireworksconvergence.contract.ProductUpdateContract;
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

public class ProductUpdatePresenter implements ProductUpdateContract.Presenter {

    private ProductUpdateContract.View mIView;
    /**
     * Used by the three calls that show a loading dialog.
     */
    private FragmentManager manager;

    public ProductUpdatePresenter(ProductUpdateContract.View iView, FragmentManager manager) {
        mIView = iView;
        this.manager = manager;
    }

    @Override
    public void getCategoryList(String store_id) {
        // Here the dialog closes on every outcome, because the dismiss at the top of onNext runs
        // before the status check.
        LoadingDialogFragment.staticShow(manager,false);
        NetworkHelper.getAPIService()
                .getCategoryList(store_id)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<CategoryInfo>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<CategoryInfo>> arrayListOldApiResp) {
                        LoadingDialogFragment.staticDismiss();
                        if (arrayListOldApiResp.isSuccess()) {
                            mIView.showCategoryList(arrayListOldApiResp.data);
                        } else {
                            LoadingDialogFragment.staticDismiss();
                            // A non-success status becomes an empty list, so the view never gets
                            // null for categories.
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
    public void getProductList(String store_id) {
        // getAllGoods sends no category key, so the whole store's goods are requested. The dialog
        // shown here stays open when the goods arrive, since only the non-success and error paths
        // close it. On success it stays up until another call's dismiss, such as the one at the
        // start of getStoreDownloadInfo's reply, closes it.
        LoadingDialogFragment.staticShow(manager,false,"正在对比数据");
        NetworkHelper.getAPIService()
                .getAllGoods(store_id)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<GoodsInfo>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<GoodsInfo>> arrayListOldApiResp) {
                        if (arrayListOldApiResp.isSuccess()) {
                            // The list goes to the view as returned, so a successful reply with no
                            // goods also arrives as an empty list.
                            mIView.showProductList(arrayListOldApiResp.data);
                        } else {
                            LoadingDialogFragment.staticDismiss();
                            mIView.showProductList(new ArrayList<GoodsInfo>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        // An error is reported the same way as a non-success reply, as an empty
                        // list.
                        mIView.showProductList(new ArrayList<GoodsInfo>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getStoreDownloadInfo(String store_id) {
        // Shows no dialog of its own, but dismisses whatever dialog is showing as soon as a reply
        // or error arrives.
        NetworkHelper.getAPIService()
                .getStoreInfo(store_id)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<StoreDownloadInfo>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<StoreDownloadInfo>> arrayListOldApiResp) {
                        LoadingDialogFragment.staticDismiss();
                        if (arrayListOldApiResp.isSuccess()) {
                            // Only the first record is used. An empty list, like a non-success
                            // reply, is reported as null.
                            if (arrayListOldApiResp.data.size() != 0) {
                                mIView.showStoreDownloadInfo(arrayListOldApiResp.data.get(0));
                            } else {
                                mIView.showStoreDownloadInfo(null);
                            }
                        } else {
                            mIView.showStoreDownloadInfo(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        // Errors give null, the same value as an empty or non-success reply.
                        mIView.showStoreDownloadInfo(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getBrabdPublicity(String store_id) {
        // The message dialog shown here is closed by the dismiss at the top of the reply, before
        // either branch runs.
        LoadingDialogFragment.staticShow(manager,false,"正在对比数据");
        NetworkHelper.getAPIService()
                .getBrabdPublicity(store_id)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<BrandPublicity>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<BrandPublicity>> arrayListOldApiResp) {
                        LoadingDialogFragment.staticDismiss();
                        if (arrayListOldApiResp.isSuccess()) {
                            mIView.showBrabdPublicity(arrayListOldApiResp.data);
                        } else {
                            mIView.showBrabdPublicity(new ArrayList<BrandPublicity>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        // An error becomes an empty list, matching the non-success branch.
                        mIView.showBrabdPublicity(new ArrayList<BrandPublicity>());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getFastPlaceAnOrders(String store_id) {
        // Never shows or closes a dialog. A non-success reply and an error both give the view an
        // empty list.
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

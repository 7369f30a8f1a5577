/*
 * Loads region lists and creates, updates and deletes addresses for a view, turning each network
 * reply into exactly one view callback. Every public method follows the same path: it shows a
 * loading dialog through the fragment manager, calls the API on an IO thread, switches back to the
 * Android main thread, dismisses the dialog, and hands the view either the server data or a
 * fallback value. The view and fragment manager passed to the constructor are the only state the
 * methods share, and no reply is kept in the presenter after it is delivered.
 */
package com.zalsalia.person.fireworksconvergence.presenter;

import android.support.v4.app.FragmentManager;

import com.zalsalia.person.fireworksconvergence.contract.RegionDataContract;
import com.zalsalia.person.fireworksconvergence.fragment.LoadingDialogFragment;
import com.zalsalia.person.fireworksconvergence.model.AddressModel;
import com.zalsalia.person.fireworksconvergence.model.OldApiResp;
import com.zalsalia.person.fireworksconvergence.model.RegionInfo;
import com.zalsalia.person.fireworksconvergence.network.NetworkHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class RegionDataPresenter implements RegionDataContract.Presenter {

    /**
     * Receives every result; its callbacks always run on the main thread because each chain calls
     * observeOn(AndroidSchedulers.mainThread()) before subscribing.
     */
    private RegionDataContract.View mIView;
    /**
     * Used only to attach the loading dialog before each request starts.
     */
    private FragmentManager manager;

    public RegionDataPresenter(RegionDataContract.View mIView, FragmentManager manager) {
        this.mIView = mIView;
        this.manager = manager;
    }

    /**
     * Fetches regions for id and delivers them through showProvinceList. A reply whose isSuccess
     * is false and a transport error both deliver a new empty list, so on failure the view gets an
     * empty list rather than null and cannot tell a failure apart from a region with no children.
     */
    @Override
    public void getProvinceList(int id) {
        // Shown before the request is built so it is visible for the whole call; the success path
        // and the error path below both dismiss it.
        LoadingDialogFragment.staticShow(manager,false);
        // subscribeOn moves the HTTP call off the main thread, and observeOn brings delivery back
        // to it so the view may touch its widgets directly.
        NetworkHelper.getAPIService()
                .getRegionList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<RegionInfo>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<RegionInfo>> arrayListOldApiResp) {
                        // Dismissed before the view is called, so the dialog is already gone by
                        // the time the list is shown.
                        LoadingDialogFragment.staticDismiss();
                        if (arrayListOldApiResp.isSuccess()) {
                            mIView.showProvinceList(arrayListOldApiResp.data);
                        }else {
                            mIView.showProvinceList(new ArrayList<RegionInfo>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        mIView.showProvinceList(new ArrayList<RegionInfo>());
                    }

                    // The whole reply arrives in onNext, so completion needs no work.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the same getRegionList endpoint and the same fallbacks as getProvinceList; only the
     * receiving view method differs, so the caller's choice of method and id decides which level
     * of region is loaded.
     */
    @Override
    public void getCityList(int id) {
        LoadingDialogFragment.staticShow(manager,false);
        NetworkHelper.getAPIService()
                .getRegionList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<RegionInfo>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<RegionInfo>> arrayListOldApiResp) {
                        LoadingDialogFragment.staticDismiss();
                        if (arrayListOldApiResp.isSuccess()) {
                            mIView.showCityList(arrayListOldApiResp.data);
                        }else {
                            mIView.showCityList(new ArrayList<RegionInfo>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        mIView.showCityList(new ArrayList<RegionInfo>());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same request and fallbacks as the two methods above, delivered through showCountyList.
     */
    @Override
    public void getCountyList(int id) {
        LoadingDialogFragment.staticShow(manager,false);
        NetworkHelper.getAPIService()
                .getRegionList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<RegionInfo>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<RegionInfo>> arrayListOldApiResp) {
                        LoadingDialogFragment.staticDismiss();
                        if (arrayListOldApiResp.isSuccess()) {
                            mIView.showCountyList(arrayListOldApiResp.data);
                        }else {
                            mIView.showCountyList(new ArrayList<RegionInfo>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        mIView.showCountyList(new ArrayList<RegionInfo>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the address fields with the operation name "insert" and the member id. On success the
     * view gets the first element of the returned list as the stored address; on a failed reply or
     * an error it gets null, so showAddAddressResult must handle a null argument.
     */
    @Override
    public void addAddress(AddressModel addressModel, int memberId) {
        LoadingDialogFragment.staticShow(manager,false);
        NetworkHelper.getAPIService()
                .addAddress("insert",memberId, addressModel.getTrue_name(), addressModel.getArea_id(), addressModel.getProvin_id(), addressModel.getCity_id(), addressModel.getArea_info(), addressModel.getAddress(), addressModel.getMob_phone(), addressModel.getIs_default())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<AddressModel>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<AddressModel>> arrayListOldApiResp) {
                        LoadingDialogFragment.staticDismiss();
                        if (arrayListOldApiResp.isSuccess()) {
                            // Only index 0 is read; any further entries in data are ignored.
                            mIView.showAddAddressResult(arrayListOldApiResp.data.get(0));
                        }else {
                            mIView.showAddAddressResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        mIView.showAddAddressResult(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Passes the raw status from the reply straight to the view without checking isSuccess, so the
     * view decides what each status means; a transport error is reported as status 0.
     */
    @Override
    public void deleteAddress(int address_id) {
        LoadingDialogFragment.staticShow(manager,false);
        NetworkHelper.getAPIService()
                .deleteAddress("delete",address_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<OldApiResp>() {
                    @Override
                    public void onNext(OldApiResp oldApiResp) {
                        LoadingDialogFragment.staticDismiss();
                        mIView.showDeleteResult(oldApiResp.status);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        // 0 stands in for any exception, so the view sees an error as the same
                        // value it would get from a reply whose status is 0.
                        mIView.showDeleteResult(0);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the operation name "update" with the address id taken from the model instead of a
     * member id. Like deleteAddress it forwards only the status, ignoring the address list in the
     * reply, and reports an error as 0.
     */
    @Override
    public void updateAddress(AddressModel addressModel) {
        LoadingDialogFragment.staticShow(manager,false);
        NetworkHelper.getAPIService()
                .updateAddress("update",addressModel.getAddress_id(), addressModel.getTrue_name(), addressModel.getArea_id(), addressModel.getProvin_id(), addressModel.getCity_id(), addressModel.getArea_info(), addressModel.getAddress(), addressModel.getMob_phone(), addressModel.getIs_default())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<OldApiResp<ArrayList<AddressModel>>>() {
                    @Override
                    public void onNext(OldApiResp<ArrayList<AddressModel>> arrayListOldApiResp) {
                        LoadingDialogFragment.staticDismiss();
                        mIView.showUpdateAddressResult(arrayListOldApiResp.status);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        mIView.showUpdateAddressResult(0);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

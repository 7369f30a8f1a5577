/*
 * Requests a verification code for a phone number and checks a code for a member, passing each
 * VerificationCode reply to the view unchanged. Both calls show a loading dialog, run on an IO
 * thread and return on the main thread. Errors never reach the view: they close the dialog and
 * show a toast built from a string resource instead, so the view gets a callback only when a reply
 * arrives.
 */
package com.zalsalia.person.fireworksconvergence.presenter;

import android.support.v4.app.FragmentManager;

import com.zalsalia.person.fireworksconvergence.MyApplication;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.contract.UserValidationContract;
import com.zalsalia.person.fireworksconvergence.fragment.LoadingDialogFragment;
import com.zalsalia.person.fireworksconvergence.model.VerificationCode;
import com.zalsalia.person.fireworksconvergence.network.NetworkHelper;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class UserValidationPresenter implements UserValidationContract.Presenter {
    /**
     * Called only on the reply path; the error path bypasses it.
     */
    private UserValidationContract.View mIView;
    private FragmentManager manager;


    public UserValidationPresenter(UserValidationContract.View mIView, FragmentManager manager) {
        this.mIView = mIView;
        this.manager = manager;
    }

    /**
     * The reply object is forwarded without inspection, so judging whether the code was sent is
     * left to phoneValidationOver.
     */
    @Override
    public void phoneValidation(String phone) {
        LoadingDialogFragment.staticShow(manager, false);
        NetworkHelper.getAPIService()
                .userValidation(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<VerificationCode>() {
                    @Override
                    public void onNext(VerificationCode verificationCode) {
                        // Unlike the other presenters, the view is called before the dialog is
                        // dismissed, so any dialog the view opens in response comes up while the
                        // loading dialog is still showing.
                        mIView.phoneValidationOver(verificationCode);
                        LoadingDialogFragment.staticDismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        // The string is read through the application object, so the error path
                        // needs no Activity or view reference.
                        ToastUtil.showToast(MyApplication.getApplication().getString(R.string.send_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends member_id and the entered code; the flow matches phoneValidation, with the reply going
     * to codeValidationOver and a different toast text on error.
     */
    @Override
    public void codeValidation(int member_id, String code) {
        LoadingDialogFragment.staticShow(manager, false);
        NetworkHelper.getAPIService()
                .checkCode(member_id, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<VerificationCode>() {
                    @Override
                    public void onNext(VerificationCode verificationCode) {
                        mIView.codeValidationOver(verificationCode);
                        LoadingDialogFragment.staticDismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogFragment.staticDismiss();
                        // As in phoneValidation, a failed request gives the view no callback at
                        // all, so any state it set while waiting stays as it was.
                        ToastUtil.showToast(MyApplication.getApplication().getString(R.string.verification_failure));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

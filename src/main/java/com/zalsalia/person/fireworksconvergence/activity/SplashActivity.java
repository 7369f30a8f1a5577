/*
 * Entry screen that requests permissions through PermissionUtil and, once they are granted, waits
 * 1.5 seconds before choosing the next screen. With local category data present it opens
 * MainActivity, except that a user with no member id also needs a readable MAC address. With no
 * category data, a user with a member id goes to DownLoadActivity, while one without has their MAC
 * address checked by CheckMacAddressPresenter, whose answer comes back in CheckOver. A non-null
 * store from that check is saved and leads to DownLoadActivity; a null store shows a
 * connection-failure toast and the splash screen stays.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.contract.CheckMacAddressContract;
import com.zalsalia.person.fireworksconvergence.db.CategoryListDBHelper;
import com.zalsalia.person.fireworksconvergence.manager.AccountManager;
import com.zalsalia.person.fireworksconvergence.model.CategoryInfo;
import com.zalsalia.person.fireworksconvergence.model.StoreInfo;
import com.zalsalia.person.fireworksconvergence.presenter.CheckMacAddressPresenter;
import com.zalsalia.person.fireworksconvergence.utils.MacUtils;
import com.zalsalia.person.fireworksconvergence.utils.PermissionUtil;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity implements CheckMacAddressContract.View, PermissionUtil.PermissionCallback {

    /**
     * Created in accept, so CheckOver can only be reached after permissions were granted.
     */
    private CheckMacAddressContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtil.requestPermissions(this, this);
    }

    @Override
    public void CheckOver(StoreInfo storeInfo) {
        // A null store means the MAC check failed; the user then stays on this screen with a toast
        // and no retry.
        if (storeInfo != null) {
            //保存商店信息
            AccountManager.getInstance().savaStoreInfo(storeInfo);
            Intent intent = new Intent(SplashActivity.this, DownLoadActivity.class);
            startActivity(intent);
            finish();
        } else {
            ToastUtil.showToast(getResources().getString(R.string.connection_fail));
        }
    }

    @Override
    public void accept() {
        // The main categories are read and the database closed before the delay; the observer
        // later tests only whether this list is empty.
        CategoryListDBHelper categoryListDBHelper = new CategoryListDBHelper(this);
        ArrayList<CategoryInfo> categoryInfos = categoryListDBHelper.getMainCategorys();
        categoryListDBHelper.closeDB();
        presenter = new CheckMacAddressPresenter(this, getSupportFragmentManager());
        Observable<Boolean> observable = Observable.just(true);
        // A single value delayed by 1500 ms fixes the minimum time the splash is shown before
        // onNext decides where to go.
        observable.delay(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // With no member id, a MAC address is required: if it is empty only a
                        // toast shows, and even with categories present the app goes nowhere.
                        if (TextUtils.isEmpty(AccountManager.getInstance().getMemberId())) {
                            String macAddress = MacUtils.getMacAddr();
                            if (!TextUtils.isEmpty(macAddress)) {
                                if (categoryInfos.size() != 0) {
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // With a MAC address but no categories, the presenter checks
                                    // the address; navigation then waits for CheckOver.
                                    presenter.CheckMacAddress(macAddress);
                                }
                            } else {
                                ToastUtil.showToast(getResources().getString(R.string.mac_obtain_fail));
                            }
                        } else {
                            // With a member id the MAC is not read: existing categories lead to
                            // MainActivity, an empty list to DownLoadActivity.
                            if (categoryInfos.size() != 0) {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(SplashActivity.this, DownLoadActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void denied() {
        // When permissions are refused, only a toast shows and the app stays on the splash screen.
        ToastUtil.showToast("获取权限失败");
    }
}

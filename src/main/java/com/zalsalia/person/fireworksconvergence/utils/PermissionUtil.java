/*
 * Checks the two external-storage permissions for a FragmentActivity and reports the outcome
 * through PermissionCallback. requestPermissions passes only the missing names to a new
 * PermissionFragment through its arguments Bundle and gives it the callback through a field. The
 * fragment then makes the system request in onCreate, gets the answer in its own
 * onRequestPermissionsResult, detaches itself, and calls exactly one of accept() or denied().
 */
package com.zalsalia.person.fireworksconvergence.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * 运行时权限申请：已全部授权时直接accept()，否则通过一个无界面的Fragment申请，
 * 由它接收申请结果，调用方的Activity不需要重写onRequestPermissionsResult
 */
public class PermissionUtil {

    /**
     * 下载文件需要读写外部存储
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Tag under which the headless fragment is added, since it has no container view.
     */
    private static final String FRAGMENT_TAG = "PermissionUtil";

    public interface PermissionCallback {
        void accept();

        void denied();
    }

    /**
     * Only permissions not yet granted go into the request; e.g. with WRITE granted and READ not,
     * the fragment asks for READ alone.
     */
    public static void requestPermissions(FragmentActivity activity, PermissionCallback callback) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.accept();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // The callback travels as a field on this instance, not in the Bundle, because the Bundle
        // carries only the permission names.
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putStringArray("permissions", missing.toArray(new String[0]));
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, where commit() would throw.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * 只负责申请权限并把结果交给回调，完成后移除自己
     */
    public static class PermissionFragment extends Fragment {
        /**
         * The fragment makes only one request, so a fixed code is used and the result method does
         * not compare it.
         */
        private static final int REQUEST_CODE = 1;
        PermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 重建时不再重复申请，Activity会重新调用requestPermissions
            if (savedInstanceState == null) {
                // The permission names come from the arguments set in requestPermissions.
                requestPermissions(getArguments().getStringArray("permissions"), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // An empty result array counts as denied, as happens when the system cancels the
            // request.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // The fragment removes itself before reporting, whatever the outcome, so none stays
            // attached after one request.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                callback.accept();
            } else {
                callback.denied();
            }
        }
    }
}

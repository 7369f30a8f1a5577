/*
 * Shows a short toast from any thread, posting the work to the main looper when the caller is not
 * on it.
 */
package com.zalsalia.person.fireworksconvergence.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalsalia.person.fireworksconvergence.MyApplication;

/**
 * 吐司提示，可在任意线程调用：非主线程时切回主线程显示
 */
public class ToastUtil {

    /**
     * Created once when the class loads and bound to the main looper, so anything posted to it
     * runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(final String message) {
        // On the main thread the toast is shown directly, without the delay of a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
        } else {
            // From another thread the toast is built inside the posted Runnable, which can capture
            // message only because it is final.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

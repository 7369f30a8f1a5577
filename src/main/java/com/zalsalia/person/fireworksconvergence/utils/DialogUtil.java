/*
 * Builds Dialogs without a title that hold a given view, either centered or full-width at the
 * bottom.
 */
package com.zalsalia.person.fireworksconvergence.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 创建装有指定View的Dialog，不显示，由调用方show()
 */
public class DialogUtil {

    /**
     * 居中显示的Dialog
     */
    public static Dialog showDialogAtCenter(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or Android throws once content has
        // been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * 底部弹出、宽度铺满屏幕的Dialog
     */
    public static Dialog showDialogAtBottom(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // 去掉窗口默认的左右留白，才能真正铺满宽度
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Width MATCH_PARENT with height WRAP_CONTENT makes the dialog as wide as the screen and
        // only as tall as its view.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;
    }
}

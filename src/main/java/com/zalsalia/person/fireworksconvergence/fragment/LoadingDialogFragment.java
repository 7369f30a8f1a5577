/*
 * Shows one loading dialog at a time through static methods. The current dialog and its
 * FragmentManager are kept in static fields. staticShow first removes any dialog still recorded,
 * then adds a new one with the message in its arguments; staticDismiss removes the recorded one
 * and clears both fields. Both commit with state loss allowed, so they can run after the activity
 * has saved its state.
 */
package com.zalsalia.person.fireworksconvergence.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;

/**
 * 加载中对话框，同一时间只显示一个
 */
public class LoadingDialogFragment extends DialogFragment {

    private static LoadingDialogFragment dialogFragment;//正在显示的对话框
    private static FragmentManager fragmentManager;//显示它的FragmentManager

    /**
     * This overload passes a null message, so the layout's default text is shown.
     */
    public static void staticShow(FragmentManager manager, boolean cancelable) {
        staticShow(manager, cancelable, null);
    }

    /**
     * 显示对话框，已有的先关闭
     * @param message 为null时显示默认的加载文字
     */
    public static void staticShow(FragmentManager manager, boolean cancelable, String message) {
        staticDismiss();
        dialogFragment = new LoadingDialogFragment();
        Bundle bundle = new Bundle();
        // A null message is stored as well, and onCreateView then leaves the layout's own text.
        bundle.putString("message", message);
        dialogFragment.setArguments(bundle);
        dialogFragment.setCancelable(cancelable);
        fragmentManager = manager;
        // The dialog is added by tag through a plain transaction; the commit is scheduled and runs
        // later on the main thread.
        manager.beginTransaction().add(dialogFragment, "LoadingDialogFragment").commitAllowingStateLoss();
    }

    /**
     * 关闭对话框；没有显示时不做任何事，可重复调用。
     * 用移除事务而不是dismiss，这样添加事务还没执行时也能关闭
     */
    public static void staticDismiss() {
        if (dialogFragment != null) {
            // Removal goes through the manager that added the dialog, not one the current caller
            // might hold.
            fragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            dialogFragment = null;
            fragmentManager = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar; passing 0 as the theme keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        String message = getArguments().getString("message");
        if (message != null)
            ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        return view;
    }
}

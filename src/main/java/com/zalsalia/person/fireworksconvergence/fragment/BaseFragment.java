/*
 * Gives every subclass fragment a findViewById that searches the fragment's own root view.
 */
package com.zalsalia.person.fireworksconvergence.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    /**
     * 在fragment的视图中查找控件，需在onCreateView返回视图之后调用
     */
    public View findViewById(int id) {
        return getView().findViewById(id);
    }
}

/*
 * Home screen fragment that shows the store description from its arguments, or the slogan string
 * when that is null or empty, and offers three buttons. Each click goes to the host activity
 * through MainFragmentInteraction, which is cast from the context in onAttach. The fragment does
 * no navigation of its own.
 */
package com.zalsalia.person.fireworksconvergence.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;

/**
 * 主页：显示店铺简介（为空时显示标语），并进入商品列表、购物车、品牌宣传
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach, which runs before the view exists and so before any click can arrive.
     */
    private MainFragmentInteraction interaction;

    /**
     * description may be null, in which case onViewCreated falls back to the slogan.
     */
    public static MainFragment newInstance(String description) {
        MainFragment f = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("description", description);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        // If the host does not implement MainFragmentInteraction, the cast below throws
        // ClassCastException at attach time.
        super.onAttach(context);
        // 宿主Activity需实现MainFragmentInteraction
        interaction = (MainFragmentInteraction) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String description = getArguments().getString("description");
        ((TextView) findViewById(R.id.tv_description)).setText(TextUtils.isEmpty(description) ? getString(R.string.slogan) : description);
        // All three views share this fragment as their click listener, and onClick tells them
        // apart by view id.
        findViewById(R.id.tv_toProductList).setOnClickListener(this);
        findViewById(R.id.tv_toShopCar).setOnClickListener(this);
        findViewById(R.id.tv_toBrandPublicity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_toProductList:
                interaction.ToProductListFragment();
                break;
            case R.id.tv_toShopCar:
                interaction.ToShopCarFragment();
                break;
            case R.id.tv_toBrandPublicity:
                interaction.ToBrandPublicityFragment();
                break;
        }
    }

    /**
     * Implemented by the host activity, with one callback for each of the three buttons.
     */
    public interface MainFragmentInteraction {
        void ToProductListFragment();

        void ToShopCarFragment();

        void ToBrandPublicityFragment();
    }
}

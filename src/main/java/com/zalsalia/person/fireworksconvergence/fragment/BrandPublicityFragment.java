/*
 * Shows the store introduction text above a three-column grid of locally stored publicity images.
 * A tapped image animates from its grid cell into a full-screen ViewPager. Images are loaded from
 * BrandPublicityDBHelper one class name at a time, in the order of the brand_publicity_classes
 * array, into one list shared by the grid adapter and the pager adapter. Because the list is
 * shared, a position means the same image in both views. A ViewsTransitionAnimator links the two
 * views through position trackers, and a position listener fades the background and hides the
 * pager once an exit finishes.
 */
package com.zalsalia.person.fireworksconvergence.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.adapter.BaseRecyclerViewAdapter;
import com.zalsalia.person.fireworksconvergence.adapter.BrandPublicityAdapter;
import com.zalsalia.person.fireworksconvergence.adapter.ViewpagerAdapter;
import com.zalsalia.person.fireworksconvergence.callback.AdapterItemClickListener;
import com.zalsalia.person.fireworksconvergence.db.BrandPublicityDBHelper;
import com.zalsalia.person.fireworksconvergence.model.BrandPublicity;
import com.zalsalia.person.fireworksconvergence.model.StoreDownloadInfo;

import java.util.ArrayList;

/**
 * 品牌宣传：店铺介绍和本地库中的宣传图片列表，点击图片从列表位置过渡到全屏可缩放翻页，
 * 点击全屏图片或返回键（MainActivity.onBackPressed）退回列表
 */
public class BrandPublicityFragment extends BaseFragment {

    /**
     * Both adapters read this same list, so a list index serves as the image id for both trackers.
     * It is refilled on every onViewCreated.
     */
    private ArrayList<BrandPublicity> brandPublicities = new ArrayList<>();
    /**
     * Null until onViewCreated reaches the GestureTransitions call, so getAnimator returns null
     * before the view has been created.
     */
    private ViewsTransitionAnimator<Integer> animator;

    /**
     * @param storeDownloadInfo 本地没有店铺信息时为null
     */
    public static BrandPublicityFragment newInstance(StoreDownloadInfo storeDownloadInfo) {
        // A null storeDownloadInfo is stored as a null Serializable, read back as null in
        // onViewCreated, and then hides the introduction.
        BrandPublicityFragment f = new BrandPublicityFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("storeDownloadInfo", storeDownloadInfo);
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brand_publicity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StoreDownloadInfo storeDownloadInfo = (StoreDownloadInfo) getArguments().getSerializable("storeDownloadInfo");
        TextView tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        // The introduction is hidden when there is no store or when its introduction is null or
        // empty.
        if (storeDownloadInfo == null || TextUtils.isEmpty(storeDownloadInfo.getStore_introduce()))
            tv_introduce.setVisibility(View.GONE);
        else
            tv_introduce.setText(storeDownloadInfo.getStore_introduce());

        //按轮播类型依次取出本地保存的宣传图片
        brandPublicities.clear();
        // Clearing first keeps the list from doubling when the view is recreated on the same
        // fragment instance, for example when returning from the back stack.
        BrandPublicityDBHelper brandPublicityDBHelper = new BrandPublicityDBHelper(getContext());
        // The list is complete before either adapter is built; within each class name, rows keep
        // the order the helper returns them.
        for (String className : getResources().getStringArray(R.array.brand_publicity_classes))
            brandPublicities.addAll(brandPublicityDBHelper.selectByClassName(className));

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns, so position 4 sits in row 1, column 1, counting from zero.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final BrandPublicityAdapter listAdapter = new BrandPublicityAdapter(getContext(), brandPublicities);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setEmptyView(findViewById(R.id.emptyView));

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        final View fullBackground = findViewById(R.id.fullBackground);
        // Tapping a full-screen page exits to the grid unless an exit is already running. animator
        // is read at click time, by which point it has been assigned.
        final ViewpagerAdapter pagerAdapter = new ViewpagerAdapter(viewPager, brandPublicities, new AdapterItemClickListener() {
            @Override
            public void onclick(int position) {
                //点击全屏图片退出全屏
                if (!animator.isLeaving()) animator.exit(true);
            }
        });
        viewPager.setAdapter(pagerAdapter);

        // 列表和翻页都以位置作为图片的id
        SimpleTracker listTracker = new SimpleTracker() {
            @Override
            protected View getViewAt(int position) {
                // Returns null when the row at that position is not laid out right now, for
                // example when it has been scrolled off screen.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
                return holder == null ? null : listAdapter.getImageView(holder);
            }
        };
        SimpleTracker pagerTracker = new SimpleTracker() {
            @Override
            protected View getViewAt(int position) {
                RecyclePagerAdapter.ViewHolder holder = pagerAdapter.getViewHolder(position);
                return holder == null ? null : pagerAdapter.getImageView(holder);
            }
        };
        // Links grid and pager with Integer ids. enter(pos) looks up the start view through
        // listTracker and the target view through pagerTracker.
        animator = GestureTransitions.from(recyclerView, listTracker).into(viewPager, pagerTracker);
        // position从0（列表中的位置）到1（全屏），退回到0后隐藏全屏页
        animator.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float position, boolean isLeaving) {
                // The views stay visible for the whole animation and become invisible only at
                // position 0 while leaving, that is, once the exit has finished. At position 0.5
                // the background alpha is 0.5. At 0 while entering they stay visible so the enter
                // animation can draw.
                int visibility = position == 0f && isLeaving ? View.INVISIBLE : View.VISIBLE;
                fullBackground.setAlpha(position);
                fullBackground.setVisibility(visibility);
                viewPager.setVisibility(visibility);
            }
        });

        listAdapter.setMItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // pos is the adapter position, which both trackers also use as the image id.
                animator.enter(pos, true);
            }
        });
    }

    /**
     * 列表与全屏之间的过渡动画，未进入全屏时isLeaving()为true
     */
    public ViewsTransitionAnimator<Integer> getAnimator() {
        return animator;
    }
}

/*
 * Shows the goods of one category, read from a local database, in a five-column grid that only
 * scrolls vertically, and opens a detail screen when an item is tapped. newInstance stores the
 * category id in the arguments. onViewCreated reads that id back, queries the helper with it,
 * fills goodsInfos and binds an adapter that shares that same list. onChange later refills the
 * list for another id. While the grid is dragged or settling, Fresco's image pipeline is paused,
 * and it resumes once scrolling is idle.
 */
package com.zalsalia.person.fireworksconvergence.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arjinmc.recyclerviewdecoration.RecyclerViewItemDecoration;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.activity.ProductDetailActivity;
import com.zalsalia.person.fireworksconvergence.adapter.BaseRecyclerViewAdapter;
import com.zalsalia.person.fireworksconvergence.adapter.ProductListAdapter;
import com.zalsalia.person.fireworksconvergence.db.LocalGoodsInfoDBHelper;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;

import java.util.ArrayList;

public class ProductListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ArrayList<GoodsInfo> goodsInfos = new ArrayList<>();
    private LocalGoodsInfoDBHelper localGoodsInfoDBHelper;
    private ProductListAdapter productListAdapter;
    /**
     * Holds -1 until onViewCreated copies the id from the arguments.
     */
    private int stcId = -1;

    /**
     * The id is stored under the "stcId" key, which onViewCreated reads and onChange overwrites.
     */
    public static ProductListFragment newInstance(int stcId) {
        ProductListFragment f = new ProductListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("stcId", stcId);
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on the fragment being built through newInstance; a fragment without arguments
        // gets null from getArguments() and fails here.
        stcId = getArguments().getInt("stcId");
        // The list field outlives the view, so clearing it stops a rebuilt view from appending a
        // second copy of the goods.
        goodsInfos.clear();
        localGoodsInfoDBHelper = new LocalGoodsInfoDBHelper(getContext());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Five columns per row, with horizontal scrolling turned off and vertical scrolling turned
        // on.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        // Draws split_line-coloured dividers of thickness 15 on all four sides of each grid cell.
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.split_line))
                .thickness(15)
                .gridBottomVisible(true)
                .gridTopVisible(true)
                .gridLeftVisible(true)
                .gridRightVisible(true)
                .create());
        // The id is wrapped in commas before the query, so id 7 is passed as ",7,".
        goodsInfos.addAll(localGoodsInfoDBHelper.getGoodsByStcId("," + stcId + ","));
        productListAdapter = new ProductListAdapter(getContext(), goodsInfos);
        recyclerView.setAdapter(productListAdapter);
        productListAdapter.setEmptyView(findViewById(R.id.emptyView));

        productListAdapter.setMItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes goodsInfos directly, which works because the adapter displays
                // this same list.
                startActivity(ProductDetailActivity.buildIntent(getContext(), goodsInfos.get(position)));
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The isPaused checks mean pause and resume are only called when the pipeline's
                // state actually changes.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 根据stcId刷新列表
     */
    public void onChange(int stcId) {

        System.gc();
        System.gc();

        // The list is cleared and refilled in place because the adapter holds this same instance.
        // This must run after onViewCreated, which creates the helper and the recycler view.
        // The arguments keep the new id, so a view built again shows this category.
        getArguments().putInt("stcId", stcId);
        goodsInfos.clear();
        goodsInfos.addAll(localGoodsInfoDBHelper.getGoodsByStcId("," + stcId + ","));
        // Setting the adapter again makes the RecyclerView rebind every row from the refilled
        // list.
        recyclerView.setAdapter(productListAdapter);
        productListAdapter.setEmptyView(findViewById(R.id.emptyView));
    }
}

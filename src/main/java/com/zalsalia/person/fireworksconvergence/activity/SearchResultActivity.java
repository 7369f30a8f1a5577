/*
 * Shows the goods that LocalGoodsInfoDBHelper.getGoodsByKeyword returns for the keyword passed in
 * the intent. They appear in a five-column grid that scrolls only vertically and has 8-pixel grey
 * dividers on every side. Tapping a cell opens ProductDetailActivity for that item, and an empty
 * view asking for another keyword stands in when there are no results. Fresco image loading is
 * paused while the list is being dragged or is settling, and resumed when it comes to rest.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.arjinmc.recyclerviewdecoration.RecyclerViewItemDecoration;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.adapter.BaseRecyclerViewAdapter;
import com.zalsalia.person.fireworksconvergence.adapter.ProductListAdapter;
import com.zalsalia.person.fireworksconvergence.db.LocalGoodsInfoDBHelper;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private ProductListAdapter productListAdapter;
    private LocalGoodsInfoDBHelper localGoodsInfoDBHelper;
    /**
     * The adapter is built with this list before it is filled, and the click handler indexes the
     * same list by position.
     */
    private ArrayList<GoodsInfo> goodsInfos = new ArrayList<>();

    /**
     * The keyword goes in under "keyword", the key onCreate reads back.
     */
    public static Intent buildIntent(Context ctx, String keyWord) {
        return new Intent(ctx, SearchResultActivity.class)
                .putExtra("keyword", keyWord);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_result);
        recyclerView = findViewById(R.id.recyclerView);
        localGoodsInfoDBHelper = new LocalGoodsInfoDBHelper(this);
        // Five columns per row, with horizontal scrolling turned off.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5) {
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
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.grey300))
                .thickness(8)
                .gridBottomVisible(true)
                .gridTopVisible(true)
                .gridLeftVisible(true)
                .gridRightVisible(true)
                .create());
        productListAdapter = new ProductListAdapter(this, goodsInfos);
        // Results are added before setAdapter, so the first layout already sees them.
        goodsInfos.addAll(localGoodsInfoDBHelper.getGoodsByKeyword(getIntent().getStringExtra("keyword")));
        recyclerView.setAdapter(productListAdapter);
        ((TextView) findViewById(R.id.emptyView).findViewById(R.id.tv_hint)).setText("换个关键词吧~");
        // The empty view gets its hint text before it is handed to the adapter.
        productListAdapter.setEmptyView(findViewById(R.id.emptyView));
        productListAdapter.setMItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position from the adapter indexes goodsInfos directly to pick the product to
                // open.
                startActivity(ProductDetailActivity.buildIntent(SearchResultActivity.this, goodsInfos.get(position)));
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The pipeline is paused while the finger drags or the fling settles and resumed
                // at idle; the isPaused checks skip calls that would not change its state.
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
                // Only the default behaviour; scrolling itself triggers nothing here.
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}

/*
 * Shows one product passed in through the intent and lets the user pick a quantity and add it to
 * the shopping cart. It also plays the product's local video in an external player and opens the
 * product image in a zoomable full-screen view. onCreate reads the GoodsInfo and loads the
 * package's member goods from the local database into a horizontal list; initView then fills the
 * text fields and routes clicks to onClick. The quantity is kept in num and mirrored in et_num.
 * The full-screen image is driven by animator, from iv_product into fullImage, and both back paths
 * close it first unless it is already leaving.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.adapter.BaseRecyclerViewAdapter;
import com.zalsalia.person.fireworksconvergence.adapter.GoodSpecificationsAdapter;
import com.zalsalia.person.fireworksconvergence.adapter.PackageListAdapter;
import com.zalsalia.person.fireworksconvergence.db.LocalGoodsInfoDBHelper;
import com.zalsalia.person.fireworksconvergence.db.ShopCarDBHelper;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.utils.GlideHelper;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;
import com.zalsalia.person.fireworksconvergence.view.NoScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * 宝贝详情页
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The product shown, read from the "goodsInfo" extra; initView, the cart add and the video
     * button all read from it, so it must be present in the intent.
     */
    private GoodsInfo goodsInfo;

    /**
     * Last successfully parsed quantity, starting at 1; the plus and minus buttons fall back to it
     * when et_num holds no valid number.
     */
    private int num = 1;
    private EditText et_num;


    private ImageView iv_isHasVideo;
    private ImageView iv_product;
    private NoScrollRecyclerView noScrollRecyclerView;
    /**
     * Created in initView, so onClick, onBackPressed and handBack rely on initView having run
     * first.
     */
    private ViewsTransitionAnimator animator;

    private View fullBackground;
    private ShopCarDBHelper shopCarDBHelper;
    private GestureImageView fullImage;
    private PackageListAdapter packageListAdapter;
    private NoScrollRecyclerView recyclerView;
    private LocalGoodsInfoDBHelper localGoodsInfoDBHelper;


    /**
     * Goods in this product's package, shown in recyclerView and indexed by adapter position in
     * the item click handler.
     */
    private ArrayList<GoodsInfo> goodsInfos = new ArrayList<>();

    /**
     * The GoodsInfo travels as a Serializable extra under "goodsInfo", the same key onCreate reads
     * back.
     */
    public static Intent buildIntent(Context ctx, GoodsInfo goodsInfo) {
        return new Intent(ctx, ProductDetailActivity.class)
                .putExtra("goodsInfo", goodsInfo);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_product_detail);
        recyclerView = findViewById(R.id.recyclerView);
        goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
        shopCarDBHelper = new ShopCarDBHelper(this);
        localGoodsInfoDBHelper = new LocalGoodsInfoDBHelper(this);
        // The horizontal package list is set up, and the tv_ label shown, only when at least one
        // package member is found; with none, both stay as the layout defines them.
        goodsInfos.addAll(localGoodsInfoDBHelper.getGoodsByIds(goodsInfo.getPackage_id()));
        if (goodsInfos.size() != 0) {
            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            packageListAdapter = new PackageListAdapter(this, goodsInfos);
            recyclerView.setAdapter(packageListAdapter);
            packageListAdapter.setMItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // A tapped package item plays its video only when it has a local video path;
                    // items without one do nothing.
                    if (!TextUtils.isEmpty(goodsInfos.get(position).getVideoLocalPath())) {
                        toPlayVideo(goodsInfos.get(position).getVideoLocalPath());
                    }
                }
            });
            findViewById(R.id.tv_).setVisibility(View.VISIBLE);
        }
        initView();
    }

    /**
     * 每一个view常规性的处理事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_addToShopCar:
                try {
                    // Add to cart: text that is not an int (empty, letters, or beyond int range)
                    // resets the field to 1, shows the hint and adds nothing.
                    num = Integer.parseInt(et_num.getText().toString());
                } catch (Exception e) {
                    et_num.setText("1");
                    num = 1;
                    ToastUtil.showToast(getResources().getString(R.string.please_entry_the_number_greater_than_zero));
                    break;
                }
                // Zero or negative values are rejected with the same hint; for example, "3" sets
                // the count on goodsInfo to 3 before it is handed to addGoodToCar.
                if (num > 0) {
                    ToastUtil.showToast("添加成功");
                    goodsInfo.setCount(num);
                    shopCarDBHelper.addGoodToCar(goodsInfo);
                } else {
                    ToastUtil.showToast(getResources().getString(R.string.please_entry_the_number_greater_than_zero));
                }
                break;
            case R.id.iv_add:
                try {
                    // Plus: on a failed parse num keeps its previous value, so with num at 4 and
                    // the text "abc" the field becomes 5.
                    num = Integer.parseInt(et_num.getText().toString());
                } catch (Exception e) {
                }
                num = num + 1;
                et_num.setText(num + "");
                break;
            case R.id.iv_isHasVideo:
                toPlayVideo(goodsInfo.getVideoLocalPath());
                break;
            //--
            case R.id.iv_minus:
                try {
                    num = Integer.parseInt(et_num.getText().toString());
                } catch (Exception e) {
                }
                // Minus stops at 1: at 1 nothing changes, and a failed parse leaves the earlier
                // num in place before this check.
                if (num > 1) {
                    num = num - 1;
                    et_num.setText(num + "");
                }
                break;
            case R.id.iv_product:
                openFullImage();
                break;
            case R.id.single_image_full:
                // Tapping the full-screen image closes it unless a close is already under way.
                if (!animator.isLeaving()) animator.exit(true);
                break;
        }
    }

    /**
     * 初始化视图，赋值
     */
    private void initView() {
        fullImage = findViewById(R.id.single_image_full);
        fullImage.setOnClickListener(this);
        fullBackground = findViewById(R.id.single_image_back);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.product_name) + goodsInfo.getGoods_name());
        iv_product = findViewById(R.id.iv_product);

        // Ties the thumbnail to the full-screen view, so opening and closing animate between the
        // two positions.
        animator = GestureTransitions.from(iv_product).into(fullImage);
        GlideHelper.loadThumb(iv_product, goodsInfo.getImageLocalPath());

        iv_isHasVideo = findViewById(R.id.iv_isHasVideo);
        // The video button is hidden when there is no path or the file is not on disk; its click
        // listener is set either way.
        if (TextUtils.isEmpty(goodsInfo.getVideoLocalPath())) {
            iv_isHasVideo.setVisibility(View.GONE);
        } else {
            File file = new File(goodsInfo.getVideoLocalPath());
            if (!file.exists()) {
                iv_isHasVideo.setVisibility(View.GONE);
            }
        }
        iv_isHasVideo.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_businessNO)).setText(getResources().getString(R.string.business_no) + goodsInfo.getGoods_serial());
        ((TextView) findViewById(R.id.tv_content)).setText(getResources().getString(R.string.content) + goodsInfo.getHanliang());
        // The size line is written only when all three dimensions are non-zero; with 30, 20 and 15
        // it ends in "30*20*15cm", and otherwise tv_size keeps its layout text.
        if (goodsInfo.getGoods_volume_chang() != 0 && goodsInfo.getGoods_volume_kuan() != 0 && goodsInfo.getGoods_volume_gao() != 0) {
            ((TextView) findViewById(R.id.tv_size)).setText(getResources().getString(R.string.size) + goodsInfo.getGoods_volume_chang() + "*" + goodsInfo.getGoods_volume_kuan() + "*" + goodsInfo.getGoods_volume_gao() + "cm");
        }
        ((TextView) findViewById(R.id.tv_price)).setText(getResources().getString(R.string.price) + getResources().getString(R.string.rmb) + goodsInfo.getGoods_price());
        findViewById(R.id.iv_minus).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        noScrollRecyclerView = findViewById(R.id.noScrollRecyclerView);
        iv_product.setOnClickListener(this);
        et_num = findViewById(R.id.et_num);
        findViewById(R.id.bt_addToShopCar).setOnClickListener(this);
        //初始化RecyclerView
        noScrollRecyclerView.setLayoutManager(new LinearLayoutManager(this));//布局管理器
        // The specification list gets an adapter only when the attributes are non-null.
        if (goodsInfo.getGoods_attr() != null) {
            noScrollRecyclerView.setAdapter(new GoodSpecificationsAdapter(this, goodsInfo.getGoods_attr()));//设置Adapter
        }

        // Each animation step passes its position, from 0 (closed) to 1 (fully open), on to
        // applyImageAnimationState.
        animator.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float position, boolean isLeaving) {
                applyImageAnimationState(position, isLeaving);
            }
        });
    }

    /**
     * 用外部播放器播放本地视频
     *
     * @param path 视频文件路径
     */
    private void toPlayVideo(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String fileUri = "file://" + path;
            File file = new File(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(ProductDetailActivity.this, "com.zalsalia.person.fireworksconvergence.fileprovider", file);
                intent.setDataAndType(contentUri, "video/*");
                startActivity(intent);
            } else {
                intent.setDataAndType(Uri.parse(fileUri),
                        "video/*");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyImageAnimationState(float position, boolean isLeaving) {
        // The background fades with the position; both views become invisible only when the
        // position is 0 while leaving, which hides the full-screen layer once closing ends.
        fullBackground.setAlpha(position);
        fullBackground.setVisibility(position == 0f && isLeaving ? View.INVISIBLE : View.VISIBLE);
        fullImage.setVisibility(position != 0f || !isLeaving ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 打开全屏显示产品图片页面
     */
    private void openFullImage() {
        // The thumbnail's drawable is copied only on the first open, so the transition has a
        // picture before loadFull finishes; the 6x zoom cap is set at that time too.
        if (fullImage.getDrawable() == null) {
            fullImage.setImageDrawable(iv_product.getDrawable());
            fullImage.getController().getSettings().setMaxZoom(6f);//降低图片放大效果
        }

        fullImage.getController().resetState();//重置图片的大小为初始大小，如果不重置，会显示上次的状态
        animator.enterSingle(true);//显示动画
        // The full-resolution image loads after the enter animation has started, replacing the
        // copied thumbnail.
        GlideHelper.loadFull(fullImage, goodsInfo.getImageLocalPath());
    }

    @Override
    public void onBackPressed() {
        // While the full-screen image is open, back closes it; otherwise the normal back behaviour
        // runs.
        if (!animator.isLeaving()) animator.exit(true);
        else super.onBackPressed();
    }

    @Override
    protected void handBack() {
        // Same rule as onBackPressed, applied to BaseActivity's own back action.
        if (!animator.isLeaving()) animator.exit(true);
        else super.handBack();
    }
}

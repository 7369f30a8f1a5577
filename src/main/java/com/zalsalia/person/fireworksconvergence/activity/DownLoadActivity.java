/*
 * Prepares a store's catalogue for offline use. It fetches the category tree, store profile and
 * brand publicity records through the presenter, then on a button press saves them locally and
 * downloads every referenced image and video. Setup runs as a chain of callbacks: the category
 * list, then store info, then brand publicity each add rows to a progress list. A click fetches
 * quick-order data, then each top-level category's goods in turn, then the store media, then the
 * brand images, and finally opens the main screen. Each download stage resets the shared counters
 * curretIndexInCategory and totalInCategory, enqueues FileDownloader tasks against its own
 * listener, and moves on once the finished count equals the enqueued count.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.adapter.DownloadListAdapter;
import com.zalsalia.person.fireworksconvergence.contract.DownloadProductContract;
import com.zalsalia.person.fireworksconvergence.db.BrandPublicityDBHelper;
import com.zalsalia.person.fireworksconvergence.db.CategoryListDBHelper;
import com.zalsalia.person.fireworksconvergence.db.FastPlaceAnOrderDBHelper;
import com.zalsalia.person.fireworksconvergence.db.LocalGoodsInfoDBHelper;
import com.zalsalia.person.fireworksconvergence.db.StoreDownloadInfoDBHelper;
import com.zalsalia.person.fireworksconvergence.fragment.LoadingDialogFragment;
import com.zalsalia.person.fireworksconvergence.manager.AccountManager;
import com.zalsalia.person.fireworksconvergence.model.BrandPublicity;
import com.zalsalia.person.fireworksconvergence.model.CategoryInfo;
import com.zalsalia.person.fireworksconvergence.model.DownloadDetails;
import com.zalsalia.person.fireworksconvergence.model.FastPlaceAnOrder;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.model.PublicParameters;
import com.zalsalia.person.fireworksconvergence.model.StoreDownloadInfo;
import com.zalsalia.person.fireworksconvergence.presenter.DownloadProductPresenter;
import com.zalsalia.person.fireworksconvergence.utils.FileUtil;
import com.zalsalia.person.fireworksconvergence.utils.MD5Util;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Description: 下载页面，下载所有的数据用于离线使用
 */
public class DownLoadActivity extends BaseActivity implements DownloadProductContract.View, View.OnClickListener {
    /**
     * Sends the remote requests and answers through the show* callbacks below; it is built with
     * this view and the fragment manager in onCreate.
     */
    private DownloadProductContract.Presenter presenter;

    private RecyclerView recyclerView;
    private Button bt_start;

    /**
     * Holds every top-level category followed directly by its children, in that order. The start
     * click saves it as the category table, and an empty list blocks the download.
     */
    private ArrayList<CategoryInfo> totals = new ArrayList<>();//下载的品类集合
    /**
     * Store profile kept from showStoreDownloadInfo; startDownloadStoreInfo fills in its local
     * media paths and saves it.
     */
    private StoreDownloadInfo storeDownloadInfo;
    /**
     * Only top-level categories go in here; currentCateIndex indexes this list and the first rows
     * of downloadDetails in the same order.
     */
    private ArrayList<CategoryInfo> categoryInfos;//存储分类列表
    /**
     * Replaced on each showProductsByCategoryId and read by the worker thread in startDownload.
     */
    private ArrayList<GoodsInfo> goodsInfos;//存储分类下的商品集合
    /**
     * The brand stage fills in each record's local image path before saving it.
     */
    private ArrayList<BrandPublicity> brandPublicities;//存储品牌宣传信息集合

    /**
     * Rows appear in a fixed layout: one per top-level category, then store info at size-2, then
     * brand publicity at size-1. For example, three categories give five rows, with store at index
     * 3 and brand at index 4.
     */
    private ArrayList<DownloadDetails> downloadDetails = new ArrayList<>();//下载显示数据集合
    private DownloadListAdapter downloadListAdapter;//适配器

    //DB
    private CategoryListDBHelper categoryListDBHelper;
    private LocalGoodsInfoDBHelper localGoodsInfoDBHelper;
    private StoreDownloadInfoDBHelper storeDownloadInfoDBHelper;
    private BrandPublicityDBHelper brandPublicityDBHelper;
    private FastPlaceAnOrderDBHelper fastPlaceAnOrderDBHelper;
    /**
     * Number of top-level categories. If it is zero, no goods request follows the quick-order
     * step.
     */
    private int totalCateSize;//分类集合大小
    /**
     * Advanced only when every task of the current category has finished, or none was needed; the
     * next category's goods are then requested.
     */
    private int currentCateIndex = 0;//当前处理分类集合中的哪个分类下的商品
    /**
     * Counts tasks that finished, whether completed or failed, in the current stage. It is reset
     * to 0 at each stage start, and the stage ends when it equals totalInCategory.
     */
    int curretIndexInCategory = 0;//当前分类下已经下载到第几张
    /**
     * Counts tasks enqueued in the current stage. Goods files already on disk are not counted, so
     * a fully cached category reaches 0 and is skipped at once.
     */
    int totalInCategory = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        bt_start = findViewById(R.id.bt_start);
        recyclerView = findViewById(R.id.recyclerView);

        hideBack = true;

        // The adapter wraps the same downloadDetails list, so rows added later by the callbacks
        // show up once the adapter is attached or notified.
        downloadListAdapter = new DownloadListAdapter(this, downloadDetails);

        // Helpers are created once per screen; downloadOver closes the category, goods, store and
        // brand helpers at the end of a run.
        categoryListDBHelper = new CategoryListDBHelper(this);
        localGoodsInfoDBHelper = new LocalGoodsInfoDBHelper(this);
        storeDownloadInfoDBHelper = new StoreDownloadInfoDBHelper(this);
        brandPublicityDBHelper = new BrandPublicityDBHelper(this);
        fastPlaceAnOrderDBHelper = new FastPlaceAnOrderDBHelper(this);

        bt_start.setOnClickListener(this);

        presenter = new DownloadProductPresenter(this, getSupportFragmentManager());
        // Starts the setup chain. Each callback requests the next item: categories, then store
        // info, then brand publicity.
        presenter.getCategoryList(AccountManager.getInstance().getStoreId());
    }

    /**
     * Builds totals and one row per top-level category, and sets isHaveChild to 1 or 0 by whether
     * the category has children. For example, A with children A1 and A2, plus B, gives totals [A,
     * A1, A2, B] but rows only for A and B. An empty list disables the start button, shows a
     * failure toast and ends the chain there.
     */
    @Override
    public void showCategoryList(final ArrayList<CategoryInfo> categoryInfos) {
        final int size = categoryInfos.size();
        if (size != 0) {
            this.categoryInfos = categoryInfos;

            for (int i = 0; i < size; i++) {
                CategoryInfo categoryInfo = categoryInfos.get(i);
                totals.add(categoryInfo);

                DownloadDetails downloadDetail = new DownloadDetails();
                downloadDetail.setTitle(categoryInfo.getStcName());
                downloadDetails.add(downloadDetail);
                ArrayList<CategoryInfo> childrens = categoryInfo.getChildren();
                int childrenSize = childrens.size();
                if (childrenSize != 0) {
                    categoryInfo.setIsHaveChild(1);
                    for (int j = 0; j < childrenSize; j++) {
                        totals.add(childrens.get(j));
                    }
                } else {
                    categoryInfo.setIsHaveChild(0);
                }
            }
            // Equals size here, so it matches the number of category rows.
            totalCateSize = categoryInfos.size();
            // Store info is requested only after the category rows exist, so its row lands right
            // after them.
            presenter.getStoreDownloadInfo(AccountManager.getInstance().getStoreId());
        } else {
            bt_start.setClickable(false);
            bt_start.setEnabled(false);
            ToastUtil.showToast(getResources().getString(R.string.obtain_failure));
        }
    }

    /**
     * Called once per category with that category's goods, which are then processed for the
     * category at currentCateIndex.
     */
    @Override
    public void showProductsByCategoryId(ArrayList<GoodsInfo> goodsInfos) {
        this.goodsInfos = goodsInfos;
        startDownload();
    }

    /**
     * Adds the store-info row after the category rows and requests brand publicity. A null result
     * disables the start button with a failure toast, so the brand row is never added.
     */
    @Override
    public void showStoreDownloadInfo(StoreDownloadInfo storeDownloadInfo) {
        if (storeDownloadInfo != null) {
            DownloadDetails downloadDetail = new DownloadDetails();
            downloadDetail.setTitle(getResources().getString(R.string.store_info));
            downloadDetails.add(downloadDetail);

            this.storeDownloadInfo = storeDownloadInfo;
            presenter.getBrabdPublicity(AccountManager.getInstance().getStoreId());
        } else {
            bt_start.setClickable(false);
            bt_start.setEnabled(false);
            ToastUtil.showToast(getResources().getString(R.string.obtain_failure));
        }
    }

    /**
     * The brand row goes in last, and only then is the adapter attached, so the list first appears
     * with all its rows.
     */
    @Override
    public void showBrabdPublicity(ArrayList<BrandPublicity> brandPublicities) {
        this.brandPublicities = brandPublicities;

        DownloadDetails downloadDetail = new DownloadDetails();
        downloadDetail.setTitle(getResources().getString(R.string.brand_publicity));
        downloadDetails.add(downloadDetail);

        recyclerView.setAdapter(downloadListAdapter);
    }

    /**
     * Runs after the start click. Non-empty quick-order data is saved on a new thread, which then
     * requests goods for the category at currentCateIndex. An empty list skips the save and makes
     * the request directly, and with no categories nothing more is requested.
     */
    @Override
    public void showFastPlaceAnOrders(final ArrayList<FastPlaceAnOrder> fastPlaceAnOrders) {
        if (fastPlaceAnOrders.size() != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fastPlaceAnOrderDBHelper.saveFastPlaceAnOrders(fastPlaceAnOrders);
                    if (totalCateSize != 0) {
                        // Guards the index before reading categoryInfos, since currentCateIndex
                        // only grows.
                        if (currentCateIndex < categoryInfos.size()) {
                            presenter.getProductsByCategoryId(AccountManager.getInstance().getStoreId(), categoryInfos.get(currentCateIndex).getStcId());
                        }

                    }
                }
            }).start();
        } else {
            if (totalCateSize != 0) {
                if (currentCateIndex < categoryInfos.size()) {
                    presenter.getProductsByCategoryId(AccountManager.getInstance().getStoreId(), categoryInfos.get(currentCateIndex).getStcId());
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                // The button is disabled before any work, so a second tap cannot start a second
                // run.
                if (totals.size() != 0) {
                    bt_start.setText("正在下载");
                    bt_start.setClickable(false);
                    bt_start.setEnabled(false);

                    //首先保存菜单分类
                    categoryListDBHelper.saveCategoryList(totals);
                    //初始化文件下载组件
                    FileDownloader.setup(this);
                    //显示dialog
                    LoadingDialogFragment.staticShow(getSupportFragmentManager(), false, "正在拉取数据");

                    //请求数据
                    presenter.getFastPlaceAnOrders(AccountManager.getInstance().getStoreId());
                } else {
                    // Reached when the category callback never filled totals.
                    ToastUtil.showToast("无可下载商品~~");
                }
                break;
        }
    }

    /**
     * Runs the goods stage for categoryInfos[currentCateIndex]. It resets both counters and builds
     * a listener bound to that category's row. On a worker thread it then works out local paths
     * for each good's image and video, saves every good, enqueues only files not yet on disk, and
     * starts the queue. Completion and error each count one finished task. When the count reaches
     * the enqueued total, the next category's goods are requested, or after the last category the
     * store stage begins.
     */
    private void startDownload() {
        curretIndexInCategory = 0;
        totalInCategory = 0;

        // Category rows come first in downloadDetails, so the same index finds this category's
        // row.
        final DownloadDetails downloadDetail = downloadDetails.get(currentCateIndex);

        //创建监听器
        FileDownloadListener queueTarget = new FileDownloadListener() {
            boolean isPending = false;

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
            }

            // Counts one finished task and refreshes the list on the UI thread. For example, with
            // 4 tasks enqueued, the 4th callback makes the counters equal. The code then requests
            // the next category, or starts the store stage when currentCateIndex is
            // totalCateSize-1.
            @Override
            protected void completed(BaseDownloadTask task) {
                if (!isPending) {
                    curretIndexInCategory++;
                    downloadDetail.setCurrentIndex(curretIndexInCategory);
                }
                isPending = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadListAdapter.notifyDataSetChanged();
                    }
                });
                //如果当前已经结束的下载数量等于当前分类下总共下载的数量
                if (curretIndexInCategory == totalInCategory) {
                    //判断当前是否为最后一个分类下的商品
                    if (currentCateIndex < totalCateSize - 1) {
                        // Moves to the next category; its goods response re-enters startDownload,
                        // which resets both counters.
                        currentCateIndex++;
                        presenter.getProductsByCategoryId(AccountManager.getInstance().getStoreId(), categoryInfos.get(currentCateIndex).getStcId());
                    } else if (currentCateIndex == totalCateSize - 1) {
                        startDownloadStoreInfo();
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            // A failed task counts as finished just like a completed one, so a bad URL does not
            // stall the chain; its file is simply absent while the good keeps its path.
            @Override
            protected void error(BaseDownloadTask task, final Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPending) {
                            curretIndexInCategory++;
                            downloadDetail.setCurrentIndex(curretIndexInCategory);
                        }
                        isPending = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadListAdapter.notifyDataSetChanged();
                            }
                        });
                        //如果当前已经结束的下载数量等于当前分类下总共下载的数量
                        if (curretIndexInCategory == totalInCategory) {
                            //判断当前是否为最后一个分类下的商品
                            if (currentCateIndex < totalCateSize - 1) {
                                currentCateIndex++;
                                presenter.getProductsByCategoryId(AccountManager.getInstance().getStoreId(), categoryInfos.get(currentCateIndex).getStcId());
                            } else if (currentCateIndex == totalCateSize - 1) {
                                startDownloadStoreInfo();
                            }
                        }
                    }
                });
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };

        // Path work, file checks and database writes run off the UI thread; dialog and list
        // updates are posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogFragment.staticShow(getSupportFragmentManager(), false, "正在对比数据");
                    }
                });
                for (GoodsInfo goodsInfo : goodsInfos) {
                    // A missing URL counts as "", the same as an empty one.
                    String imageUrl = TextUtils.isEmpty(goodsInfo.getGoods_image()) ? "" : goodsInfo.getGoods_image();
                    String videoUrl = TextUtils.isEmpty(goodsInfo.getVideo_url_super()) ? "" : goodsInfo.getVideo_url_super();

                    //商品图片下载地址
                    String imageFileName;
                    // The extension comes from the URL suffix: ".../a.png" gives the MD5 plus
                    // ".png", while any other suffix, such as "gif", gives ".jpg". Because the
                    // file name is derived from the URL, the same URL maps to the same file on
                    // later runs, which lets the exists check below skip it.
                    if (imageUrl.endsWith("jpg")) {
                        imageFileName = MD5Util.getMD5(imageUrl) + ".jpg";
                    } else if (imageUrl.endsWith("png")) {
                        imageFileName = MD5Util.getMD5(imageUrl) + ".png";
                    } else {
                        imageFileName = MD5Util.getMD5(imageUrl) + ".jpg";
                    }
                    String imageLocalDir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_PICTURE_PATH;
                    //如果获取的URL为空字符串，则保存空路径
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // The local path is recorded even when the file already exists, so the
                        // saved good points at the expected file either way.
                        goodsInfo.setImageLocalPath(imageLocalDir + imageFileName);
                        //如果不存在本地文件则下载
                        File file = new File(imageLocalDir + imageFileName);
                        if (!file.exists()) {
                            FileDownloader.getImpl().create(imageUrl)
                                    .setPath(imageLocalDir + imageFileName)
                                    .setCallbackProgressTimes(0)
                                    .setListener(queueTarget)
                                    .asInQueueTask()
                                    .enqueue();
                            // Only enqueued tasks are counted, so the total matches the number of
                            // callbacks the listener will receive.
                            totalInCategory++;
                        }
                    } else {
                        goodsInfo.setImageLocalPath("");
                    }
                    //商品视频下载地址
                    String videoFileName = MD5Util.getMD5(videoUrl) + ".mp4";
                    String videoLocalDir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_VIDEO_PATH;
                    //如果获取的URL为空字符串，则保存空路径
                    if (!TextUtils.isEmpty(videoUrl)) {
                        goodsInfo.setVideoLocalPath(videoLocalDir + videoFileName);
                        //如果不存在本地文件则下载
                        File file = new File(videoLocalDir + videoFileName);
                        if (!file.exists()) {
                            FileDownloader.getImpl().create(videoUrl)
                                    .setPath(videoLocalDir + videoFileName)
                                    .setCallbackProgressTimes(0)
                                    .setListener(queueTarget)
                                    .asInQueueTask()
                                    .enqueue();
                            totalInCategory++;
                        }
                    } else {
                        goodsInfo.setVideoLocalPath("");
                    }
                    // Each good is saved with its paths whether or not a download was needed; an
                    // empty URL stores "".
                    localGoodsInfoDBHelper.saveGoodsInfo(goodsInfo);
                }
                // Nothing was enqueued, so no callback will arrive. The row is set to 0 of 0 and
                // the chain moves on from this worker thread.
                if (totalInCategory == 0) {
                    downloadDetail.setCurrentIndex(curretIndexInCategory);
                    downloadDetail.setTotalCount(totalInCategory);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogFragment.staticDismiss();
                            downloadListAdapter.notifyDataSetChanged();
                        }
                    });
                    //判断当前是否为最后一个分类下的商品
                    if (currentCateIndex < totalCateSize - 1) {
                        currentCateIndex++;
                        presenter.getProductsByCategoryId(AccountManager.getInstance().getStoreId(), categoryInfos.get(currentCateIndex).getStcId());
                    } else {
                        // Reached on the last category, so the store stage follows with no goods
                        // tasks left.
                        startDownloadStoreInfo();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogFragment.staticDismiss();
                            // The total is set on the UI thread, just before the list is
                            // refreshed.
                            downloadDetail.setTotalCount(totalInCategory);
                            downloadListAdapter.notifyDataSetChanged();
                        }
                    });
                    // Runs the tasks queued with this listener one after another; the second
                    // argument asks for serial order.
                    FileDownloader.getImpl().start(queueTarget, true);
                }
            }
        }).start();

    }

    /**
     * Runs the store stage on whichever thread called it. Each non-empty store URL (avatar,
     * introduce picture, official-account image, video) is enqueued with no check for an existing
     * file. An image gets ".jpg" for a "jpg" suffix and ".png" otherwise, and the video gets
     * ".mp4". The record is saved with its local paths before the queue starts, and the brand
     * stage follows once all tasks finish.
     */
    private void startDownloadStoreInfo() {
        curretIndexInCategory = 0;
        totalInCategory = 0;

        // Store info is always the second-to-last row, since the brand row follows it.
        final DownloadDetails downloadDetail = downloadDetails.get(downloadDetails.size() - 2);
        FileDownloadListener queueTarget = new FileDownloadListener() {
            boolean isPending = false;

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
            }

            // Counting happens on the UI thread; once every store task has finished, the brand
            // stage starts from there.
            @Override
            protected void completed(BaseDownloadTask task) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPending) {
                            curretIndexInCategory++;
                            downloadDetail.setCurrentIndex(curretIndexInCategory);
                        }
                        isPending = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadListAdapter.notifyDataSetChanged();
                            }
                        });
                        //如果当前已经结束的下载数量等于当前分类下总共下载的数量
                        if (curretIndexInCategory == totalInCategory) {
                            startDownloadBrandPublicity();
                        }
                    }
                });
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            // Failures count as finished here too, so the brand stage still starts after a failed
            // store file.
            @Override
            protected void error(BaseDownloadTask task, final Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPending) {
                            curretIndexInCategory++;
                            downloadDetail.setCurrentIndex(curretIndexInCategory);
                        }
                        isPending = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadListAdapter.notifyDataSetChanged();
                            }
                        });
                        //如果当前已经结束的下载数量等于当前分类下总共下载的数量
                        if (curretIndexInCategory == totalInCategory) {
                            startDownloadBrandPublicity();
                        }
                    }
                });
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };

        //商家头像
        String avatarUrl = storeDownloadInfo.getStore_label();
        //商家介绍视频
        String videoUrl = storeDownloadInfo.getStore_introduce_video();
        //商家介绍图片
        String picUrl = storeDownloadInfo.getStore_introduce_pic();
        //商家微信公众号
        String gzhUrl = storeDownloadInfo.getStore_introduce_gzh();

        // Unlike the goods stage, a suffix other than "jpg" gives ".png" here; for example,
        // ".../logo.jpeg" becomes the MD5 plus ".png".
        if (!TextUtils.isEmpty(avatarUrl)) {
            String fileName;
            if (avatarUrl.endsWith("jpg")) {
                fileName = MD5Util.getMD5(avatarUrl) + ".jpg";
            } else {
                fileName = MD5Util.getMD5(avatarUrl) + ".png";
            }
            String localDir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_STORE_INFO_PATH;
            storeDownloadInfo.setAvatarPath(localDir + fileName);

            FileDownloader.getImpl().create(avatarUrl)
                    .setPath(localDir + fileName)
                    .setCallbackProgressTimes(0)
                    .setListener(queueTarget)
                    .asInQueueTask()
                    .enqueue();
            totalInCategory++;
        }

        if (!TextUtils.isEmpty(picUrl)) {
            String fileName;
            if (picUrl.endsWith("jpg")) {
                fileName = MD5Util.getMD5(picUrl) + ".jpg";
            } else {
                fileName = MD5Util.getMD5(picUrl) + ".png";
            }
            String localDir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_STORE_INFO_PATH;
            storeDownloadInfo.setPicPath(localDir + fileName);

            FileDownloader.getImpl().create(picUrl)
                    .setPath(localDir + fileName)
                    .setCallbackProgressTimes(0)
                    .setListener(queueTarget)
                    .asInQueueTask()
                    .enqueue();
            totalInCategory++;
        }

        if (!TextUtils.isEmpty(gzhUrl)) {
            String fileName;
            if (gzhUrl.endsWith("jpg")) {
                fileName = MD5Util.getMD5(gzhUrl) + ".jpg";
            } else {
                fileName = MD5Util.getMD5(gzhUrl) + ".png";
            }
            String localDir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_STORE_INFO_PATH;
            storeDownloadInfo.setGzhPath(localDir + fileName);

            FileDownloader.getImpl().create(gzhUrl)
                    .setPath(localDir + fileName)
                    .setCallbackProgressTimes(0)
                    .setListener(queueTarget)
                    .asInQueueTask()
                    .enqueue();
            totalInCategory++;
        }

        if (!TextUtils.isEmpty(videoUrl)) {
            String fileName = MD5Util.getMD5(videoUrl) + ".mp4";
            String localDir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_STORE_INFO_PATH;
            storeDownloadInfo.setVideoPath(localDir + fileName);

            FileDownloader.getImpl().create(videoUrl)
                    .setPath(localDir + fileName)
                    .setCallbackProgressTimes(0)
                    .setListener(queueTarget)
                    .asInQueueTask()
                    .enqueue();
            totalInCategory++;
        }
        // The record is saved right after its paths are set, before any file has finished
        // downloading.
        storeDownloadInfoDBHelper.saveStoreDownloadInfo(storeDownloadInfo);
        // With no store URLs, the row shows 0 of 0 and the brand stage starts directly.
        if (totalInCategory == 0) {
            downloadDetail.setCurrentIndex(curretIndexInCategory);
            downloadDetail.setTotalCount(totalInCategory);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadListAdapter.notifyDataSetChanged();
                }
            });
            startDownloadBrandPublicity();
        } else {
            downloadDetail.setTotalCount(totalInCategory);
            // The total is set on the calling thread here, unlike the goods and brand stages.
            FileDownloader.getImpl().start(queueTarget, true);
        }
    }

    /**
     * Runs the brand stage. On a worker thread, each record with a URL gets a local image path
     * from its MD5 name (".jpg" for a "jpg" suffix, ".png" otherwise) and an enqueued task with no
     * existing-file check. Every record is saved, and records without a URL store "". When all
     * tasks finish, or none was enqueued, downloadOver ends the run.
     */
    private void startDownloadBrandPublicity() {
        curretIndexInCategory = 0;
        totalInCategory = 0;

        // Brand publicity is always the last row.
        final DownloadDetails downloadDetail = downloadDetails.get(downloadDetails.size() - 1);
        FileDownloadListener queueTarget = new FileDownloadListener() {
            boolean isPending = false;

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (!isPending) {
                    curretIndexInCategory++;
                    downloadDetail.setCurrentIndex(curretIndexInCategory);
                }
                isPending = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadListAdapter.notifyDataSetChanged();
                    }
                });
                // The last brand task ends the whole run.
                if (curretIndexInCategory == totalInCategory) {
                    downloadOver();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, final Throwable e) {
                if (!isPending) {
                    curretIndexInCategory++;
                    downloadDetail.setCurrentIndex(curretIndexInCategory);
                }
                isPending = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadListAdapter.notifyDataSetChanged();
                    }
                });
                // A failed last task ends the run the same way.
                if (curretIndexInCategory == totalInCategory) {
                    downloadOver();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogFragment.staticShow(getSupportFragmentManager(), false, "正在对比数据");
                    }
                });
                for (int i = 0; i < brandPublicities.size(); i++) {
                    BrandPublicity brandPublicity = brandPublicities.get(i);
                    String url = brandPublicity.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        String fileName;
                        if (url.endsWith("jpg")) {
                            fileName = MD5Util.getMD5(url) + ".jpg";
                        } else {
                            fileName = MD5Util.getMD5(url) + ".png";
                        }
                        String localDir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_STORE_BRAND_PUBLICITY;
                        brandPublicity.setImagePath(localDir + fileName);

                        FileDownloader.getImpl().create(url)
                                .setPath(localDir + fileName)
                                .setCallbackProgressTimes(0)
                                .setListener(queueTarget)
                                .asInQueueTask()
                                .enqueue();
                        totalInCategory++;
                    } else {
                        brandPublicity.setImagePath("");
                    }
                    // Saved whether or not a URL was present; records without one keep an empty
                    // image path.
                    brandPublicityDBHelper.saveBrandPublicity(brandPublicity);
                }
                // With no brand images, the run ends straight from this worker thread after the UI
                // refresh is posted.
                if (totalInCategory == 0) {
                    downloadDetail.setCurrentIndex(curretIndexInCategory);
                    downloadDetail.setTotalCount(totalInCategory);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadListAdapter.notifyDataSetChanged();
                            LoadingDialogFragment.staticDismiss();
                        }
                    });
                    downloadOver();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadDetail.setTotalCount(totalInCategory);
                            downloadListAdapter.notifyDataSetChanged();
                            LoadingDialogFragment.staticDismiss();
                        }
                    });
                    // Runs the brand tasks serially; the last callback calls downloadOver.
                    FileDownloader.getImpl().start(queueTarget, true);
                }
            }
        }).start();
    }

    /**
     * Closes the database helpers used during the run, shows a finished toast, opens MainActivity
     * and finishes this screen so back navigation does not return here.
     */
    private void downloadOver() {
        categoryListDBHelper.closeDB();
        localGoodsInfoDBHelper.closeDB();
        storeDownloadInfoDBHelper.closeDB();
        brandPublicityDBHelper.closeDB();
        ToastUtil.showToast("下载完成");
        Intent intent = new Intent(DownLoadActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

}

/*
 * Syncs a store's catalogue from the server into local databases and storage, and shows progress
 * as four rows in a RecyclerView. Pressing the start button asks the presenter for categories.
 * Each show* callback then saves what it got and requests the next step, in the order categories,
 * quick orders, store info files, goods files, brand images. The three file stages queue downloads
 * with FileDownloader and share two counters, which each stage resets; a stage moves on when its
 * finished count reaches its queued count, or at once when nothing was queued. The brand stage
 * ends by offering a restart, which sends the user home and kills the process.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.adapter.UpdateListAdapter;
import com.zalsalia.person.fireworksconvergence.contract.ProductUpdateContract;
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
import com.zalsalia.person.fireworksconvergence.presenter.ProductUpdatePresenter;
import com.zalsalia.person.fireworksconvergence.utils.FileUtil;
import com.zalsalia.person.fireworksconvergence.utils.MD5Util;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the contract's view: the presenter runs each network request and answers through the
 * show* methods, and each of those calls the next presenter method.
 */
public class ProductUpdateActivity extends BaseActivity implements ProductUpdateContract.View, View.OnClickListener {

	private ProductUpdateContract.Presenter presenter;
	private RecyclerView recyclerView;

	/**
	 * One entry per progress row, in the order added in onCreate: index 0 categories, 1 store
	 * info, 2 goods, 3 brand images. The adapter is given this same list, so setting counts here
	 * and then calling notifyDataSetChanged updates the rows.
	 */
	private ArrayList<DownloadDetails> downloadDetails = new ArrayList<>();
	private UpdateListAdapter updateListAdapter;
	/**
	 * Goods from the last non-empty product response; the worker thread in startDownload iterates
	 * it.
	 */
	private ArrayList<GoodsInfo> goodsList;

	//数据库工具
	private CategoryListDBHelper categoryListDBHelper;
	/**
	 * All five helpers stay null until the start button is pressed, because onClick creates them.
	 * Every callback that writes to a database relies on that having happened first.
	 */
	private LocalGoodsInfoDBHelper localGoodsInfoDBHelper;
	private StoreDownloadInfoDBHelper storeDownloadInfoDBHelper;
	private BrandPublicityDBHelper brandPublicityDBHelper;
	private FastPlaceAnOrderDBHelper fastPlaceAnOrderDBHelper;

	/**
	 * Kept so startDownloadStoreInfo can fill in local paths on it before saving it.
	 */
	private StoreDownloadInfo storeDownloadInfo;
	/**
	 * Read by the worker thread in startDownloadBrandPublicity, which starts only after this is
	 * set.
	 */
	private ArrayList<BrandPublicity> brandPublicities;

	private Button bt_start;	//开始更新
	/**
	 * Shared by all three file stages: files finished (completed or failed) and files queued in
	 * the current stage. Each stage resets both to zero. The stages run one after another, because
	 * each stage is started from the end of the previous one.
	 */
	int curretIndexInCategory = 0;
	int totalInCategory = 0;

	/**
	 * Builds the explicit intent that callers use to open this screen.
	 */
	public static Intent buildIntent(Context ctx) {
		return new Intent(ctx, ProductUpdateActivity.class);
	}

	/**
	 * Sets up the four progress rows with their titles and creates the presenter; no network work
	 * starts until the button is pressed.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_update);

		recyclerView = findViewById(R.id.recyclerView);
		bt_start = findViewById(R.id.bt_start);
		bt_start.setOnClickListener(this);

		downloadDetails.add(new DownloadDetails(getResources().getString(R.string.category_info)));
		downloadDetails.add(new DownloadDetails(getResources().getString(R.string.store_info)));
		downloadDetails.add(new DownloadDetails(getResources().getString(R.string.product_info)));
		downloadDetails.add(new DownloadDetails(getResources().getString(R.string.brand_publicity)));

		updateListAdapter = new UpdateListAdapter(this,downloadDetails);
		recyclerView.setAdapter(updateListAdapter);

		// The presenter gets this view and the fragment manager; its results come back through the
		// show* callbacks below.
		presenter = new ProductUpdatePresenter(this, getSupportFragmentManager());
	}

	/**
	 *  初始化 类目
	 */
	@Override
	public void showCategoryList(ArrayList<CategoryInfo> categoryInfos) {
		// Flattens the tree one level deep: each top-level category is added, followed at once by
		// its direct children, and is flagged 1 if it has children or 0 if not; grandchildren are
		// not added. Example: two parents with 3 and 0 children give 5 saved rows, ordered P1, C1,
		// C2, C3, P2. An empty response ends the chain with a toast, and nothing in this class
		// re-enables the button.
		int categorySize = categoryInfos.size();
		if (categorySize == 0) {
			ToastUtil.showToast(getResources().getString(R.string.obtain_failure));
		} else {
			ArrayList<CategoryInfo> totalCategoryInfos = new ArrayList<>();
			for (int i = 0; i < categorySize; i++) {
				CategoryInfo categoryInfo = categoryInfos.get(i);
				totalCategoryInfos.add(categoryInfo);

				ArrayList<CategoryInfo> childrens = categoryInfo.getChildren();
				int childrenSize = childrens.size();
				if (childrenSize == 0) {
					categoryInfo.setIsHaveChild(0);
				} else {
					categoryInfo.setIsHaveChild(1);
					for (int j = 0; j < childrenSize; j++) {
						totalCategoryInfos.add(childrens.get(j));
					}
				}
			}

			// Uses the helper created in onClick, so this callback needs the start button to have
			// been pressed first.
			categoryListDBHelper.saveCategoryList(totalCategoryInfos);
			DownloadDetails downloadDetail = downloadDetails.get(0);
			// The category row has no file downloads, so it is shown as 0 of 0.
			downloadDetail.setTotalCount(0);
			downloadDetail.setCurrentIndex(0);
			// The adapter refresh is posted to the UI thread, where view changes must happen.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateListAdapter.notifyDataSetChanged();
				}
			});
			LoadingDialogFragment.staticShow(getSupportFragmentManager(),false,"正在拉取数据");
			// Next step: quick orders for the same store id.
			presenter.getFastPlaceAnOrders(AccountManager.getInstance().getStoreId());
		}
	}

	/**
	 *  初始化 商品
	 */
	@Override
	public void showProductList(ArrayList<GoodsInfo> goodsInfos) {
		// An empty list ends the chain with a toast. Otherwise the list is stored before
		// startDownload runs, because its worker thread iterates goodsList.
		int size = goodsInfos.size();
		if (size == 0) {
			ToastUtil.showToast(getResources().getString(R.string.no_data));
		} else {
			goodsList = goodsInfos;
			startDownload();
		}
	}

	/**
	 *  获取门店下载信息后开始下载门店文件
	 */
	@Override
	public void showStoreDownloadInfo(StoreDownloadInfo storeDownloadInfo) {
		// The field is set even when the value is null, but startDownloadStoreInfo, which reads
		// it, is only reached with a non-null value.
		this.storeDownloadInfo = storeDownloadInfo;
		if (storeDownloadInfo == null) {
			ToastUtil.showToast(getResources().getString(R.string.no_data));
		} else {
			startDownloadStoreInfo();
		}
	}

	/**
	 *  品牌宣传图片
	 */
	@Override
	public void showBrabdPublicity(ArrayList<BrandPublicity> brandPublicities) {
		// With no brand items there is nothing to download. Row 3 is set to 100 of 100 so it shows
		// as full, and the restart prompt appears at once. Otherwise the comparison and downloads
		// run in startDownloadBrandPublicity.
		this.brandPublicities = brandPublicities;
		if (brandPublicities.size() == 0) {
			DownloadDetails downloadDetail = downloadDetails.get(3);
			downloadDetail.setCurrentIndex(100);
			downloadDetail.setTotalCount(100);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateListAdapter.notifyDataSetChanged();
					LoadingDialogFragment.staticDismiss();
					bt_start.setText("更新完成");
					restartAPP();
				}
			});
			ToastUtil.showToast("更新完成");
		} else {
			startDownloadBrandPublicity();
		}
	}

	/**
	 * Saves the quick orders, then asks for the store download info. A non-empty list is written
	 * on a new thread, and the loading dialog and the next request are then posted back to the UI
	 * thread. An empty list skips the write and goes straight on.
	 */
	@Override
	public void showFastPlaceAnOrders(final ArrayList<FastPlaceAnOrder> fastPlaceAnOrders) {
		if (fastPlaceAnOrders.size()==0){
			LoadingDialogFragment.staticShow(getSupportFragmentManager(),false,"正在对比数据");
			presenter.getStoreDownloadInfo(AccountManager.getInstance().getStoreId());
		}else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					fastPlaceAnOrderDBHelper.saveFastPlaceAnOrders(fastPlaceAnOrders);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoadingDialogFragment.staticShow(getSupportFragmentManager(),false,"正在对比数据");
							presenter.getStoreDownloadInfo(AccountManager.getInstance().getStoreId());
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Only the start button is handled. It is disabled first so the chain cannot be started twice.
	 * The database helpers and FileDownloader are set up before any callback needs them, and the
	 * category request then begins the chain.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.bt_start:
				bt_start.setText("正在更新");
				bt_start.setClickable(false);
				bt_start.setEnabled(false);
				categoryListDBHelper = new CategoryListDBHelper(this);
				localGoodsInfoDBHelper = new LocalGoodsInfoDBHelper(this);
				storeDownloadInfoDBHelper = new StoreDownloadInfoDBHelper(this);
				brandPublicityDBHelper = new BrandPublicityDBHelper(this);
				fastPlaceAnOrderDBHelper = new FastPlaceAnOrderDBHelper(this);

				//初始化
				FileDownloader.setup(this);
				//获取服务器商品类目
				presenter.getCategoryList(AccountManager.getInstance().getStoreId());
				break;
		}
	}

	/**
	 *  开始检查商品 并对比视频和图片
	 */
	private void startDownload(){
		// Compares server goods with local rows on a worker thread, queues image and video
		// downloads for files that are missing or changed, and writes new or changed rows. The
		// counters are reset here because the store stage used the same fields.
		curretIndexInCategory = 0;
		totalInCategory = 0;

		// Row 2 is the goods row.
		final DownloadDetails downloadDetail = downloadDetails.get(2);
		// One listener serves every goods download, so its completed and error callbacks count
		// finished files across the whole queue. A failed download counts the same as a finished
		// one, so one bad URL cannot stall the chain.
		final FileDownloadListener queueTarget = new FileDownloadListener() {
			// Each completed or error callback increments the count while this flag is false, then
			// sets it back to false.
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
			protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
				super.retry(task, ex, retryingTimes, soFarBytes);

			}

			@Override
			protected void completed(BaseDownloadTask task) {
				if (!isPending){
					curretIndexInCategory++;
					downloadDetail.setCurrentIndex(curretIndexInCategory);
				}
				isPending = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateListAdapter.notifyDataSetChanged();
					}
				});

				// The last callback starts the next stage: stale local goods are removed and brand
				// images are requested. Example: with 3 files queued, the third callback, whether
				// completed or error, triggers this.
				if (curretIndexInCategory == totalInCategory){
					deleteLocalGoods();
					presenter.getBrabdPublicity(AccountManager.getInstance().getStoreId());
				}
			}

			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}

			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
				if (!isPending){
					curretIndexInCategory++;
					downloadDetail.setCurrentIndex(curretIndexInCategory);
				}
				isPending = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateListAdapter.notifyDataSetChanged();
					}
				});

				// Same end test as in completed, so a queue whose last file fails still moves on.
				if (curretIndexInCategory == totalInCategory){
					deleteLocalGoods();
					presenter.getBrabdPublicity(AccountManager.getInstance().getStoreId());
				}
			}

			@Override
			protected void warn(BaseDownloadTask task) {
			}
		};

		// Runs off the UI thread because it does a database lookup and file checks for each goods
		// item.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// All local rows are tagged as a group before the loop, then each goods item in
				// the server list is tagged by id. deleteGoodsMore runs only after this stage
				// ends.
				localGoodsInfoDBHelper.updateAllTag();
				for (GoodsInfo goodsInfo : goodsList) {
					// A null result means this goods id is new on this device.
					GoodsInfo localGoodsInfo = localGoodsInfoDBHelper.getGoodsById(goodsInfo.getGoods_id());
					localGoodsInfoDBHelper.updateTagById(goodsInfo);
					if (localGoodsInfo == null) {
						//添加
						// A missing URL counts as "", the same as an empty one.
						String imagePath = TextUtils.isEmpty(goodsInfo.getGoods_image()) ? "" : goodsInfo.getGoods_image();
						String videoPath = TextUtils.isEmpty(goodsInfo.getVideo_url_super()) ? "" : goodsInfo.getVideo_url_super();

						// The file name is the MD5 of the URL plus an extension taken from the
						// URL's end: a URL ending "png" gets ".png", while "jpg" or anything else
						// gets ".jpg". The same URL always maps to the same file, which lets an
						// existing file skip the download.
						String imageFileName = null;
						if (imagePath.endsWith("jpg")) {
							imageFileName = MD5Util.getMD5(imagePath) + ".jpg";
						} else if (imagePath.endsWith("png")) {
							imageFileName = MD5Util.getMD5(imagePath) + ".png";
						} else {
							imageFileName = MD5Util.getMD5(imagePath) + ".jpg";
						}
						String imageLocalDir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_PICTURE_PATH;

						// The local path is stored whether or not a download is queued; only a
						// file not already on disk is queued and counted.
						if (!TextUtils.isEmpty(imagePath)) {
							goodsInfo.setImageLocalPath(imageLocalDir + imageFileName);
							File loadFile = new File(imageLocalDir + imageFileName);
							if (!loadFile.exists()) {
								//加入队列
								FileDownloader.getImpl().create(imagePath).setPath(imageLocalDir + imageFileName)
										.setCallbackProgressTimes(0)
										.setListener(queueTarget)
										.asInQueueTask()
										.enqueue();
								totalInCategory++;
							}
						} else {
							goodsInfo.setImageLocalPath("");
						}

						// Videos are always named with ".mp4", whatever the URL ends in.
						String videoFileName = MD5Util.getMD5(videoPath) + ".mp4";
						String videoLocalDir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_VIDEO_PATH;

						if (!TextUtils.isEmpty(videoPath)) {
							goodsInfo.setVideoLocalPath(videoLocalDir + videoFileName);
							File loadFile = new File(videoLocalDir + videoFileName);
							if (!loadFile.exists()) {
								//加入队列
								FileDownloader.getImpl().create(videoPath).setPath(videoLocalDir + videoFileName)
										.setCallbackProgressTimes(0)
										.setListener(queueTarget)
										.asInQueueTask()
										.enqueue();
								totalInCategory++;
							}
						} else {
							goodsInfo.setVideoLocalPath("");
						}

						// New goods are saved with their local paths while their files may still
						// be downloading.
						localGoodsInfoDBHelper.saveGoodsInfo(goodsInfo);
					} else {

						// For existing goods, each server and local string is turned into "" when
						// missing before comparing, so null and empty count as equal.
						String severImagePath = TextUtils.isEmpty(goodsInfo.getGoods_image()) ? "" : goodsInfo.getGoods_image();
						String localImagePath = TextUtils.isEmpty(localGoodsInfo.getGoods_image()) ? "" : localGoodsInfo.getGoods_image();

						String severImageSize = TextUtils.isEmpty(goodsInfo.getGoods_image_size()) ? "" : goodsInfo.getGoods_image_size();
						String localImageSize = TextUtils.isEmpty(localGoodsInfo.getGoods_image_size()) ? "" : localGoodsInfo.getGoods_image_size();

						String severVideoPath = TextUtils.isEmpty(goodsInfo.getVideo_url_super()) ? "" : goodsInfo.getVideo_url_super();
						String localVideoPath = TextUtils.isEmpty(localGoodsInfo.getVideo_url_super()) ? "" : localGoodsInfo.getVideo_url_super();

						String severVideoSize = TextUtils.isEmpty(goodsInfo.getVideo_url_super_size()) ? "" : goodsInfo.getVideo_url_super_size();
						String localVideoSize = TextUtils.isEmpty(localGoodsInfo.getVideo_url_super_size()) ? "" : localGoodsInfo.getVideo_url_super_size();

						// Local file paths come from the stored row; they carry forward unchanged
						// when a media branch below is not taken.
						String imageLocalPath = TextUtils.isEmpty(localGoodsInfo.getImageLocalPath()) ? "" : localGoodsInfo.getImageLocalPath();
						String videoLocalPath = TextUtils.isEmpty(localGoodsInfo.getVideoLocalPath()) ? "" : localGoodsInfo.getVideoLocalPath();

						// 图片分支写库时也带上现有视频路径，否则只换图片的商品会丢失本地视频
						goodsInfo.setVideoLocalPath(videoLocalPath);
						// The image is rechecked when the URL, the size string or the file on disk
						// differs. An empty stored path gives File(""), which does not exist, so
						// goods with no image always enter this branch and are rewritten with an
						// empty path.
						File file1 = new File(imageLocalPath);
						if (!severImagePath.equals(localImagePath) || !severImageSize.equals(localImageSize) || !file1.exists()) {
							//删修本地
							if (TextUtils.isEmpty(severImagePath)) {
								goodsInfo.setImageLocalPath("");
								imageLocalPath = "";
								// No image on the server: the row is written with an empty image
								// path, and the old file is not deleted here.
								localGoodsInfoDBHelper.updateGoodsById(goodsInfo);
							} else {
								String imageFileName = null;
								if (severImagePath.endsWith("jpg")) {
									imageFileName = MD5Util.getMD5(severImagePath) + ".jpg";
								} else if (severImagePath.endsWith("png")) {
									imageFileName = MD5Util.getMD5(severImagePath) + ".png";
								} else {
									imageFileName = MD5Util.getMD5(severImagePath) + ".jpg";
								}
								String imageLocalDir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_PICTURE_PATH;
								goodsInfo.setImageLocalPath(imageLocalDir + imageFileName);
								File loadFile = new File(imageLocalDir + imageFileName);
								// Only a missing target file is queued; a file already named for
								// this URL's hash is reused as it is.
								if (!loadFile.exists()) {
									//加入队列
									FileDownloader.getImpl().create(severImagePath).setPath(imageLocalDir + imageFileName)
											.setCallbackProgressTimes(0)
											.setListener(queueTarget)
											.asInQueueTask()
											.enqueue();
									totalInCategory++;
								}
								// The new path is kept in imageLocalPath so the video branch and
								// the final write carry it.
								imageLocalPath = imageLocalDir + imageFileName;
								localGoodsInfoDBHelper.updateGoodsById(goodsInfo);
							}
						}

						File file = new File(videoLocalPath);
						// The same three tests as for the image, applied to the video URL, size
						// and file.
						if (!severVideoPath.equals(localVideoPath) || !severVideoSize.equals(localVideoSize) || !file.exists()) {
							//删修本地
							if (TextUtils.isEmpty(severVideoPath)) {
								goodsInfo.setVideoLocalPath("");
								// The image path worked out above is set again so that this write
								// does not drop it.
								goodsInfo.setImageLocalPath(imageLocalPath);
								videoLocalPath = "";
								localGoodsInfoDBHelper.updateGoodsById(goodsInfo);
							} else {
								String videoFileName = MD5Util.getMD5(severVideoPath) + ".mp4";
								String videoLocalDir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_VIDEO_PATH;
								goodsInfo.setVideoLocalPath(videoLocalDir + videoFileName);
								File loadFile = new File(videoLocalDir + videoFileName);
								if (!loadFile.exists()) {
									//加入队列
									FileDownloader.getImpl().create(severVideoPath).setPath(videoLocalDir + videoFileName)
											.setCallbackProgressTimes(0)
											.setListener(queueTarget)
											.asInQueueTask()
											.enqueue();
									totalInCategory++;
								} else if (severVideoPath.equals(localVideoPath) && !severVideoSize.equals(localVideoSize)) {
									try {
										// A failed delete is ignored; the download then writes to
										// the same path.
										loadFile.delete();
									} catch (Exception e) {
									}

									//加入队列
									FileDownloader.getImpl().create(severVideoPath).setPath(videoLocalDir + videoFileName)
											.setCallbackProgressTimes(0)
											.setListener(queueTarget)
											.asInQueueTask()
											.enqueue();
									totalInCategory++;
								}

								goodsInfo.setImageLocalPath(imageLocalPath);
								videoLocalPath = videoLocalDir + videoFileName;
								localGoodsInfoDBHelper.updateGoodsById(goodsInfo);
							}
						}

						// The remaining fields decide whether the row needs writing at all. Floats
						// and ints compare with ==, and strings compare after the "" normalising.
						String severGoods_name = TextUtils.isEmpty(goodsInfo.getGoods_name()) ? "" : goodsInfo.getGoods_name();
						String localGoods_name = TextUtils.isEmpty(localGoodsInfo.getGoods_name()) ? "" : localGoodsInfo.getGoods_name();
						float severGoods_price = goodsInfo.getGoods_price();
						float localGoods_price = localGoodsInfo.getGoods_price();
						float severGoods_volume_chang = goodsInfo.getGoods_volume_chang();
						float localGoods_volume_chang = localGoodsInfo.getGoods_volume_chang();
						float severGoods_volume_kuan = goodsInfo.getGoods_volume_kuan();
						float localGoods_volume_kuan = localGoodsInfo.getGoods_volume_kuan();
						float severGoods_volume_gao = goodsInfo.getGoods_volume_gao();
						float localGoods_volume_gao = localGoodsInfo.getGoods_volume_gao();
						float severGoods_volume = goodsInfo.getGoods_volume();
						float localGoods_volume = localGoodsInfo.getGoods_volume();

						String severGoods_serial = TextUtils.isEmpty(goodsInfo.getGoods_serial()) ? "" : goodsInfo.getGoods_serial();
						String localGoods_serial = TextUtils.isEmpty(localGoodsInfo.getGoods_serial()) ? "" : localGoodsInfo.getGoods_serial();
						String severHanliang = TextUtils.isEmpty(goodsInfo.getHanliang()) ? "" : goodsInfo.getHanliang();
						String localHanliang = TextUtils.isEmpty(localGoodsInfo.getHanliang()) ? "" : localGoodsInfo.getHanliang();
						String severGoods_stcids = TextUtils.isEmpty(goodsInfo.getGoods_stcids()) ? "" : goodsInfo.getGoods_stcids();
						String localGoods_stcids = TextUtils.isEmpty(localGoodsInfo.getGoods_stcids()) ? "" : localGoodsInfo.getGoods_stcids();
						String severPackage_id = TextUtils.isEmpty(goodsInfo.getPackage_id()) ? "" : goodsInfo.getPackage_id();
						String localPackage_id = TextUtils.isEmpty(localGoodsInfo.getPackage_id()) ? "" : localGoodsInfo.getPackage_id();

						String severCustom_item = TextUtils.isEmpty(goodsInfo.getCustom_item()) ? "" : goodsInfo.getCustom_item();
						String localCustom_item = TextUtils.isEmpty(localGoodsInfo.getCustom_item()) ? "" : localGoodsInfo.getCustom_item();
						String severGoods_effect = TextUtils.isEmpty(goodsInfo.getGoods_effect()) ? "" : goodsInfo.getGoods_effect();
						String localGoods_effect = TextUtils.isEmpty(localGoodsInfo.getGoods_effect()) ? "" : localGoodsInfo.getGoods_effect();

						int severOrder_values = goodsInfo.getOrder_values();
						int localOrder_values = localGoodsInfo.getOrder_values();

						String severGoods_attr = "";
						String localGoods_attr = "";

						// Attributes are compared as the strings AccountManager serialises them
						// into. If serialising throws IOException, a value assigned before the
						// throw stays and the other stays "".
						try {
							severGoods_attr = AccountManager.getInstance().serializeGoodsAttributes(goodsInfo.getGoods_attr());
							localGoods_attr = AccountManager.getInstance().serializeGoodsAttributes(localGoodsInfo.getGoods_attr());
						} catch (IOException e) {
							e.printStackTrace();
						}

						// Paths are set from the media branches so that a row rewritten below
						// keeps them.
						goodsInfo.setImageLocalPath(imageLocalPath);
						goodsInfo.setVideoLocalPath(videoLocalPath);

						// If all 14 fields are equal, nothing is written; any difference rewrites
						// the whole row by id. A media branch above may already have written the
						// row.
						if (severGoods_name.equals(localGoods_name) &&
								severGoods_price == localGoods_price &&
								severGoods_volume_chang == localGoods_volume_chang &&
								severGoods_volume_kuan == localGoods_volume_kuan &&
								severGoods_volume_gao == localGoods_volume_gao &&
								severGoods_volume == localGoods_volume &&
								severGoods_serial.equals(localGoods_serial) &&
								severHanliang.equals(localHanliang) &&
								severGoods_stcids.equals(localGoods_stcids) &&
								severGoods_attr.equals(localGoods_attr) &&
								severPackage_id.equals(localPackage_id) &&
								severCustom_item.equals(localCustom_item) &&
								severGoods_effect.equals(localGoods_effect) &&
								severOrder_values == localOrder_values
								) {
						} else {
							localGoodsInfoDBHelper.updateGoodsById(goodsInfo);
						}

					}

				}

				// Nothing was queued, so the listener will never fire. Row 2 shows 0 of 0 and the
				// stage ends at once on the UI thread.
				if (totalInCategory == 0){
					downloadDetail.setCurrentIndex(curretIndexInCategory);
					downloadDetail.setTotalCount(totalInCategory);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoadingDialogFragment.staticDismiss();
							updateListAdapter.notifyDataSetChanged();

							deleteLocalGoods();
							presenter.getBrabdPublicity(AccountManager.getInstance().getStoreId());
						}
					});
				}else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoadingDialogFragment.staticDismiss();
							// The total is set on the UI thread before the queue starts there.
							// Passing true asks FileDownloader to run this listener's queued tasks
							// one after another.
							downloadDetail.setTotalCount(totalInCategory);
							FileDownloader.getImpl().start(queueTarget, true);
						}
					});
				}

			}
		}).start();
	}

	/**
	 *  开始下载门店信息 图片、视频、文件的下载
	 */
	private void startDownloadStoreInfo(){
		// Works out local paths for the store's logo, picture, QR image and video, queues those
		// not yet on disk, saves the info row and starts the queue. When the queue ends, the goods
		// list is requested. Unlike the goods and brand stages, this runs on the caller's thread.
		curretIndexInCategory = 0;
		totalInCategory = 0;


		// Row 1 is the store row.
		final DownloadDetails downloadDetail = downloadDetails.get(1);
		final FileDownloadListener queueTarget = new FileDownloadListener() {
			boolean isPending = false;
			@Override
			protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			}

			@Override
			protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
				Log.e("5555555555","222222");
			}

			@Override
			protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}

			@Override
			protected void blockComplete(BaseDownloadTask task) {

			}

			@Override
			protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
				super.retry(task, ex, retryingTimes, soFarBytes);
				Log.e("5555555555","5555555555");
			}

			@Override
			protected void completed(BaseDownloadTask task) {
				Log.e("5555555555","66666666");
				if (!isPending){
					curretIndexInCategory++;
					downloadDetail.setCurrentIndex(curretIndexInCategory);
				}
				isPending = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateListAdapter.notifyDataSetChanged();
					}
				});

				// The end of the store queue asks for the goods list, which leads to
				// startDownload.
				if (curretIndexInCategory == totalInCategory){
					presenter.getProductList(AccountManager.getInstance().getStoreId());
				}
			}

			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
				Log.e("5555555555","77777");
			}

			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
				Log.e("5555555555","8888888");
				if (!isPending){
					curretIndexInCategory++;
					downloadDetail.setCurrentIndex(curretIndexInCategory);
				}
				isPending = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateListAdapter.notifyDataSetChanged();
					}
				});

				if (curretIndexInCategory == totalInCategory){
					presenter.getProductList(AccountManager.getInstance().getStoreId());
				}
			}

			@Override
			protected void warn(BaseDownloadTask task) {
				Log.e("5555555555","9999999");
			}
		};

		// Store images default to ".png" when the URL does not end in "jpg", unlike goods images,
		// which default to ".jpg"; the video always gets ".mp4". All four files go in the same
		// store folder.
		String store_avatar = storeDownloadInfo.getStore_label();//品牌商标
		String store_introduce_video = storeDownloadInfo.getStore_introduce_video();//门店形象视频
		String store_introduce_pic = storeDownloadInfo.getStore_introduce_pic();//门店形象图片
		String store_introduce_gzh = storeDownloadInfo.getStore_introduce_gzh();//门店形象公众号二维码
		if (!TextUtils.isEmpty(store_avatar)) {
			String fileName = null;
			if (store_avatar.endsWith("jpg")) {
				fileName = MD5Util.getMD5(store_avatar) + ".jpg";
			} else {
				fileName = MD5Util.getMD5(store_avatar) + ".png";
			}
			String dir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_STORE_INFO_PATH;

			File file = new File(dir + fileName);
			// The path is set before the download, so the saved row points at the file even while
			// it downloads.
			storeDownloadInfo.setAvatarPath(dir + fileName);

			if (!file.exists()) {//只下载不存在的
				FileDownloader.getImpl().create(store_avatar).setPath(dir + fileName)
						.setCallbackProgressTimes(0)
						.setListener(queueTarget)
						.asInQueueTask()
						.enqueue();
				totalInCategory++;
			}
		} else {
			// An empty URL stores an empty path and queues nothing.
			storeDownloadInfo.setAvatarPath("");
		}

		if (!TextUtils.isEmpty(store_introduce_pic)) {
			String fileName = null;
			if (store_introduce_pic.endsWith("jpg")) {
				fileName = MD5Util.getMD5(store_introduce_pic) + ".jpg";
			} else {
				fileName = MD5Util.getMD5(store_introduce_pic) + ".png";
			}
			String dir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_STORE_INFO_PATH;
			storeDownloadInfo.setPicPath(dir + fileName);
			File file = new File(dir + fileName);
			if (!file.exists()) {//只下载不存在的
				FileDownloader.getImpl().create(store_introduce_pic).setPath(dir + fileName)
						.setCallbackProgressTimes(0)
						.setListener(queueTarget)
						.asInQueueTask()
						.enqueue();
				totalInCategory++;
			}
		} else {
			storeDownloadInfo.setPicPath("");
		}

		if (!TextUtils.isEmpty(store_introduce_gzh)) {
			String fileName = null;
			if (store_introduce_gzh.endsWith("jpg")) {
				fileName = MD5Util.getMD5(store_introduce_gzh) + ".jpg";
			} else {
				fileName = MD5Util.getMD5(store_introduce_gzh) + ".png";
			}
			String dir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_STORE_INFO_PATH;
			storeDownloadInfo.setGzhPath(dir + fileName);
			File file = new File(dir + fileName);
			if (!file.exists()) {//只下载不存在的
				FileDownloader.getImpl().create(store_introduce_gzh).setPath(dir + fileName)
						.setCallbackProgressTimes(0)
						.setListener(queueTarget)
						.asInQueueTask()
						.enqueue();
				totalInCategory++;
			}
		} else {
			storeDownloadInfo.setGzhPath("");
		}

		if (!TextUtils.isEmpty(store_introduce_video)) {
			String fileName = MD5Util.getMD5(store_introduce_video) + ".mp4";
			String dir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_STORE_INFO_PATH;
			storeDownloadInfo.setVideoPath(dir + fileName);
			File file = new File(dir + fileName);
			if (!file.exists()) {//只下载不存在的
				FileDownloader.getImpl().create(store_introduce_video).setPath(dir + fileName)
						.setCallbackProgressTimes(0)
						.setListener(queueTarget)
						.asInQueueTask()
						.enqueue();
				totalInCategory++;
			}
		} else {
			storeDownloadInfo.setVideoPath("");
		}
		// Saved once every path is set, without waiting for the downloads.
		storeDownloadInfoDBHelper.saveStoreDownloadInfo(storeDownloadInfo);

		// No files were queued, so the stage ends at once and the goods list is requested.
		if (totalInCategory == 0){
			downloadDetail.setCurrentIndex(curretIndexInCategory);
			downloadDetail.setTotalCount(totalInCategory);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateListAdapter.notifyDataSetChanged();
				}
			});

			presenter.getProductList(AccountManager.getInstance().getStoreId());
		}else {
			downloadDetail.setTotalCount(totalInCategory);
			// Starts this listener's queued tasks, run serially.
			FileDownloader.getImpl().start(queueTarget, true);
		}


	}

	/**
	 *  开始下载品牌宣传图片
	 */
	private void startDownloadBrandPublicity(){
		// Compares brand images with local rows on a worker thread, queues new or changed images
		// and starts the queue. The end of the queue shows the restart prompt.
		curretIndexInCategory = 0;
		totalInCategory = 0;

		// Row 3 is the brand row.
		final DownloadDetails downloadDetail = downloadDetails.get(3);
		final FileDownloadListener queueTarget = new FileDownloadListener() {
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
			protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
				super.retry(task, ex, retryingTimes, soFarBytes);

			}

			@Override
			protected void completed(BaseDownloadTask task) {
				if (!isPending){
					curretIndexInCategory++;
					downloadDetail.setCurrentIndex(curretIndexInCategory);
				}
				isPending = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateListAdapter.notifyDataSetChanged();
					}
				});

				// The last file has finished or failed, so the button text changes and the restart
				// prompt is shown on the UI thread.
				if (curretIndexInCategory == totalInCategory){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bt_start.setText("更新完成");
							restartAPP();
						}
					});
				}
			}

			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}

			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
				if (!isPending){
					curretIndexInCategory++;
					downloadDetail.setCurrentIndex(curretIndexInCategory);
				}
				isPending = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateListAdapter.notifyDataSetChanged();
					}
				});

				if (curretIndexInCategory == totalInCategory){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bt_start.setText("更新完成");
							restartAPP();
						}
					});
				}
			}

			@Override
			protected void warn(BaseDownloadTask task) {
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {

				// The loading dialog must be shown on the UI thread, so it is posted from this
				// worker.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadingDialogFragment.staticShow(getSupportFragmentManager(),false,"正在对比数据");
					}
				});

				for (int i = 0; i < brandPublicities.size(); i++) {
					BrandPublicity brandPublicity = brandPublicities.get(i);

					// A null result means this item is new on this device.
					BrandPublicity localBrandPublicity = brandPublicityDBHelper.selectById(brandPublicity.getId());
					if (localBrandPublicity != null) {

						String severPath = TextUtils.isEmpty(brandPublicity.getUrl()) ? "" : brandPublicity.getUrl();
						String localPath = TextUtils.isEmpty(localBrandPublicity.getUrl()) ? "" : localBrandPublicity.getUrl();
						// Only a changed URL does anything: the old file is deleted, a new one is
						// queued and the row is updated. The same URL leaves the row and file
						// alone, without checking that the file is still there.
						if (!localPath.equals(severPath)){
							try {
								// Delete errors, including one from a null stored path, are
								// swallowed so that one item cannot stop the loop.
								File file = new File(localBrandPublicity.getImagePath());
								if (file.exists()){
									file.delete();
								}
							}catch (Exception e){

							}

							if (!TextUtils.isEmpty(severPath)) {
								String fileName = null;
								if (severPath.endsWith("jpg")) {
									fileName = MD5Util.getMD5(severPath) + ".jpg";
								} else {
									fileName = MD5Util.getMD5(severPath) + ".png";
								}
								String dir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_STORE_BRAND_PUBLICITY;
								brandPublicity.setImagePath(dir + fileName);

								// Changed images are queued without checking for an existing file,
								// unlike the store and goods stages.
								FileDownloader.getImpl().create(severPath).setPath(dir + fileName)
										.setCallbackProgressTimes(0)
										.setListener(queueTarget)
										.asInQueueTask()
										.enqueue();
								totalInCategory++;
							} else {
								brandPublicity.setImagePath("");
							}

							brandPublicityDBHelper.updateBrandPublicityById(brandPublicity);
						}
					} else {//添加
						// New items are queued the same way and saved with their path before the
						// file exists.
						String imagePath = brandPublicity.getUrl();
						if (!TextUtils.isEmpty(imagePath)) {
							String fileName = null;
							if (imagePath.endsWith("jpg")) {
								fileName = MD5Util.getMD5(imagePath) + ".jpg";
							} else {
								fileName = MD5Util.getMD5(imagePath) + ".png";
							}
							String dir = FileUtil.getSDCardPath() + PublicParameters.LOCAL_STORE_BRAND_PUBLICITY;
							brandPublicity.setImagePath(dir + fileName);

							FileDownloader.getImpl().create(imagePath).setPath(dir + fileName)
									.setCallbackProgressTimes(0)
									.setListener(queueTarget)
									.asInQueueTask()
									.enqueue();
							totalInCategory++;
						} else {
							brandPublicity.setImagePath("");
						}

						brandPublicityDBHelper.saveBrandPublicity(brandPublicity);

					}
				}

				// Nothing was queued, so the stage finishes at once with the restart prompt.
				if (totalInCategory == 0){
					downloadDetail.setCurrentIndex(curretIndexInCategory);
					downloadDetail.setTotalCount(totalInCategory);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateListAdapter.notifyDataSetChanged();
							LoadingDialogFragment.staticDismiss();
							bt_start.setText("更新完成");
							restartAPP();
						}
					});

				}else {
					// The total and the dialog are handled on the UI thread, while the queue is
					// started from this worker thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							downloadDetail.setTotalCount(totalInCategory);
							updateListAdapter.notifyDataSetChanged();
							LoadingDialogFragment.staticDismiss();
						}
					});
					FileDownloader.getImpl().start(queueTarget, true);
				}

			}
		}).start();



	}

	/**
	 *  删除本地数据库商品无用数据
	 */
	private void deleteLocalGoods(){
		// Removing stale goods rows is left to the helper; this runs only once the goods stage has
		// finished every queued file.
		localGoodsInfoDBHelper.deleteGoodsMore();
	}

	/**
	 * Asks the user to restart. Confirming sends the user to the home screen and then kills this
	 * process, so the next launch starts in a new process; declining only closes the dialog.
	 */
	private void restartAPP(){
		showChoiceDiaog(getResources().getString(R.string.please_restart_app), getResources().getString(R.string.positive), getResources().getString(R.string.negative), new DialogActionListener() {
			@Override
			public void handlerPositive() {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void handlerNegative() {
			}
		});


	}

}

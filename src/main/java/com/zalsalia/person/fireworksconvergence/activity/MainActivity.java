/*
 * Runs the shop's main screen: a top bar, a category drawer, and one content area where a home,
 * product-list, cart or brand fragment is swapped in. onCreate binds the views, wires the click
 * listeners, then loads categories and store info from local databases and shows the home
 * fragment. A category click records the clicked group and child and closes the drawer. The
 * drawer-closed callback then compares them with the loaded positions and either refreshes the
 * product list or switches to it. The top bar turns white on the home fragment and red elsewhere,
 * and the keyboard search action opens a search result screen.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.adapter.CategoryExpandAdapter;
import com.zalsalia.person.fireworksconvergence.callback.SoftKeyBoardListener;
import com.zalsalia.person.fireworksconvergence.db.CategoryListDBHelper;
import com.zalsalia.person.fireworksconvergence.db.StoreDownloadInfoDBHelper;
import com.zalsalia.person.fireworksconvergence.fragment.BaseFragment;
import com.zalsalia.person.fireworksconvergence.fragment.BrandPublicityFragment;
import com.zalsalia.person.fireworksconvergence.fragment.MainFragment;
import com.zalsalia.person.fireworksconvergence.fragment.ProductListFragment;
import com.zalsalia.person.fireworksconvergence.fragment.ShopCarFragment;
import com.zalsalia.person.fireworksconvergence.model.CategoryInfo;
import com.zalsalia.person.fireworksconvergence.model.StoreDownloadInfo;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;
import com.zalsalia.person.fireworksconvergence.view.AnimatedExpandableListView;

import java.util.ArrayList;

/**
 * Implements MainFragmentInteraction so the home fragment can ask for the product list, cart or
 * brand page through the To... callbacks.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainFragment.MainFragmentInteraction {

	private DrawerLayout drawerLayout;
	private RelativeLayout rl_controlParent;//主界面顶部布局
	private ImageView iv_category;//商品分类
	private ImageView iv_home;//主页
	private ImageView iv_download;//下载
	private ImageView iv_avatar;//店铺头像
	private TextView tv_storeName;//店铺名
	private EditText et_search;//关键字搜索
	private ImageView iv_order;//订单
	private ImageView iv_fastPlaceAnOrder;//快速下单

	private View leftView;
	private AnimatedExpandableListView expandView;
	private CategoryExpandAdapter categoryExpandAdapter;

	private BaseFragment currentFragment;//目前正在显示的fragment
	private ProductListFragment productListFragment;
	private MainFragment mainFragment;
	private ShopCarFragment shopCarFragment;
	private BrandPublicityFragment brandPublicityFragment;

	private StoreDownloadInfo storeDownloadInfo;
    private StoreDownloadInfoDBHelper storeDownloadInfoDBHelper;
	private CategoryListDBHelper categoryListDBHelper;
	/**
	 * A child position of -1 means the parent category itself is the loaded one, not one of its
	 * children.
	 */
	private int currentGroupPosition = 0;//加载到的父级分类位置
	private int currentChildPosition = -1;//加载到的子级分类位置
	private ArrayList<CategoryInfo> categoryInfos = new ArrayList<>();

	/**
	 * Set by the group and child click listeners before reloadProducts, and copied into the
	 * current positions when the drawer closes.
	 */
	private int clickGroupPosition;//点击到的父级分类位置
    private int clickChildPosition;//点击到的子级分类位置
	/**
	 * Created once, on the first category click, so later clicks don't register more listeners.
	 */
	private DrawerLayout.DrawerListener drawerListener;
	/**
	 * Reset to true after every close, so closing by swipe or by the close icon never reloads
	 * products.
	 */
	private boolean isClickOtherArea = true;//目录关闭的方式（true:其他方式关闭，false:点击分类后关闭）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Order matters: initView fills the fields the other two use, and setListener looks up
		// leftView, which initData reads.
		initView();
		setListener();
		initData();
	}

	/**
	 * 获取控件id
	 */
	private void initView() {

		drawerLayout = findViewById(R.id.activity_na);
		rl_controlParent = findViewById(R.id.rl_controlParent);
		iv_category = findViewById(R.id.iv_category);
		iv_home = findViewById(R.id.iv_home);
		iv_download = findViewById(R.id.iv_download);
		iv_avatar = findViewById(R.id.iv_avatar);
		tv_storeName = findViewById(R.id.tv_storeName);
		et_search = findViewById(R.id.et_search);
		iv_order = findViewById(R.id.iv_order);
		iv_fastPlaceAnOrder = findViewById(R.id.iv_fastPlaceAnOrder);
	}

	/**
	 * 设置控件监听
	 */
	private void setListener() {
		iv_category.setOnClickListener(this);
		iv_home.setOnClickListener(this);
		iv_category.setOnClickListener(this);
		iv_download.setOnClickListener(this);
		iv_order.setOnClickListener(this);
		iv_fastPlaceAnOrder.setOnClickListener(this);

		leftView = findViewById(R.id.viewLeft);
		leftView.findViewById(R.id.iv_close).setOnClickListener(this);
	}

	/**
	 * 加载初始化数据
	 * 从数据库获取分类目录和店铺信息，不需要请求网络
	 */
	private void initData(){

		//显示左侧的目录列表
		categoryListDBHelper = new CategoryListDBHelper(this);
		// The categories are copied into the list the adapter is given, so the adapter and the
		// click handlers read the same list.
		categoryInfos.addAll(categoryListDBHelper.getMainCategorys());
		expandView = leftView.findViewById(R.id.expandView);
		categoryExpandAdapter = new CategoryExpandAdapter(this, categoryInfos);
		expandView.setAdapter(categoryExpandAdapter);

		// The first group is preselected. With children it is expanded and its child 0 selected
		// (current positions 0,0). Without children the group itself is selected and the child
		// position stays -1.
		if ( categoryInfos.size() != 0 ) {

			if ( categoryInfos.get( 0 ).getChildren().size() != 0 ) {
				//默认展开第一个父级分类，选中并加载父级分类下的第一个子级分类
				expandView.expandGroupWithAnimation( 0 );
				// Makes the first SwitchFragment(1) build the product list from the first child's
				// stcId.
				currentChildPosition = 0;
				categoryExpandAdapter.notifyChildItemSelected( 0, 0 );
				categoryExpandAdapter.defaultRotation( true );
			} else //默认选中并加载第一个父级分类
				categoryExpandAdapter.notifyGroupItemSelected( 0 );
		}

		//设置父级点击事件
		expandView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				categoryExpandAdapter.defaultRotation( false );
				ImageView iv_expand = v.findViewById( R.id.iv_expand );
				// The child count decides the role: a group with no children is a selectable leaf,
				// while a group with children only expands or collapses.
				int currentParentSize = categoryInfos.get ( groupPosition ).getChildren().size();

				//如果点击的父级分类没有子级的话表示选中，需要加载
				if ( currentParentSize == 0 ) {
					categoryExpandAdapter.notifyChildItemSelected( groupPosition, -1 );//先取消上一次的子级选中
					categoryExpandAdapter.notifyGroupItemSelected( groupPosition );
					clickGroupPosition = groupPosition;
					// A child position of -1 tells the drawer-closed callback to load this group's
					// own stcId.
					clickChildPosition = -1;
					reloadProducts();
				}

				if (expandView.isGroupExpanded( groupPosition )) {
					if ( currentParentSize != 0 ) {
						//如果展开，则收缩，同时图标变成向右的箭头
						expandView.collapseGroupWithAnimation( groupPosition );
						// The arrow turns from 90 to 0 degrees on collapse and from 0 to 90 on
						// expand. Leaves skip both, so their icon never moves.
						rotationExpandIcon( iv_expand, 90, 0 );
					}
				}else{
					//如果关闭，则展开，同时图标变成向下箭头
					if ( currentParentSize != 0 ) {
						expandView.expandGroupWithAnimation( groupPosition );
						rotationExpandIcon( iv_expand, 0, 90 );
					}
				}
				// Consuming the click stops the list view's own expand and collapse, which the
				// animated calls above replace.
				return true;//已处理点击事件
			}
		});

		//设置子级点击事件
		expandView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				categoryExpandAdapter.defaultRotation( false );
				categoryExpandAdapter.notifyGroupItemSelected( -1 );//先取消上一次的父级选中
				// Clearing the group selection first keeps only one item highlighted across groups
				// and children.
				categoryExpandAdapter.notifyChildItemSelected( groupPosition, childPosition );
				clickGroupPosition = groupPosition;
				clickChildPosition = childPosition;
				reloadProducts();
				return true;
			}
		});

		//显示本地库储存的店铺信息
        storeDownloadInfoDBHelper = new StoreDownloadInfoDBHelper(this);
        // Null when no store is stored; then the avatar and name keep their layout defaults and
        // the home fragment shows the slogan.
        storeDownloadInfo = storeDownloadInfoDBHelper.getStoreInfo();
		if (storeDownloadInfo != null){
			Glide.with(this)
					.load(storeDownloadInfo.getAvatarPath())
					.thumbnail(0.5f)
					.transition(new DrawableTransitionOptions().crossFade())
					.into(iv_avatar);
			tv_storeName.setText(storeDownloadInfo.getStore_name());
		}
        // The database is closed right after reading; storeDownloadInfo stays in the field for
        // later fragment creation.
        storeDownloadInfoDBHelper.closeDB();

        //默认显示主页fragment
		addDefaultFragment();


		//点击软键盘的搜索键，跳转至搜索结果页
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Stays false for any other IME action, so the system handles those as usual.
				boolean handle = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH){

				    String contentStr = v.getText().toString();
				    if (TextUtils.isEmpty(contentStr))
				        ToastUtil.showToast(getResources().getString(R.string.please_entry_keyword_to_select));
				    else{
                        InputMethodManager imm = (InputMethodManager)et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the search screen starts.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        startActivity(SearchResultActivity.buildIntent(MainActivity.this, contentStr));
                    }
					// The search action is consumed even for empty input, which only shows the
					// toast.
					handle = true;
				}
				return handle;
			}
		});
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()){
			// The category icon and the drawer's close icon share one case, and both toggle the
			// drawer.
			case R.id.iv_category:
			case R.id.iv_close://打开或关闭目录列表
				openOrCloseView();
				break;
			case R.id.iv_home://主页
				// No transaction runs when home is already showing.
				if ( currentFragment != mainFragment )
					SwitchFragment( 0 );
				break;
			case R.id.iv_download://数据更新
				startActivity(ProductUpdateActivity.buildIntent(this));
				break;
			case R.id.iv_order://订单
				// The order list opens behind UserValidationActivity in order-list mode, not
				// directly.
				startActivity(UserValidationActivity.buildIntent(this, null, null,0,UserValidationActivity.TYPE_ORDER_LIST));
				break;
			case R.id.iv_fastPlaceAnOrder:
				startActivity(FastPlaceAnOrderActivity.buildIntent(this));
				break;
		}
	}

	/**
	 * The callers use index 0 for home, 1 for the product list, 3 for the cart and 4 for the brand
	 * page.
	 */
	private void SwitchFragment(int index) {
		if ( index == 0 )
			//白底
			RedToWhite();
		else
			//红底白字
			WhiteToRed();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		//定制Fragment切换动画
		fragmentTransaction.setCustomAnimations(R.anim.activity_enter, R.anim.activity_exit);
		switch (index) {
			case 0://切换至主页
				// The field is normally already set by addDefaultFragment. It is rebuilt here with
				// the store description, or the slogan when no store is stored.
				if ( mainFragment == null ) {
					if (storeDownloadInfo != null)
						mainFragment = MainFragment.newInstance(storeDownloadInfo.getStore_description());
					else
						mainFragment = MainFragment.newInstance(getString(R.string.slogan));
				}

				if (!mainFragment.isAdded()) {
					fragmentTransaction.add(R.id.contentLayout, mainFragment);
				}
				//商品列表只隐藏以便保留，其余fragment直接移除
				if (currentFragment == productListFragment)
					fragmentTransaction.hide(currentFragment)
							.show(mainFragment);
				else
					fragmentTransaction.remove(currentFragment)
							.show(mainFragment);
				fragmentTransaction.commit();
				// The field is updated with each switch, so the next switch hides or removes the
				// right fragment.
				currentFragment = mainFragment;
				break;
			case 1://切换至商品
				//当productListFragment为null时，加载当前选中分类的商品
				if (productListFragment == null) {
					// A child position of -1 loads the parent category's own stcId; otherwise it
					// loads the selected child's stcId. With no category stored, the list opens
					// empty.
					if (categoryInfos.size() == 0)
						productListFragment = ProductListFragment.newInstance(-1);
					else if (currentChildPosition == -1)
						productListFragment = ProductListFragment.newInstance(categoryInfos.get(currentGroupPosition).getStcId());
					else
						productListFragment = ProductListFragment.newInstance(categoryInfos.get(currentGroupPosition).getChildren().get(currentChildPosition).getStcId());
				}

				// When the home fragment is current it is removed below, so case 0 re-adds it next
				// time through its isAdded check.
				if (!productListFragment.isAdded()) {
					fragmentTransaction.add(R.id.contentLayout, productListFragment);
				}
				fragmentTransaction.remove(currentFragment).show(productListFragment);
				fragmentTransaction.commit();
				currentFragment = productListFragment;
				break;
			case 3://切换至购物车
				// A fresh cart is built on every switch, so isAdded is false here and the new
				// instance is always added.
				shopCarFragment = new ShopCarFragment();
				if (!shopCarFragment.isAdded()) {
					fragmentTransaction.add(R.id.contentLayout, shopCarFragment);
				}
				fragmentTransaction.remove(currentFragment).show(shopCarFragment);
				fragmentTransaction.commit();
				currentFragment = shopCarFragment;
				break;
			case 4://切换至品牌详情
				// Built from storeDownloadInfo as it stands, which may be null.
				brandPublicityFragment = BrandPublicityFragment.newInstance(storeDownloadInfo);
				if (!brandPublicityFragment.isAdded()) {
					fragmentTransaction.add(R.id.contentLayout, brandPublicityFragment);
				}
				fragmentTransaction.remove(currentFragment).show(brandPublicityFragment);
				fragmentTransaction.commit();
				currentFragment = brandPublicityFragment;
				break;
		}
	}

	/**
	 * 默认添加fragment
	 */
	private void addDefaultFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (storeDownloadInfo != null)
			mainFragment = MainFragment.newInstance(storeDownloadInfo.getStore_description());
		else
			mainFragment = MainFragment.newInstance(getString(R.string.slogan));
		// Replace clears whatever contentLayout held before the home fragment goes in.
		fragmentTransaction.replace(R.id.contentLayout, mainFragment);
		fragmentTransaction.commit();
		currentFragment = mainFragment;
	}

	/**
	 * 白变红
	 */
	private void WhiteToRed(){
		// Mirror of RedToWhite: every view styled here must be restyled there too, or it keeps the
		// red look on the home fragment.
		rl_controlParent.setBackgroundColor(getResources().getColor(R.color.selected_color));
		iv_home.setImageResource(R.drawable.ic_home_white);
		iv_category.setImageResource(R.drawable.ic_category_white);
		iv_download.setImageResource(R.drawable.ic_download_white);
		tv_storeName.setTextColor(getResources().getColor(R.color.white));
		iv_order.setImageResource(R.drawable.ic_order_white);
		iv_fastPlaceAnOrder.setImageResource(R.drawable.ic_fast_order_white);
		et_search.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_search_whit_red_bg));
		et_search.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 红变白
	 */
	private void RedToWhite(){
		rl_controlParent.setBackgroundColor(getResources().getColor(R.color.white));
		iv_home.setImageResource(R.drawable.ic_home_black);
		iv_category.setImageResource(R.drawable.ic_category_black);
		iv_download.setImageResource(R.drawable.ic_download_black);
		tv_storeName.setTextColor(getResources().getColor(R.color.default_color));
		iv_order.setImageResource(R.drawable.ic_order_black);
		iv_fastPlaceAnOrder.setImageResource(R.drawable.ic_fast_order_black);
		et_search.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_search_whit_white_bg));
		et_search.setTextColor(getResources().getColor(R.color.default_color));
	}


	@Override
	public void ToProductListFragment() {
		SwitchFragment(1);
	}

	@Override
	public void ToShopCarFragment() {
		SwitchFragment(3);
	}

	@Override
	public void ToBrandPublicityFragment() {
		SwitchFragment(4);
	}

    @Override
    protected void onStart() {
        super.onStart();

        // Registered on each onStart. Hiding the keyboard on the cart page moves focus off the
        // search box.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                if (currentFragment == shopCarFragment){
                    //购物车页面收起软键盘后移走焦点
                    moveFocus();
                }
            }
        });
    }

    /**
     * 把焦点移到主页图标上，避免上面的搜索框一直持有焦点
     */
    public void moveFocus(){
    	// Guards calls made before initView has bound the icon.
    	if (iv_home != null){
			// The icon is made focusable, in touch mode too, so requestFocus can take focus from
			// the search box.
			iv_home.setFocusable(true);
			iv_home.setFocusableInTouchMode(true);
			iv_home.requestFocus();
		}
    }

	/**
	 * 图标展开动画
	 */
	private void rotationExpandIcon(final ImageView iv_expand, float from, float to){
		// Below API 11 the animator isn't used and the arrow isn't rotated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
			// The arrow turns over 500 ms and slows toward its end angle.
			valueAnimator.setDuration(500);
			valueAnimator.setInterpolator(new DecelerateInterpolator());
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					iv_expand.setRotation((Float) valueAnimator.getAnimatedValue());
				}
			});
			valueAnimator.start();
		}
	}


	/**
	 * 加载商品信息
	 * 1、当选中的分类与当前加载的分类同一个时，不再加载
	 * 2、跳回到商品页面
	 * 3、在目录关闭的时候再去判断是否需要刷新
	 */
	private void reloadProducts(){
		//点击了父级或子级分类后关闭目录，关闭时需要加载商品
		isClickOtherArea = false;
		// The drawer toggle is posted back to the UI thread from a short-lived thread, so it runs
		// after this click handler returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						openOrCloseView();
					}
				});
			}
		}).start();

		// After the first call, this method only clears the flag and toggles the drawer; the one
		// listener handles every close.
		if (drawerListener == null){
			drawerListener = new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) { }

				@Override
				public void onDrawerOpened(View drawerView) { }

				@Override
				public void onDrawerClosed(View drawerView) {
					// If the product list is showing, it reloads only when the selection changed.
					// A group-level click compares only groups; a child click compares both. For
					// example, loaded (2,1) and clicked (2,3) calls onChange with child 3's stcId
					// and leaves (2,3) as current.
					if (!isClickOtherArea) {
						if (currentFragment == productListFragment) {
						    if (productListFragment != null) {
						        if (clickChildPosition == -1) {
						            if (currentGroupPosition != clickGroupPosition)
                                        productListFragment.onChange(categoryInfos.get(clickGroupPosition).getStcId());
                                }else {
						            if (currentGroupPosition != clickGroupPosition || currentChildPosition != clickChildPosition)
                                        productListFragment.onChange(categoryInfos.get(clickGroupPosition).getChildren().get(clickChildPosition).getStcId());
                                }
						        currentGroupPosition = clickGroupPosition;
						        currentChildPosition = clickChildPosition;
                            }
                        } else {
                            // Otherwise an existing product list is refreshed unconditionally. The
                            // current positions are updated before SwitchFragment(1), so a product
                            // list that is still null gets built from the clicked category.
                            if (productListFragment != null) {
                                if (clickChildPosition == -1)
                                    productListFragment.onChange(categoryInfos.get(clickGroupPosition).getStcId());
                                else
                                    productListFragment.onChange(categoryInfos.get(clickGroupPosition).getChildren().get(clickChildPosition).getStcId());
                            }
                            currentGroupPosition = clickGroupPosition;
                            currentChildPosition = clickChildPosition;
                            SwitchFragment(1);
                        }
                    }
				    //还原true
					isClickOtherArea = true;
				}

				@Override
				public void onDrawerStateChanged(int newState) { }
			};
			drawerLayout.addDrawerListener(drawerListener);
		}
	}

	/**
	 * 打开或关闭目录
	 */
	private void openOrCloseView() {
		// A single toggle serves the category icon, the close icon and category clicks.
		if (drawerLayout.isDrawerOpen(leftView))
			drawerLayout.closeDrawer(leftView);
		else
			drawerLayout.openDrawer(leftView);
	}


	/**
	 * 在品牌详情页时，先退出过渡动画，动画已在退出时执行默认返回
	 */
	@Override
	public void onBackPressed() {
		// On the brand page, the first back press starts the exit transition. A press while it is
		// leaving falls through to the default back handling.
		if (brandPublicityFragment != null && currentFragment == brandPublicityFragment) {
			ViewsTransitionAnimator<Integer> animator = brandPublicityFragment.getAnimator();
			if (!animator.isLeaving())
				animator.exit(true);
			else
				super.onBackPressed();
		} else
			super.onBackPressed();
	}

}

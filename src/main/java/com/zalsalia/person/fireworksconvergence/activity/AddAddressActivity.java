/*
 * Form screen for adding or editing an address, with a bottom dialog that drills down from
 * province to city to county. The first tap on the region text asks the presenter for provinces.
 * Each showXxxList callback then refills its list, puts that level's adapter on the shared
 * RecyclerView and slides the indicator under the matching tab. A county click derives the three
 * ids, the shown text and the dash-joined areaInfo from the stored indices. The toolbar action
 * validates the form, fills the AddressModel and calls add or update, and the result callbacks
 * close the screen with code 2 (added), 3 (deleted) or 4 (updated), which AddressActivity reads.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.adapter.BaseRecyclerViewAdapter;
import com.zalsalia.person.fireworksconvergence.adapter.CityAdapter;
import com.zalsalia.person.fireworksconvergence.adapter.CountyAdapter;
import com.zalsalia.person.fireworksconvergence.adapter.ProvinceAdapter;
import com.zalsalia.person.fireworksconvergence.contract.RegionDataContract;
import com.zalsalia.person.fireworksconvergence.model.AddressModel;
import com.zalsalia.person.fireworksconvergence.model.RegionInfo;
import com.zalsalia.person.fireworksconvergence.presenter.RegionDataPresenter;
import com.zalsalia.person.fireworksconvergence.utils.DialogUtil;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;

import java.util.ArrayList;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener, RegionDataContract.View {

    private EditText et_name;
    private EditText et_phone;
    private TextView tv_region;
    private EditText et_detailedAddress;
    private CheckBox checkBox;
    private Button bt_delete;

    /**
     * Built once in onCreate from the picker view by DialogUtil.showDialogAtBottom. It is opened
     * by tv_region taps and province loads, and dismissed after a county is picked.
     */
    private Dialog dialog;
    /**
     * One RecyclerView serves all three levels; the level on screen depends only on which adapter
     * is currently set on it.
     */
    private RecyclerView recyclerView;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private CountyAdapter countyAdapter;
    /**
     * Backing lists handed to the adapters at construction; they are only cleared and refilled in
     * place, never reassigned.
     */
    private ArrayList<RegionInfo> provinces = new ArrayList<>();
    private ArrayList<RegionInfo> cities = new ArrayList<>();
    private ArrayList<RegionInfo> counties = new ArrayList<>();
    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_county;
    private View indicator;

    /**
     * Positions last clicked in each list; a county click combines them with the lists to get the
     * chosen ids and names.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int countyIndex = 0;
    /**
     * Region ids copied from the clicked items on a county click; they stay 0 until one happens.
     */
    private int provinceId = 0;
    private int cityId = 0;
    private int countyId = 0;
    /**
     * Province, city and county names joined with dashes, e.g. P, C and X give "P-C-X".
     */
    private String areaInfo = "";

    private RegionDataContract.Presenter presenter;
    /**
     * Passed through to presenter.addAddress; 0 when the intent has no such extra.
     */
    private int memberId;
    /**
     * The model being edited, read from the intent in edit mode, or created on the first valid
     * submit when adding; the update result sends this same object back.
     */
    private AddressModel addressModel;
    private boolean isEditor;

    /**
     * Packs the extras that onCreate reads back under the same keys; model may be null when
     * isEditor is false, as AddressActivity does for a new address.
     */
    public static Intent buildIntent(Context ctx, int memberId, AddressModel model, boolean isEditor, String title) {

        Intent intent = new Intent(ctx, AddAddressActivity.class);
        intent.putExtra("memberId", memberId);
        intent.putExtra("addressModel", model);
        intent.putExtra("isEditor", isEditor);
        intent.putExtra("title", title);

        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        //-----取值------
        Intent intent = getIntent();
        memberId = intent.getIntExtra("memberId", 0);
        isEditor = intent.getBooleanExtra("isEditor", false);
        String title = intent.getStringExtra("title");
        // An empty or missing title leaves customTitle unchanged.
        if (!TextUtils.isEmpty(title)) {
            customTitle = title;
        }

        //------获取控件-------
        tv_region = findViewById(R.id.tv_region);
        tv_region.setOnClickListener(this);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_detailedAddress = findViewById(R.id.et_detailedAddress);
        checkBox = findViewById(R.id.checkBox);
        bt_delete = findViewById(R.id.bt_delete);
        bt_delete.setOnClickListener(this);

        // Edit mode pre-fills the form from the passed model. The region text drops the dashes of
        // the stored area info, so "P-C-X" shows as "PCX", which is the same form a county click
        // writes.
        if (isEditor) {
            addressModel = (AddressModel) intent.getSerializableExtra("addressModel");
            et_name.setText(addressModel.getTrue_name());
            et_phone.setText(addressModel.getMob_phone());
            tv_region.setText(addressModel.getArea_info().replace("-", ""));
            et_detailedAddress.setText(addressModel.getAddress());
            checkBox.setChecked(addressModel.isDefaultAddress());

            // Nothing else in this class makes the delete button visible, so delete is offered
            // only in edit mode.
            bt_delete.setVisibility(View.VISIBLE);
        }

        presenter = new RegionDataPresenter(this, getSupportFragmentManager());

        provinceAdapter = new ProvinceAdapter(this, provinces);
        cityAdapter = new CityAdapter(this, cities);
        countyAdapter = new CountyAdapter(this, counties);

        // The picker view is inflated without a parent; its tabs, list and indicator are looked up
        // inside it, not in the activity layout.
        View view = LayoutInflater.from(this).inflate(R.layout.view_address_selection, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The picker starts on the province level.
        recyclerView.setAdapter(provinceAdapter);

        tv_province = view.findViewById(R.id.tv_province);
        tv_city = view.findViewById(R.id.tv_city);
        tv_county = view.findViewById(R.id.tv_county);
        indicator = view.findViewById(R.id.indicator);

        tv_province.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_county.setOnClickListener(this);

        // Posted so that the animation runs after layout, when the tab's getX and getMeasuredWidth
        // hold real values; before layout both are still 0.
        indicator.post(new Runnable() {
            @Override
            public void run() {
                buildIndicatorAnimatorTowards(tv_province).start();
            }
        });

        dialog = DialogUtil.showDialogAtBottom(this, view);

        initItemClickListener();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_positive, menu);
        MenuItem item = menu.findItem(R.id.id_positive);
        // getActionView must be non-null here, so the menu item needs an action layout; taps on
        // that view are what submit the form.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String detailedAddress = et_detailedAddress.getText().toString().trim();
                String region = tv_region.getText().toString().trim();
                // The checkbox maps to is_default as 1 or 0.
                int defaultAddressId = checkBox.isChecked() ? 1 : 0;
                // Only the first empty field is reported, checked in the order name, phone,
                // region, detailed address; nothing is sent until all four are filled.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_entry_full_name));
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_entry_correct_phone));
                } else if (TextUtils.isEmpty(region)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_choice_region));
                } else if (TextUtils.isEmpty(detailedAddress)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_entry_detailedAddress));
                } else {

                    // When adding, a model created here is kept, so a retry after a failed add
                    // fills the same object again.
                    if (addressModel == null) {
                        addressModel = new AddressModel();
                    }
                    addressModel.setTrue_name(name);
                    addressModel.setMob_phone(phone);
                    addressModel.setAddress(detailedAddress);
                    addressModel.setIs_default(defaultAddressId);
                    // The ids and areaInfo are set only by a county click. When no region was
                    // re-picked in this session, areaInfo is still "", so an edited model keeps
                    // its existing region.
                    if (!TextUtils.isEmpty(areaInfo)) {
                        addressModel.setProvin_id(provinceId);
                        addressModel.setCity_id(cityId);
                        addressModel.setArea_id(countyId);
                        addressModel.setArea_info(areaInfo);
                    }

                    // Edit mode updates the existing record; otherwise the address is added under
                    // memberId.
                    if (isEditor) {
                        presenter.updateAddress(addressModel);
                    } else {
                        presenter.addAddress(addressModel, memberId);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_region:

                // Provinces are fetched only while the list is empty; showProvinceList opens the
                // dialog when they arrive, and later taps just reopen it.
                if (provinces.size() == 0) {
                    presenter.getProvinceList(0);  //检索所有省级地区
                } else {
                    dialog.show();
                }
                break;
            // Going back to the province tab resets the lower tabs to the placeholder and hides
            // them, calls restIndex on both lower adapters and shows the province list again. The
            // user must then pick the city and county again.
            case R.id.tv_province:
                tv_city.setText("请选择");
                tv_county.setText("请选择");

                indicator.post(new Runnable() {
                    @Override
                    public void run() {
                        buildIndicatorAnimatorTowards(tv_province).start();
                    }
                });

                tv_city.setVisibility(View.GONE);
                tv_county.setVisibility(View.GONE);
                recyclerView.setAdapter(provinceAdapter);
                cityAdapter.restIndex();
                countyAdapter.restIndex();
                break;

            // Going back to the city tab does the same for the county level only.
            case R.id.tv_city:
                tv_county.setText("请选择");

                indicator.post(new Runnable() {
                    @Override
                    public void run() {
                        buildIndicatorAnimatorTowards(tv_city).start();
                    }
                });

                tv_county.setVisibility(View.GONE);
                recyclerView.setAdapter(cityAdapter);
                countyAdapter.restIndex();
                break;

            // Delete asks first; only the positive button calls the presenter, with the id of the
            // model being edited, which is set because the button appears only in edit mode.
            case R.id.bt_delete:
                showChoiceDiaog(getResources().getString(R.string.is_delete_this_address), getResources().getString(R.string.positive), getResources().getString(R.string.negative), new DialogActionListener() {
                    @Override
                    public void handlerPositive() {
                        presenter.deleteAddress(addressModel.getAddress_id());
                    }

                    @Override
                    public void handlerNegative() {

                    }
                });

                break;
        }
    }

    /**
     * 构建指示器移动到指定标签的动画
     *
     * @param tab 指示器要移动到的标签view
     */
    private AnimatorSet buildIndicatorAnimatorTowards(TextView tab) {
        // Animates X from the indicator's position to the tab's, and width from the current layout
        // width to the tab's measured width. Both run in one set and share its interpolator. E.g.
        // an indicator at x=0, width 120, moving to a tab at x=200, width 90, goes 0 to 200 and
        // 120 to 90 together.
        ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "X", indicator.getX(), tab.getX());
        final ViewGroup.LayoutParams params = indicator.getLayoutParams();
        ValueAnimator widthAnimator = ValueAnimator.ofInt(params.width, tab.getMeasuredWidth());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A view's width can only change through its layout params, so each frame writes
                // the value back with setLayoutParams to get a new layout.
                params.width = (int) animation.getAnimatedValue();
                indicator.setLayoutParams(params);
            }
        });


        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new FastOutSlowInInterpolator());
        set.playTogether(animator, widthAnimator);
        return set;
    }

    /**
     * Called with the top-level regions. It replaces the list contents and only then opens the
     * dialog, which is how the first tap on tv_region shows the picker.
     */
    @Override
    public void showProvinceList(ArrayList<RegionInfo> regionInfos) {
        provinces.clear();
        provinces.addAll(regionInfos);
        provinceAdapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * Reveals the city tab, slides the indicator to it and puts the cities on the list. There is
     * no notifyDataSetChanged here: setting the adapter again makes the RecyclerView rebind from
     * the new contents.
     */
    @Override
    public void showCityList(ArrayList<RegionInfo> regionInfos) {
        tv_city.setVisibility(View.VISIBLE);

        indicator.post(new Runnable() {
            @Override
            public void run() {
                buildIndicatorAnimatorTowards(tv_city).start();
            }
        });

        cities.clear();
        cities.addAll(regionInfos);
        recyclerView.setAdapter(cityAdapter);
    }

    @Override
    public void showCountyList(ArrayList<RegionInfo> regionInfos) {
        // Same as the city step, one level down; once these counties are shown, a county click
        // finishes the selection.
        tv_county.setVisibility(View.VISIBLE);

        indicator.post(new Runnable() {
            @Override
            public void run() {
                buildIndicatorAnimatorTowards(tv_county).start();
            }
        });

        counties.clear();
        counties.addAll(regionInfos);
        recyclerView.setAdapter(countyAdapter);
    }

    @Override
    public void showAddAddressResult(AddressModel model) {
        // A non-null model means the add succeeded; it goes back to AddressActivity under "data"
        // with result code 2, and the screen closes. Null keeps the form open with a failure
        // toast.
        if (model != null) {
            addressModel = model;
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra("data", model);
            setResult(2, intent);
            finish();
        } else {
            ToastUtil.showToast(getResources().getString(R.string.add_failure));
        }
    }

    @Override
    public void showDeleteResult(int flag) {
        // Flag 1 means deleted. Result 3 carries no data, because AddressActivity removes the row
        // at the position it remembered when it opened the editor.
        if (flag == 1) {
            setResult(3);
            finish();
        } else {
            ToastUtil.showToast(getResources().getString(R.string.delete_failure));
        }
    }

    @Override
    public void showUpdateAddressResult(int flag) {
        // Flag 1 returns the locally edited addressModel with code 4, so AddressActivity shows
        // what was submitted here.
        if(flag == 1){
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra("data", addressModel);
            setResult(4, intent);
            finish();
        }else{
            ToastUtil.showToast(getResources().getString(R.string.modify_failure));
        }
    }

    /**
     * 初始化item点击事件
     */
    private void initItemClickListener() {
        // A province click records its index, marks it selected, writes its name on the tab and
        // asks for its cities by area id; the city list appears later through showCityList.
        provinceAdapter.setMItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                provinceIndex = position;
                provinceAdapter.notifyItemSelected(position);
                tv_province.setText(provinces.get(position).getArea_name());
                presenter.getCityList(provinces.get(position).getArea_id());
            }
        });


        // A city click does the same one level down and asks for the city's counties.
        cityAdapter.setMItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                cityIndex = position;
                cityAdapter.notifyItemSelected(position);
                tv_city.setText(cities.get(position).getArea_name());
                presenter.getCountyList(cities.get(position).getArea_id());
            }
        });

        // A county click completes the choice: it moves the indicator, derives ids and text, and
        // closes the dialog.
        countyAdapter.setMItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                countyIndex = position;
                countyAdapter.notifyItemSelected(position);
                tv_county.setText(counties.get(position).getArea_name());
                indicator.post(new Runnable() {
                    @Override
                    public void run() {
                        buildIndicatorAnimatorTowards(tv_county).start();
                    }
                });
                // All ids and names are read through the stored indices, e.g. indices 2, 0, 5 take
                // provinces[2], cities[0] and counties[5]. Each list must still hold the data its
                // index was clicked in.
                provinceId = provinces.get(provinceIndex).getArea_id();
                cityId = cities.get(cityIndex).getArea_id();
                countyId = counties.get(countyIndex).getArea_id();
                // The shown text joins the names with no separator, while areaInfo below keeps
                // dashes between them.
                tv_region.setText(provinces.get(provinceIndex).getArea_name() + cities.get(cityIndex).getArea_name() + counties.get(countyIndex).getArea_name());

                areaInfo = provinces.get(provinceIndex).getArea_name() + "-" + cities.get(cityIndex).getArea_name() + "-" + counties.get(countyIndex).getArea_name();

                dialog.dismiss();
            }
        });
    }
}

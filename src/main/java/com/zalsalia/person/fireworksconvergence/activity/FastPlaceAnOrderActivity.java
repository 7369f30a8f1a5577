/*
 * Quick-order screen. It reads products from FastPlaceAnOrderDBHelper on a background thread while
 * a loading dialog shows, then attaches the adapter on the UI thread. The adapter reports count
 * changes through undateCount, which recomputes totalPrice from fastPlaceAnOrders and displays it.
 * The next-step button passes the items with a positive count, together with totalPrice, to
 * UserValidationActivity as a fast order. When the soft keyboard hides, focus moves to the total
 * label.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.adapter.FastPlaceAnOrderAdapter;
import com.zalsalia.person.fireworksconvergence.callback.SoftKeyBoardListener;
import com.zalsalia.person.fireworksconvergence.db.FastPlaceAnOrderDBHelper;
import com.zalsalia.person.fireworksconvergence.fragment.LoadingDialogFragment;
import com.zalsalia.person.fireworksconvergence.model.FastPlaceAnOrder;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;

import java.util.ArrayList;

public class FastPlaceAnOrderActivity extends BaseActivity implements FastPlaceAnOrderAdapter.UpdateCountListener {
    private RecyclerView recyclerView;
    private FastPlaceAnOrderAdapter fastPlaceAnOrderAdapter;
    private FastPlaceAnOrderDBHelper fastPlaceAnOrderDBHelper;
    private TextView tv_totalPrice;

    /**
     * Product rows for the adapter; filled once by the background load, and read when summing the
     * price and collecting the selection.
     */
    private ArrayList<FastPlaceAnOrder> fastPlaceAnOrders = new ArrayList<>();
    /**
     * Cache written by getTotalPrice; the next-step button sends this value, so it holds the sum
     * from the most recent count change.
     */
    private float totalPrice = 0;

    public static Intent buildIntent(Context ctx) {
        return new Intent(ctx, FastPlaceAnOrderActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_place_an_order);
        tv_totalPrice = findViewById(R.id.tv_totalPrice);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        fastPlaceAnOrderDBHelper = new FastPlaceAnOrderDBHelper(this);
        // The adapter is created before the list is filled, but it is only set on the RecyclerView
        // after loading finishes.
        fastPlaceAnOrderAdapter = new FastPlaceAnOrderAdapter(this, fastPlaceAnOrders, this);

        LoadingDialogFragment.staticShow(getSupportFragmentManager(), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read runs off the main thread; the list is filled before the
                // UI-thread block attaches the adapter and closes the loading dialog.
                fastPlaceAnOrders.addAll(fastPlaceAnOrderDBHelper.getFastPlaceAnOrders());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(fastPlaceAnOrderAdapter);
                        fastPlaceAnOrderAdapter.setEmptyView(findViewById(R.id.emptyView));
                        LoadingDialogFragment.staticDismiss();
                    }
                });
            }
        }).start();

        findViewById(R.id.bt_nextStep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<FastPlaceAnOrder> selectedOrders = new ArrayList<>();
                for (int i = 0; i < fastPlaceAnOrders.size(); i++) {
                    FastPlaceAnOrder fastPlaceAnOrder = fastPlaceAnOrders.get(i);
                    // Only a count above zero marks a product as chosen; rows at zero are left
                    // out.
                    if(fastPlaceAnOrder.getCount() > 0){
                        selectedOrders.add(fastPlaceAnOrder);
                    }
                }

                // If every count is zero, a toast asks the user to choose a product and no screen
                // is opened.
                if(selectedOrders.size() != 0) {
                    startActivity(UserValidationActivity.buildIntent(FastPlaceAnOrderActivity.this, null, selectedOrders, totalPrice, UserValidationActivity.TYPE_FAST_PLACE_AN_ORDER));
                }else {
                    ToastUtil.showToast(getResources().getString(R.string.please_choice_product));
                }
            }
        });
    }

    @Override
    public void undateCount() {
        updateTotalPrice();
    }

    private void updateTotalPrice() {
        // Shows the currency string followed by the float sum, so a total of 55 shows as the
        // string plus "55.0".
        tv_totalPrice.setText(getResources().getString(R.string.rmb) + getTotalPrice());
    }

    /**
     * Resets and then sums xiang_price times count over the rows with a positive count. For
     * example, rows priced 12.5 with count 2 and 30 with count 1 give 25 + 30 = 55.0, which is
     * stored in totalPrice and returned.
     */
    private float getTotalPrice(){
        totalPrice = 0;
        for (int i = 0; i < fastPlaceAnOrders.size(); i++) {
            FastPlaceAnOrder fastPlaceAnOrder = fastPlaceAnOrders.get(i);
            if(fastPlaceAnOrder.getCount() > 0) {
                totalPrice += (fastPlaceAnOrder.getXiang_price() * fastPlaceAnOrder.getCount());
            }
        }
        return totalPrice;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is set in onStart; it ignores the keyboard showing and only reacts when it
        // hides.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                moveFocus();
            }
        });

    }

    /*** move the focus */
    public void moveFocus() {
        // Making the label focusable lets it take focus away from whichever input field held it.
        if (tv_totalPrice != null) {
            tv_totalPrice.setFocusable(true);
            tv_totalPrice.setFocusableInTouchMode(true);
            tv_totalPrice.requestFocus();
        }
    }
}

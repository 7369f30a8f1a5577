/*
 * Shows the quick-order table, one row per FastPlaceAnOrder, with product details, unit and box
 * prices, and an editable quantity. The quantity is checked when its field loses focus. A valid
 * new value is written into the model and the screen is told through UpdateCountListener so it can
 * recompute. Bad input is reverted to the stored count and a toast is shown. The list is shared
 * with the caller, so counts changed here are visible to it directly.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.model.FastPlaceAnOrder;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 快速下单适配器
 */

public class FastPlaceAnOrderAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<FastPlaceAnOrder> fastPlaceAnOrders;
    private UpdateCountListener updateCountListener;
    /**
     * Prices are shown with exactly two decimals; for example, 12.5 becomes "12.50" and 3 becomes
     * "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    public FastPlaceAnOrderAdapter(Context context,
                                   ArrayList<FastPlaceAnOrder> fastPlaceAnOrders,
                                   UpdateCountListener updateCountListener) {
        this.context = context;
        this.fastPlaceAnOrders = fastPlaceAnOrders;
        this.updateCountListener = updateCountListener;
    }

    public interface UpdateCountListener {
        /**
         * Called only after a count has actually changed, never for rejected or unchanged input.
         */
        void undateCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_fast_place_an_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FastPlaceAnOrder fastPlaceAnOrder = fastPlaceAnOrders.get(position);
        final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

        // Odd positions (1, 3, ...) get the selected state and even ones have it cleared, so the
        // row's state-based background can alternate. Clearing it matters because holders are
        // reused.
        if (position % 2 == 1)
            contentViewHolder.itemView.setSelected(true);
        else contentViewHolder.itemView.setSelected(false);

        contentViewHolder.tv_sortValue.setText("" + fastPlaceAnOrder.getBianhao());
        contentViewHolder.tv_No.setText(fastPlaceAnOrder.getHuohao());
        contentViewHolder.tv_type.setText(fastPlaceAnOrder.getType());
        contentViewHolder.tv_name.setText(fastPlaceAnOrder.getGoods_name());
        contentViewHolder.tv_netContents.setText(fastPlaceAnOrder.getHanliang());
        contentViewHolder.tv_volume_of_outer_box.setText(fastPlaceAnOrder.getVolume());
        contentViewHolder.tv_weight.setText(fastPlaceAnOrder.getWeight());
        contentViewHolder.tv_unit_price.setText("" + df.format(fastPlaceAnOrder.getGoods_price()));
        contentViewHolder.tv_xiang_price.setText("" + df.format(fastPlaceAnOrder.getXiang_price()));
        contentViewHolder.et_num.setText("" + fastPlaceAnOrder.getCount());

        // The listener is replaced on every bind so it captures this row's model. Input is checked
        // only when focus leaves the field, so text typed while the field still has focus is not
        // applied yet.
        contentViewHolder.et_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String countStr = contentViewHolder.et_num.getText().toString();

                    if (!TextUtils.isEmpty(countStr)) {
                        int count;
                        try {
                            // Text that is not a whole number, or is outside the int range, such
                            // as "1.5" or "99999999999", throws here and is reverted.
                            count = Integer.parseInt(countStr);
                        } catch (Exception e) {
                            contentViewHolder.et_num.setText("" + fastPlaceAnOrder.getCount());
                            ToastUtil.showToast(context.getResources().getString(R.string.
                                    please_entry_the_number_not_less_than_zero));
                            return;
                        }

                        // Negative numbers are rejected with the same message. A count equal to
                        // the stored one, such as "05" when 5 is stored, changes nothing and skips
                        // the callback.
                        if (count < 0) {
                            ToastUtil.showToast(context.getResources().getString(R.string.
                                    please_entry_the_number_not_less_than_zero));
                            contentViewHolder.et_num.setText("" + fastPlaceAnOrder.getCount());
                        } else if (count != fastPlaceAnOrder.getCount()) {
                            fastPlaceAnOrder.setCount(count);
                            updateCountListener.undateCount();
                        }
                    } else {
                        // An empty field is not read as zero; it is refilled with the stored
                        // count.
                        ToastUtil.showToast(context.getResources().getString(R.string.
                                please_entry_the_number_not_less_than_zero));
                        contentViewHolder.et_num.setText("" + fastPlaceAnOrder.getCount());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fastPlaceAnOrders.size();
    }

    class ContentViewHolder extends ViewHolder {
        TextView tv_sortValue;
        TextView tv_No;
        TextView tv_type;
        TextView tv_name;
        TextView tv_netContents;
        TextView tv_volume_of_outer_box;
        TextView tv_weight;
        TextView tv_unit_price;
        TextView tv_xiang_price;
        EditText et_num;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tv_sortValue = findViewById(R.id.tv_sortValue);
            tv_No = findViewById(R.id.tv_No);
            tv_type = findViewById(R.id.tv_type);
            tv_name = findViewById(R.id.tv_name);
            tv_netContents = findViewById(R.id.tv_netContents);
            tv_volume_of_outer_box = findViewById(R.id.tv_volume_of_outer_box);
            tv_weight = findViewById(R.id.tv_weight);
            tv_unit_price = findViewById(R.id.tv_unit_price);
            tv_xiang_price = findViewById(R.id.tv_xiang_price);
            et_num = findViewById(R.id.et_num);
        }
    }

}

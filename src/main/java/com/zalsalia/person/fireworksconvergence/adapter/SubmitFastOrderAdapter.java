/*
 * Shows a list of FastPlaceAnOrder rows in a RecyclerView, with one item_submit_fast_order row per
 * entry. Binding fills the row's ten text fields from the entry at that position. The adapter
 * keeps the caller's list rather than a copy of its own, so the item count and the bound data
 * follow whatever that list holds when the RecyclerView asks. Rows alternate their selected state
 * by position, and the two price fields go through one shared two-decimal formatter.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.model.FastPlaceAnOrder;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SubmitFastOrderAdapter  extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<FastPlaceAnOrder> fastPlaceAnOrders;
    /**
     * Formats prices with exactly two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    public SubmitFastOrderAdapter(Context context, ArrayList<FastPlaceAnOrder> fastPlaceAnOrders){
        this.context = context;
        this.fastPlaceAnOrders = fastPlaceAnOrders;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_submit_fast_order,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FastPlaceAnOrder  fastPlaceAnOrder = fastPlaceAnOrders.get(position);
        ContentViewHolder  contentViewHolder  = (ContentViewHolder) holder;
        // Odd positions are selected and even ones are not. The else branch is needed because
        // holders are recycled: a holder moved from row 1 to row 2 would otherwise stay selected.
        if(position %2==1){
            contentViewHolder.itemView.setSelected(true);
        }else{
            contentViewHolder.itemView.setSelected(false);
        }
        // Concatenating with a string turns the value into text before it reaches setText; the two
        // price lines and the count line below do the same.
        contentViewHolder.tv_sortValue.setText(""+fastPlaceAnOrder.getBianhao());
        contentViewHolder.tv_No.setText(fastPlaceAnOrder.getHuohao());
        contentViewHolder.tv_type.setText(fastPlaceAnOrder.getType());
        contentViewHolder.tv_name.setText(fastPlaceAnOrder.getGoods_name());
        contentViewHolder.tv_netContents.setText(fastPlaceAnOrder.getHanliang());
        contentViewHolder.tv_volume_of_outer_box.setText(fastPlaceAnOrder.getVolume());
        contentViewHolder.tv_weight.setText(fastPlaceAnOrder.getWeight());
        contentViewHolder.tv_unit_price.setText(""+df.format(fastPlaceAnOrder.getGoods_price()));
        contentViewHolder.tv_xiang_price.setText(""+df.format(fastPlaceAnOrder.getXiang_price()));
        contentViewHolder.tv_num.setText(""+fastPlaceAnOrder.getCount());
    }


    @Override
    public int getItemCount() {
        return fastPlaceAnOrders.size();
    }

    /**
     * Java runs field initializers after super(itemView) returns, so each of these lookups sees
     * the inflated row.
     */
    class ContentViewHolder extends ViewHolder{
        TextView tv_sortValue = findViewById(R.id.tv_sortValue);   //序号
        TextView tv_No = findViewById(R.id.tv_No);         //货号
        TextView tv_type = findViewById(R.id.tv_type);     //分类
        TextView tv_name = findViewById(R.id.tv_name);     //产品名称
        TextView tv_netContents = findViewById(R.id.tv_netContents);             //含量
        TextView tv_volume_of_outer_box = findViewById(R.id.tv_volume_of_outer_box);   //外箱体积
        TextView tv_weight = findViewById(R.id.tv_weight);    //外箱重量
        TextView tv_unit_price = findViewById(R.id.tv_unit_price);//单价
        TextView tv_xiang_price = findViewById(R.id.tv_xiang_price);//箱价
        TextView tv_num = findViewById(R.id.tv_num);    //数量
        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }

}

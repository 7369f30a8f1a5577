/*
 * Shows the detail lines of one order inside a nested list, with a running number, name, pay
 * price, quantity and extra fields on each line. The show type given by the parent adapter decides
 * how the goods image field is used: type 1 loads it as a picture with Glide, and type 2 prints it
 * as text. The detail list is held by reference and read on each bind.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.model.OrderDetail;

import java.util.ArrayList;

public class OrderListChildAdapter extends BaseRecyclerViewAdapter {

  private ArrayList<OrderDetail> orderDetails;
  private Context context;
  /**
   * Set per order by the parent adapter. For any value other than 1 or 2, neither branch in the
   * bind runs, so the image and text views keep their visibility from the layout or from the
   * previous bind.
   */
  private int order_show_type;

  public OrderListChildAdapter(ArrayList<OrderDetail> orderDetails, Context context,
      int order_show_type) {
    this.orderDetails = orderDetails;
    this.context = context;
    this.order_show_type = order_show_type;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    return new ViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_orderlist_child, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

    final OrderDetail orderDetail = orderDetails.get(position);
    // This local context comes from the row's own view and shadows the field. It is used for the
    // string lookups below, while the Glide call uses the field instead.
    final Context context = holder.itemView.getContext();
    final OrderListChildAdapter.ViewHolder h = (OrderListChildAdapter.ViewHolder) holder;

    // Type 1 shows the image and hides the text view. Type 2 does the reverse and puts the same
    // goods image value into the text view as plain text.
    if (order_show_type==1){
      h.iv_productIma.setVisibility(View.VISIBLE);
      h.tv_no.setVisibility(View.GONE);
      Glide.with(this.context)
        .load(orderDetail.getGoods_image())
        .transition(new DrawableTransitionOptions().crossFade())
        .into(h.iv_productIma);
    }
    else if (order_show_type==2){
      h.iv_productIma.setVisibility(View.GONE);
      h.tv_no.setVisibility(View.VISIBLE);
      h.tv_no.setText(orderDetail.getGoods_image());
    }
    // Rows are numbered from 1, so position 0 shows "1" and position 4 shows "5".
    h.tv_sort.setText((position+1)+"");
    h.titleText.setText(orderDetail.getGoods_name());
    // The price and the quantity are each prefixed with a string resource, so a goods number of 3
    // shows as the x resource followed by 3.
    h.priceText.setText(context.getString(R.string.rmb)  + orderDetail.getGoods_pay_price());
    h.tv_num.setText(context.getString(R.string.x) + orderDetail.getGoods_num());
    h.tv_content.setText(orderDetail.getHanliang());
    h.tv_volume.setText(orderDetail.getGoods_volume());

    h.iv_productIma.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });
    h.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });
  }

  @Override
  public int getItemCount() {
    return orderDetails.size();
  }

  /**
   * Holds each row's views, which are looked up once when the layout is inflated.
   */
  class ViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

    private  ImageView iv_productIma;
    private  TextView
        titleText,
        priceText,
        tv_num,
        tv_content,
        tv_volume,tv_no,tv_sort;

    public ViewHolder(View itemView) {
      super(itemView);

      iv_productIma= findViewById(R.id.iv_productIma);
      titleText = findViewById(R.id.title_text);
      priceText = findViewById(R.id.price_text);
      tv_num = findViewById(R.id.tv_num);
      tv_content = findViewById(R.id.tv_content);
      tv_volume = findViewById(R.id.tv_volume);
      tv_no=findViewById(R.id.tv_no);
      tv_sort=findViewById(R.id.tv_sort);
    }
  }
}

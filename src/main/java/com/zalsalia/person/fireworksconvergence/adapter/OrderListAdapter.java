/*
 * Shows a list of orders, one card per order, and each card holds a nested list of that order's
 * detail lines built by OrderListChildAdapter. The hosting screen supplies the order list and an
 * OrderListener. The modify and delete buttons pass the bound row position back through that
 * listener, and the screen is expected to change the list and refresh it. The status text comes
 * from comparing the order's state with the status constants defined on OrderListActivity.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.activity.OrderListActivity;
import com.zalsalia.person.fireworksconvergence.model.OrderInfo;
import com.zalsalia.person.fireworksconvergence.view.NoScrollRecyclerView;

import java.util.ArrayList;

public class OrderListAdapter extends BaseRecyclerViewAdapter {

  private Context context;
  private ArrayList<OrderInfo> orderInfos;
  /**
   * Receives modify and delete taps. It must be non-null, because the click handlers call it
   * without a check.
   */
  private OrderListener orderListener;

  public OrderListAdapter(Context context, ArrayList<OrderInfo> orderInfos,
      OrderListener orderListener) {
    this.context = context;
    this.orderInfos = orderInfos;
    this.orderListener = orderListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // The layout is inflated against the parent with attachToRoot false, so the row gets the
    // parent's layout params and RecyclerView can still attach the row itself.
    return new ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

    // Every field on the card is rewritten on each bind, because one holder is reused for
    // different orders.
    ViewHolder viewHolder = (ViewHolder) holder;
    final OrderInfo orderInfo = orderInfos.get(position);
    int order_state = orderInfo.getOrder_state();
    // Joins the add time, a run of spaces, the order-number label and the order number into a
    // single line.
    viewHolder.tv_timeAnd_sn.setText(
        orderInfo.getAdd_time() + "       " + context.getResources().getString(R.string.order_sn)
            + orderInfo.getOrder_sn());

    // The count is the number of detail entries, not the sum of their quantities, so two details
    // of 5 units each show 2.
    viewHolder.tv_amount.setText("共计" + orderInfo.getOrderdetail().size() + "件商品   "
        + context.getResources().getString(R.string.total_price) + orderInfo.getOrder_amount());

    // A new child adapter is built on every bind and set on the nested list. It receives the
    // order's show type, which decides whether the child rows show an image or text.
    OrderListChildAdapter orderListChildAdapter = new OrderListChildAdapter(
        orderInfo.getOrderdetail(), context, orderInfo.getOrder_show_type());
    viewHolder.recyclerView.setAdapter(orderListChildAdapter);
    //根据不同状态显示对应的状态文字

    if (order_state == OrderListActivity.STATUS_WAIT_REVIEW) {
      viewHolder.tv_status.setText(context.getResources().getString(R.string.wait_review));

    } else if (order_state == OrderListActivity.STATUS_HAVE_REVIEWED) {
      viewHolder.tv_status.setText(context.getResources().getString(R.string.have_reviewed));

    } else if (order_state == OrderListActivity.STATUS_WAIT_RECEIPT) {
      viewHolder.tv_status.setText(context.getResources().getString(R.string.wait_receipt));

    } else if (order_state == OrderListActivity.STATUS_HAVE_RECEIPTED) {
      viewHolder.tv_status.setText(context.getResources().getString(R.string.have_receipted));

    } else if (order_state == OrderListActivity.STATUS_HAVE_CANCELLED) {
      viewHolder.tv_status.setText(context.getResources().getString(R.string.cancelled));
    }

    // The position is the value captured when this row was bound, and the listener treats it as an
    // index into the order list.
    viewHolder.bt_modify.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        orderListener.modifyOrder(position);
      }
    });

    viewHolder.bt_delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        orderListener.deleteOrder(position);
      }
    });

    viewHolder.bt_confirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });

  }

  @Override
  public int getItemCount() {
    return orderInfos.size();
  }

  /**
   * Holds the card's views, which are looked up once for each inflated layout.
   */
  class ViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

    TextView
        tv_timeAnd_sn,
        tv_status,
        tv_amount;
    NoScrollRecyclerView recyclerView;
    Button bt_modify, bt_delete, bt_confirm;

    public ViewHolder(View itemView) {
      super(itemView);
      tv_timeAnd_sn = findViewById(R.id.tv_timeAnd_sn);
      tv_status = findViewById(R.id.tv_status);
      tv_amount = findViewById(R.id.tv_amount);
      recyclerView = findViewById(R.id.recyclerView);

      bt_modify = findViewById(R.id.bt_modify);
      bt_delete = findViewById(R.id.bt_delete);
      bt_confirm = findViewById(R.id.bt_confirm);

    }
  }

  /**
   * Implemented by the screen that owns the orders. Both methods take the adapter position of the
   * tapped order.
   */
  public interface OrderListener {

    void modifyOrder(int position);

    void deleteOrder(int position);

  }

}

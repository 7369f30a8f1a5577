/*
 * Shows the shopping cart rows and lets the user change quantities, tick rows and delete them.
 * Each row edits its GoodsInfo object in place: the minus button, the plus button and the quantity
 * field set the count, and the check box sets the checked flag. Every change is then reported
 * through ShopCarListener, so the owning screen can recompute totals or remove the row. Quantity
 * changes go to updateCount, tick changes go to updateStatus, and deletes go to delete with the
 * row position. The list is held by reference and read on each bind.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShopCarAdapter extends BaseRecyclerViewAdapter {

  private Context context;
  private ArrayList<GoodsInfo> goodsInfos;
  private ShopCarListener shopCarListener;
  /**
   * The pattern "0.000" always prints three decimals and at least one integer digit, so 1.5 shows
   * as "1.500" and 0.25 as "0.250".
   */
  private DecimalFormat df=new DecimalFormat("0.000");

  public ShopCarAdapter(Context context, ArrayList<GoodsInfo> goodsInfos,
      ShopCarListener shopCarListener) {
    this.context = context;
    this.goodsInfos = goodsInfos;
    this.shopCarListener = shopCarListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    return new ContentViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_shop_car, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

    final GoodsInfo goodsInfo = goodsInfos.get(position);
    final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

    Glide.with(context)
        .load(goodsInfo.getImageLocalPath())
        .thumbnail(0.5f)
        .transition(new DrawableTransitionOptions().crossFade())
        .into(contentViewHolder.iv_product);
    contentViewHolder.tv_name.setText(goodsInfo.getGoods_name());
    contentViewHolder.tv_price.setText(context.getString(R.string.rmb) + goodsInfo.getGoods_price());
    contentViewHolder.tv_content.setText(goodsInfo.getHanliang());
    // A volume of exactly 0 hides the field with INVISIBLE, which keeps its space. Any other
    // volume is shown through the three-decimal format.
    if (goodsInfo.getGoods_volume() == 0f) {
      contentViewHolder.tv_volume.setVisibility(View.INVISIBLE);
    }
    else {
      contentViewHolder.tv_volume.setVisibility(View.VISIBLE);
      contentViewHolder.tv_volume.setText(df.format(goodsInfo.getGoods_volume()) + "");
    }

    // The quantity field and the check box are reset from the model on each bind, because holders
    // are reused across rows.
    contentViewHolder.et_num.setText(goodsInfo.getCount() + "");
    contentViewHolder.check_box.setChecked(goodsInfo.isChecked());

    contentViewHolder.iv_minus.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int count = goodsInfo.getCount();
        // The count never drops below 1. At 1 the tap does nothing and the listener is not called.
        if (count > 1) {
          --count;
          goodsInfo.setCount(count);
          contentViewHolder.et_num.setText(count + "");
          shopCarListener.updateCount(goodsInfo);
        }
      }
    });
    contentViewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int count = goodsInfo.getCount();
        // No upper limit is applied here. Each tap adds one, writes the new value into the field
        // and notifies the listener.
        ++count;
        goodsInfo.setCount(count);
        contentViewHolder.et_num.setText(count + "");
        shopCarListener.updateCount(goodsInfo);
      }
    });
    contentViewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Passes the position captured at bind time, and the listener is responsible for removing
        // the row.
        shopCarListener.delete(position);
      }
    });

    contentViewHolder.et_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
        // A typed quantity is checked only when the field loses focus, not on each keystroke.
        if (!b) {
          String countStr = contentViewHolder.et_num.getText().toString();
          if (!TextUtils.isEmpty(countStr)) {
            int count;
            // Text that is not an integer, such as "abc" or a number beyond the int range, puts
            // the stored count back into the field and shows the same toast used for values below
            // 1.
            try {
              count = Integer.parseInt(countStr);
            }
            catch (Exception e) {
              contentViewHolder.et_num.setText(goodsInfo.getCount()+"");
              ToastUtil.showToast(
                  context.getResources().getString(R.string.please_entry_the_number_greater_than_zero));
              return;
            }
            // Zero and negative counts are rejected, and the field goes back to the stored count.
            if (count < 1) {
              ToastUtil.showToast(
                  context.getResources().getString(R.string.please_entry_the_number_greater_than_zero));
              contentViewHolder.et_num.setText(goodsInfo.getCount()+"");
              return;
            }
            // The listener is called only when the parsed count differs from the stored one, so
            // retyping "3" over a count of 3 sends nothing.
            if (count!=goodsInfo.getCount()){
              goodsInfo.setCount(count);
              shopCarListener.updateCount(goodsInfo);
            }

          }
          else {
            // An empty field is treated like an invalid entry: a toast is shown and the stored
            // count is written back.
            ToastUtil.showToast(
                context.getResources().getString(R.string.please_entry_the_number_greater_than_zero));
            contentViewHolder.et_num.setText(goodsInfo.getCount()+"");
          }
        }
      }
    });

    contentViewHolder.check_box.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The new state is taken from the model's flag, not from the box's own toggle. The box is
        // set to match the model before the listener recomputes the totals.
        if (goodsInfo.isChecked()) {
          contentViewHolder.check_box.setChecked(false);
          goodsInfo.setChecked(false);
          shopCarListener.updateStatus();
        }
        else {
          contentViewHolder.check_box.setChecked(true);
          goodsInfo.setChecked(true);
          shopCarListener.updateStatus();
        }
      }
    });


  }



  @Override
  public int getItemCount() {
    return goodsInfos.size();
  }

  class ContentViewHolder extends ViewHolder {

    CheckBox check_box;
    ImageView iv_product;
    TextView tv_name;
    TextView tv_price;
    TextView tv_content;
    TextView tv_volume;
    TextView tv_delete;
    ImageView iv_minus;
    ImageView iv_add;
    EditText et_num;


    public ContentViewHolder(View itemView) {
      super(itemView);
      check_box = findViewById(R.id.check_box);
      iv_product = findViewById(R.id.iv_product);
      tv_name = findViewById(R.id.tv_name);
      tv_price = findViewById(R.id.tv_price);
      tv_content = findViewById(R.id.tv_content);
      tv_volume = findViewById(R.id.tv_volume);
      tv_delete = findViewById(R.id.tv_delete);
      iv_minus = findViewById(R.id.iv_minus);
      iv_add = findViewById(R.id.iv_add);
      et_num = findViewById(R.id.et_num);
    }
  }

  /**
   * Implemented by the cart screen. updateCount receives the changed goods, delete receives the
   * row position, and updateStatus signals that the set of ticked rows changed.
   */
  public interface ShopCarListener {

    void updateCount(GoodsInfo goodsInfo);

    void delete(int position);

    void updateStatus();

  }
}

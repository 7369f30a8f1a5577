/*
 * Shows a list of goods attributes as single text rows, each reading the attribute name, a colon
 * and then its value. The list passed to the constructor is held by reference, so the row count
 * and the text follow whatever that list contains when the view refreshes.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.model.GoodsAttribute;

import java.util.ArrayList;

public class GoodSpecificationsAdapter extends BaseRecyclerViewAdapter {

  private Context context;
  private ArrayList<GoodsAttribute> goodsAttributes;


  public GoodSpecificationsAdapter(Context context, ArrayList<GoodsAttribute> goodsAttributes) {
    this.context = context;
    this.goodsAttributes = goodsAttributes;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MyViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_goods_specifications, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    GoodsAttribute goodsAttribute = goodsAttributes.get(position);
    MyViewHolder myViewHolder = (MyViewHolder) holder;
    String str=goodsAttribute.getName();
    // The name gets a trailing colon only when it lacks one, so "Color" and "Color:" with value
    // "red" both render as "Color: red". The name must not be null.
    if (!str.endsWith(":")){
      str=str+":";
    }
    myViewHolder.tv_specifications.setText(str + " " + goodsAttribute.getValue());
  }


  @Override
  public int getItemCount() {
    return goodsAttributes.size();
  }

  class MyViewHolder extends ViewHolder {

    /**
     * This field initializer runs after super(itemView) returns, so it can call the inherited view
     * lookup in place of an assignment in the constructor.
     */
    TextView tv_specifications = findViewById(R.id.tv_specifications);

    public MyViewHolder(View itemView) {
      super(itemView);
    }
  }
}

/*
 * Shows the saved addresses in a RecyclerView, one row per AddressModel, and reports taps on a
 * row's edit icon back to the screen through EditorAddressListener. The adapter keeps the list
 * given to its constructor, so the caller changes that list and then notifies the adapter to
 * refresh rows. Taps on the whole row go to the base class item listener, which is separate from
 * the edit icon callback.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.model.AddressModel;

import java.util.ArrayList;

public class AddressAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<AddressModel> addresses;
    /**
     * Receives the position of the row whose edit icon was tapped. It is called with no null
     * check, so the constructor must be given a listener.
     */
    private EditorAddressListener editorAddressListener;

    public AddressAdapter(Context context, ArrayList<AddressModel> addresses,
                          EditorAddressListener editorAddressListener) {
        this.context = context;
        this.addresses = addresses;
        this.editorAddressListener = editorAddressListener;
    }

    public interface EditorAddressListener {
        void toEditor(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new contentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        contentViewHolder viewHolder = (contentViewHolder) holder;
        AddressModel address = addresses.get(position);

        // Only the value 1 marks the default address. INVISIBLE rather than GONE keeps the row's
        // layout the same either way.
        if (address.getIs_default() == 1)
            viewHolder.tv_default.setVisibility(View.VISIBLE);
        else viewHolder.tv_default.setVisibility(View.INVISIBLE);

        viewHolder.tv_name.setText(address.getTrue_name());
        viewHolder.tv_phone.setText(address.getMob_phone());
        // Hyphens are removed from the area text and the street part is appended with no
        // separator, so "A-B-C" and "No. 5" show as "ABCNo. 5".
        viewHolder.tv_address.setText(address.getArea_info().replace("-", "") +
                address.getAddress());

        // A new listener is set on each bind, so a reused holder reports the position it was last
        // bound to.
        viewHolder.iv_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorAddressListener.toEditor(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    class contentViewHolder extends ViewHolder {
        TextView tv_default;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        ImageView iv_editor;

        public contentViewHolder(View view) {
            super(view);
            tv_default = findViewById(R.id.tv_default);
            tv_name = findViewById(R.id.tv_name);
            tv_phone = findViewById(R.id.tv_phone);
            tv_address = findViewById(R.id.tv_address);
            iv_editor = findViewById(R.id.iv_editor);
        }
    }
}

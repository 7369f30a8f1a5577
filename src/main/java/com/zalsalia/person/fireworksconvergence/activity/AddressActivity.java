/*
 * Shows a member's saved addresses and handles adding, editing, deleting and picking one. Add
 * opens AddAddressActivity with no model. Edit opens it with the tapped model and first stores
 * that row in currentPosition. Both use request code 1, and onActivityResult applies result 2
 * (append), 3 (remove at currentPosition) or 4 (replace at currentPosition) to the local list.
 * Tapping a row starts SubmitOrderActivity with that position and the whole list.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.adapter.AddressAdapter;
import com.zalsalia.person.fireworksconvergence.adapter.BaseRecyclerViewAdapter;
import com.zalsalia.person.fireworksconvergence.model.AddressModel;

import java.util.ArrayList;

/**
 * 地址管理页
 */

public class AddressActivity extends BaseActivity implements AddressAdapter.EditorAddressListener {

    private RecyclerView recyclerView;
    private AddressAdapter addressAdapter;
    /**
     * List read from the intent and passed to the adapter; onActivityResult changes it in place
     * and then notifies the adapter.
     */
    private ArrayList<AddressModel> addressModels;
    private int memberId;
    /**
     * Row last opened by toEditor; results 3 and 4 act on this index, and both can only come from
     * an editor opened there, since delete exists only in edit mode.
     */
    private int currentPosition = 0;
    /**
     * Set by a row tap so that onDestroy does not start SubmitOrderActivity again.
     */
    private boolean isSelected = false;

    /**
     * The list travels as a Serializable extra under "data", which onCreate casts back to an
     * ArrayList.
     */
    public static Intent buildIntent(Context ctx, ArrayList<AddressModel> datas, int memberId) {

        Intent intent = new Intent(ctx, AddressActivity.class);
        intent.putExtra("data", datas);
        intent.putExtra("memberId", memberId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        //------取值--------
        Intent intent = getIntent();
        addressModels = (ArrayList<AddressModel>) intent.getSerializableExtra("data");
        memberId = intent.getIntExtra("memberId", 0);

        recyclerView = findViewById(R.id.recyclerView);

        //条目分隔线
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_vertical));
        recyclerView.addItemDecoration(decoration);

        addressAdapter = new AddressAdapter(this, addressModels, this);
        recyclerView.setAdapter(addressAdapter);

        // The adapter is given the empty view to use when the list has no rows.
        addressAdapter.setEmptyView(findViewById(R.id.emptyView));

        addressAdapter.setMItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Marks that an address was picked before SubmitOrderActivity receives the tapped
                // position and the current list.
                isSelected = true;

                Intent intent = new Intent(AddressActivity.this, SubmitOrderActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("data", addressModels);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        MenuItem item = menu.findItem(R.id.menu_add);
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new address: null model, not editing, and an empty title, so
                // AddAddressActivity keeps customTitle unchanged.
                startActivityForResult(AddAddressActivity.buildIntent(AddressActivity.this, memberId, null, false, ""), 1);
            }
        });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 2) {
                AddressModel addressModel = (AddressModel) data.getSerializableExtra("data");
                // A new default clears is_default on every existing row first, so the added row is
                // the only default shown.
                if (addressModel.isDefaultAddress()) {
                    for (int i = 0; i < addressModels.size(); i++) {
                        addressModels.get(i).setIs_default(0);
                    }
                }
                // New addresses are appended at the end.
                addressModels.add(addressModel);
                addressAdapter.notifyDataSetChanged();

            } else if (resultCode == 3) {

                // Removes the row opened for editing, found through currentPosition.
                addressModels.remove(currentPosition);
                addressAdapter.notifyDataSetChanged();

            } else if (resultCode == 4) {
                AddressModel addressModel = (AddressModel) data.getSerializableExtra("data");
                // An edited default clears the others too, as an added one does.
                if (addressModel.isDefaultAddress()) {
                    for (int i = 0; i < addressModels.size(); i++) {
                        addressModels.get(i).setIs_default(0);
                    }
                }
                // Removing then inserting at the same index keeps the edited row where it was.
                addressModels.remove(currentPosition);
                addressModels.add(currentPosition,addressModel);
                addressAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void toEditor(int positon) {
        currentPosition = positon;
        startActivityForResult(AddAddressActivity.buildIntent(this, memberId, addressModels.get(positon), true,getResources().getString(R.string.modify_address)), 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving without picking an address still starts SubmitOrderActivity. It passes position
        // -1 together with the list as modified on this screen. A configuration change only
        // recreates this screen, so it starts nothing.
        if (!isSelected && !isChangingConfigurations()) {
            Intent intent = new Intent(this, SubmitOrderActivity.class);
            intent.putExtra("position", -1);
            intent.putExtra("data", addressModels);
            startActivity(intent);
        }
    }
}

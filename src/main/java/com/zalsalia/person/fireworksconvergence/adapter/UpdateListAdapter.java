/*
 * Shows one row per DownloadDetails, with a title, a progress bar and a "current/total" text.
 * Binding reads the entry's current index and total count and picks a state from them. When both
 * are -1 the row is waiting: the bar is empty and the text is the waiting string. Otherwise the
 * bar shows current as a fraction of 1, and the text shows the two numbers.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.model.DownloadDetails;
import com.zalsalia.person.fireworksconvergence.view.DownLoadProgressbar;

import java.util.ArrayList;

public class UpdateListAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    private ArrayList<DownloadDetails> downloadDetails;
    public UpdateListAdapter(Context context, ArrayList<DownloadDetails> downloadDetails){
        this.context = context;
        this.downloadDetails = downloadDetails;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new contentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_download_list,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        contentViewHolder viewHolder = (contentViewHolder) holder;
        DownloadDetails downloadDetail = downloadDetails.get(position);
        int total = downloadDetail.getTotalCount();
        int current = downloadDetail.getCurrentIndex();
        // With a maximum of 1, each value set below is a fraction, running from 0 for empty to 1
        // for full.
        viewHolder.downLoadProgressbar.setMaxValue(1);
        if(current==-1&&total==-1){  //等待下载状态
            viewHolder.downLoadProgressbar.setCurrentValue(0);
            viewHolder.tv_speed.setText(context.getResources().getString(R.string.waiting_download));
        }else {
            // Zero of zero counts as complete, which gives a full bar and avoids dividing 0 by 0.
            if (total == 0 && current == 0) {
                viewHolder.downLoadProgressbar.setCurrentValue(1);
            } else {
                if(current==-1){
                    viewHolder.downLoadProgressbar.setCurrentValue(0);
                }else {
                    // For example, current 3 and total 12 give 0.25, a quarter-full bar, and the
                    // text "3/12".
                    viewHolder.downLoadProgressbar.setCurrentValue(((float)current) / ((float)total));
                }
            }
            // A current of -1 with a known total, say 5, shows "0/5" beside an empty bar.
            if (current == -1) {
                viewHolder.tv_speed.setText("0/" + total);
            } else {
                viewHolder.tv_speed.setText(current + "/" + total);
            }
        }
        viewHolder.tv_title.setText(downloadDetail.getTitle());
    }

    @Override
    public int getItemCount() {
        return downloadDetails.size();
    }

    class contentViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        DownLoadProgressbar downLoadProgressbar = findViewById(R.id.dp_game_progress);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView  tv_speed = findViewById(R.id.tv_speed);
        public contentViewHolder(View view) {
            super(view);
        }
    }
}

/*
 * Lists download tasks. Each row shows a title, a progress bar and a "current/total" counter built
 * from DownloadDetails. The bar's maximum is fixed at 1, so progress is given as a fraction. A
 * value of -1 in the counts is a marker that the bind code turns into a waiting state or zero
 * progress.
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownloadListAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<DownloadDetails> downloadDetails;
    private DecimalFormat df = new DecimalFormat("0.00");

    public DownloadListAdapter(Context context,
                               ArrayList<DownloadDetails> downloadDetails) {
        this.context = context;
        this.downloadDetails = downloadDetails;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new contentViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_download_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        contentViewHolder viewHolder = (contentViewHolder) holder;

        DownloadDetails downloadDetail = downloadDetails.get(position);

        int total = downloadDetail.getTotalCount();
        int current = downloadDetail.getCurrentIndex();

        // The maximum is set on every bind so a reused holder always measures progress on the 0 to
        // 1 scale.
        viewHolder.downLoadProgressbar.setMaxValue(1F);
        // When both counts are -1 the task has not started yet, so the row shows an empty bar and
        // the waiting text instead of a counter.
        if (current == -1 && total == -1) {//等待下载
            viewHolder.downLoadProgressbar.setCurrentValue(0f);
            viewHolder.tv_speed.setText(context.getResources().getString(R.string.waiting_download));
        } else {
            // Zero of zero counts as finished and fills the bar, and current -1 with a known total
            // shows an empty bar. Otherwise the bar shows the fraction; for example, 3 of 12 gives
            // 0.25.
            if (total == 0 && current == 0)
                viewHolder.downLoadProgressbar.setCurrentValue(1f);
            else if (current == -1) viewHolder.downLoadProgressbar.setCurrentValue(0f);
            else viewHolder.downLoadProgressbar.setCurrentValue(current / (float) total);

            // A current value of -1 is shown as 0, so -1 of 5 reads "0/5".
            if (current == -1) viewHolder.tv_speed.setText("0/" + total);
            else viewHolder.tv_speed.setText(current + "/" + total);
        }

        viewHolder.tv_title.setText(downloadDetail.getTitle());
    }

    @Override
    public int getItemCount() {
        return downloadDetails.size();
    }

    class contentViewHolder extends ViewHolder {

        DownLoadProgressbar downLoadProgressbar;
        TextView tv_title;
        TextView tv_speed;

        public contentViewHolder(View view) {
            super(view);
            downLoadProgressbar = findViewById(R.id.dp_game_progress);
            tv_title = findViewById(R.id.tv_title);
            tv_speed = findViewById(R.id.tv_speed);
        }
    }

}

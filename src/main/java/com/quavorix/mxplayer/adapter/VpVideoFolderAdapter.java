/*
 * Shows video folders as RecyclerView rows with the folder name and its video count, and filters
 * them by a search string matched against name and path. The activity passed to the constructor
 * receives row taps through OnItemClickListener. getFilter builds the matching folders on a worker
 * thread and swaps them into mFilteredList, which every bind, count and tap reads. mArrayList
 * keeps the full list so an empty query can restore it. A tap passes the folder at the holder's
 * current position and highlights the row's text for one second.
 */
package com.quavorix.mxplayer.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorix.mxplayer.R;
import com.quavorix.mxplayer.activities.VpMainFolderActivity;
import com.quavorix.mxplayer.model.VP_Item;
import com.quavorix.mxplayer.utils.ItemClickListener;

import java.util.ArrayList;

public class VpVideoFolderAdapter extends RecyclerView.Adapter<VpVideoFolderAdapter.ViewHolder> implements Filterable {

    private Filter fRecords;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPref;
    private OnItemClickListener onItemClickListener;
    /**
     * Static, so it is one list for the whole class rather than one per adapter; rows, count and
     * taps all read it, and the constructor first points it at the same object as mArrayList.
     */
    public static ArrayList<VP_Item> mFilteredList;
    private ArrayList<VP_Item> mArrayList;
    private Context context;
    private Vp_Utilities utils = new Vp_Utilities();

    /**
     * The activity is stored as the click listener, which compiles only because
     * VpMainFolderActivity is an OnItemClickListener.
     */
    public VpVideoFolderAdapter(Context context, ArrayList<VP_Item> arrayList, VpMainFolderActivity onItemClickListener) {
        this.context = context;
        this.mArrayList = arrayList;
        this.onItemClickListener = onItemClickListener;
        this.mFilteredList = arrayList;
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is lower-cased like the name and path, so "Cam" and "cam" both match
                // "Camera".
                String charString = charSequence.toString().toLowerCase();
                // This runs on a worker thread, so the result only goes into filterResults; the
                // shown list is replaced in publishResults, on the UI thread.
                FilterResults filterResults = new FilterResults();
                // An empty query publishes mArrayList itself, not a copy, so the shown list is
                // again the same object as the source.
                if (charString.isEmpty()) {
                    filterResults.values = mArrayList;
                } else {
                    ArrayList<VP_Item> filteredList = new ArrayList<>();
                    for (VP_Item folder : mArrayList) {

                        // Name or path may match, so a query of "dcim" keeps a folder whose path
                        // is "/storage/emulated/0/DCIM/Camera" even when its name is "Camera".
                        if (folder.getname().toLowerCase().contains(charString) || folder.getPath().toLowerCase().contains(charString)) {
                            filteredList.add(folder);
                        }
                    }
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list is assigned on the UI thread, because performFiltering runs on a worker
                // thread and publishResults is the step that reaches the view.
                mFilteredList = (ArrayList<VP_Item>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Converts dp to pixels with the screen density and truncates: 8 dp at density 2.0 gives 16,
     * and 8.3 dp at 2.0 gives 16.6, cast to 16.
     */
    public static int dipToPixels(Context ctx, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, ctx.getResources().getDisplayMetrics());
    }

    @Override
    public VpVideoFolderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vp_folder, parent, false);
        return new VpVideoFolderAdapter.ViewHolder(v);
    }

    int row_index = -1;
    @Override
    public void onBindViewHolder(final VpVideoFolderAdapter.ViewHolder holder, final int position) {
        row_index = position;

            final VP_Item item = mFilteredList.get(position);
            holder.tvTitle.setText(item.getname());
            // The count is the size of the folder's video list joined straight to the text, so
            // three videos show as "3video".
            holder.tvTime.setText(item.videoList.size()+"video");
            // Logs each bound folder's selection flag at error level; it does not change the row.
            Log.e("selection",""+mFilteredList.get(position).isSelected());
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, VP_Item obj, int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout cardView;

        public TextView tvTitle;
        public TextView tvTime;

        ViewHolder(View v) {
            super(v);
            cardView = (LinearLayout) v.findViewById(R.id.cardView);
            tvTitle = (TextView) v.findViewById(R.id.tvVideoTitle);
            tvTime = (TextView) v.findViewById(R.id.tvVideoTime);

            // Taps anywhere on the row container go to onClick below.
            cardView.setOnClickListener(this);
        }

        public ItemClickListener itemClickListener;

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() returns -1 (NO_POSITION) while the layout is changing; such a
            // tap is ignored.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {

                // The folder is read from mFilteredList at the position the holder has now, so a
                // tap after filtering reports the filtered item and its index in the filtered
                // list.
                onItemClickListener.onItemClick(v, mFilteredList.get(getAdapterPosition()), this.getAdapterPosition());
                tvTitle.setTextColor(context.getResources().getColor(R.color.colorAccent));
                tvTime.setTextColor(context.getResources().getColor(R.color.colorAccent));
                // Restore the default text colour after a short highlight
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs one second later on the UI thread, because the Handler was created
                        // inside this click callback and takes that thread's looper.
                        tvTitle.setTextColor(Color.BLACK);
                        tvTime.setTextColor(Color.BLACK);
                    }
                }, 1000);
            }
        }
    }

}

/*
 * Lists videos as RecyclerView rows with title, duration and a thumbnail, filters them by a search
 * string over title and path, and lets each row's more button delete, rename, describe or share
 * its file. mArrayList holds the full list and mFilteredList the rows on screen; the two are the
 * same object until a non-empty search publishes a new list. Binding, row taps and the menu
 * actions read mFilteredList by position, so positions refer to the shown list. Delete and rename
 * change the file on disk first and then update the list and refresh the view. Share looks up the
 * file's media store content URI through getVideoContentUriFromFilePath.
 */
package com.quavorix.mxplayer.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.quavorix.mxplayer.R;
import com.quavorix.mxplayer.fileutils.VP_ImageLoader;
import com.quavorix.mxplayer.model.VP_Video;
import com.quavorix.mxplayer.utils.VP_Utility;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class VpVideoListAdapter extends RecyclerView.Adapter<VpVideoListAdapter.ViewHolder> implements Filterable {


    /**
     * Static, so one list for the whole class; the constructor points it at the caller's list
     * object, so adding to or removing from it also changes that list until a search replaces it.
     */
    public static ArrayList<VP_Video> mFilteredList;
    private ArrayList<VP_Video> mArrayList;
    private OnItemClickListener onItemClickListener;
    private Context context;
    private Vp_Utilities utils = new Vp_Utilities();
    VP_ImageLoader imageLoader;

    public VpVideoListAdapter(Context context, ArrayList<VP_Video> arrayList) {
        this.context = context;
        this.mArrayList = arrayList;
        this.mFilteredList = arrayList;
        // One image loader per adapter serves the thumbnails of every row.
        imageLoader = new VP_ImageLoader(context, 50, false);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is lower-cased like the titles and paths, so the match ignores case.
                String charString = charSequence.toString().toLowerCase();
                // This runs on a worker thread, so the result only goes into filterResults; the
                // shown list is replaced in publishResults, on the UI thread.
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    // An empty query publishes the source list object itself, so afterwards the
                    // add and remove methods edit mArrayList directly again.
                    filterResults.values = mArrayList;
                } else {
                    ArrayList<VP_Video> filteredList = new ArrayList<>();
                    for (VP_Video video : mArrayList) {
                        // Title or path may match; "movies" keeps every video under a "/Movies/"
                        // folder whatever its title.
                        if (video.getTitle().toLowerCase().contains(charString) || video.getPath().toLowerCase().contains(charString)) {
                            filteredList.add(video);
                        }
                    }
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread; the cast holds because both branches of performFiltering
                // store an ArrayList<VP_Video>.
                mFilteredList = (ArrayList<VP_Video>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Converts dp to whole pixels with the display density, truncating: 10 dp at density 1.5 gives
     * 15, and 10.5 dp gives 15.75, which returns 15.
     */
    public static int dipToPixels(Context ctx, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, ctx.getResources().getDisplayMetrics());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, VP_Video obj, int pos);
    }

    /**
     * With no search active mFilteredList is mArrayList, so this clears and refills the source
     * list too; during a search only the shown copy is replaced.
     */
    public void setItems(ArrayList<VP_Video> items) {
        mFilteredList.clear();
        mFilteredList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Refreshes every row when pos is below the list size, which includes negative values;
     * otherwise nothing happens.
     */
    public void setFavorite(int pos, boolean is_favorite) {
        try {
            if (mFilteredList.size() > pos) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends to the shown list, which is the source list too when no search is active, then
     * redraws all rows.
     */
    public void addItems(ArrayList<VP_Video> items) {
        mFilteredList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Same as addItems for one video; an exception while adding or notifying is printed and
     * swallowed.
     */
    public void addItem(VP_Video item) {
        try {
            mFilteredList.add(item);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void remove_item(int position) {
        // Nothing is notified here, so the caller must refresh the view afterwards. While a search
        // shows a filtered copy, the video also leaves the source list, so it stays gone when the
        // search is cleared.
        mArrayList.remove(mFilteredList.remove(position));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, since RecyclerView adds
        // the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vp_video_list, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Position of the most recent bind; the rename dialog only logs the path at it.
     */
    int lastBoundPosition;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            lastBoundPosition = position;
            final VP_Video video = mFilteredList.get(position);
            holder.tvTitle.setText(video.getTitle());
            // The duration is stored as a string of milliseconds; if it is missing or will not
            // parse, the row shows no time and the rest of it is still bound.
            try {
                holder.tvTime.setText("Time: " + utils.milliSecondsToTimer(Long.parseLong(video.getDuration())));
            } catch (NumberFormatException e) {
                holder.tvTime.setText("");
            }
            // findViewById gives null when the row layout has no thumbnail view, so the image is
            // loaded only when that view exists.
            if (holder.ivImage != null) {
                imageLoader.DisplayImage(video.getId(), holder.ivImage);
            }

            // The menu gets the position from this bind, not getAdapterPosition(), so it is right
            // only while the list is unchanged since the row was last bound.
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindow(view, position);
                }
            });
        } catch (Exception e) {
            // Any other failure, such as a position past the list end, is printed and leaves the
            // row partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    String currentFileName;

    /**
     * Builds a popup menu for the video at pos and routes each choice to delete, rename, info or
     * share; all four read the video through mFilteredList.get(pos).
     */
    void showPopupWindow(final View view, final int pos) {

        PopupMenu popup = new PopupMenu(context, view);

        // Force the popup menu to show its icons via reflection
        Field[] fields = popup.getClass().getDeclaredFields();
        try {
            // Finds PopupMenu's private mPopup helper and calls its public setForceShowIcon(true);
            // if the field is absent the loop ends quietly, and any reflection error is printed,
            // so the menu still shows, only without icons.
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.vp_item_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        try {
                            String path = mFilteredList.get(pos).getPath();
                            File fdelete = new File(path);
                            if (fdelete.exists()) {
                                if (fdelete.delete()) {
                                    Toast.makeText(context, "File Deleted", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "File not Deleted", Toast.LENGTH_SHORT).show();
                                    // A failed delete returns at once, so the row stays and the
                                    // media store is not rescanned.
                                    return true;
                                }
                            }
                            // A file that is gone, deleted now or before, is rescanned so the media
                            // store can drop its entry, and its row is removed.
                            MediaScannerConnection.scanFile(context,
                                    new String[]{path},
                                    null,
                                    null);
                            // The view is refreshed after the item is removed, so the row goes
                            // and the rows below it are bound again.
                            remove_item(pos);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning true marks the click as handled; rename and info break out and
                        // end at return false.
                        return true;
                    case R.id.rename:
                        try {
                            // The dialog is shown before its views are looked up; findViewById on
                            // a Dialog searches the content view set just above.
                            final Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.rename_dialog);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();

                            final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
                            Button cancel = (Button) dialog.findViewById(R.id.cancel);
                            Button ok = (Button) dialog.findViewById(R.id.ok);

                            // Takes the text after the last "/": "/sdcard/Movies/clip.final.mp4"
                            // becomes "/clip.final.mp4" and then "clip.final.mp4", and the edit
                            // field shows "clip.final" since only the last dot is cut.
                            currentFileName = mFilteredList.get(pos).getPath().substring(mFilteredList.get(pos).getPath().lastIndexOf("/"), mFilteredList.get(pos).getPath().length());
                            currentFileName = currentFileName.substring(1);
                            // A name with no "." is shown whole.
                            et_text.setText(currentFileName.contains(".") ? currentFileName.substring(0, currentFileName.lastIndexOf(".")) : currentFileName);

                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The name is read again from the current path when OK is
                                    // pressed, so it names the file as it is then.
                                    String fileName = mFilteredList.get(pos).getPath().substring(mFilteredList.get(pos).getPath().lastIndexOf("/"), mFilteredList.get(pos).getPath().length());
                                    fileName = fileName.substring(1);

                                    Log.i("Current file name", fileName);

                                    // from is the existing file: same folder, same name.
                                    File from = new File(new File(mFilteredList.get(pos).getPath()).getParent(), fileName);
                                    // The new name keeps the old extension, e.g. ".mkv", if any.
                                    String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                                    // The target keeps the folder: typing "holiday" for "clip.mp4"
                                    // gives "/sdcard/Movies/holiday.mp4".
                                    File to = new File(new File(mFilteredList.get(pos).getPath()).getParent(), et_text.getText().toString() + extension);
                                    // A taken name is only logged as an exception here; the
                                    // !to.exists() check below then fails, so no file is
                                    // overwritten and the failure toast shows.
                                    if (to.exists()) {
                                        try {
                                            throw new IOException("File Already Exist");
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (!to.exists() && from.renameTo(to)) {
                                                // On success the same video object is updated in
                                                // place, e.g. title "holiday.mp4", the new path and
                                                // parent folder "Movies", and only its row is
                                                // redrawn.
                                                VP_Video video = mFilteredList.get(pos);
                                                video.setTitle(et_text.getText().toString() + extension);
                                                video.setPath(to.getPath());
                                                video.setParentFolder(new File(to.getPath()).getParentFile().getName());
                                                mFilteredList.set(pos, video);
                                                notifyItemChanged(pos);
                                                Toast.makeText(context, "File rename Successfully!", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(context, "Couldn't Rename File", Toast.LENGTH_SHORT).show();
                                    }

                                    Log.i("Directory is", to.getParent().toString());
                                    Log.i("Default path is", mFilteredList.get(lastBoundPosition).getPath().toString());
                                    Log.i("From path is", from.toString());
                                    Log.i("To path is", to.toString());

                                    // The dialog closes after success and failure alike, and all
                                    // rows are redrawn after Vp_Query.getTrackList runs.
                                    dialog.dismiss();
                                    Vp_Query.getTrackList(context);
                                    notifyDataSetChanged();
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;

                    case R.id.menuInfo:
                                final Dialog infoDialog = new Dialog(context);
                                // requestWindowFeature must come before setContentView, or the
                                // framework throws.
                                infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                infoDialog.setContentView(R.layout.vp_video_details_dialog);

                                TextView folderName = (TextView) infoDialog.findViewById(R.id.folder_name);
                                TextView folderPath = (TextView) infoDialog.findViewById(R.id.folder_path);
                                TextView videoSize = (TextView) infoDialog.findViewById(R.id.size);
                                TextView videoDuration = (TextView) infoDialog.findViewById(R.id.duration);
                                TextView videoDateAdded = (TextView) infoDialog.findViewById(R.id.dateadded);
                               TextView videoWidth = (TextView) infoDialog.findViewById(R.id.width);
                                TextView videoHeight = (TextView) infoDialog.findViewById(R.id.height);
                                TextView ok = (TextView) infoDialog.findViewById(R.id.btn_ok);

                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        infoDialog.dismiss();
                                    }
                                });

                                folderName.setText(mFilteredList.get(pos).getTitle());
                                folderPath.setText(mFilteredList.get(pos).getPath());
                                videoSize.setText(VP_Utility.humanReadableByteCount(mFilteredList.get(pos).getSize(), false));
                                // A missing or non-numeric duration leaves the field empty.
                                try {
                                    videoDuration.setText(utils.milliSecondsToTimer(Long.parseLong(mFilteredList.get(pos).getDuration())));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                videoDateAdded.setText(mFilteredList.get(pos).getDateAdded());
                                // Width and height are printed as plain numbers with a unit, e.g.
                                // 1920 gives "1920 px".
                                videoWidth.setText(Long.toString(mFilteredList.get(pos).getWidth()) + " px");
                                videoHeight.setText(Long.toString(mFilteredList.get(pos).getHeight()) + " px");
                                // The dialog is shown only after every field has been filled from
                                // the video at pos.
                                infoDialog.show();
                        break;

                    case R.id.share:
                        // The lookup and share run on a later turn of the UI thread's message
                        // queue, after this click handler has returned; the media store query
                        // still runs on the UI thread.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                String path = getVideoContentUriFromFilePath(context, mFilteredList.get(pos).getPath());
                                // A file the media store has no row for, e.g. one renamed since
                                // the last media scan, cannot be shared by its content URI.
                                if (path == null) {
                                    Toast.makeText(context, "Couldn't Share File", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title");
                                // The MIME type is video/mp4 for every file, whatever its
                                // extension.
                                sendIntent.setType("video/mp4");
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));

                                try {
                                    // With no app able to receive the share, the exception is
                                    // caught and nothing is shown.
                                    context.startActivity(Intent.createChooser(sendIntent, "Share video via:"));
                                } catch (ActivityNotFoundException ex) {

                                }
                            }
                        });
                        return true;
                    default:

                        break;

                }

                return false;
            }
        });
        popup.show();

    }


    /**
     * Looks up the media store id of the video whose DATA column equals the given path and returns
     * its content URI string, or null when no row matches.
     */
    public static String getVideoContentUriFromFilePath(Context context,
                                                        String videoFilePath) {
        ContentResolver contentResolver = context.getContentResolver();

        Log.d("first log", "Loading file " + videoFilePath);

        Uri videosUri = MediaStore.Video.Media.getContentUri("external");

        Log.d("second log", "videosUri = " + videosUri.toString());

        String[] projection = {MediaStore.Video.Media._ID};

        // The path is matched exactly, so '%' or '_' in a file name match only themselves.
        Cursor cursor = contentResolver.query(videosUri, projection, MediaStore.Video.Media.DATA + " = ?", new String[]{videoFilePath}, null);
        // If no row matches, the id stays -1 and null is returned.
        long videoId = -1;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            videoId = cursor.getLong(columnIndex);
        }

        Log.d("third log", "Video ID is " + videoId);
        // The cursor is closed before returning in both cases.
        cursor.close();
        if(videoId != -1){
            return videosUri.toString() + "/" + videoId;
        }
        return null;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CoordinatorLayout cardView;

        private TextView tvTitle;
        private TextView tvTime;
        private ImageView ivImage;
        private ImageView more;

        ViewHolder(View v) {
            super(v);
            cardView = (CoordinatorLayout) v.findViewById(R.id.cardView);
            tvTitle = (TextView) v.findViewById(R.id.tvVideoTitle);
            tvTime = (TextView) v.findViewById(R.id.tvVideoTime);
            ivImage = (ImageView) v.findViewById(R.id.lvVideoImage);
            more = (ImageView) v.findViewById(R.id.more);
            // Taps on the row container go to onClick; the more icon has its own listener set in
            // onBindViewHolder.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() gives -1 while the layout is changing; such a tap is ignored.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {

                // Reads the video at the holder's current position, which can differ from the
                // bind-time position the menu uses once rows shift.
                onItemClickListener.onItemClick(v, mFilteredList.get(getAdapterPosition()), this.getAdapterPosition());
                tvTitle.setTextColor(context.getResources().getColor(R.color.colorAccent));
                tvTime.setTextColor(context.getResources().getColor(R.color.colorAccent));
                // Restore the default text colour after a short highlight
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs one second later on the UI thread, since the Handler was made in
                        // this click callback and uses that thread's looper.
                        tvTitle.setTextColor(Color.BLACK);
                        tvTime.setTextColor(Color.BLACK);
                    }
                }, 1000);
            }
        }
    }
}

/*
 * Lists the videos of one folder chosen on the previous screen, taken from the static
 * VpVideoFolderAdapter.mFilteredList at the index passed as the "position" extra, and keeps that
 * folder's list in the static videoList. A popup menu on each row deletes, renames or shares the
 * file, and each action works on VpVideoListAdapter.mFilteredList by adapter position. Tapping a
 * row saves that position and the whole filtered list as JSON to shared preferences, starts
 * VP_PlayerActivity, and shows an interstitial ad if one has loaded. Search text filters the
 * adapter, and the toolbar and search bar swap visibility. onResume and pull-to-refresh rebuild
 * the adapter from the folder list.
 */
package com.quavorix.mxplayer.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.quavorix.mxplayer.R;
import com.quavorix.mxplayer.adapter.VpVideoFolderAdapter;
import com.quavorix.mxplayer.adapter.VpVideoListAdapter;
import com.quavorix.mxplayer.model.VP_Video;
import com.quavorix.mxplayer.utils.VP_BaseAppCompatActivity;
import com.quavorix.mxplayer.utils.VP_PlayerActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class VpVideoListActivity extends VP_BaseAppCompatActivity implements VpVideoListAdapter.OnItemClickListener {

    /**
     * Assigned by reference from the folder entry's videoList in onCreate, onResume and the swipe
     * refresh, so it is the folder's own list object, not a copy.
     */
    public static ArrayList<VP_Video> videoList;
    ImageView back, refresh;
    TextView title;
    RecyclerView rList;
    private InterstitialAd mInterstitialAd;
    int admob;
    private AVLoadingIndicatorView avi_refresh;

    ImageView search, close, back1, search_it;
    RelativeLayout serach_view, container_toolbar;
    EditText search_text;
    /**
     * Row index read by setFileName; the rename dialog's OK button and onItemClick set it before
     * it is used.
     */
    int pos;
    /**
     * Folder index from the launching intent, or -1 when the extra is absent; in that case no
     * adapter is built and the list stays empty.
     */
    int currentIndex;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tv_refreshing;
    private VpVideoListAdapter adapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_vp_video_list;
    }


    private void admobinter() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

    }

    /**
     * pos is the adapter position of the tapped row; every menu action indexes the adapter's list,
     * VpVideoListAdapter.mFilteredList, with it, so it must still match the list when the action
     * runs.
     */
    void showPopupWindow(View view, final int pos) {
        // Reflection looks for PopupMenu's private "mPopup" field and calls setForceShowIcon(true)
        // on its helper; if the field is absent the loop just ends, and any exception is printed,
        // so the menu still opens, only without icons.
        PopupMenu popup = new PopupMenu(this, view);
        try {
            // force the popup menu to show the item icons
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.vp_item_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    case R.id.delete:

                        // The path is read before anything changes, because remove_item below
                        // shifts the entries that follow pos.
                        String toBeDeleted = VpVideoListAdapter.mFilteredList.get(pos).getPath();

                        File file = new File(toBeDeleted);
                        // A missing file gets no toast but is still rescanned and removed from the
                        // list; a file that could not be deleted keeps its row.
                        if (file.exists()) {
                            if (file.delete())
                                Toast.makeText(VpVideoListActivity.this, "File Deleted", Toast.LENGTH_SHORT).show();
                            else {
                                Toast.makeText(VpVideoListActivity.this, "File not Deleted", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }

                        // Rescanning the deleted path lets the media store update its entry for
                        // the file; no MIME types or callback are given.
                        MediaScannerConnection.scanFile(VpVideoListActivity.this, new String[]{toBeDeleted}, null, null);
                        // The whole list is redrawn, not one row, since every row after pos moves
                        // up by one.
                        adapter.remove_item(pos);
                        adapter.notifyDataSetChanged();
                        return true;
                    case R.id.rename:

                        final Dialog dialog = new Dialog(VpVideoListActivity.this);
                        dialog.setContentView(R.layout.rename_dialog);

                        dialog.setCanceledOnTouchOutside(true);

                        dialog.show();

                        final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
                        Button cancel = (Button) dialog.findViewById(R.id.cancel);
                        Button ok = (Button) dialog.findViewById(R.id.ok);

                        // Keeps the text after the last '/', so "/storage/Movies/a.b.mp4" gives
                        // "/a.b.mp4" and then, after substring(1), "a.b.mp4".
                        String fullFileName = VpVideoListAdapter.mFilteredList.get(pos).getPath().substring(VpVideoListAdapter.mFilteredList.get(pos).getPath().lastIndexOf("/"), VpVideoListAdapter.mFilteredList.get(pos).getPath().length()).substring(1);
                        // Strips from the last '.', so "a.b.mp4" becomes "a.b"; a name with no '.'
                        // is shown whole.
                        String fileNameWithOutExtension = fullFileName.contains(".") ? fullFileName.substring(0, fullFileName.lastIndexOf((".")))
                                : fullFileName;
                        et_text.setText(fileNameWithOutExtension);

                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // setFileName reads the field, not a parameter, so the tapped
                                // row's position must be copied into it before the call.
                                VpVideoListActivity.this.pos = pos;
                                setFileName(et_text.getText().toString());

                                dialog.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        });

                        // Unlike delete and share, rename leaves the switch and returns false.
                        break;
                    case R.id.share:

                        // Posting to a new Handler on this thread runs the share after the menu
                        // click callback has returned.
                        Handler handler = new Handler();
                        handler.post(new ShareTask());

                        return true;
                }
                return false;
            }

            class ShareTask implements Runnable {
                public void run() {

                    String contentPath = getVideoContentUriFromFilePath(VpVideoListActivity.this, VpVideoListAdapter.mFilteredList.get(pos).getPath());
                    // A file the media store has no row for cannot be shared by its content URI.
                    if (contentPath == null) {
                        Toast.makeText(VpVideoListActivity.this, "Couldn't Share File", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The stream is the media store content URI, not a file path, and the MIME
                    // type is set to video/mp4 for every file.
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_SUBJECT, "Title");
                    share.setType("video/mp4");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(contentPath));
                    try {
                        // If no app can handle the chooser, the exception is caught and nothing is
                        // shown.
                        startActivity(Intent.createChooser(share, "Share video via:"));
                    } catch (ActivityNotFoundException ex) {
                    }


                }
            }

        });
        // The menu's click listener and the share task both capture pos, so it must still point to
        // the same row when the user picks an item.
        popup.show();

    }


    /**
     * Renames the adapter's list entry at pos in its own directory, keeping the old extension. On
     * success the entry takes the new name and path; on failure a toast says so.
     */
    private void setFileName(String newFilename) {


        // Same last-'/' cut as in the dialog: "/storage/x/clip.mkv" gives "clip.mkv".
        String currentName = VpVideoListAdapter.mFilteredList.get(pos).getPath();
        currentName = currentName.substring(VpVideoListAdapter.mFilteredList.get(pos).getPath().lastIndexOf("/"), VpVideoListAdapter.mFilteredList.get(pos).getPath().length());
        currentName = currentName.substring(1);

        Log.i("Current file name", currentName);


        File videoFile = new File(VpVideoListAdapter.mFilteredList.get(pos).getPath());
        // The parent directory joined with the current name rebuilds the same path as videoFile.
        File from = new File(videoFile.getParent(), currentName);

        // trim() drops surrounding spaces the user typed; an empty entry yields a file named by
        // the extension alone, e.g. ".mp4".
        String extension = currentName.contains(".") ? currentName.substring(currentName.lastIndexOf(".")) : "";
        // With currentName "clip.mkv" and the entry " holiday ", the target is "holiday.mkv" in
        // the same directory.
        File to = new File(videoFile.getParent(), newFilename.trim() + extension);


        // renameTo reports failure by returning false rather than throwing, and in that case the
        // list entry keeps its old title and path.
        if (from.renameTo(to)) {
            // The title takes the full new name, extension included.
            VpVideoListAdapter.mFilteredList.get(pos).setTitle(to.getName());
            VpVideoListAdapter.mFilteredList.get(pos).setPath(to.getPath());
            // Only the renamed row is redrawn, because no position changes.
            adapter.notifyItemChanged(pos);
        } else {
            Toast.makeText(this, "Couldn't Rename File", Toast.LENGTH_SHORT).show();
        }

        Log.i("Directory is", videoFile.getParent().toString());
        Log.i("Default path is", VpVideoListAdapter.mFilteredList.get(pos).getPath().toString());
        Log.i("From path is", from.toString());
        Log.i("To path is", to.toString());


    }

    /**
     * Looks up the external video table for the row whose DATA column equals filePath and builds
     * its content URI from that row's _ID, returning it as a string, or null when there is no
     * match.
     */
    public static String getVideoContentUriFromFilePath(Context context, String filePath) {

        ContentResolver contentResolver = context.getContentResolver();
        Log.d("first log", "Loading file " + filePath);

        // content://media/external/video/media (database table)
        Uri videosUri = MediaStore.Video.Media.getContentUri("external");
        Log.d("second log", "videosUri = " + videosUri.toString());

        // -1 marks "no row found" and is checked after the cursor is closed.
        long id = -1;

        String[] projection = {MediaStore.Video.VideoColumns._ID};

        // The path is matched exactly, so '%' or '_' in a file name match only themselves.
        String selection = MediaStore.Video.VideoColumns.DATA + " = ?";
        Cursor cursor = contentResolver.query(videosUri,
                projection,
                selection,
                new String[]{filePath},
                null);

        // If no row matches, the id stays -1 and null is returned.
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(projection[0]);
            id = cursor.getLong(idIndex);
        }
        Log.d("third log", "Video ID is " + id);
        cursor.close();

        if (id != -1) {
            // For an id of 42 the result is the videos table URI followed by "/42".
            Uri contentUri = Uri.parse(videosUri.toString() + "/" + id);
            return contentUri.toString();
        } else
            return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_refreshing = (TextView) findViewById(R.id.tv_refreshing);

        // The ad unit id comes from a string resource, and loading starts at once so that a later
        // row tap can show the ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        loadAdmobInterstitial();


        rList = (RecyclerView) findViewById(R.id.rvList);
        title = (TextView) findViewById(R.id.title);

        back = (ImageView) findViewById(R.id.back);

        back1 = (ImageView) findViewById(R.id.back1);


        refresh = (ImageView) findViewById(R.id.refresh);

        search = (ImageView) findViewById(R.id.search);
        close = (ImageView) findViewById(R.id.close);
        search_it = (ImageView) findViewById(R.id.search_it);
        search_text = (EditText) findViewById(R.id.search_text);


        serach_view = (RelativeLayout) findViewById(R.id.serach_view);

        container_toolbar = (RelativeLayout) findViewById(R.id.container_toolbar);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);


        currentIndex = getIntent().getIntExtra("position", -1);
        // The guard stops get(-1) when no index was passed and a null dereference when the folder
        // list was never filled.
        if (currentIndex >= 0 && VpVideoFolderAdapter.mFilteredList != null) {
            videoList = VpVideoFolderAdapter.mFilteredList.get(currentIndex).videoList;
            adapter = new VpVideoListAdapter(VpVideoListActivity.this, videoList);
            rList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            rList.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            title.setText(VpVideoFolderAdapter.mFilteredList.get(currentIndex).getname());
        }

        back.setOnClickListener(new BackClickListener());

        close.setOnClickListener(new ClearClickListener());

        search.setOnClickListener(new SearchClickListener());

        back1.setOnClickListener(new BackSearchClickListener());


        // The watcher checks adapter for null because it can fire even when no folder index was
        // given.
        search_text.addTextChangedListener(new SearchTextWatcher());

        refresh.setOnClickListener(new RefreshClickListener());
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshListener());
    }


    /**
     * Starts loading an ad and sets a listener that reloads after each close, so the next tap can
     * find a fresh ad; each call sets the listener again.
     */
    public void loadAdmobInterstitial() {

        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Load ads into Interstitial Ads
            mInterstitialAd.loadAd(adRequest);

            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    loadAdmobInterstitial();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {


                }
            });

        }
    }


    /**
     * If the ad is not ready yet, the attempt is only logged, and nothing waits or retries.
     */
    public void showAdmobInterstitial() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {

                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves the tapped position under "position" in the "RESUME" preferences and the whole
     * filtered list as JSON under "Key" in "VIDEOLIST", so the position refers to the same list
     * that was saved. The key is removed and committed, then written and committed again, as two
     * synchronous writes.
     */
    @Override
    public void onItemClick(View v, VP_Video obj, int position) {

        SharedPreferences sharedPreferences=getSharedPreferences("RESUME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt("position", position);
        editor.apply();

       SharedPreferences video_list_data = this.getSharedPreferences("VIDEOLIST", Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String json = gson.toJson(VpVideoListAdapter.mFilteredList);

        SharedPreferences.Editor editor_video_list_data = video_list_data.edit();

        editor_video_list_data.remove("Key").commit();
        editor_video_list_data.putString("Key", json);
        editor_video_list_data.commit();

        pos = position;
        final Intent i = new Intent(this, VP_PlayerActivity.class);
        // ACTION_FOLDER goes to the player along with the position.
        i.setAction(VpMainFolderActivity.ACTION_FOLDER);
        i.putExtra("position", pos);
        startActivity(i);
        // The ad is shown after the player activity has been started.
        showAdmobInterstitial();
    }

    @Override
    public void onBackPressed() {
        admob = 2;
        // When the search bar is open, Back only closes it and brings the toolbar back; otherwise
        // the activity ends with RESULT_OK.
        if (serach_view.getVisibility() == View.VISIBLE) {
            serach_view.setVisibility(View.GONE);
            container_toolbar.setVisibility(View.VISIBLE);

        } else {
            super.onBackPressed();
            setResult(Activity.RESULT_OK);
            finish();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only when onCreate built an adapter; the adapter is then rebuilt from the folder
        // list so the rows match its current contents.
        if (adapter != null) {

            if (currentIndex >= 0 && VpVideoFolderAdapter.mFilteredList != null) {
                videoList = VpVideoFolderAdapter.mFilteredList.get(currentIndex).videoList;
                adapter = new VpVideoListAdapter(VpVideoListActivity.this, videoList);
                rList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                rList.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                title.setText(VpVideoFolderAdapter.mFilteredList.get(currentIndex).getname());
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the adapter the same way onResume does; the spinner is stopped even when there is
     * no folder to reload.
     */
    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {

            if (currentIndex >= 0 && VpVideoFolderAdapter.mFilteredList != null) {
                videoList = VpVideoFolderAdapter.mFilteredList.get(currentIndex).videoList;
                adapter = new VpVideoListAdapter(VpVideoListActivity.this, videoList);
                rList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                rList.setAdapter(adapter);
                adapter.setOnItemClickListener(VpVideoListActivity.this);
                title.setText(VpVideoFolderAdapter.mFilteredList.get(currentIndex).getname());
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Looks up the loading indicator on the first click and shows it with its label; after 3000 ms
     * the delayed task runs Refrsh_LoadVideoAsyc, whose onPostExecute hides both again.
     */
    class RefreshClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            avi_refresh = (AVLoadingIndicatorView) findViewById(R.id.avi_refresh);
            avi_refresh.setVisibility(View.VISIBLE);
            tv_refreshing.setVisibility(View.VISIBLE);
            avi_refresh.show();
            Handler handler = new Handler();
            handler.postDelayed(new DelayedRefreshTask(), 3000);


        }

        class DelayedRefreshTask implements Runnable {
            public void run() {

                try {
                    new Refrsh_LoadVideoAsyc().execute();
                } catch (Exception e) {
                    // Any exception thrown while starting the task is shown as a toast with its
                    // text instead of being thrown.
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }


            }
        }


    }

    /**
     * Its only visible effect is hiding the indicator and label that RefreshClickListener showed;
     * it relies on avi_refresh having been set by that click.
     */
    private class Refrsh_LoadVideoAsyc extends AsyncTask<Void, Void, ArrayList<VP_Video>> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(ArrayList<VP_Video> vpVideos) {
            super.onPostExecute(vpVideos);


            avi_refresh.hide();
            avi_refresh.setVisibility(View.GONE);
            tv_refreshing.setVisibility(View.GONE);


        }

        @Override
        protected ArrayList<VP_Video> doInBackground(Void... voids) {
            return null;
        }
    }


    /**
     * Each change passes the whole current text to the adapter's filter, so clearing the box
     * through ClearClickListener filters with an empty string.
     */
    class SearchTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (adapter != null) {
                adapter.getFilter().filter(s);

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {


        }

    }

    /**
     * Hides the search bar and shows the toolbar again without clearing the search text, so any
     * filter stays in place.
     */
    class BackSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            serach_view.setVisibility(View.GONE);
            container_toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the toolbar for the search bar; the two are never shown together by these listeners.
     */
    class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            container_toolbar.setVisibility(View.GONE);
            serach_view.setVisibility(View.VISIBLE);
        }
    }

    class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            search_text.setText("");
        }
    }

    /**
     * Routes the toolbar arrow through onBackPressed, so it ends the activity when the search bar
     * is hidden.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}

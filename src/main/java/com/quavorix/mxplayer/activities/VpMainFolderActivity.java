/*
 * Lists the device's videos grouped by folder and sends taps to the folder list or the player. A
 * background query fills videoList; updateUI groups it by parent path into folderList, binds a new
 * adapter and then calls loadMedia, which opens a video passed in by a VIEW intent. A scan starts
 * from onCreate, the permission callback, the swipe gesture and the refresh icon, and the search
 * field filters whichever adapter is current. A position stored in the RESUME preferences shows or
 * hides the floating resume button, and an interstitial ad is kept loaded and shown after a folder
 * is opened.
 */
package com.quavorix.mxplayer.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quavorix.mxplayer.R;
import com.quavorix.mxplayer.adapter.VpVideoFolderAdapter;
import com.quavorix.mxplayer.adapter.Vp_Query;
import com.quavorix.mxplayer.model.VP_Item;
import com.quavorix.mxplayer.model.VP_Video;
import com.quavorix.mxplayer.utils.VP_PlayerActivity;
import com.quavorix.mxplayer.utils.VP_SpacesItemDecoration;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;

public class VpMainFolderActivity extends AppCompatActivity implements VpVideoFolderAdapter.OnItemClickListener {

    /**
     * Action strings set on intents to VP_PlayerActivity. ACTION plays from the scanned list by
     * index, ACTION_SINGLE plays a raw url extra, and ACTION_FOLDER is used by the resume button.
     */
    public static final String ACTION = "video_list";
    public static final String ACTION_SINGLE = "video_single";
    public static final String ACTION_FOLDER = "video_folder";
    /**
     * Index read from the RESUME preferences. -1 means nothing to resume and keeps the floating
     * button hidden.
     */
    private int resumePosition;
    /**
     * Both lists are static, so the latest scan outlives this activity instance. updateUI replaces
     * them on every scan.
     */
    public static ArrayList<VP_Video> videoList;
    public static ArrayList<VP_Item> folderList;
    RecyclerView rList;
    private CharSequence mTitle;
    ImageView more, refresh,search;
    SharedPreferences pref;
    Context context;
    int pos;
    TextView title;
    private VpVideoFolderAdapter adapter;
    ImageView close,search_it,back;
    EditText search_text;
    RelativeLayout serach_view,container_toolbar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private FloatingActionButton floating_resume_button;
    private InterstitialAd mInterstitialAd;
    private AVLoadingIndicatorView avi_refresh;
    private TextView tv_refreshing;

    private void admobinter() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
    }

    @Override
    public void onItemClick(View v, VP_Item obj, int position) {
        // The tapped folder's adapter position is passed to the folder list screen. The ad is
        // shown after startActivity, so it appears over the newly started screen.
        pos = position;
        Intent in=new Intent(VpMainFolderActivity.this,VpVideoListActivity.class);
        in.putExtra("position",pos);
        startActivity(in);
        showAdmobInterstitial();
    }

    @Override    protected void onCreate(Bundle savedInstanceState) {        super.onCreate(savedInstanceState);        setContentView(R.layout.activity_vp_main_folder);

        tv_refreshing = (TextView) findViewById(R.id.tv_refreshing);
        pref = getSharedPreferences("MoviePref", Context.MODE_PRIVATE);
        more = (ImageView) findViewById(R.id.more);
        title= (TextView) findViewById(R.id.title);
        refresh= (ImageView) findViewById(R.id.refresh);
        search= (ImageView) findViewById(R.id.search);
        rList = (RecyclerView)  findViewById(R.id.rvList);
        close= (ImageView) findViewById(R.id.close);
        search_it= (ImageView) findViewById(R.id.search_it);
        back= (ImageView) findViewById(R.id.back);
        search_text= (EditText) findViewById(R.id.search_text);
        serach_view= (RelativeLayout) findViewById(R.id.serach_view);
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        container_toolbar= (RelativeLayout) findViewById(R.id.container_toolbar);
        // A span count of 1 together with the Size lookup gives one full-width item per row.
        GridLayoutManager manager = new GridLayoutManager(VpMainFolderActivity.this, 1);        rList.setLayoutManager(manager);
        rList.addItemDecoration(new VP_SpacesItemDecoration(5));
        manager.setSpanSizeLookup(new Size());
        context=VpMainFolderActivity.this;
        more.setOnClickListener(new MoreClickListener());
        CharSequence title = getTitle();
        floating_resume_button=(FloatingActionButton)findViewById(R.id.floating_resume_button);


        SharedPreferences ref = getSharedPreferences("RESUME", Context.MODE_PRIVATE);
        // -1 is the default when no position was ever saved. onResume repeats this read so the
        // button stays current.
        resumePosition=ref.getInt("position",-1);
        Log.v("RESUMEPOS::","onCreate POS : "+resumePosition);

        if(resumePosition==-1){
            floating_resume_button.setVisibility(View.GONE);
        }
        // Reopens the player in folder mode at the saved index and tags the launch as coming from
        // RESUME.
        floating_resume_button.setOnClickListener(new View.OnClickListener() {            @Override            public void onClick(View v) {
                Intent I=new Intent(VpMainFolderActivity.this,VP_PlayerActivity.class);
                I.setAction(ACTION_FOLDER);
                I.putExtra("position", resumePosition);
                I.putExtra("from","RESUME");
                startActivity(I);
            }        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        // The request is started here so that an ad may already be loaded by the time the first
        // folder is tapped.
        loadAdmobInterstitial();
        mTitle = title;
        back.setOnClickListener(new BackClickListener());
        close.setOnClickListener(new CloseClickListener());
        search.setOnClickListener(new SearchClickListener());
        refresh.setOnClickListener(new RefreshClickListener());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener());
        try {
            // On API 23 and above, the scan starts only when Settings.System.canWrite passes.
            // Otherwise storage permissions are requested with code 2909, and
            // onRequestPermissionsResult starts the scan if the first result is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(VpMainFolderActivity.this)) {
                    try {
                        new LoadVideoAsyc().execute();
                    } catch (Exception e) {
                        Toast.makeText(VpMainFolderActivity.this.getApplicationContext(), e.toString(),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
                }
                // The search watcher is attached in both branches. Until a scan sets the adapter,
                // typing filters nothing.
                search_text.addTextChangedListener(new SearchTextWatcher());
            } else {
            // Below API 23 the storage permission is granted at install, so the scan runs right
            // away.
            try {
                new LoadVideoAsyc().execute();
            } catch (Exception e) {
                Toast.makeText(VpMainFolderActivity.this.getApplicationContext(), e.toString(),Toast.LENGTH_SHORT).show();
            }
            search_text.addTextChangedListener(new SearchTextWatcher());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class RefreshClickListener implements View.OnClickListener {        @Override        public void onClick(View v) {
            // avi_refresh is looked up only here. Refrsh_LoadVideoAsyc's onPostExecute depends on
            // this click having run first to hide it.
            avi_refresh= (AVLoadingIndicatorView) findViewById(R.id.avi_refresh);
            avi_refresh.setVisibility(View.VISIBLE);
            tv_refreshing.setVisibility(View.VISIBLE);
            avi_refresh.show();
            // The indicator stays visible for a fixed 3000 ms before the rescan even starts, and
            // it is hidden only when that rescan finishes.
            new Handler().postDelayed(new RefreshRunnable(), 3000);
        }

        class RefreshRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    new Refrsh_LoadVideoAsyc().execute();
                } catch (Exception e) {
                    Toast.makeText(VpMainFolderActivity.this.getApplicationContext(), e.toString(),Toast.LENGTH_SHORT).show();
                }
            }
        }    }

    class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override        public void onRefresh() {
            try {
                new LoadVideoAsyc().execute();
            } catch (Exception e) {
                Toast.makeText(VpMainFolderActivity.this.getApplicationContext(), e.toString(),Toast.LENGTH_SHORT).show();
            }
            // This runs right after execute returns, so the swipe spinner is cleared while the
            // scan is still running in the background.
            mSwipeRefreshLayout.setRefreshing(false);
        }    }

    public void loadAdmobInterstitial(){
        if(mInterstitialAd!=null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            // The listener is attached on each load, and onAdClosed starts a new load, so a fresh
            // ad is requested after every shown one.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    loadAdmobInterstitial();
                }
            });
        }
    }

    public void showAdmobInterstitial(){
        if(mInterstitialAd!=null) {
            // An ad that has not finished loading is skipped with a log line. The tap is never
            // delayed to wait for it.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }

    @Override    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2909: {
                // Only grantResults[0], the write permission in the request order, decides whether
                // the scan runs. An empty result array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Granted");
                    try {
                        new LoadVideoAsyc().execute();
                    } catch (Exception e) {
                        Toast.makeText(VpMainFolderActivity.this.getApplicationContext(), e.toString(),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e("Permission", "Denied");
                    Toast.makeText(VpMainFolderActivity.this.getApplicationContext(), "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission",Toast.LENGTH_LONG).show();
                }
                break;
            }        }
    }

    class CloseClickListener implements View.OnClickListener {        @Override        public void onClick(View v) {
            // Setting the text fires onTextChanged, so the watcher re-runs the adapter filter with
            // an empty query.
            search_text.setText("");
        }    }

    class MoreClickListener implements View.OnClickListener {
        @Override        public void onClick(View v) {
            showPopupWindow(v);
        }    }

    void showPopupWindow(View v) {
        PopupMenu popup = new PopupMenu(VpMainFolderActivity.this, v);
        // Force the popup menu to show item icons
        try {            Field[] fields = popup.getClass().getDeclaredFields();
            // Reflection looks up the private field by name. If it is missing, the loop ends
            // without a change, and any failure is printed and skipped, so the menu still shows,
            // just without forced icons.
            for (Field field : fields) {                if ("mPopup".equals(field.getName())) {                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);                    break;                }            }        } catch (Exception e) {            e.printStackTrace();
        }        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.vp_popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        try {
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Best Android Mx Player" +

                                    "\nThis Mx Player is one of the most flexible mx player available on Play Store\n" +
                                    "https://play.google.com/store/apps/details?id=" + getPackageName());
                            startActivity(Intent.createChooser(shareIntent, "Share Via:"));
                            // Share always reports the item as handled, even when building or
                            // starting the chooser threw.
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.more_apps:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.ac_name))));
                        return true;
                    case R.id.rate:
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }        return true;
                    default:                    return false;
                }
            }        });
        popup.show();
    }

    class SearchClickListener implements View.OnClickListener {
        @Override        public void onClick(View v) {
            container_toolbar.setVisibility(View.GONE);
            serach_view.setVisibility(View.VISIBLE);
        }    }

    class BackClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            serach_view.setVisibility(View.GONE);
            container_toolbar.setVisibility(View.VISIBLE);
        }    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS}, 1);
    }

    @Override    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /***    Checking For Permissions     */
    private boolean checkPermission() {
        int c1 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int c2 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int c3=ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS);

        return c1 == PackageManager.PERMISSION_GRANTED || c2 == PackageManager.PERMISSION_GRANTED || c3 == PackageManager.PERMISSION_GRANTED;    }

    /**
     * Groups videos by parent path in the order folders first appear. For example, /a/1.mp4,
     * /a/2.mp4 and /b/3.mp4 become folder /a with two videos, then folder /b with one. Each video
     * scans folderList, so the cost grows with videos times folders.
     */
    private void updateUI(ArrayList<VP_Video> videoList) {
        this.videoList = videoList;
        folderList = new ArrayList<>();
        for (VP_Video video : this.videoList) {
            // The probe carries only a path, so contains and indexOf find an existing folder
            // through VP_Item's equality on that path.
            VP_Item temp = new VP_Item();
            temp.setPath(video.getParentPath());
            if (folderList.contains(temp)) {
                VP_Item folder = folderList.get(folderList.indexOf(temp));
                if (folder.videoList == null) {
                    folder.videoList = new ArrayList<>();
                }
                folder.videoList.add(video);
            } else {
                try {                    VP_Item folder = new VP_Item();
                    folder.setName(video.getParentFolder());
                    folder.setPath(video.getParentPath());
                    folder.videoList = new ArrayList<>();
                    folder.videoList.add(video);
                    folderList.add(folder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A new adapter is created on every scan, and the click listener must be set again on each
        // one.
        adapter = new VpVideoFolderAdapter(this, folderList, VpMainFolderActivity.this);        rList.setAdapter(adapter);
        adapter.setOnItemClickListener(VpMainFolderActivity.this);
        // Runs after every scan; loadMedia clears a VIEW intent once it is handled, so a rescan
        // does not open the player again.
        loadMedia();    }

    /**
     * Acts only on ACTION_VIEW intents and resolves their data to a file path or URL string. It
     * then opens the player, either indexed into videoList when the path matches a scanned video,
     * or with the raw string in single mode.
     */
    private void loadMedia() {        // Load using other applications
        try {
            String intentUri = null;
            if (this.getIntent().getAction() != null) {
                if (this.getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                    if (this.getIntent().getData() != null && this.getIntent().getData().getScheme() != null && this.getIntent().getData().getScheme().equals("content")) {
                        // Media-store and MMS URIs are resolved through their DATA column. If the
                        // query fails or returns no row, realPath stays null and nothing is
                        // opened.
                        if (this.getIntent().getData().getHost().equals("media") || this.getIntent().getData().getHost().equals("mms")) {
                            String realPath = null;
                            try {
                                Cursor cursor = this.getContentResolver().query(this.getIntent().getData(), new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
                                if (cursor != null) {
                                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                                    if (cursor.moveToFirst()) {
                                        realPath = cursor.getString(column_index);
                                    }
                                }
                                cursor.close();
                            } catch (Exception e) {
                                // Do nothing
                            }
                            intentUri = realPath;
                        } else if (this.getIntent().getData().getHost().equals("com.fsck.k9.attachmentprovider") || this.getIntent().getData().getHost().equals("gmail-ls")) {
                            // Copy the attachment into the Download folder and play the copy
                            String[] filePathColumn = {OpenableColumns.DISPLAY_NAME};
                            try {
                                Cursor cursor = this.getContentResolver().query(this.getIntent().getData(), filePathColumn, null, null, null);
                                if (cursor != null) {
                                    cursor.moveToFirst();
                                    // Only the last segment of the display name is kept. The
                                    // canonical target must then sit directly inside Download, or
                                    // the copy is skipped and intentUri stays null.
                                    String filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                    cursor.close();
                                    String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/Download/";
                                    File downloadDir = new File(downloadPath);
                                    String name = filename == null ? null : new File(filename).getName();
                                    if (name != null && !name.isEmpty()
                                            && new File(downloadDir, name).getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                                        InputStream is = this.getContentResolver().openInputStream(this.getIntent().getData());
                                        FileOutputStream fos = new FileOutputStream(downloadPath + name);
                                        byte[] buffer = new byte[1024];
                                        int len;
                                        // Copies in 1 KB chunks until read returns -1. A
                                        // zero-length read keeps the loop going.
                                        while ((len = is.read(buffer)) >= 0) {
                                            fos.write(buffer, 0, len);
                                        }
                                        fos.close();
                                        is.close();
                                        intentUri = (downloadPath + name);
                                    }
                                }
                            } catch (Exception e) {
                                // Do nothing
                            }
                        } else {
                            // Content URIs from any other host are treated as if their path part
                            // were a file path.
                            intentUri = this.getIntent().getData().getPath();
                        }
                    } else if (this.getIntent().getDataString() != null) {
                        intentUri = this.getIntent().getDataString();
                        // A data string without any slash is URL-decoded as UTF-8. One containing
                        // a slash is kept exactly as received.
                        if (!intentUri.contains("/")) {
                            try {
                                intentUri = URLDecoder.decode(intentUri, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                // Do nothing
                            }
                        }
                    }
                }
            }
            if (intentUri != null) {
                VP_Video video = null;
                for (VP_Video scanned : this.videoList) {
                    if (android.net.Uri.encode(scanned.getPath(), "@#&=*+-_.,:!?()/~'%").replace("{", "%7b").replace("}", "%7d").equalsIgnoreCase(intentUri.replace("file:///storage", "/storage").replace("file://storage", "/storage").replace("file:/storage", "/storage"))) {
                        video = scanned;
                        break;
                    }
                }
                if (video != null) {
                    // The index points into the static videoList, which covers all scanned videos
                    // rather than one folder.
                    int position = this.videoList.indexOf(video);
                    Intent intent = new Intent(VpMainFolderActivity.this, VP_PlayerActivity.class);
                    intent.setAction(ACTION);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(VpMainFolderActivity.this, VP_PlayerActivity.class);
                    intent.setAction(ACTION_SINGLE);
                    intent.putExtra("url", intentUri);
                    startActivity(intent);
                }
                getIntent().setAction(null);
            }
        } catch (Exception e) {            e.printStackTrace();
        }    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            try{
                if(adapter!=null){
                    // Filtering is skipped until the first scan has created an adapter. Each
                    // keystroke refilters using the full current text.
                    adapter.getFilter().filter(arg0);
                }}catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override        public void afterTextChanged(Editable s) {
        }
    }

    private class Refrsh_LoadVideoAsyc extends AsyncTask<Void, Void, ArrayList<VP_Video>> {
        @Override        protected void onPreExecute() {
            try {
                super.onPreExecute();            } catch (Exception e) {                e.printStackTrace();            }        }

        @Override        protected ArrayList<VP_Video> doInBackground(Void... arg0) {
            // Runs the same query as LoadVideoAsyc. The only difference is that onPostExecute also
            // hides the refresh indicator.
            return Vp_Query.getTrackList(VpMainFolderActivity.this);        }

        @Override        protected void onPostExecute(ArrayList<VP_Video> result) {
            updateUI(result);
            super.onPostExecute(result);
            try{

                // Hiding is wrapped in try because avi_refresh is assigned only by a refresh-icon
                // click.
                avi_refresh.hide();
                avi_refresh.setVisibility(View.GONE);
                tv_refreshing.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }        }
    }

    private class LoadVideoAsyc extends AsyncTask<Void, Void, ArrayList<VP_Video>> {
        @Override        protected void onPreExecute() {
            super.onPreExecute();        }

        @Override        protected ArrayList<VP_Video> doInBackground(Void... arg0) {
            return Vp_Query.getTrackList(VpMainFolderActivity.this);        }

        @Override        protected void onPostExecute(ArrayList<VP_Video> result) {
            // Runs on the main thread, so updateUI may rebind the RecyclerView and start
            // activities from loadMedia.
            updateUI(result);
            super.onPostExecute(result);        }
    }

    class Size extends GridLayoutManager.SpanSizeLookup{
        /**
         * Every item takes the single span, so the grid acts as a one-column list.
         */
        @Override        public int getSpanSize(int position) {            return 1;        }    }

    @Override
    public void onBackPressed() {
        // An open search bar is closed first, and the toolbar is restored. Only when it is already
        // closed does back leave the activity.
        if(serach_view.getVisibility()==View.VISIBLE){
            serach_view.setVisibility(View.GONE);
            container_toolbar.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences ref = getSharedPreferences("RESUME", Context.MODE_PRIVATE);
        // Read again on every return to the foreground, so a position saved while another screen
        // was in front shows the button, and a cleared one hides it.
        resumePosition=ref.getInt("position",-1);
        Log.v("RESUMEPOS::","onResume POS : "+resumePosition);
        if(resumePosition!=-1){
            floating_resume_button.setVisibility(View.VISIBLE);
        }else {
            floating_resume_button.setVisibility(View.GONE);
        }

    }
}

/*
 * Plays a list of video URIs that onCreate gathers once from the intent's action, starting at the
 * "position" extra. onStart builds a new ExoPlayer over that list each time the activity becomes
 * visible. releasePlayer, called from onStop or onDestroy, records the current item and time in
 * the fields so the next onStart continues there. For folder lists only, saveResume also writes
 * the item index and time to the RESUME preferences on every item change and on release.
 */
package com.quavorix.mxplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavorix.mxplayer.R;
import com.quavorix.mxplayer.VPApplication;
import com.quavorix.mxplayer.activities.VpMainFolderActivity;
import com.quavorix.mxplayer.model.VP_Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of videos with ExoPlayer, picked by the intent's action: the list stored under
 * VIDEOLIST/"Key" (video_folder), the last scan (video_list), or one "url" (video_single).
 */
public class VP_PlayerActivity extends AppCompatActivity {

    private PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Filled once in onCreate and reused by every onStart; an action other than the three known
     * ones leaves it empty, and the player then gets no sources.
     */
    private final List<Uri> uris = new ArrayList<>();
    /**
     * Item index into uris; it starts from the "position" extra, default 0, and each release
     * overwrites it.
     */
    private int startIndex;
    /**
     * Milliseconds into that item; 0 unless resuming from RESUME or restarting after a release.
     */
    private long startPosition;
    private boolean savesResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vp_player);
        playerView = (PlayerView) findViewById(R.id.player_view);

        String action = getIntent().getAction();
        startIndex = getIntent().getIntExtra("position", 0);
        if (VpMainFolderActivity.ACTION_FOLDER.equals(action)) {
            // The "[]" default turns a missing entry into an empty list, so the player gets no
            // sources rather than a null list.
            String json = getSharedPreferences("VIDEOLIST", Context.MODE_PRIVATE).getString("Key", "[]");
            ArrayList<VP_Video> videos = new Gson().fromJson(json, new TypeToken<ArrayList<VP_Video>>() {
            }.getType());
            addPaths(videos);
            // This list is the one the resume button comes back to, so the playing item and,
            // when playback stops, its time are kept under RESUME.
            savesResume = true;
            // Only the stored time comes from RESUME here; the item index still comes from the
            // "position" extra, which the resume button fills from the same preferences.
            if ("RESUME".equals(getIntent().getStringExtra("from"))) {
                startPosition = getSharedPreferences("RESUME", Context.MODE_PRIVATE).getLong("time", 0);
            }
        } else if (VpMainFolderActivity.ACTION.equals(action)) {
            // The scan's list is turned into URIs at this moment, so a later rescan does not
            // change what this activity plays.
            addPaths(VpMainFolderActivity.videoList);
        } else if (VpMainFolderActivity.ACTION_SINGLE.equals(action)) {
            uris.add(Uri.parse(getIntent().getStringExtra("url")));
        }
    }

    private void addPaths(List<VP_Video> videos) {
        for (VP_Video video : videos) {
            uris.add(Uri.fromFile(new File(video.getPath())));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        VPApplication application = (VPApplication) getApplication();
        // Extension decoders are preferred only when the application asks for them; otherwise they
        // are off.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this)
                .setExtensionRendererMode(application.useExtensionRenderers()
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(
                application.buildDataSourceFactory(new DefaultBandwidthMeter.Builder(this).build()));
        List<MediaSource> sources = new ArrayList<>();
        for (Uri uri : uris) {
            sources.add(sourceFactory.createMediaSource(MediaItem.fromUri(uri)));
        }
        player = new SimpleExoPlayer.Builder(this, renderersFactory).build();
        // Each switch to another item stores the new index and the current time, so the resume
        // button reopens the item that was last reached.
        player.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                saveResume();
            }
        });
        playerView.setPlayer(player);
        // Index and time come from the intent on the first start and from releasePlayer on later
        // ones.
        player.setMediaSources(sources, startIndex, startPosition);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void saveResume() {
        if (savesResume) {
            getSharedPreferences("RESUME", Context.MODE_PRIVATE).edit()
                    .putInt("position", player.getCurrentWindowIndex())
                    .putLong("time", player.getCurrentPosition())
                    .apply();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    private void releasePlayer() {
        // The check lets onStop and onDestroy both call this; the second call finds player null
        // and does nothing.
        if (player != null) {
            // Kept, so the player comes back to the same place when the activity starts again.
            startIndex = player.getCurrentWindowIndex();
            startPosition = player.getCurrentPosition();
            // Runs before release because saveResume reads the index and time from the live
            // player.
            saveResume();
            player.release();
            player = null;
            playerView.setPlayer(null);
        }
    }
}

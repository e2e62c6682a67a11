/*
 * Application subclass that enables multidex and builds ExoPlayer data source factories. onCreate
 * must run before either factory method, because both read the userAgent it stores, and both
 * factories report to the bandwidth meter the caller passes in.
 */
package com.quavorix.mxplayer;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

public class VPApplication extends Application {

    protected String userAgent;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded from the start.
        MultiDex.install(base);

    }
    @Override
    public void onCreate() {
        super.onCreate();
        userAgent = 	Util.getUserAgent(this, "Mx Player");
    }

    /**
     * The HTTP factory is wrapped so one factory covers both network and local URIs, with every
     * transfer reported to the same meter.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    public boolean useExtensionRenderers() {
        return "".equals("withExtensions");
    }
}

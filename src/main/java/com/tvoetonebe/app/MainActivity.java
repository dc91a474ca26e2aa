/*
 * The app's start. Creates the native channel handlers and registers one per channel with the
 * engine: audio routing, call control and the app's version code.
 */
package com.tvoetonebe.app;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import unnamed.CallAudioController;
import unnamed.ChannelEngine;
import unnamed.PlatformChannelHandler;
import unnamed.SharedHolder;

public class MainActivity extends Activity {
    public final ChannelEngine engine = new ChannelEngine();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        engine.register("com.tvoetonebe.app/audio", new PlatformChannelHandler(4, new SharedHolder(audioManager, new Handler(Looper.getMainLooper()))));
        engine.register("com.tvoetonebe.app/call", new PlatformChannelHandler(5, new CallAudioController(this)));
        engine.register("com.tvoetonebe.app/app", new PlatformChannelHandler(0, this));
    }
}

/*
 * Plays the stream URL from the launching intent's extras, but only after an interstitial ad has
 * closed or has failed to load. The ad listener calls videoStart, which gives the URL to the video
 * view and registers this activity for prepare, touch and error callbacks. A shared Handler
 * reapplies the fullscreen system UI flags when focus returns, after touches and after volume
 * keys. Back or a playback error returns to MainActivity.
 */
package com.torrovan.teleperu.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torrovan.teleperu.MainActivity;
import com.torrovan.teleperu.R;
import com.torrovan.teleperu.ui.UIManager;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

public class Player extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnTouchListener {

    private InterstitialAd interstitial;

    private String stream;
    private VideoView videoView;
    LinearLayout msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);

        // The launching intent must carry a "stream" extra, since getExtras is dereferenced
        // directly.
        stream = getIntent().getExtras().getString("stream");
        // The handler must exist before onWindowFocusChanged or onTouch posts decor_view_settings
        // to it.
        mHandler = new Handler();
        videoView = (VideoView) findViewById(R.id.videoView);
        msg = (LinearLayout) findViewById(R.id.pre_loder_tv);

        interAds();

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads, so playback waits for onAdClosed.
                displayInterstitial();
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                videoStart(stream);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                videoStart(stream);
            }
        });
    }

    public void interAds(){
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.key_admob));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Once the view has prepared this source, onPrepared hides the loading layout and starts
     * playback.
     */
    private void videoStart(String stream) {
        videoView.setVideoPath(stream);
        videoView.requestFocus();
        videoView.setOnPreparedListener(this);
        videoView.setOnTouchListener(this);
        videoView.setOnErrorListener(this);
    }

    public void mainBack(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Toast.makeText(this, "Transmisión Terminada", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        msg.setVisibility(View.GONE);
        videoView.start();
        Toast.makeText(this, "Espere unos segundos...", Toast.LENGTH_LONG).show();
    }

    /**
     * UI
     */
    private Handler mHandler;
    private Runnable decor_view_settings = new Runnable() {
        public void run() {
            UIManager uiManager = new UIManager(Player.this);
            uiManager.uiPlayer();
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Reapplies the immersive flags 500 ms after each touch. Returning false leaves the touch
        // unconsumed by this listener.
        mHandler.postDelayed(decor_view_settings, 500);
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The error codes are not inspected. Every playback error shows a toast and returns to
        // MainActivity.
        Toast.makeText(this, "Vuelva a intentarlo mas tarde", Toast.LENGTH_LONG).show();
        mainBack();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (videoView.isPlaying()) {
                    // Playback is stopped before leaving. The super call below still runs the
                    // default back handling.
                    videoView.stopPlayback();
                }
                mainBack();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                mHandler.postDelayed(decor_view_settings, 500);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus){
            // Reapplies the fullscreen flags each time the window regains focus.
            mHandler.post(decor_view_settings);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}

/*
 * Shows a loading screen, requests an interstitial ad and shows it as soon as it loads. When the
 * ad is closed or fails to load, verifyCode checks tb_tv for a stream equal to R.string.code. A
 * match hands off to Update. Otherwise MainActivity is started and this activity finishes.
 */
package com.torrovan.teleperu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torrovan.teleperu.db.DataBaseManager;
import com.torrovan.teleperu.utils.Update;

public class LoaderActivity extends Activity {

    private DataBaseManager db;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loader);

        db = new DataBaseManager(this);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.key_admob));
        AdRequest request = new AdRequest.Builder().build();
        interstitial.loadAd(request);

        // The listener is attached after loadAd is called. verifyCode runs only from onAdClosed or
        // onAdFailedToLoad, so the database check waits until the ad has been dismissed or has
        // failed.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                verifyCode();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                verifyCode();
            }
        });
    }

    /**
     * Opens Update when any tb_tv stream equals R.string.code; otherwise goes to MainActivity.
     */
    private void verifyCode(){
        boolean notFound = true;
        try {
            Cursor cc = db.leerDataTv();
            if (cc.moveToFirst()) do {
                // notFound stops a second Update from being created when several rows match.
                if (cc.getString(1).equals(getResources().getString(R.string.code)) && notFound) {
                    notFound = false;
                    new Update(LoaderActivity.this);
                }
            } while (cc.moveToNext());
            cc.close();
            // When a row matched, redirection is skipped, so this activity is not finished here
            // and Update is left to decide what comes next.
            if (notFound) redirection();
        } catch (Exception e){
            // Any exception while reading the cursor falls back to MainActivity. For example, a
            // null stream makes the equals call throw.
            redirection();
        }
    }

    private void redirection() {
        Intent i = new Intent(this, MainActivity.class);
        // finish removes the loader from the back stack, so Back from MainActivity does not return
        // here.
        ActivityCompat.startActivity(this, i, null);
        finish();
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) interstitial.show();
    }
}

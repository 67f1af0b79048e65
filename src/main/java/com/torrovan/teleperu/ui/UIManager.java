/*
 * Sets window and system-bar flags on the activity given at construction. One method makes the
 * status bar translucent; the other hides the status and navigation bars for video playback,
 * choosing the flags by API level.
 */
package com.torrovan.teleperu.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UIManager{

    private Activity mActivity;

    public UIManager(Activity activity){
        mActivity = activity;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void startTranslucent(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = mActivity.getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @SuppressLint("NewApi")
    public void uiPlayer(){
        // From KitKat on, the sticky immersive flag hides bars again after the user swipes them
        // in. Older versions get only the hide-navigation and fullscreen pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            final int flags = View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            mActivity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }else{
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}

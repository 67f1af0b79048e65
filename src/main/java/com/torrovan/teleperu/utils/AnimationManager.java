/*
 * Slides a toolbar down from 100 dp above its place and a button up from 350 px below, only on a
 * fresh start with no saved state.
 */
package com.torrovan.teleperu.utils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

public class AnimationManager {

    public void animationIntro(Toolbar toolbar, ImageButton fab, Bundle savedInstanceState){
        if (savedInstanceState == null) {

            int actionbarSize = Utils.dpToPx(100);
            toolbar.setTranslationY(-actionbarSize);
            fab.setTranslationY(350);

            // The button starts 100 ms later and ends at 850 ms, before the toolbar ends at 1050
            // ms.
            toolbar.animate().translationY(0).setDuration(750).setStartDelay(300);
            fab.animate().translationY(0).setDuration(450).setStartDelay(400);

        }
    }
}

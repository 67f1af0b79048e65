// Stand-in for Vitamio (a native video decoder that cannot run here): the libraries are always ready.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}

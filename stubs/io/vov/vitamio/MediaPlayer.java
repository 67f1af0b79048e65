// Stand-in for Vitamio (a native video decoder that cannot run here): only the listener types.
package io.vov.vitamio;

public class MediaPlayer {

    public static final int MEDIA_ERROR_UNKNOWN = 1;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }
}

// Stand-in for Vitamio's VideoView (a native video decoder that cannot run here). setVideoPath opens
// the path, a URL or a file, off the main thread and reports prepared, or error when it cannot be
// opened, on the main thread. Nothing is decoded or drawn; start and stopPlayback keep the state.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class VideoView extends SurfaceView {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private boolean playing;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike Vitamio, any path that opens and reads prepares whatever its bytes are. Only a
     * failure to open or read reports an error.
     */
    public void setVideoPath(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean opened;
                try (InputStream in = path.contains("://") ? new URL(path).openStream() : new FileInputStream(path)) {
                    in.read();
                    opened = true;
                } catch (Exception e) {
                    opened = false;
                }
                final boolean prepared = opened;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepared) {
                            if (onPreparedListener != null) onPreparedListener.onPrepared(mediaPlayer);
                        } else if (onErrorListener != null) {
                            onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                        }
                    }
                });
            }
        }).start();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void start() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
    }
}

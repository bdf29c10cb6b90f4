package ir.dordanor.app.custom.UniversalVideoView;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

/**
 * A VideoView that works with a UniversalMediaController placed over it in the layout (a tap on
 * the video shows or hides the controller), reports start, pause and buffering to a
 * VideoViewCallback, and has a fullscreen state: setFullscreen hides the system bars and tells the
 * callback, which lets the screen give the video all the room. Built only from layout XML.
 */
public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {

        void onFullscreenChanged(boolean isFullscreen);

        /**
         * mediaPlayer is null while the video is still being prepared.
         */
        void onPlayerStart(MediaPlayer mediaPlayer);

        void onPlayerPause(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private UniversalMediaController mediaController;
    private VideoViewCallback callback;
    private MediaPlayer.OnCompletionListener completionListener;
    /** The player of the prepared video; null until one is prepared. */
    private MediaPlayer mediaPlayer;
    private boolean fullscreen;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                if (mediaController != null) {
                    mediaController.hideLoading();
                    mediaController.show();
                }
            }
        });
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (mediaController != null) {
                        mediaController.showLoading();
                    }
                    if (callback != null) {
                        callback.onBufferingStart(mp);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mediaController != null) {
                        mediaController.hideLoading();
                    }
                    if (callback != null) {
                        callback.onBufferingEnd(mp);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mediaController != null) {
                    mediaController.hideLoading();
                }
                return false;
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaController != null) {
                    mediaController.showComplete();
                }
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mediaController != null) {
                    mediaController.hideLoading();
                }
                // false lets the VideoView show its usual "can't play" message.
                return false;
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        mediaPlayer = null;
        super.setVideoPath(path);
    }

    @Override
    public void start() {
        super.start();
        if (mediaController != null) {
            if (mediaPlayer == null) {
                mediaController.showLoading();
            }
            mediaController.show();
        }
        if (callback != null) {
            callback.onPlayerStart(mediaPlayer);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mediaController != null) {
            mediaController.show();
        }
        if (callback != null) {
            callback.onPlayerPause(mediaPlayer);
        }
    }

    /**
     * Frees the player; a later setVideoPath makes a new one.
     */
    public void releasePlayer() {
        suspend();
        mediaPlayer = null;
    }

    /**
     * Stops and frees the current video and clears the controller, so nothing resumes until a new
     * setVideoPath.
     */
    public void resetPlayer() {
        stopPlayback();
        mediaPlayer = null;
        setVideoURI(null);
        if (mediaController != null) {
            mediaController.reset();
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        if (fullscreen) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        if (mediaController != null) {
            mediaController.updateFullscreenButton(fullscreen);
        }
        if (callback != null) {
            callback.onFullscreenChanged(fullscreen);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mediaController != null) {
            mediaController.toggle();
        }
        return true;
    }
}

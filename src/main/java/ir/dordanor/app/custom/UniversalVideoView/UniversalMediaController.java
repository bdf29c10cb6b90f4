/*
 * Builds the bottom bar and a loading spinner in code and drives them from the UniversalVideoView
 * handed over in setMediaPlayer. Two runnables posted on this view share the timing:
 * progressRunnable refreshes the seek bar and times every PROGRESS_INTERVAL ms while the bar is
 * visible, and hideRunnable hides the bar HIDE_DELAY ms into playback. show starts both, hide
 * stops both, and the dragging flag set by the seek bar pauses progress updates and blocks hiding
 * until the finger lifts. Before setMediaPlayer the buttons do nothing and no progress is read.
 */
package ir.dordanor.app.custom.UniversalVideoView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The controls laid over a UniversalVideoView: a bar at the bottom with play/pause, the played
 * time, a seek bar, the length and a fullscreen button, and a spinner in the middle while the
 * video loads or buffers. The bar hides itself HIDE_DELAY ms after it was shown while the video
 * plays; a tap on the video brings it back. Built only from layout XML; the views are made here,
 * so it needs no layout of its own.
 */
public class UniversalMediaController extends FrameLayout {

    private static final int HIDE_DELAY = 3000;
    private static final int PROGRESS_INTERVAL = 500;
    /**
     * Seek bar resolution: progress is the played share of the duration in thousandths.
     */
    private static final int SEEK_MAX = 1000;

    private UniversalVideoView player;
    private final LinearLayout controlBar;
    private final ImageButton playPauseButton;
    private final ImageButton fullscreenButton;
    private final TextView currentTimeText;
    private final TextView totalTimeText;
    private final SeekBar seekBar;
    private final ProgressBar loadingView;
    /**
     * True while the seek bar thumb is held.
     */
    private boolean dragging;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The chain reposts itself only while the bar is visible; hide also removes the
            // pending post.
            if (isShowing()) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(4);

        loadingView = new ProgressBar(context);
        // Added before the bar, so the bar is drawn over the spinner where they overlap.
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        controlBar = new LinearLayout(context);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        controlBar.setGravity(Gravity.CENTER_VERTICAL);
        controlBar.setBackgroundColor(0x99000000);
        controlBar.setPadding(padding, padding, padding, padding);
        // The controls run left to right like a time line, whatever the language.
        controlBar.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // Clickable so a tap on the bar's empty space stays with the bar instead of reaching the
        // views below it.
        controlBar.setClickable(true);
        controlBar.setVisibility(GONE);
        addView(controlBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        playPauseButton = newButton(context, android.R.drawable.ic_media_play);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                // show() swaps the icon and restarts the hide timer, which is armed only while
                // playback runs.
                show();
            }
        });
        controlBar.addView(playPauseButton);

        currentTimeText = newTimeText(context);
        controlBar.addView(currentTimeText);

        seekBar = new SeekBar(context);
        seekBar.setMax(SEEK_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    // Long math avoids int overflow, since 3,000,000 ms times 1000 exceeds the int
                    // range. Example: duration 200,000 ms and progress 250 seek to 50,000 ms,
                    // shown as 00:50. A seek happens on every move of the thumb, not only on
                    // release.
                    long position = (long) player.getDuration() * progress / SEEK_MAX;
                    player.seekTo((int) position);
                    currentTimeText.setText(formatTime((int) position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                // The bar must not vanish under the finger; onStopTrackingTouch calls show, which
                // arms the timer again.
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                show();
            }
        });
        // Zero width with weight 1 gives the seek bar whatever room the buttons and times leave.
        controlBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        totalTimeText = newTimeText(context);
        controlBar.addView(totalTimeText);

        fullscreenButton = newButton(context, android.R.drawable.ic_menu_zoom);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // UniversalVideoView.setFullscreen calls updateFullscreenButton back, so the
                    // button is not changed here.
                    player.setFullscreen(!player.isFullscreen());
                }
                show();
            }
        });
        controlBar.addView(fullscreenButton);

        // Runs with no player yet, so the bar starts hidden with the play icon and zero times.
        reset();
    }

    void setMediaPlayer(UniversalVideoView player) {
        this.player = player;
        // player must not be null; UniversalVideoView.setMediaController passes itself.
        updateFullscreenButton(player.isFullscreen());
    }

    /**
     * Shows the bar; while the video plays it hides again after HIDE_DELAY ms.
     */
    public void show() {
        controlBar.setVisibility(VISIBLE);
        updatePlayPauseButton();
        // Removing before posting keeps a single progress chain however often show is called.
        removeCallbacks(progressRunnable);
        post(progressRunnable);
        removeCallbacks(hideRunnable);
        if (player != null && player.isPlaying()) {
            // While paused no hide is scheduled, so the bar stays until a tap hides it.
            postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    public void hide() {
        // Ignored during a drag, so the bar stays while the thumb is held.
        if (dragging) {
            return;
        }
        controlBar.setVisibility(GONE);
        removeCallbacks(hideRunnable);
        removeCallbacks(progressRunnable);
    }

    public boolean isShowing() {
        return controlBar.getVisibility() == VISIBLE;
    }

    public void toggle() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    /**
     * The video played to its end: the bar stays up with the play button.
     */
    void showComplete() {
        hideLoading();
        show();
        // show may have scheduled a hide; removing it keeps the bar up at the end.
        removeCallbacks(hideRunnable);
        seekBar.setProgress(SEEK_MAX);
    }

    /**
     * Back to the state before any video: bar and spinner hidden, times at zero.
     */
    void reset() {
        hideLoading();
        // Cleared before hide, which does nothing while dragging.
        dragging = false;
        hide();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        currentTimeText.setText(formatTime(0));
        totalTimeText.setText(formatTime(0));
        updatePlayPauseButton();
    }

    void updateFullscreenButton(boolean fullscreen) {
        fullscreenButton.setContentDescription(fullscreen ? "exit fullscreen" : "fullscreen");
        // No separate icon: a dimmed button marks the fullscreen state.
        fullscreenButton.setAlpha(fullscreen ? 0.6f : 1f);
    }

    private void updatePlayPauseButton() {
        boolean playing = player != null && player.isPlaying();
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateProgress() {
        // Skipped during a drag so the thumb is not pulled back to the playing position under the
        // finger.
        if (player == null || dragging) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // A duration of 0 or less, as before preparation, leaves the seek bar and the length text
        // untouched.
        if (duration > 0) {
            seekBar.setProgress((int) ((long) position * SEEK_MAX / duration));
            totalTimeText.setText(formatTime(duration));
        }
        // Buffer percentage 0 to 100 scaled to the bar: 45 becomes 450.
        seekBar.setSecondaryProgress(player.getBufferPercentage() * SEEK_MAX / 100);
        currentTimeText.setText(formatTime(position));
        updatePlayPauseButton();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending posts are dropped so neither runnable runs after the view leaves the window.
        removeCallbacks(hideRunnable);
        removeCallbacks(progressRunnable);
        super.onDetachedFromWindow();
    }

    private ImageButton newButton(Context context, int icon) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private TextView newTimeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setPadding(dp(4), 0, dp(4), 0);
        return text;
    }

    private int dp(int value) {
        // Example: density 2.5 gives dp(4) = 10 pixels.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    private static String formatTime(int millis) {
        // Negative input counts as 0. Example: 3,725,000 ms is 3725 s, giving 1:02:05; 59,000 ms
        // gives 00:59.
        int seconds = Math.max(0, millis) / 1000;
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}

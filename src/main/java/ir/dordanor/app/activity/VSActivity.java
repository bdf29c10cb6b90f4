/*
 * Plays an HLS stream full screen. The stream address comes from the launching intent's "Link"
 * extra and the caption from its "Titel" extra. onCreate sets up the window, title text, back
 * button and progress bar. onStart reads the address and builds a fresh player through initPlayer,
 * and onStop and onDestroy release it. A header layout is shown and hidden along with the player's
 * controls or by tapping the video, and a progress bar tracks buffering.
 */
package ir.dordanor.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import ir.dordanor.app.R;
import com.google.android.exoplayer2.MediaItem;

public class VSActivity extends AppCompatActivity {
    /**
     * Rebuilt on every onStart and released in onStop, so each visible period of the activity gets
     * its own player instance.
     */
    private SimpleExoPlayer player;
    private PlayerView playerView;
    /**
     * Set in onStart just before initPlayer reads it; it keeps its earlier value when the extras
     * lack a "Link" key.
     */
    private Uri mediaUri;
    /**
     * Looked up in onCreate, which runs before onStart, so it is assigned by the time the player
     * listener uses it.
     */
    private ProgressBar progressBar;

    private void initPlayer() {
        player = new SimpleExoPlayer.Builder(this).build();
        playerView = (PlayerView) findViewById(R.id.player_view);
        playerView.hideController();
        playerView.setPlayer(player);
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "app-name"));
        // The stream is always treated as HLS, whatever form the URI has.
        final HlsMediaSource source = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(mediaUri));


        final LinearLayout layout=(LinearLayout)findViewById(R.id.layout);

        playerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only VISIBLE and GONE are toggled; a layout left INVISIBLE elsewhere is not
                // changed by a tap.
                if(layout.getVisibility() == View.VISIBLE){
                    layout.setVisibility(View.GONE);
                }else if(layout.getVisibility() == View.GONE){
                    layout.setVisibility(View.VISIBLE);
                }
            }
        });

        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // Keeps the header layout in step with the player controls: any state other than
                // VISIBLE hides it with GONE.
                if(visibility == View.VISIBLE){
                    layout.setVisibility(View.VISIBLE);
                }else {
                    layout.setVisibility(View.GONE);
                }
            }
        });
        // Playback starts on its own once enough of the stream is buffered, because playWhenReady
        // is set right after prepare.
        player.prepare(source);
        player.setPlayWhenReady(true);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // State 2 is the player's buffering state. Every other state (idle, ready or
                // ended) hides the spinner, using INVISIBLE so the layout keeps its space.
                if (playbackState == 2){
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_s);
        // Keeps the display awake while this window is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle extras = getIntent().getExtras();
        // Stays empty when the intent has no extras or no "Titel" key.
        String titel = "";
        if (extras != null) {
            if (extras.containsKey("Titel")) {
                titel = extras.getString("Titel");
            }
        }
        View imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops playback before finish, so sound halts at once instead of waiting for
                // onStop to release the player.
                player.stop();

                finish();
            }
        });
        TextView title = (TextView)findViewById(R.id.txtTitel);
        progressBar = findViewById(R.id.progress_bar);
        title.setText(titel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("Link")) {
                mediaUri = Uri.parse(extras.getString("Link"));
            }
        }

        initPlayer();
    }
    @Override
    public void onStop() {
        super.onStop();
        player.release();
    }
}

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
import com.google.android.exoplayer2.h2;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.u1;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.o;
import com.google.android.exoplayer2.upstream.t;
import com.google.android.exoplayer2.util.n0;

import ir.dordanor.app.R;

/**
 * Full-screen HLS player for the URI in the "Link" extra, with the "Titel" extra shown as its
 * title.
 */
public class VSActivity extends AppCompatActivity {
    private h2 player;
    private PlayerView playerView;
    private Uri mediaUri;
    private ProgressBar progressBar;

    /**
     * Called from every onStart, so mediaUri must already be read by then; each start builds a new
     * player and attaches new listeners.
     */
    private void initPlayer() {
        player = new h2.b(this).z();
        playerView = (PlayerView) findViewById(R.id.player_view);
        playerView.u();
        playerView.setPlayer(player);
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING);
        t dataSourceFactory = new t(n0.c0(this, "app-name"));
        final HlsMediaSource source = new HlsMediaSource.Factory(dataSourceFactory)
                .a(mediaUri);


        // This layout is driven both by taps on the player and by controller visibility, so it
        // shows and hides together with the controls.
        final LinearLayout layout=(LinearLayout)findViewById(R.id.layout);

        playerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only VISIBLE and GONE are toggled; an INVISIBLE layout is left as it is.
                if(layout.getVisibility() == View.VISIBLE){
                    layout.setVisibility(View.GONE);
                }else if(layout.getVisibility() == View.GONE){
                    layout.setVisibility(View.VISIBLE);
                }
            }
        });

        playerView.setControllerVisibilityListener(new o.d() {
            @Override
            public void c(int visibility) {
                if(visibility == View.VISIBLE){
                    layout.setVisibility(View.VISIBLE);
                }else {
                    layout.setVisibility(View.GONE);
                }
            }
        });
        player.c1(source);
        player.g(true);

        player.k(new u1.e_2() {
            @Override
            public void g(boolean playWhenReady, int playbackState) {
                // In ExoPlayer, playback state 2 means buffering. Every other state hides the
                // spinner with INVISIBLE, so it keeps its space in the layout.
                if (playbackState == 2){
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void B(PlaybackException error) {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_s);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // If the extras or the key are missing, the title stays empty.
        Bundle extras = getIntent().getExtras();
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
                player.h0();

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
        player.e1();
    }

    /**
     * The link is read here instead of in onCreate because initPlayer, called just below, needs
     * mediaUri on every start.
     */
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
    /**
     * Pairs with onStart, which creates the player again through initPlayer.
     */
    @Override
    public void onStop() {
        super.onStop();
        player.e1();
    }
}

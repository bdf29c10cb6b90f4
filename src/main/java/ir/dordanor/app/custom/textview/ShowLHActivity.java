/*
 * Full-screen activity that loads the "Link" extra into a FullScreenVideoWebView under the "Titel"
 * title, with no error handling. ProgressWebClient shows the progress bar once when it is built
 * and hides it when a page finishes.
 */
package ir.dordanor.app.custom.textview;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gurudev.fullscreenvideowebview.FullScreenVideoWebView;

import ir.dordanor.app.R;

public class ShowLHActivity extends AppCompatActivity {

    private FullScreenVideoWebView webView;
    private String linkUrl = "";
    private String titleText = "";
    private ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        // Pauses the WebView before super.onBackPressed closes the activity; no onResume override
        // undoes this pause.
        webView.onPause();
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Comes after requestWindowFeature, since window features cannot be requested once content
        // has been added.
        setContentView(R.layout.activity_show_l_h);
        Bundle b = getIntent().getExtras();
        // A missing "Link" leaves linkUrl empty, and the empty string is still loaded.
        if (b != null && b.containsKey("Link")) {
            linkUrl = b.getString("Link");
        }
        if (b != null && b.containsKey("Titel")) {
            titleText = b.getString("Titel");
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses WebView processing, then closes without going through onBackPressed.
                webView.onPause();
                finish();
            }
        });

        TextView txtTitel = findViewById(R.id.txtTitel);
        txtTitel.setText(titleText);
        // Looked up before ProgressWebClient is built, since its constructor shows the bar.
        progressBar = findViewById(R.id.progressBar);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        ProgressWebClient progressWebClient = new ProgressWebClient(progressBar);
        webView.setWebViewClient(progressWebClient);

        //Set data for webView
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSaveFormData(true);

        webView.loadUrl(linkUrl);

    }

    class ProgressWebClient extends WebViewClient {
        private ProgressBar progressBar;

        public ProgressWebClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
            // Nothing else shows the bar, so only the first load displays it; later navigations in
            // the page run without it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default returns false, so links load in this WebView instead of another app.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}

/*
 * Full-screen activity, using the same activity_l_t layout as LActivity, that loads the "Link"
 * extra into a FullScreenVideoWebView and swaps the page for an error layout with retry when a
 * load fails. ErrorWebClient sets the shared flags loadFailed, errorVisible, pageLoaded and
 * errorDescription from the WebView callbacks, and onPageFinished reads loadFailed to pick page or
 * error view. Subresource errors in the newer callback return before touching any state.
 */
package ir.dordanor.app.custom.textview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gurudev.fullscreenvideowebview.FullScreenVideoWebView;

import ir.dordanor.app.R;

public class ShowLTActivity extends AppCompatActivity {

    private FullScreenVideoWebView webView;
    private String linkUrl = "";
    private String titleText = "";
    private ProgressBar progressBar;
    /**
     * Cleared by onPageStarted and retry, set by the error callbacks and read by onPageFinished,
     * so an error must arrive between start and finish to count.
     */
    private boolean loadFailed = false;
    private ConstraintLayout errorLayout;
    private TextView errorText;
    /**
     * True only once onPageFinished has put the error layout up; every onReceivedError resets it.
     */
    private boolean errorVisible;
    private String errorDescription = "";
    /**
     * Set on the first successful finish and never reset; afterwards onReceivedError restores the
     * page instead of showing the error layout.
     */
    private boolean pageLoaded;

    @Override
    public void onBackPressed() {
        webView.loadUrl("");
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
        setContentView(R.layout.activity_l_t);
        errorLayout = findViewById(R.id.layout_network_error);
        errorText = findViewById(R.id.txtError);
        // errorDescription is empty at this point; later texts read "error" followed directly by
        // the description, without this line break.
        errorText.setText("error\n" + errorDescription + "\n لطفا دوباره تلاش کنید ");
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visible again because onPageFinished hid it; clearing loadFailed keeps the
                // previous failure from deciding the next finish.
                progressBar.setVisibility(View.VISIBLE);
                webView.onResume();
                webView.loadUrl(linkUrl);
                loadFailed = false;
                errorLayout.setVisibility(View.GONE);
            }
        });
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("Link")) {
            linkUrl = b.getString("Link");
        }
        if (b != null && b.containsKey("Titel")) {
            titleText = b.getString("Titel");
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl("");
                webView.onPause();
                finish();
            }
        });

        TextView txtTitel = findViewById(R.id.txtTitel);
        txtTitel.setText(titleText);
        progressBar = findViewById(R.id.progressBar);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        ErrorWebClient progressWebClient = new ErrorWebClient(progressBar);
        webView.setWebViewClient(progressWebClient);

        //Set data for webView
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSaveFormData(true);

        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(linkUrl);

    }


    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    class ErrorWebClient extends WebViewClient {
        private ProgressBar progressBar;

        public ErrorWebClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("Finished", "onPageFinished ");
            progressBar.setVisibility(View.GONE);
            // A failure hides the page, shows the error layout and marks it visible for the next
            // error callback.
            if (loadFailed) {
                view.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                errorVisible = true;
                errorText.setText("error" + errorDescription + "\n لطفا دوباره تلاش کنید ");
            } else {
                // Success does not hide errorLayout; it goes away only through retry or the
                // pageLoaded branch of onReceivedError.
                pageLoaded = true;
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The default onPageStarted is empty, so super is not called.
            loadFailed = false;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Trace: the first failure with pageLoaded false hides the page and shows the error
            // layout; after any successful load the next block reverses this.
            if (!errorVisible) {
                view.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
            }
            if (pageLoaded) {
                view.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
            errorVisible = false;
            Log.e("error", "ReceivedError on WebView. ERROR CODE is " + errorCode);
            Log.e("error", "description is " + description);
            Log.e("error", "failingUrl is " + failingUrl);
            errorDescription = "" + description;
            // Every error through this overload fails the load, whatever its code.
            loadFailed = true;
            Toast.makeText(ShowLTActivity.this, description, Toast.LENGTH_SHORT).show();
            errorText.setText("error" + errorDescription + "\n لطفا دوباره تلاش کنید ");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default false keeps links loading inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Subresource errors stop here, so they change no flag or view.
            if (!request.isForMainFrame()) {
                return;
            }

            if (!errorVisible) {
                view.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
            }
            if (pageLoaded) {
                view.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
            errorVisible = false;

            Log.e("error", "onReceivedError New = " + error.getErrorCode());
            errorDescription = "" + error.getDescription();

            // Tested before loadFailed is updated, so the toast appears only when an earlier error
            // has already failed this load.
            if (loadFailed)
                Toast.makeText(ShowLTActivity.this, error.getDescription(), Toast.LENGTH_SHORT).show();

            // In this method only host lookup, timeout and file-not-found set loadFailed; other
            // codes just update the text.
            if (error.getErrorCode() == ERROR_HOST_LOOKUP || error.getErrorCode() == ERROR_TIMEOUT || error.getErrorCode() == ERROR_FILE_NOT_FOUND)
                loadFailed = true;

            errorText.setText("error" + errorDescription + "\n لطفا دوباره تلاش کنید ");
            // The framework default for this overload passes main-frame errors on to the
            // four-argument onReceivedError above, so that handler runs as well.
            super.onReceivedError(view, request, error);
        }
    }
}

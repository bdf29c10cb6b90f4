/*
 * Acts as a splash screen and link router: it shows the app version, then inspects the URI the
 * activity was launched with. A URI with a host is checked against a chain of query, fragment,
 * path and host tests in a fixed order. The first match starts a video, gallery, news or
 * classified item screen with an "idPost" extra, or opens a page in an in-app web view. A launch
 * without a URI or host opens the main screen after one second. A URI that matches nothing closes
 * the activity after one second.
 */
package ir.dordanor.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.dordanor.app.R;
import ir.dordanor.app.custom.finestwebview.FinestWebView;

import java.util.List;

public class handleIntentActivity extends AppCompatActivity {
    // UI references.

    private TextView versionText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);
        versionText = (TextView) findViewById(R.id.version);
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 asks only for basic package info; the version name shown is read from this
            // app's own package.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            String appVersion = info.versionName;
            versionText.setText("ویرایش - "+appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, a fixed version string is shown instead.
            versionText.setText("ویرایش - "+"1.0.3");
        }

        final Uri data = getIntent().getData();

        // Only the first matching branch runs, so order decides the route. The path tests for
        // /media/, /gallery/ and /post/ come before the catch-all query branch, which would
        // otherwise claim them.
        if ((data != null) && (data.getHost() != null)) {

            // The query must equal the marker text exactly, including the trailing ampersand. For
            // example, fragment "038;p=45" yields id "45".
            if (data.getEncodedQuery() != null&& data.getEncodedQuery().equals("post_type=media&") && data.getEncodedFragment() != null) {
                Intent i = new Intent(handleIntentActivity.this, ShowItemVideos.class);
                i.putExtra("post_type","linkIntentMedia");
                // The post id follows "038;p=" in the fragment
                String idPost = data.getEncodedFragment().replace("038;p=", "");
                i.putExtra("idPost", idPost);
                startActivity(i);
                finish();
            } else  if (data.getEncodedPath() != null&& data.getEncodedPath().equals("/media/") && data.getEncodedQuery() != null) {
                Intent i = new Intent(handleIntentActivity.this, ShowItemVideos.class);
                i.putExtra("post_type","linkIntentPost");
                // Strips "p=" from the whole query, so query "p=123" gives "123"; any other
                // parameters stay inside the id.
                String idPost = data.getEncodedQuery().replace("p=", "");
                i.putExtra("idPost", idPost);
                startActivity(i);
                finish();
            } else  if (data.getEncodedPath() != null&& data.getEncodedPath().equals("/gallery/") && data.getEncodedQuery() != null) {
                Intent i = new Intent(handleIntentActivity.this, ShowItemGallery.class);
                i.putExtra("post_type","linkIntentPost");
                String idPost = data.getEncodedQuery().replace("p=", "");
                i.putExtra("idPost", idPost);
                startActivity(i);
                finish();
            } else  if (data.getEncodedPath() != null&& data.getEncodedPath().equals("/post/") && data.getEncodedQuery() != null) {
                Intent i = new Intent(handleIntentActivity.this, ShowItemNews.class);
                i.putExtra("post_type","linkIntentPost");
                String idPost = data.getEncodedQuery().replace("p=", "");
                i.putExtra("idPost", idPost);
                startActivity(i);
                finish();
            }else if (data.getEncodedQuery() != null&& !data.getEncodedQuery().equals("post_type=media&")&& !data.getEncodedQuery().equals("post_type=gallery&")) {
                Intent i = new Intent(handleIntentActivity.this, ShowItemNews.class);
                i.putExtra("post_type","linkIntentPost");
                String idPost = data.getEncodedQuery().replace("p=", "");
                i.putExtra("idPost", idPost);
                startActivity(i);
                finish();
            } else if (data.getEncodedQuery() != null&& data.getEncodedQuery().equals("post_type=gallery&") && data.getEncodedFragment() != null) {
                Intent i = new Intent(handleIntentActivity.this, ShowItemGallery.class);
                i.putExtra("post_type","linkIntentPost");
                String idPost = data.getEncodedFragment().replace("038;p=", "");
                i.putExtra("idPost", idPost);
                startActivity(i);
                finish();
            }else if (data.getHost() != null&& data.getPathSegments() != null
                    && (data.getHost().equals("www.ads.newsportal.example")||data.getHost().equals("ads.newsportal.example"))) {
                // Host tests are reached only when the query is null, or is a marker query with no
                // fragment. For the classified ads host, the second path segment is the item id:
                // path /item/77 gives segments [item, 77] and id "77". With fewer than two
                // segments the activity simply closes.
                List<String> pathSegments = data.getPathSegments();
                if (pathSegments.size() > 1) {
                    String idPost = pathSegments.get(1);
                    Intent i = new Intent(handleIntentActivity.this, ShowItemBazaar.class);
                    i.putExtra("idPost", idPost);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
            }else if (data.getHost() != null
                    && (data.getHost().equals("newsportal.example")||data.getHost().equals("www.newsportal.example"))) {
                try {
                    // Only the host and the first path segment are kept, so path /abc/def becomes
                    // host/abc. An empty path makes get(0) throw, and the outer catch turns that
                    // into a launch of the main screen.
                    String url = data.getHost() + "/" + data.getPathSegments().get(0);
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        // Adds a scheme, since the string built from the host has none.
                        url = "http://" + url;
                    }
                    try {
                        // Builds the in-app browser with a close icon, fade animations, custom
                        // colours and labels, no URL bar and no pull-to-refresh.
                        FinestWebView.Builder webViewFrag = new FinestWebView.Builder(this);
                        webViewFrag.showIconClose(true);
                        webViewFrag.setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_medium
                                , R.anim.fade_in_medium, R.anim.fade_out_medium);
                        webViewFrag.stringResCopiedToClipboard(R.string.copied_to_clipboard);
                        webViewFrag.stringResRefresh(R.string.refresh);
                        webViewFrag.stringResShareVia(R.string.share_via);
                        webViewFrag.stringResCopyLink(R.string.copy_link);
                        webViewFrag.showUrl(false);
                        webViewFrag.webViewBackgroundColor(0);
                        webViewFrag.progressBarColor(R.color.colorAccent);
                        webViewFrag.statusBarColor(R.color.finestBlack30);
                        webViewFrag.toolbarColor(R.color.colorAccent);
                        webViewFrag.iconDefaultColor(R.color.gray_btn_bg_color);
                        webViewFrag.iconDisabledColor(R.color.black);
                        webViewFrag.iconPressedColor(R.color.colorAccent);
                        webViewFrag.showSwipeRefreshLayout(false);
                        webViewFrag.titleColor(Color.WHITE);
                        webViewFrag.stringResOpenWith(R.string.open_with);
                        webViewFrag.show(url);
                    } catch (ActivityNotFoundException ex) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, "Select Browser"));
                    }

                    // Closes this router whichever way the page was opened, so Back does not
                    // return to the splash.
                    finish();

                } catch (Exception e) {
                    Intent i = new Intent(handleIntentActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }else {

                // No route matched, so the splash stays for one second and then closes without
                // opening anything.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);
            }
        } else {

            // Plain launch without a URI or host: the splash shows for one second, then the main
            // screen opens and this activity finishes, leaving the back stack.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(handleIntentActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }, 1000);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);



        }
    }




}

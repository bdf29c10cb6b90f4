/*
 * Renders the "Link" extra in a WebView; with no extras or no such key, the field keeps its empty
 * default.
 */
package ir.dordanor.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import ir.dordanor.app.R;

public class LiveActivity extends AppCompatActivity
{
    String link = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        Bundle b;
        if((b = getIntent().getExtras()) != null)
        {
            if(b.containsKey("Link"))
                link = b.getString("Link");
        }

        WebView mWebView = (WebView)findViewById(R.id.mWebView);
        // loadData treats the string as HTML markup in UTF-8 rather than as an address to fetch.
        mWebView.loadData(link, "text/html", "utf-8");
    }
}

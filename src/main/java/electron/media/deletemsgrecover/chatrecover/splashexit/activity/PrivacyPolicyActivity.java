/*
 * Shows the privacy policy page at AdConfig.privacyUrl in a WebView that lays the page out at its
 * own width and zooms it out to fit the screen. Load errors are shown as a short toast with the
 * error description. Both the back image and the toolbar home action close the screen.
 */
package electron.media.deletemsgrecover.chatrecover.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import electron.media.deletemsgrecover.chatrecover.R;
import electron.media.deletemsgrecover.chatrecover.splashexit.utils.AdConfig;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private ImageView backButton;
    private WebView webView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacypolicy);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // JavaScript is enabled, and scripts may open windows without a user gesture.
        webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with overview mode and a wide viewport, an initial scale of 1 makes the page
        // load fully zoomed out, fitted to the screen width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Pinch zoom stays available, but no on-screen zoom buttons are drawn.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Shows the WebView's own error description for a failed load.
                Toast.makeText(PrivacyPolicyActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // http and https pages stay inside this WebView. Any other scheme is handed to
                // another app through ACTION_VIEW and not loaded here; with no such app, the tap
                // does nothing.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load the link itself.
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });
        // When no URL is configured, nothing is loaded and the WebView stays blank.
        if (AdConfig.privacyUrl != null) {
            webView.loadUrl(AdConfig.privacyUrl);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items of its own; the default menu is kept.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handles the toolbar up arrow by closing the screen; the item is still passed on to
        // super.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}

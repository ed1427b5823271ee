/*
 * Shows a help or legal page in one of three modes chosen in initApiService. With isLicence set, a
 * bundled HTML asset has its placeholders filled with the theme, title and message and is loaded
 * into the WebView; otherwise, with a url set, only the title and the url as text are shown;
 * otherwise the html field is loaded as an address. The WebView starts invisible and
 * HelpWebViewClient reveals it and hides the progress bar once a page finishes.
 */
package app.screens;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.peltatec.btln_framework.views.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.tracking.TrackingEvents;
import app.ui.ThemeUtils;
import cz.cendis.oneticket.R;

public class HelpDetailFragment extends BaseTicketFragment {

    public WebView webView;
    public TextView msgView;
    public TextView titleView;
    public ProgressBar progressBar;
    public String url = null;
    public String title = null;
    public String html = null;
    public boolean isLicence = false;

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.webview;
    }

    @Override
    public final void initApiService() {
        super.initApiService();

        // Kept invisible until HelpWebViewClient.onPageFinished shows it.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new HelpWebViewClient((HelpDetailFragment2) this));

        if (isLicence) {
            try {
                StringBuilder buf = new StringBuilder();
                InputStream json = getContext().getAssets().open("licences.html");
                BufferedReader in =
                    new BufferedReader(new InputStreamReader(json, StandardCharsets.UTF_8));
                String str;
                // readLine drops the line terminators, so the lines are appended back to back.
                while ((str = in.readLine()) != null) {
                    buf.append(str);
                }


                in.close();

                // fill the placeholders of the bundled page
                String data = buf.toString()
                    .replace("<!--STYLE-->", ThemeUtils.getNightMode(getContext()) == 1 ? "dark" : "light")
                    .replace("<!--TITLE-->", getString(R.string.license_title))
                    .replace("<!--MSG-->", getString(R.string.license_msg));
                webView.getSettings().setJavaScriptEnabled(true);
                // The asset base URL lets relative references in the page resolve to other bundled
                // assets.
                webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html; charset=utf-8", "UTF-8", null);

            } catch (Exception e) {
                // A failure to read the asset is only logged; no page loads, so the WebView stays
                // invisible.
                Log.e("HelpDetail", "", e);

            }
        } else if (url != null) {
            // With a url set, no page is loaded. The title goes to titleView, the url is shown as
            // text in msgView, and the WebView and progress bar are hidden.
            titleView.setText(title);


            titleView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            msgView.setText(url);
            progressBar.setVisibility(View.GONE);
        } else {
            webView.getSettings().setJavaScriptEnabled(true);

            StringBuilder buf = new StringBuilder();
            // The html field holds an address, not markup; when getNightMode returns 1 the query
            // mode=dark is appended, so a value ending in help becomes help?mode=dark.
            buf.append(html);

            if (ThemeUtils.getNightMode(getContext()) == 1) {
                buf.append("?mode=dark");
            }

            webView.loadUrl(buf.toString());
        }
    }
}

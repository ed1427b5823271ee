/*
 * Logs each kind of page load error the WebView reports under the HelpDetail tag, and when a page
 * finishes reveals the WebView and hides the fragment's progress bar. It reads the fragment's
 * progressBar field directly, so it is tied to HelpDetailFragment.
 */
package app.screens;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import logging.ErrorLogger;

public final class HelpWebViewClient extends WebViewClient {
    public final HelpDetailFragment fragment;

    public HelpWebViewClient(HelpDetailFragment2 fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load, so a page with a certificate error is not shown;
        // the error is only logged.
        super.onReceivedSslError(view, handler, error);
        ErrorLogger.log(1, "HelpDetail", "load ssl err " + error.toString());
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        ErrorLogger.log(1, "HelpDetail", "load err " + error.toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Deprecated form that older Android versions call instead of the request-based one; it
        // logs just the description.
        super.onReceivedError(view, errorCode, description, failingUrl);
        ErrorLogger.log(1, "HelpDetail", "load err " + description);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        ErrorLogger.log(1, "HelpDetail", "load http err " + errorResponse.toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only when the fragment has a progress bar are the WebView shown and the bar hidden;
        // otherwise both are left as they are.
        if (fragment.progressBar != null) {
            view.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
        }
        super.onPageFinished(view, url);
    }
}

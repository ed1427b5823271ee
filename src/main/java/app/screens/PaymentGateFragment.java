/*
 * Shows the payment gateway page in a WebView and asks the server for the payment result once the
 * gateway hands control back. initApiService enables JavaScript, loads the gateway's redirect URL
 * and installs a chrome client and a page client that mostly log. When a page with the oneticket
 * scheme starts, the fragment marks itself paid, pops itself, shows a processing spinner and calls
 * checkPaymentStatus. That check repeats while the status is NEW or the call fails; SUCCESS
 * updates and re-fetches the ticket, and FAIL or other errors post an ErrorEvent. Popping the
 * fragment before paid is set also posts an ErrorEvent.
 */
package app.screens;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltatec.oneticket.api.responses.PaymentGateResponse;
import com.peltatec.oneticket.api.responses.PaymentResponse;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.SupplementCart;
import com.peltatec.oneticket.utils.PaymentHelperImpl;

import java.io.File;

import app.events.ErrorEvent;
import logging.ErrorLogger;
import app.network.RequestManager;
import app.screens.PaymentResultFragment.ResultStatus;
import app.tracking.TrackingEvents;
import app.ticket.ui.ProgressView;

public class PaymentGateFragment extends BaseTicketFragment {

    public ProgressView loadingView;
    public WebView webView;
    /**
     * Id of the ticket being paid, used to update, fetch or delete that ticket.
     */
    public String paymentId;
    public SupplementCart supplement;
    public ReservationCart reservation;
    /**
     * Supplies both the URL to open and the id used to query the payment status.
     */
    public PaymentGateResponse paymentGate;
    public PaymentHelperImpl fileUtils;
    public File cacheDir;
    /**
     * While true, a failed payment keeps the ticket instead of deleting it.
     */
    public boolean redirected = false;
    /**
     * Set when the app-scheme redirect is seen. onPoppedFromStack uses it to tell a completed
     * hand-back from leaving early.
     */
    public boolean paid = false;
    public TrackingEvents.Order statusReceiver;

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.webview;
    }

    @Override
    public final View getRootView() {
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void initApiService() {
        super.initApiService();
        this.cacheDir = getContext().getFilesDir();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(paymentGate.getPayRedirectUrl());
        webView.getSettings().setJavaScriptEnabled(true);
        // In compatibility mode a secure page may load some insecure content, as WebSettings
        // defines it.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each new page title moves accessibility focus to the WebView, so screen readers
                // follow page changes.
                focusWebView();
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output is logged at WARN under the PaymentGateway tag.
                ErrorLogger.log(Log.WARN, "PaymentGateway", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Uri uri = Uri.parse(url);
                ErrorLogger.log(Log.DEBUG, "PaymentGateway", url);

                // The gateway redirects to the app scheme once the payment is done.
                if (uri.getScheme().equals("oneticket")) {
                    paid = true;
                    // The fragment pops itself at once, and the views below are touched only while
                    // webView is still set.
                    settings.popBackStack(false);
                    if (webView != null) {
                        webView.setVisibility(View.INVISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                        // The spinner shows the processing state while the status is checked.
                        loadingView.state = ResultStatus.processing;
                        loadingView.updateSpinner();
                    }
                    checkPaymentStatus();
                } else {
                    // Any other URL goes through the default handling.
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                ErrorLogger.log(Log.WARN, "PaymentGateway", "onLoadResource " + url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // The base handler runs first, and by default it cancels the load on an SSL error;
                // the error is then logged.
                super.onReceivedSslError(webView, handler, error);
                ErrorLogger.log(1, "PaymentGateway", "onReceivedSslError " + error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                ErrorLogger.log(1, "PaymentGateway", "onReceivedHttpError " + errorResponse + " " + request.getUrl());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // WebResourceError.getDescription needs API 23, so older versions log the error
                // object as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ErrorLogger.log(1, "PaymentGateway", "onReceivedError " + error.getDescription() + " " + request.getUrl());
                } else {
                    ErrorLogger.log(1, "PaymentGateway", "onReceivedError " + error);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                ErrorLogger.log(1, "PaymentGateway", "onReceivedError " + errorCode + " " + description);
            }
        });
    }

    @Override
    public final void onPoppedFromStack() {
        super.onPoppedFromStack();
        // Leaving before the app-scheme redirect counts as a failure, so an ErrorEvent with no
        // ticket id is posted.
        if (!paid) {
            eventBus.post(new ErrorEvent(null, false));
        }
    }

    @Override
    public final boolean hasBackNavigation() {
        // No back navigation is offered while the gateway page is open.
        return false;
    }

    /**
     * Queries the payment by the gateway id and acts on its status. NEW, error codes 4015 and
     * 4016, and call failures all run the check again through retryCheck.
     */
    public final void checkPaymentStatus() {
        RequestManager.ResponseListener listener = new RequestManager.ResponseListener() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                // Statuses other than NEW, SUCCESS and FAIL match no case, so nothing happens and
                // no further check is made.
                switch (((PaymentResponse) response).getStatus()) {
                    case "NEW":
                        retryCheck();
                        break;
                    case "SUCCESS":
                        dataStore.beginTransaction();
                        // State 0 is set on the stored ticket inside a transaction before the
                        // fresh ticket is requested.
                        dataStore.findTicketById(paymentId).setState(0);
                        dataStore.commitTransaction();
                        paymentGate.getId();
                        // TicketDetailCallback2 receives the re-fetched ticket for this fragment.
                        dialogHelper.enqueue(
                                apiService.getTicket(paymentId),
                                new TicketDetailCallback2(PaymentGateFragment.this));
                        break;
                    case "FAIL":
                        if (!redirected) {
                            // The local ticket is deleted only when redirected is false. The event
                            // carries paymentId, unlike the error path below, which posts null.
                            dataStore.deleteTicket(paymentId);
                        }
                        eventBus.post(new ErrorEvent(paymentId, false));
                        break;
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String description) {
                // These error codes mean the payment is not settled yet, so the check is repeated.
                if (errorCode == 4015 || errorCode == 4016) {
                    retryCheck();
                } else {
                    // Any other error code ends the checking, after the same conditional delete as
                    // FAIL.
                    if (!redirected) {
                        dataStore.deleteTicket(paymentId);
                    }
                    eventBus.post(new ErrorEvent(null, false));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport failures are retried just like a NEW status.
                retryCheck();
            }
        };
        dialogHelper.enqueue(
                apiService.getPayment(paymentGate.getId()),
                listener);
    }

    public void retryCheck() {
        // Checks again at once; each retry is a new request through dialogHelper.
        checkPaymentStatus();
    }

    public void focusWebView() {
        // Moves accessibility focus to the WebView and reports it as focused, and does nothing
        // once webView is null.
        if (webView != null) {
            webView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            webView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }
}

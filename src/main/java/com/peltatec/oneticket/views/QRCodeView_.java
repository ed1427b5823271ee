/*
 * Completes the TicketView ticket display. The constructors run init_ to set up the request
 * manager, Retrofit factory and store, and the first onFinishInflate inflates view_qr_code.
 * onViewChanged then binds the QR image and the code, ticket id, name, birth and email texts
 * before creating apiService. showQr is overridden so that the superclass's version runs on the
 * main thread, whichever thread calls it.
 */
package com.peltatec.oneticket.views;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;

import cz.cendis.oneticket.R;

import app.data.RetrofitFactory;

import java.io.File;

import app.network.RequestManagerImpl;

import app.storage.TicketStoreHolder;

import app.ticket.ui.TicketView;


public final class QRCodeView_ extends TicketView implements HasViews, OnViewChangedListener {
    /**
     * The flag and the notifier carry a trailing underscore here but play the same roles: one-time
     * inflation and delivery of onViewChanged.
     */
    public boolean inflated_;
    public final OnViewChangedNotifier onViewChangedNotifier_;

    public QRCodeView_(Context context) {
        super(context);
        this.inflated_ = false;
        this.onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public QRCodeView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inflated_ = false;
        this.onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    // Registers this view with its own notifier and sets up its dependencies, then restores the previous notifier.
    public final void init_() {
        // Dependencies are assigned while this instance's notifier is current. ticketRepo must be
        // set here because onViewChanged uses it to build apiService.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.apiCaller = new RequestManagerImpl(getContext(), null);
        this.ticketRepo = RetrofitFactory.getInstance(getContext());
        this.dataRepo = TicketStoreHolder.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated_) {
            this.inflated_ = true;
            View.inflate(getContext(), R.layout.view_qr_code, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.qrImage = (ImageView) hasViews.internalFindViewById(R.id.view_qr_code_img);
        this.codeText = (TextView) hasViews.internalFindViewById(R.id.view_qr_code_control_code);
        this.ticketIdText = (TextView) hasViews.internalFindViewById(R.id.view_qr_code_ticket_id);
        this.nameText = (TextView) hasViews.internalFindViewById(R.id.view_qr_code_customer_fullname);
        this.birthText = (TextView) hasViews.internalFindViewById(R.id.view_qr_code_customer_birth);
        this.emailText = (TextView) hasViews.internalFindViewById(R.id.view_qr_code_email);
        // Built after the views are bound, from the Retrofit instance of the ticketRepo set in
        // init_.
        this.apiService = (ApiService) this.ticketRepo.getRetrofit().create(ApiService.class);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public void showQr(final File file) {
        // UiThreadExecutor posts the task to the main thread with no delay, so the work runs there
        // rather than on the caller's thread. file is final so that the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                // QRCodeView_.super reaches TicketView's showQr directly; calling showQr on this
                // would post the task again and loop.
                QRCodeView_.super.showQr(file);
            }
        }, 0L);
    }
}

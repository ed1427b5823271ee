/*
 * Fills the detail screen of one reservation once initApiService runs: the label, the QR code, the
 * reservation id, the transaction code, a footer card and the visibility of the bike row, all
 * taken from the held Reservation.
 */
package app.screens;

import android.view.View;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Reservation;

import java.io.File;

import app.data.AppCodeListCache;
import app.data.AppTranslationLoader;
import app.ticket.ui.ReservationCard;
import app.ticket.ui.TicketView;
import app.tracking.TrackingEvents;
import widgets.IconTextValueWidgetView;

/**
 * The detail of one bought reservation: its train, its QR code (the stored file, else fetched by
 * the reservation id) and its transaction code, which ReservationDetailFragment_ copies on a tap.
 */
public class ReservationDetailFragment extends BaseTicketFragment {
    public Reservation reservation;
    public AppTranslationLoader stringLookup;
    public AppCodeListCache codelistRepo;

    // view binding
    public TicketView qrView;
    public TextView transactionCodeView;
    public TextView mainView;
    public ReservationCard footerView;
    public IconTextValueWidgetView bikeDetailsView;

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.reservationDetail;
    }

    @Override
    public void initApiService() {
        super.initApiService();
        // reservation is dereferenced without a check, so it must be set before this method runs.
        mainView.setText(reservation.getLabel());
        File qrFile = reservation.getQRFile(getContext());
        // An existing QR file is shown directly; otherwise downloadQr receives the same file
        // together with the reservation id.
        if (qrFile.exists()) {
            qrView.showQr(qrFile);
        } else {
            qrView.downloadQr(qrFile, reservation.getReservationId());
        }
        qrView.ticketIdText.setText(reservation.getReservationId());
        transactionCodeView.setText(reservation.getTransactionCode());
        footerView.bind(reservation, null);
        // The bike row is shown only when the reservation has a bike type; GONE also removes its
        // space from the layout.
        bikeDetailsView.setVisibility(reservation.getBikeType() != null ? View.VISIBLE : View.GONE);
    }
}

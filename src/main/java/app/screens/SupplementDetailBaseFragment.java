/*
 * Fills the supplement detail screen once its views are bound. It shows a QR code with only the
 * code line visible, and the ticket code when a matching ticket is stored. It also shows the train
 * row, the start date, and a title, icon and label picked by supplement kind. initApiService needs
 * supplement and every bound view to be non-null.
 */
package app.screens;

import android.view.View;
import android.widget.ImageView;

import app.tracking.TrackingEvents;
import app.ticket.ui.TicketView;
import app.ticket.ui.TrainItemView;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.Train;
import cz.cendis.oneticket.R;

import app.ui.StringUtils;

import java.io.File;
import java.text.DateFormat;

public class SupplementDetailBaseFragment extends BaseTicketFragment {

    public Supplement supplement;
    public Train train;
    public DateFormat dateFormat;

    // view binding
    public ImageView iconView;
    public TextView titleText, labelText, dateText;
    public TrainItemView trainView;
    public TicketView qrView;

    @Override
    public final View getRootView() {
        // getRootView reports the title text rather than the layout root.
        return titleText;
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.supplementDetail;
    }

    @Override
    public final void initApiService() {
        super.initApiService();

        // The medium date format of the device locale, used below for the supplement's start date.
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());

        // Only the code line of the QR view is shown; the name, e-mail and birth date lines are
        // hidden.
        qrView.nameText.setVisibility(View.GONE);
        qrView.codeText.setVisibility(View.VISIBLE);
        qrView.emailText.setVisibility(View.GONE);
        qrView.birthText.setVisibility(View.GONE);
        // reuse a stored QR image, otherwise render it from the supplement id
        File qrFile = supplement.getQRFile(qrView.getContext());
        if (qrFile.exists()) {
            qrView.showQr(qrFile);
        } else {
            qrView.downloadQr(qrFile, supplement.getSupplementId());
        }
        qrView.ticketIdText.setText(supplement.getSupplementId());
        // The supplement id doubles as the ticket id for this lookup. With no stored ticket, the
        // code line keeps whatever text it already had.
        Ticket ticket = qrView.dataRepo.findTicketById(supplement.getSupplementId());
        if (ticket != null) {
            qrView.codeText.setText(qrView.codePrefix + ticket.getVerificationCode());
            qrView.codeText.setContentDescription(StringUtils.getFormattedString(qrView.getContext(),
                    R.string.accessibility_ticket_code, qrView.codePrefix + ticket.getVerificationCode()));
        }
        // A train passed in the arguments takes priority; otherwise it is resolved from the data
        // store.
        if (null == train) {
            train = supplement.getTrain(dataStore);
        }
        trainView.bindDetails(train, getResources().getColor(R.color.btln_xBlue), false, false, false);
        dateText.setText(dateFormat.format(supplement.getFromTime()));

        if (supplement.isBikeSupplement()) {
            titleText.setText(R.string.supplement_detail_bicycle_title);
            iconView.setImageResource(R.drawable.ico_48_kolo);
            // For example, quantity 2 gives "2x " followed by the bicycle title.
            String format = String.format("%dx %s", supplement.getQuantity(), getResources().getString(R.string.travel_path_detail_bicycle_title));
            labelText.setText(format);
        } else if (supplement.isDogSupplement()) {
            titleText.setText(R.string.supplement_detail_dog_title);
            iconView.setImageResource(R.drawable.ico_48_pes);
            String format = String.format("%dx %s", supplement.getQuantity(), getResources().getString(R.string.travel_path_detail_dog_title));
            labelText.setText(format);
        } else {
            titleText.setText(R.string.supplement_detail_title);
            iconView.setImageResource(R.drawable.ico_48_class_1);
            labelText.setText(R.string.classes_1_title);
        }
    }

}

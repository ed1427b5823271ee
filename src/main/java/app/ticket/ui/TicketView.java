/*
 * Fills one ticket card: QR image, verification code, ticket id, holder name, e-mail and birth
 * date. The stored customer serves as a fallback for missing holder data. The QR code is read from
 * a per-ticket file. When that file is missing, downloadQr requests the code, and TicketQrCallback
 * writes the file and calls showQr. apiService, apiCaller, dataRepo and the text views must be
 * assigned before bindTicket is called.
 */
package app.ticket.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.data.RetrofitFactory;
import logging.ErrorLogger;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.ui.StringUtils;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.responses.TicketQRResponse;
import com.peltatec.oneticket.models.Ticket;

import cz.cendis.oneticket.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;

public class TicketView extends RelativeLayout {
  /**
   * Day and month have no leading zeros; for example, 5 March 1990 formats as "5. 3. 1990".
   */
  public static final SimpleDateFormat birthFormat = new SimpleDateFormat("d. M. yyyy", Locale.US);

  /**
   * Prepended to the verification code, both on screen and in the accessibility text.
   */
  public String codePrefix = "";

  public ApiService apiService;
  public RequestManagerImpl apiCaller;
  public RetrofitFactory ticketRepo;
  public TicketStoreHolder dataRepo;

  public ImageView qrImage;
  public TextView codeText;
  public TextView ticketIdText;
  public TextView nameText;
  public TextView emailText;
  public TextView birthText;

  public TicketView(Context context) {
    super(context);
  }

  /**
   * Returns the ticket holder's first and last name when the first name is set, else the stored
   * customer's, else an empty string.
   */
  public final String resolveName(Ticket ticket) {
    if (StringUtils.isNotEmpty(ticket.getFirstName())) {
      return String.format(Locale.US, "%s %s", ticket.getFirstName(), ticket.getLastName());
    } else if (dataRepo.getCustomer() != null) {
      return String.format(Locale.US, "%s %s", dataRepo.getCustomer().getFirstName(), dataRepo.getCustomer().getLastName());
    } else {
      return "";
    }
  }

  public final String resolveEmail(Ticket ticket) {
    if (StringUtils.isNotEmpty(ticket.getEmail())) {
      return ticket.getEmail();
    } else if (dataRepo.getCustomer() != null) {
      return dataRepo.getCustomer().getEmail();
    } else {
      return "";
    }
  }

  public final void bindTicket(Ticket ticket) {
    // A ticket in state 1 is handled like an expired one: no QR is shown or fetched.
    boolean used = (ticket.getState() == 1);
    if (ticket.isExpired() || used) {
      qrImage.setVisibility(View.GONE);
      qrImage.setImageResource(R.drawable.qr_blured);
    } else {
      // The file location comes from the ticket, so a QR fetched once is reused on the next bind
      // without a request.
      File qrFile = ticket.getQRFile(getContext());
      if (qrFile.exists()) {
        showQr(qrFile);
      } else {
        downloadQr(qrFile, ticket.getTicketId());
      }
    }

    codeText.setText(codePrefix + ticket.getVerificationCode());
    codeText.setContentDescription(StringUtils.getFormattedString(getContext(), R.string.accessibility_ticket_code, codePrefix + ticket.getVerificationCode()));

    ticketIdText.setText(ticket.getTicketId());

    nameText.setText(resolveName(ticket));
    nameText.setContentDescription(StringUtils.getFormattedString(getContext(), R.string.accessibility_ticket_name, resolveName(ticket)));


    // Ticket types 2 and 7 hide the e-mail line.
    if (ticket.getTicketType() == 7 || ticket.getTicketType() == 2) {
      emailText.setVisibility(GONE);
    } else {
      emailText.setVisibility(View.VISIBLE);
      emailText.setText(resolveEmail(ticket));
      emailText.setContentDescription(getResources().getString(R.string.input_email) + " " + resolveEmail(ticket));
    }


    // Print birthdate if applicable
    if ((ticket.getTicketType() == 1
        || ticket.getTicketType() == 2
        || ticket.getTicketType() == 4
        || ticket.getTicketType() == 7)
        && ((ticket.getBirth() != null) || (dataRepo.getCustomer() != null))) {
      // Types 1, 2, 4 and 7 show a birth date when either the ticket or the stored customer
      // provides one.
      birthText.setVisibility(View.VISIBLE);
      Date birth = ticket.getBirth();
      // The ticket's own birth date wins; the customer's birth value is used only when the ticket
      // has none.
      if (birth == null && dataRepo.getCustomer() != null) {
        birth = new Date(dataRepo.getCustomer().getBirth());
      }
      birthText.setText(birthFormat.format(birth));
      birthText.setContentDescription(getResources().getString(R.string.input_birthdate) + " " + birthFormat.format(birth));
    } else {
      birthText.setVisibility(View.GONE);
    }
  }

  public final void downloadQr(final File outputFile, String ticketId) {
    // The request is enqueued asynchronously. The callback writes outputFile and shows it only if
    // the file did not already exist when the response arrives.
    Call<TicketQRResponse> call = apiService.getTicketQR(ticketId, "1");
    apiCaller.enqueue(call, new TicketQrCallback(this, outputFile));
  }

  public void showQr(File qrFile) {
    // The QR file is an SVG drawn as a PictureDrawable, which only a software layer can draw.
    qrImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    com.bumptech.glide.Glide.with(getContext()).as(PictureDrawable.class).load(Uri.fromFile(qrFile))
        .listener(new TicketImageCallback()).into(qrImage);
  }

  public TicketView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}

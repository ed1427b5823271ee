/*
 * Receives a downloaded QR code for a TicketView, saves its text to the given file and asks the
 * view to show it. Errors, failures and finish are ignored.
 */
package app.ticket.ui;

import logging.ErrorLogger;
import app.network.RequestManager;
import com.peltatec.oneticket.api.responses.TicketQRResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public final class TicketQrCallback implements RequestManager.ResponseListener {
  public final TicketView view;
  public final File file;

  public TicketQrCallback(TicketView view, File file) {
    this.view = view;
    this.file = file;
  }

  @Override public final void onError(int __, int ___, String ____) { }
  @Override public final void onFailure(Throwable __) { }
  @Override public final void onFinish() { }

  @Override public final void onSuccess(int defaultVal, Object obj) {
    TicketQRResponse response = (TicketQRResponse) obj;
    try {
      // createNewFile returns false when the file already exists, so an existing file is neither
      // overwritten nor shown from here. An IOException is only logged.
      if (file.createNewFile()) {
        PrintWriter out = new PrintWriter(file.getAbsolutePath());
        out.print(response.getQrcode());
        out.close();

        view.showQr(file);
      }
    } catch (IOException e) {
      ErrorLogger.logException(e);
    }
  }
}

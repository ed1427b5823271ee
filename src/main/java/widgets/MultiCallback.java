package widgets;

import org.androidannotations.api.UiThreadExecutor;

import android.content.SharedPreferences;
import android.view.View;

import com.peltatec.btln_framework.models.SizeType;
import com.peltatec.btln_framework.models.TextStyle;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.responses.ConnectCardResponse;
import com.peltatec.oneticket.api.responses.TicketQRResponse;
import com.peltatec.oneticket.models.User;
import com.peltatec.oneticket.utils.PaymentHelper;

import cz.cendis.oneticket.R;

import app.events.RefreshEvent;

import app.screens.TicketQrSaver;
import app.screens.TicketsFragment;
import app.screens.ScannerFragment;
import app.network.DelegatingListener;
import app.data.ApiHelper;
import app.data.ConnectCardCallback;
import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import app.sheets.RowAdder;
import app.ui.NullableUtils;
import app.ui.ThemeUtils;

/* Left out of the build with onCall and onEvent below (library code, not served):
import dispatch.ActionDispatcher;
import dispatch.ActionEvent;
import orders.OrderRepository;
import requests.OrderRequest;
import callbacks.ItemCallback;
import app.model.ErrorCode;
*/
import logging.ErrorLogger;
import util.ConnectionChecker;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One callback object serves several interfaces. What first, second and kind hold depends on the
 * method called and on kind, and the casts fail if a caller passed other types.
 */
public final class MultiCallback implements NullableUtils.NonNullConsumer, ApiHelper.ResultListener,
        PaymentHelper.OnCompleteListener, DelegatingListener.SuccessListener
        /*, ItemCallback.Listener,
        ActionDispatcher.ActionListener */
{
    
    public final Object first;
    public final Object second;
    public final int kind;

    public MultiCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onSuccess(int id, Object data) {
        switch (kind) {
            default: {
                // Default kind: first is the ticket id, second is the target file, and data is the
                // QR response.
                String ticketId = (String)first;
                File qrFile = (File)second;
                TicketQRResponse ticketQRResponse = (TicketQRResponse)data;
                ErrorLogger.log(3, "PaymentHelper", "getTicketQR %s ok", ticketId);
                try {
                    // createNewFile does nothing for an existing file, and PrintWriter then
                    // overwrites its contents. Write errors are logged and not rethrown.
                    qrFile.createNewFile();
                    PrintWriter bw = new PrintWriter(qrFile.getAbsolutePath());
                    bw.print(ticketQRResponse.getQrcode());
                    bw.close();
                } catch (IOException e) {
                    ErrorLogger.logError(e);
                }
                return;
            }
            case 4: {
                PaymentHelper helper = (PaymentHelper)first;
                User currentUser = (User)second;
                User user = (User)data;
                // This throws NullPointerException if helper is null, before anything is logged.
                helper.getClass();
                ErrorLogger.log(3, "PaymentHelper", "get my user ok %s", user);
                // With a current user, the full user is saved and a refresh is posted. Otherwise
                // only the email is kept, stored as "" when missing.
                if (currentUser != null) {
                    helper.storage.saveUser(user);
                    helper.eventBus.post(new RefreshEvent());
                } else {
                    SharedPreferences preferences = helper.cache.getSharedPreferences();
                    String email = user.getEmail();
                    if (email == null) email = "";
                    preferences.edit().putString("email", email).apply();
                }
                return;
            }
        }
    }

    @Override
    public void onComplete() {
        ConnectCardCallback ccc = (ConnectCardCallback)first;
        ConnectCardResponse r = (ConnectCardResponse)second;
        ApiHelper.ResultListener<String> messageListener = ccc.owner.messageListener;
        // The response id is forwarded only if a message listener is registered.
        if (messageListener != null) messageListener.onResult(r.getId());
    }

    @Override
    public void accept(Object value) {
        View textView = (TextView) first;
        TextStyle textStyle = (TextStyle)value;
        SizeType sizeType = textStyle.get(textView.getContext(), ThemeUtils.getFontScale(textView.getContext()));
        // The AtomicReference keeps its previous value when there is no size type for the current
        // theme.
        if (sizeType != null) {
            ((AtomicReference)second).set(sizeType.getColor());
        }
    }

    /* Left out of the build: library code merged into this class (Firebase datatransport's
       client-health logging and a composite event listener), which needs classes that are not served.
    @Override
    public Object onCall() {
        switch (kind) {
            case 6: {
                OrderRepository orderRepository = (OrderRepository)first;
                OrderRequest request = (OrderRequest)second;
                
                return orderRepository.api.submitOrder(request);
            }
            default: {
                OrderRepository orderRepository = (OrderRepository)first;
                Map map = (Map)second;
                orderRepository.getClass();
                // Map keys must be Strings and values must be Integers. Each pair is logged as an
                // invalid-payload error, and the method returns null.
                for (Object entry_ : map.entrySet()) {
                    Map.Entry entry = (Map.Entry)entry_;
                    orderRepository.errorLogger.log(
                            ((Integer)entry.getValue()).intValue(),
                            ErrorCode.ErrorType.INVALID_PAYLOD,
                            (String)entry.getKey()
                    );
                }
            }
            break;
        }
        return null;
    }

    @Override
    public void onEvent(ActionEvent event) {
        ActionDispatcher.ActionListener first = (ActionDispatcher.ActionListener)this.first;
        ActionDispatcher.ActionListener second = (ActionDispatcher.ActionListener)this.second;
        // Every event is forwarded to first, then to second, in that order.
        first.onEvent(event);
        second.onEvent(event);
    }
    */

    @Override
    public void onResult(Object result) {
        switch (kind) {
            default: {
                TicketsFragment fragment = (TicketsFragment)first;
                InfoSheet infoSheet = (InfoSheet)second;
                ApiHelper.ErrorResult e = (ApiHelper.ErrorResult)result;
                int i = TicketsFragment.INITIAL_POS;
                fragment.getClass();
                // Default kind: shows the error title and hint with a listener built on the
                // fragment.
                infoSheet.showDelayed(e.getTitleRes(), e.getHintRes(), new TicketQrSaver(fragment));
                return;
            }
            case 1: {
                ScannerFragment fragment = (ScannerFragment)first;
                InfoSheet infoSheet = (InfoSheet)second;
                ApiHelper.ErrorResult e = (ApiHelper.ErrorResult)result;
                int i = ScannerFragment.SCAN_COOLDOWN_MS;
                fragment.getClass();
                infoSheet.showDelayed(e.getTitleRes(), e.getHintRes(), new app.screens.DismissCancelListener(fragment));
                int errorType = ConnectionChecker.ordinal(e.type);
                // Contact rows are added only for error class 1, or for class 2 with error code
                // 5000. Other errors show the plain sheet.
                if (errorType == 1 || (errorType == 2 && e.errorCode == 5000)) {
                    NavClickListener phoneClickListener = new NavClickListener(fragment, 2);
                    InfoSheetView sheetView = (InfoSheetView) infoSheet;
                    UiThreadExecutor.runTask("", new RowAdder(sheetView, R.drawable.ico_24_input_phone, "+420 000 000 000", phoneClickListener), 0L);
                    ActionClickListener emailClickListener = new ActionClickListener(fragment, 3);
                    UiThreadExecutor.runTask("", new RowAdder(sheetView, R.drawable.ico_24_input_email, "info@company.example", emailClickListener), 0L);
                    return;
                }
                return;
            }
        }
    }
    
}

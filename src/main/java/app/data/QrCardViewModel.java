/*
 * Turns QR data into a discount-card connection request. decodeQrCode reads a picture with ZXing
 * and handleScanResult takes text from the camera scanner; both turn the text into bytes and hand
 * them to a ByteSaveTask on a background executor. connectCard sends the bytes to the server only
 * when they start with the expected prefix. Failures reach errorListener as an ErrorResult: type 1
 * when no code is decoded, type 2 for an unknown prefix.
 */
package app.data;

import org.androidannotations.api.BackgroundExecutor;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.ConnectCardParams;
import com.peltatec.oneticket.utils.PaymentHelperImpl;

import logging.ErrorLogger;
import app.network.RequestManagerImpl;
import app.sheets.InfoSheetView;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

public final class QrCardViewModel extends ApiHelper {
    /**
     * The screen object that was passed in. handleScanResult casts it to ScannerFragment, so that
     * path needs a ScannerFragment owner.
     */
    public final Object owner;

    public QrCardViewModel(FragmentActivity context, Object owner) {
        this.owner = owner;
        this.connection = new RequestManagerImpl(context, owner);
        this.session = RetrofitFactory.getInstance(context);
        this.preferences = new PaymentHelperImpl(context, owner);
        // The service is created from the shared RetrofitFactory client, so its calls pass through
        // AuthInterceptor.
        this.service = (ApiService) this.session.getRetrofit().create(ApiService.class);
    }

    public static void decodeQrCode(QrCardViewModel viewModel, InfoSheetView infoSheetView, Bitmap bitmap) {
        Exception exc;
        // Copies every pixel as a packed ARGB int, with a row stride equal to the width, for the
        // luminance source.
        int[] pixels = new int[(bitmap.getHeight() * bitmap.getWidth())];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        QRCodeReader reader = new QRCodeReader();
        try {
            HashMap<DecodeHintType, Object> hints = new HashMap<>();
            // ISO-8859-1 maps each character to exactly one byte, so a binary payload survives the
            // trip through the decoded text and the getBytes call below.
            hints.put(DecodeHintType.CHARACTER_SET, StandardCharsets.ISO_8859_1.name());
            // Tells ZXing to spend more time searching the picture for a code.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            Result result = reader.decode(binaryBitmap, hints);
            String text = result.getText();
            ErrorLogger.logMessage(3, "QRcodeHelper", "result:" + text);
            byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
            BackgroundExecutor.execute(new ByteSaveTask(viewModel, infoSheetView, bytes));
            return;
        } catch (Exception e) {
            exc = e;
        }
        ErrorLogger.logMessage(3, "QRcodeHelper", "result not found");
        ErrorLogger.logException(exc);
        ApiHelper.ResultListener resultListener = viewModel.errorListener;
        ErrorResult errorResult = new ErrorResult();
        errorResult.type = 1;
        resultListener.onResult(errorResult);
    }

    public static void connectCard(QrCardViewModel viewModel, byte[] qrData) {
        // Only data whose first three bytes match a fixed prefix is sent, and the whole payload
        // goes to the server as a hex string. Data shorter than three bytes is padded with zeros
        // by copyOfRange, so it is compared instead of throwing.
        if (ApiHelper.toHex(Arrays.copyOfRange(qrData, 0, 3)).equals("235554")) {
            viewModel.connection.enqueue(viewModel.service.connectDiscountCard(new ConnectCardParams().setData(ApiHelper.toHex(qrData))), new ConnectCardCallback(viewModel));
            return;
        }
        ApiHelper.ResultListener resultListener = viewModel.errorListener;
        // An unknown prefix is reported only when a listener is set.
        if (resultListener != null) {
            ErrorResult errorResult = new ErrorResult();
            errorResult.type = 2;
            resultListener.onResult(errorResult);
        }
    }

    /** The camera scanner's decoded text: its bytes are sent as those of a decoded picture are. */
    public final void handleScanResult(String text) {
        // The outcome is shown in an info sheet over the scanner: a connected card, or a code the
        // scanner cannot use.
        app.screens.ScannerFragment fragment = (app.screens.ScannerFragment) owner;
        app.sheets.InfoSheet sheet = app.sheets.InfoSheet.create(fragment.getContext());
        messageListener = new app.screens.DatabaseResultHandler(fragment, sheet, fragment.showBottomSheet(sheet));
        errorListener = new widgets.MultiCallback(1, fragment, sheet);
        // The sheet view argument is null here, unlike in decodeQrCode, because the sheet was
        // already shown through fragment.showBottomSheet.
        BackgroundExecutor.execute(new ByteSaveTask(this, null, text.getBytes(StandardCharsets.ISO_8859_1)));
    }
}

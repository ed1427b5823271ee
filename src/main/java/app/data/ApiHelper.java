/*
 * Groups the network manager, payment helper, Retrofit factory and API service with two result
 * listeners that request callbacks such as ConnectCardCallback read from a shared instance.
 * ErrorResult carries a result type and a server error code to the error listener and turns them
 * into title and hint string resources. toHex renders a byte array as uppercase hexadecimal text.
 */
package app.data;

import util.ConnectionChecker;
import app.network.RequestManagerImpl;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.utils.PaymentHelperImpl;

import cz.cendis.oneticket.R;

public class ApiHelper {
    /**
     * Indexed by a 4-bit value from 0 to 15, so each entry is the character for one nibble.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    public RequestManagerImpl connection;
    public PaymentHelperImpl preferences;
    public ResultListener<String> messageListener;
    public RetrofitFactory session;
    /**
     * May be null; ConnectCardCallback checks it before reporting and otherwise drops the error.
     */
    public ResultListener<ErrorResult> errorListener;
    public ApiService service;

    public interface ResultListener<T> {
        void onResult(T result);
    }

    /**
     * type is passed through ConnectionChecker.ordinal before each switch, so the case numbers
     * below are that method's results, not raw type values.
     */
    public static final class ErrorResult {
        public int errorCode;
        public int type;

        public final int getTitleRes() {
            switch (ConnectionChecker.ordinal(type)) {
                case 1:
                    return R.string.scanner_bottom_sheet_discount_unreadable_title;
                case 2:
                    // Codes 4001 and 4040 give the invalid texts, 5000 the unreadable ones, and
                    // any other code the generic error title.
                    switch (errorCode) {
                        case 4001:
                        case 4040:
                            return R.string.scanner_bottom_sheet_discount_invalid_title;
                        case 5000:
                            return R.string.scanner_bottom_sheet_discount_unreadable_title;
                        default:
                            return R.string.error_title;
                    }
                default:
                    return R.string.error_title;
            }
        }

        /**
         * Differs from getTitleRes only by case 3. The fallbacks return the error title string,
         * not a hint string.
         */
        public final int getHintRes() {
            switch (ConnectionChecker.ordinal(type)) {
                case 1:
                    return R.string.scanner_bottom_sheet_discount_unreadable_hint;
                case 2:
                    switch (errorCode) {
                        case 4001:
                        case 4040:
                            return R.string.scanner_bottom_sheet_discount_invalid_hint;
                        case 5000:
                            return R.string.scanner_bottom_sheet_discount_unreadable_hint;
                        default:
                            return R.string.error_title;
                    }
                case 3:
                    return R.string.return_ticket_failure_title;
                default:
                    return R.string.error_title;
            }
        }
    }

    /**
     * Each byte becomes two characters, high nibble first: byte 0x0A gives "0A" and byte -1 gives
     * "FF". An empty array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking removes sign extension so v is 0 to 255. For -1 without it, v >>> 4 would be
            // a huge index and throw.
            int v = bytes[i] & 255;
            chars[i * 2] = HEX_DIGITS[v >>> 4];
            chars[(i * 2) + 1] = HEX_DIGITS[v & 15];
        }
        return new String(chars);
    }
}

package app.screens;

import android.app.Dialog;
import android.database.Cursor;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import cz.cendis.oneticket.R;

import java.util.HashMap;
import java.util.List;

import app.data.ApiHelper;
/* Left out of the build with apply below, which uses them:
import app.encoding.Text;
import app.functions.MapCameraFlag;
import app.records.ItemPayload;
import app.records.ItemRecord;
import app.records.OrderRequest;
*/
import app.sheets.InfoSheetView;
/* Left out of the build with apply below, which uses them:
import app.storage.DatabaseRepository;
import app.storage.Entry;
*/

/**
 * One class serves two unrelated callbacks, so what first, second and third hold depends on which
 * method runs. apply expects a repository, a list and an order request, while onResult expects a
 * scanner fragment, an info sheet view and a bottom sheet dialog. Mixing them up throws
 * ClassCastException.
 */
public final class DatabaseResultHandler implements ApiHelper.ResultListener /*, DatabaseRepository.CursorMapper */ {
    public final Object first;
    public final Object second;
    public final Object third;

    public DatabaseResultHandler(Object obj, Object obj2, Object obj3) {
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    /* Left out of the build: library code merged into this class (Firebase datatransport's event
       store reading its events table), with no app caller; the library builds its own.
    @Override
    public final Object apply(Object obj) {
        DatabaseRepository databaseRepository = (DatabaseRepository) this.first;
        List list = (List) this.second;
        OrderRequest orderRequest = (OrderRequest) this.third;
        Cursor cursor = (Cursor) obj;
        // Each row becomes one Entry appended to the caller's list, and apply always returns null.
        // Columns are read by position: 0 id, 1 name, 2 time, 3 uptime, 4 payload text, 5 inline
        // bytes, 6 nullable code, 7 inline flag.
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            // column 7 tells whether the payload is stored inline or in event_payloads
            boolean inlinePayload = cursor.getInt(7) != 0;
            ItemRecord.Builder builder = new ItemRecord.Builder();
            builder.extras = new HashMap<>();
            builder.setName(cursor.getString(1));
            builder.timeMillis = cursor.getLong(2);
            builder.uptimeMillis = cursor.getLong(3);
            if (inlinePayload) {
                String string = cursor.getString(4);
                // A NULL text column falls back to DEFAULT_TEXT instead of wrapping null.
                Text text = string == null ? DatabaseRepository.DEFAULT_TEXT : new Text(string);
                builder.setPayload(new ItemPayload(text, cursor.getBlob(5)));
            } else {
                String string2 = cursor.getString(4);
                Text text2 = string2 == null ? DatabaseRepository.DEFAULT_TEXT : new Text(string2);
                // A non-inline payload comes from event_payloads rows for this event id, ordered
                // by sequence_num.
                Cursor query = databaseRepository.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(id)}, null, null, "sequence_num");
                builder.setPayload(new ItemPayload(text2, (byte[]) DatabaseRepository.queryFirstBlob(query, new MapCameraFlag(7))));
            }
            // The isNull check keeps a NULL code at the builder default instead of reading it as
            // 0.
            if (!cursor.isNull(6)) {
                builder.code = cursor.getInt(6);
            }
            list.add(new Entry(id, orderRequest, builder.build()));
        }
        return null;
    }
    */

    @Override
    public final void onResult(Object obj) {
        ScannerFragment scannerFragment = (ScannerFragment) this.first;
        InfoSheetView infoSheetView = (InfoSheetView) this.second;
        Dialog dialog = (BottomSheetDialog) this.third;
        // The result value is ignored. Dismissing the sheet later hands control back to the
        // scanner fragment.
        infoSheetView.configure(R.string.scanner_bottom_sheet_discount_valid_title, R.drawable.ico_24_checkbox_on,
                R.string.scanner_bottom_sheet_discount_valid_hint, R.string.gen_ok, null, new ScannerFragment.ConfirmListener(scannerFragment));
        dialog.setOnDismissListener(new DialogDismissListener(scannerFragment));
    }
}

package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.JsonReader;
import android.view.View;

import logging.ErrorLogger;
import app.network.DelegatingListener;
import app.ticket.DetailRowLayout;
import app.ticket.RouteDetailLayout;
import app.ticket.ui.StationInputView;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.Supplement;
import io.realm.FieldAttribute;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

/**
 * One class serves many interfaces. kind picks the branch in apply, f and test.
 */
public final class SwitchAdapter implements ViewValidator.Validator, io.realm.RealmMigration, ViewInflater.ViewFactory, DelegatingListener.FailureListener, StateMachine.TransitionAction, CollectionUtils.Predicate {
    public final int kind;

    public SwitchAdapter(int i) {
        this.kind = i;
    }

    @Override
    public boolean validate(Object obj) {
        // Requires a String. Any non-empty value passes, and null throws.
        return ((String) obj).length() > 0;
    }

    /* Library kinds (transport event store, protobuf, crash report JSON): left out of the build.
    @Override
    public Object apply(Object obj) {
        // kind 9 runs the context query. kind 10 reads the first column of the next row, or gives
        // null when no row remains. Every other kind serialises the message into a byte array
        // sized exactly to it.
        switch (this.kind) {
            case 9:
                SQLiteDatabase database = (SQLiteDatabase) obj;
                x3.b_2 encoding = h4.q_2.s;
                return (List) h4.q_2.L(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new ReservationComparator(10));
            case 10:
                Cursor cursor = (Cursor) obj;
                x3.b_2 cursorEncoding = h4.q_2.s;
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;
            default:
                v8.i_2 message = (v8.i_2) obj;
                try {
                    int size = message.p(null);
                    byte[] bArr = new byte[size];
                    Logger logger = com.google.protobuf.i_2.b;
                    com.google.protobuf.i_2.a_2 output = new com.google.protobuf.i_2.a_2(bArr, size);
                    message.f(output);
                    // The write must fill exactly the size computed above. Anything else is
                    // treated as an error.
                    if (output.U() != 0) {
                        throw new IllegalStateException("Did not write as much data as expected.");
                    }
                    return bArr;
                } catch (IOException e) {
                    throw new RuntimeException(message.q("byte array"), e);
                }
        }
    }

    @Override
    public Object b(JsonReader jsonReader) {
        return q7.a_2.a(jsonReader);
    }
    */

    /**
     * The chained ifs let an old version pass through each step in order. Steps 0 to 4 only
     * advance the version. Starting at 2, for example, j reaches 5 and the indexed isActive field
     * is added. Starting at 6 or higher, nothing runs. j2 is only logged.
     */
    @Override
    public void migrate(io.realm.DynamicRealm realm, long j, long j2) {
        ErrorLogger.logFormat(3, "MainActivity", "migrate embeded realm %d -> %d", Long.valueOf(j), Long.valueOf(j2));
        if (j == 0) {
            j++;
        }
        if (j == 1) {
            j++;
        }
        if (j == 2) {
            j++;
        }
        if (j == 3) {
            j++;
        }
        if (j == 4) {
            j++;
        }
        if (j == 5) {
            io.realm.RealmObjectSchema stationSchema = realm.getSchema().get("Station");
            if (stationSchema != null) {
                stationSchema.addField("isActive", Boolean.TYPE, FieldAttribute.INDEXED);
            }
        }
    }

    @Override
    public void onFailure(Throwable th) {
        ErrorLogger.logError(th);
    }

    /* Library kind (minimum SDK version extractor): left out of the build.
    @Override
    public String e(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // minSdkVersion exists on ApplicationInfo only from API 24. Below that, or with no info,
        // this returns an empty string.
        if (applicationInfo == null || Build.VERSION.SDK_INT < 24) {
            return "";
        }
        return String.valueOf(applicationInfo.minSdkVersion);
    }
    */

    @Override
    public View createView(Context context) {
        switch (this.kind) {
            // The views are created in code rather than inflated, so onFinishInflate is called by
            // hand.
            case 3:
                DetailRowLayout detailRowLayout = new DetailRowLayout(context);
                detailRowLayout.onFinishInflate();
                return detailRowLayout;
            default:
                RouteDetailLayout routeDetailLayout = new RouteDetailLayout(context);
                routeDetailLayout.onFinishInflate();
                return routeDetailLayout;
        }
    }

    @Override
    public void perform(Object obj, Object obj2) {
        StationInputView.InputState inputState = (StationInputView.InputState) obj;
        StationInputView.InputState inputState2 = (StationInputView.InputState) obj2;
        int i = StationInputView.DEFAULT_FLAG;
    }

    @Override
    public boolean test(Object obj) {
        switch (this.kind) {
            case 2:
                return ((Reservation) obj).isExpired();
            default:
                Supplement supplement = (Supplement) obj;
                    // Any status other than "1" passes. A null status throws.
                return !supplement.getStatus().equals("1");
        }
    }
}

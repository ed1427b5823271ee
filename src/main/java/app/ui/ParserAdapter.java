package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.JsonReader;

import com.peltatec.oneticket.models.Supplement;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;

/**
 * One class serves many interfaces, and kind selects the behaviour.
 */
public final class ParserAdapter implements ViewValidator.Validator, CollectionUtils.Predicate {
    public final int kind;

    public ParserAdapter(int i) {

        this.kind = i;

    }

    @Override
    public boolean validate(Object obj) {

        // Requires a String. Any non-empty value passes.
        return ((String) obj).length() > 0;

    }

    /* Library kinds (transport event store, crash report JSON, device type, tasks): left out of the build.
    @Override
    public Object apply(Object obj) {

        switch (this.kind) {

            case 4:

                x3.b_2 lockEncoding = h4.q_2.s;

                // kind 4 always throws, and obj must be a Throwable to serve as the cause.
                throw new i4.a_2("Timed out while trying to acquire the lock.", (Throwable) obj);

            case 5:

                Cursor cursor = (Cursor) obj;

                x3.b_2 encoding = h4.q_2.s;

                // kind 5 is true when the cursor has any row. kind 6 advances the cursor instead.
                return cursor.getCount() > 0;

            case 6:

                return ((Cursor) obj).moveToNext();

            default:

                p7.b0_2 report = (p7.b0_2) obj;

                t7.a_2.b.getClass();

                z7.d_2 encoder = q7.a_2.a;

                StringWriter stringWriter = new StringWriter();

                try {

                    // An IOException is swallowed. The result is whatever text was written before
                    // the failure, possibly empty.
                    encoder.a(stringWriter, report);

                } catch (IOException e) {
                }

                // The encoded report is returned as UTF-8 bytes.
                return stringWriter.toString().getBytes(Charset.forName("UTF-8"));

        }

    }

    @Override
    public Object b(JsonReader jsonReader) throws IOException {

        switch (this.kind) {

            case 9:

                return q7.a_2.e(jsonReader);

            case 10:

                z7.d_2 encoder = q7.a_2.a;

                // kind 10 reads an object with three required string fields. Unknown keys are
                // skipped, and for a repeated key the last value wins.
                jsonReader.beginObject();

                String str = null;

                String str2 = null;

                String str3 = null;

                while (jsonReader.hasNext()) {

                    String nextName = jsonReader.nextName();

                    String nextString;

                    switch (nextName) {

                        case "arch":

                            nextString = jsonReader.nextString();

                            if (nextString == null) {

                                throw new NullPointerException("Null arch");

                            }

                            str = nextString;

                            break;

                        case "buildId":

                            nextString = jsonReader.nextString();

                            if (nextString == null) {

                                throw new NullPointerException("Null buildId");

                            }

                            str3 = nextString;

                            break;

                        case "libraryName":

                            nextString = jsonReader.nextString();

                            if (nextString == null) {

                                throw new NullPointerException("Null libraryName");

                            }

                            str2 = nextString;

                            break;

                        default:

                            jsonReader.skipValue();

                            break;

                    }

                }

                jsonReader.endObject();

                // Collects the names of missing fields. For example, missing arch and buildId give
                // "Missing required properties: arch buildId".
                String concat = str == null ? " arch" : "";

                if (str2 == null) {

                    concat = concat.concat(" libraryName");

                }

                if (str3 == null) {

                    concat = androidx.activity.o_2.g(concat, " buildId");

                }

                if (concat.isEmpty()) {

                    return new p7.d_2(str, str2, str3);

                }

                throw new IllegalStateException("Missing required properties:".concat(concat));

            default:

                return q7.a_2.a(jsonReader);

        }

    }

    @Override
    public void c(Exception exception) {
    }

    @Override
    public String e(Context context) {

        // The checks run in order: tv, then watch, then automotive from API 23, then embedded from
        // API 26. The first match wins, and no match gives an empty string.
        int i = Build.VERSION.SDK_INT;

        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {

            return "tv";

        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {

            return "watch";

        } else if (i < 23 || !context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {

            return (i < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded";

        } else {

            return "auto";

        }

    }

    @Override
    public u5.i_2 h(Object obj) {

        // The argument is ignored.
        return u5.l_2.e(null);

    }

    @Override
    public void o(d8.b_2 provider) {
    }
    */

    @Override
    public boolean test(Object obj) {

        return ((Supplement) obj).isRefundedOrExpired();

    }
}

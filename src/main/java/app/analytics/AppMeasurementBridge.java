/*
 * Forwards every d6_2 call to the y1_2 object held in measurement. Three methods (c, k, a) call it
 * directly and return its answer. Five others (b, f, p, q, g) create a fresh o0_2 receiver, pass
 * it to measurement.b inside a task object, and read the answer back from that receiver with 500L,
 * or 50L in f(). The other five pass a task built from their arguments to measurement.b and return
 * at once, so the caller gets no result back.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.d1_2;
import com.google.android.gms.internal.measurement.e1_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.j1_2;
import com.google.android.gms.internal.measurement.l1_2;
import com.google.android.gms.internal.measurement.m1_2;
import com.google.android.gms.internal.measurement.o0_2;
import com.google.android.gms.internal.measurement.r1_2;
import com.google.android.gms.internal.measurement.y1_2;

import java.util.List;
import java.util.Map;
import java.util.Random;

import r5.d6_2;

public final class AppMeasurementBridge implements d6_2 {
    public final y1_2 measurement;
    public AppMeasurementBridge(y1_2 measurement) { this.measurement = measurement; }

    @Override
    public final Map c(String origin, String name, boolean includeInternal) {
        return this.measurement.f(origin, name, includeInternal);
    }

    @Override
    public final long b() {
        y1_2 measurement = this.measurement;
        o0_2 receiver = new o0_2();
        measurement.b(new i1_2(measurement, receiver, 1));
        // The Long read back from the receiver may be null, and null selects the local fallback
        // below.
        Long value = (Long) o0_2.T0(receiver.w(500L), Long.class);
        long result;
        if (value == null) {
            // Fall back to a locally generated value when no result arrives in time
            long nanoTime = System.nanoTime();
            long seed = nanoTime ^ System.currentTimeMillis();
            // The pre-increment changes measurement.f on every fallback, so two fallbacks that
            // draw the same seed still differ: if nextLong gives 100 and f was 4, the first
            // returns 105 and the second 106.
            result = new Random(seed).nextLong() + ++measurement.f;
        } else {
            result = value;
        }
        return result;
    }

    @Override
    public final String f() {
        y1_2 measurement = this.measurement;
        o0_2 receiver = new o0_2();
        measurement.b(new m1_2(measurement, receiver));
        // Unlike the other receiver reads, this one passes 50L instead of 500L.
        return receiver.x(50L);
    }

    @Override
    public final int k(String name) {
        return this.measurement.c(name);
    }

    @Override
    public final String p() {
        y1_2 measurement = this.measurement;
        o0_2 receiver = new o0_2();
        measurement.b(new j1_2(measurement, receiver, 1));
        return receiver.x(500L);
    }

    @Override
    public final String q() {
        y1_2 measurement = this.measurement;
        o0_2 receiver = new o0_2();
        measurement.b(new l1_2(measurement, receiver, 0));
        return receiver.x(500L);
    }

    @Override
    public final String g() {
        y1_2 measurement = this.measurement;
        o0_2 receiver = new o0_2();
        // Same as q() except for the final flag, 1 here and 0 there.
        measurement.b(new l1_2(measurement, receiver, 1));
        return receiver.x(500L);
    }

    @Override
    public final void d(Bundle conditionalUserProperty) {
        y1_2 measurement = this.measurement;
        measurement.b(new d1_2(measurement, conditionalUserProperty, 0));
    }

    @Override
    public final List a(String origin, String name) {
        return this.measurement.e(origin, name);
    }

    @Override
    public final void h(String name) {
        y1_2 measurement = this.measurement;
        // The same i1_2 class used in b() is built here with a name and flag 0 instead of a
        // receiver and flag 1.
        measurement.b(new i1_2(measurement, name, 0));
    }

    @Override
    public final void j(String name) {
        y1_2 measurement = this.measurement;
        measurement.b(new j1_2(measurement, name, 0));
    }

    @Override
    public final void e(String origin, String name, Bundle params) {
        y1_2 measurement = this.measurement;
        // The trailing true is the only argument not taken from the caller.
        measurement.b(new r1_2(measurement, origin, name, params, true));
    }

    @Override
    public final void i(String origin, String name, Bundle params) {
        y1_2 measurement = this.measurement;
        measurement.b(new e1_2(measurement, origin, name, params));
    }
}

/*
 * Builds a seat plan bitmap view model through getInstance_ factories that return a new instance
 * on every call, and wires its inherited repository field in init_. Both constructors and rebind
 * run init_, so each replaces the repository with a new one built from the current context and
 * rootFragment.
 */
package com.peltatec.oneticket.models.view_models;

import android.content.Context;

import com.peltatec.oneticket.models.repositories.SeatPlanSchemaBitmapRepository_;

public final class SeatPlanSchemaBitmapViewModel_ extends SeatPlanSchemaBitmapViewModel {
    private Context context;
    private Object rootFragment;

    private SeatPlanSchemaBitmapViewModel_(Context context) {
        this.context = context;
        init_();
    }

    public static SeatPlanSchemaBitmapViewModel_ getInstance_(Context context) {
        return new SeatPlanSchemaBitmapViewModel_(context);
    }

    private void init_() {
        repository = SeatPlanSchemaBitmapRepository_.getInstance_(context, rootFragment);
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    public static SeatPlanSchemaBitmapViewModel_ getInstance_(Context context, Object rootFragment) {
        return new SeatPlanSchemaBitmapViewModel_(context, rootFragment);
    }

    private SeatPlanSchemaBitmapViewModel_(Context context, Object rootFragment) {
        this.context = context;
        // Set before init_ so the repository receives it; on the one-argument path it stays null.
        this.rootFragment = rootFragment;
        init_();
    }
}

/*
 * Builds a seat plan SVG view model through getInstance_ factories that return a new instance on
 * every call, and wires its inherited repository field in init_. Both constructors and rebind run
 * init_, so each replaces the repository with a new one built from the current context and
 * rootFragment.
 */
package com.peltatec.oneticket.models.view_models;

import android.content.Context;

import com.peltatec.oneticket.models.repositories.SeatPlanSchemaSvgRepository_;

public final class SeatPlanSchemaSvgViewModel_ extends SeatPlanSchemaSvgViewModel {
    private Context context;
    private Object rootFragment;

    private SeatPlanSchemaSvgViewModel_(Context context) {
        this.context = context;
        init_();
    }

    public static SeatPlanSchemaSvgViewModel_ getInstance_(Context context) {
        return new SeatPlanSchemaSvgViewModel_(context);
    }

    private void init_() {
        repository = SeatPlanSchemaSvgRepository_.getInstance_(context, rootFragment);
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    public static SeatPlanSchemaSvgViewModel_ getInstance_(Context context, Object rootFragment) {
        return new SeatPlanSchemaSvgViewModel_(context, rootFragment);
    }

    /**
     * Set before init_ so the repository receives it; on the one-argument path it stays null.
     */
    private SeatPlanSchemaSvgViewModel_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }
}

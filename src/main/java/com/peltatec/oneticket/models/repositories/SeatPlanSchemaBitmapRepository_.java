/*
 * Holds a Context and an optional root-fragment object for a seat plan bitmap repository, built
 * only through the static getInstance_ factories, each of which returns a new instance on every
 * call. Both constructors and rebind run init_, which is empty here, so rebind only swaps the
 * Context.
 */
package com.peltatec.oneticket.models.repositories;

import android.content.Context;

public final class SeatPlanSchemaBitmapRepository_ extends SeatPlanSchemaBitmapRepository {
    private Context context;
    private Object rootFragment;

    private SeatPlanSchemaBitmapRepository_(Context context) {
        this.context = context;
        init_();
    }

    /**
     * Leaves rootFragment null.
     */
    public static SeatPlanSchemaBitmapRepository_ getInstance_(Context context) {
        return new SeatPlanSchemaBitmapRepository_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    public static SeatPlanSchemaBitmapRepository_ getInstance_(Context context, Object rootFragment) {
        return new SeatPlanSchemaBitmapRepository_(context, rootFragment);
    }

    private SeatPlanSchemaBitmapRepository_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }
}

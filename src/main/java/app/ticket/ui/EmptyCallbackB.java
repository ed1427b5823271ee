package app.ticket.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The reservation summary's bikes button when the flow offers no bike reservation: does nothing. */
public final class EmptyCallbackB implements Function0<Unit> {
    public static final EmptyCallbackB INSTANCE = new EmptyCallbackB();

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}

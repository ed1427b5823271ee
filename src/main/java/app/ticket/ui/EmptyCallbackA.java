package app.ticket.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The reservation summary's seats button when the flow offers no seat selection: does nothing. */
public final class EmptyCallbackA implements Function0<Unit> {
    public static final EmptyCallbackA INSTANCE = new EmptyCallbackA();

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}

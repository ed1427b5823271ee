/*
 * Immutable pair of a returnTrip flag and a Navigator flow type, both set at construction.
 */
package app.events;

import com.peltatec.oneticket.utils.Navigator;

public final class SupplementSelectAction {
    public final boolean returnTrip;
    public final Navigator.FlowType type;

    public SupplementSelectAction(boolean returnTrip, Navigator.FlowType type) {
        this.returnTrip = returnTrip;
        this.type = type;
    }
}

package com.peltatec.oneticket.utils;

/**
 * Validity lengths of the network pass.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    /**
     * A length is offered when a network pass type code exists for it (ApiService.TicketPassType:
     * 1, 7, 30, 90, 180 and 365 days).
     */
    public static boolean isDurationAvailable(int days) {
        switch (days) {
            case 1:
            case 7:
            case 30:
            case 90:
            case 180:
            case 365:
                return true;
            default:
                return false;
        }
    }
}

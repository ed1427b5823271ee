/*
 * Jackson mapper that decodes a ticket's stored reservation and supplement JSON into lists and
 * copies parcelables by a JSON round trip. A null JSON field or a parse failure gives an empty
 * list, and a failed copy gives null; failures are logged rather than thrown. With validOnly set,
 * list entries matched by a SwitchAdapter predicate are removed before return.
 */
package app.data;

import android.os.Parcelable;

import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.Ticket;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import logging.ErrorLogger;
import app.ui.CollectionUtils;
import app.ui.SwitchAdapter;

public class TicketMapper extends ObjectMapper {
    public static final int DEFAULT_VERSION = 0;

    public final ArrayList getReservations(Ticket ticket, boolean validOnly) {
        String reservationsJson = ticket.getReservationsJson();
        if (reservationsJson != null) {
            try {
                // Copied into a new ArrayList so the method returns a mutable ArrayList, whatever
                // List Jackson built, and removeIf can change it.
                ArrayList<Reservation> reservations = new ArrayList<>(readValue(reservationsJson, new ReservationListReference()));
                if (validOnly) {
                    // Removes the entries that SwitchAdapter(2) matches; supplements below use
                    // SwitchAdapter(5).
                    CollectionUtils.removeIf(reservations, new SwitchAdapter(2));
                }
                return reservations;
            } catch (JsonProcessingException e) {
                ErrorLogger.logException(e);
                return new ArrayList();
            }
        }
        return new ArrayList();
    }

    public final ArrayList getSupplements(Ticket ticket, boolean validOnly) {
        String supplementsJson = ticket.getSupplementsJson();
        if (supplementsJson != null) {
            try {
                ArrayList<Supplement> supplements = new ArrayList<>(readValue(supplementsJson, new SupplementListReference()));
                if (validOnly) {
                    CollectionUtils.removeIf(supplements, new SwitchAdapter(5));
                }
                return supplements;
            } catch (JsonProcessingException e) {
                ErrorLogger.logException(e);
                return new ArrayList();
            }
        }
        return new ArrayList();
    }

    /** Mix-in class registered for SearchParams. */
    public static final class SearchParamsMixin {
    }

    /**
     * Writes the object to JSON and reads it back as its runtime class, giving a separate
     * instance. It returns null if Jackson cannot write or read that class.
     */
    public final Object copyParcelable(Parcelable parcelable) {
        try {
            return readValue(writeValueAsString(parcelable), parcelable.getClass());
        } catch (JsonProcessingException e) {
            ErrorLogger.logException(e);
            return null;
        }
    }
}

/*
 * Type token that lets Jackson read a JSON array as a List of Reservation, keeping the element
 * type.
 */
package app.data;

import com.peltatec.oneticket.models.Reservation;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public final class ReservationListReference extends TypeReference<List<Reservation>> {
}

/*
 * Maps a ticket return response: the refund amount, whether reservations were included, and the
 * claim id, with unknown JSON keys skipped.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TicketReturnResponse {
	@JsonProperty
	float refund;

	@JsonProperty
	boolean includesReservations;

	@JsonProperty
	String claimId;

	public String getClaimId() {
		return claimId;
	}

	public float getRefund() {
		return refund;
	}

	public boolean isIncludesReservations() {
		return includesReservations;
	}
}

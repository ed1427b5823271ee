/*
 * Carries the single qrcode string from a ticket QR JSON response, ignoring any other keys.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TicketQRResponse {
	@JsonProperty
	String qrcode;

	public String getQrcode() {
		return qrcode;
	}
}

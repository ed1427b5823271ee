/*
 * Maps a user response down to its id string, ignoring every other JSON key.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserResponse {
	@JsonProperty
	String id;

	public String getId() {
		return id;
	}
}

/*
 * Wraps the stations array of a JSON reply as a Station list; the list stays null if the key is
 * absent.
 */
package com.peltatec.oneticket.api.responses;

import com.peltatec.oneticket.models.Station;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetStationList {
    @JsonProperty
    List<Station> stations;

    public List<Station> getStations() {
        return stations;
    }
}

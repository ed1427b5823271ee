/*
 * Reads a reply whose data object holds a paths array, exposing it as a list of Path through the
 * nested Data class.
 */
package com.peltatec.oneticket.api.responses;

import com.peltatec.oneticket.models.Path;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResultResponse {

    @JsonProperty
    Data data;

    public Data getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        @JsonProperty
        List<Path> paths = new ArrayList<>();

        public List<Path> getPaths() {
            return paths;
        }
    }
}

/*
 * Holds a name and target pair that Jackson fills through the annotated fields and that is exposed
 * read-only.
 */
package com.peltatec.oneticket.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SearchResult {
    @JsonProperty
    String name;
    @JsonProperty
    String target;

    public String getName() {
        return name;
    }

    public String getTarget() {
        return target;
    }
}

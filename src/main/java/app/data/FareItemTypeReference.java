/*
 * Type token that lets Jackson read a JSON array as a List of fare type items, keeping the element
 * type.
 */
package app.data;

import com.peltatec.oneticket.api.ApiService;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public final class FareItemTypeReference extends TypeReference<List<ApiService.FareType.Item>> {
}

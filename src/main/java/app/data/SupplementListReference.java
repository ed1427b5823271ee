/*
 * Type token that lets Jackson read a JSON array as a List of Supplement, keeping the element
 * type.
 */
package app.data;

import com.peltatec.oneticket.models.Supplement;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public final class SupplementListReference extends TypeReference<List<Supplement>> {
}

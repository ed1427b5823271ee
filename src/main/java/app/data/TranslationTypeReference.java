/*
 * Tells Jackson to read the JSON as a list of maps.
 */
package app.data;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;

public final class TranslationTypeReference extends TypeReference<List<HashMap>> {
}

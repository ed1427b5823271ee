// Stand-in for Realm's RealmObjectSchema: records the fields a migration adds to one class.
package io.realm;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final String className;
    private final Map<String, String> addedFields = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        // A field that was already added is overwritten here; Realm throws instead.
        addedFields.put(fieldName, fieldType.getSimpleName() + Arrays.toString(attributes));
        return this;
    }

    @Override
    public String toString() {
        return className + addedFields;
    }
}

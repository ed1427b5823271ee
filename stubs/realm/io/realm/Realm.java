// Stand-in for Realm's public API: a small in-memory store (Realm's native core cannot run here).
package io.realm;

import android.content.Context;

import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The objects of each configuration name live in one static {@link Store}, so every instance opened
 * for that name shares them. A stored object is the model object itself: changing its fields changes
 * the stored data.
 */
public class Realm implements Closeable {
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    /** The data of one configuration name: its objects per model class, schema version and write state. */
    static final class Store {
        final Map<Class<?>, List<Object>> tables = new HashMap<>();
        final RealmSchema schema = new RealmSchema();
        long version;
        boolean inTransaction;

        List<Object> table(Class<?> modelClass) {
            return tables.computeIfAbsent(modelClass, key -> new ArrayList<>());
        }
    }

    final RealmConfiguration configuration;
    final Store store;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException(applicationContext == null
                    ? "Call `Realm.init(Context)` before calling this method."
                    : "Set default configuration by using `Realm.setDefaultConfiguration(RealmConfiguration)`.");
        }
        return getInstance(configuration);
    }

    /**
     * A name opened for the first time starts empty at the configuration's schema version, or, with
     * an asset file, holds the asset's objects at version 0. A schema version above the stored one
     * runs the configuration's migration.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store store = STORES.get(configuration.name);
            if (store == null) {
                store = new Store();
                if (configuration.assetFile != null) {
                    loadAsset(store, configuration);
                } else {
                    store.version = configuration.schemaVersion;
                }
                STORES.put(configuration.name, store);
            }
            Realm realm = new Realm(configuration, store);
            if (configuration.schemaVersion > store.version) {
                if (configuration.migration != null) {
                    configuration.migration.migrate(new DynamicRealm(store.schema), store.version, configuration.schemaVersion);
                }
                store.version = configuration.schemaVersion;
            }
            return realm;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        synchronized (store) {
            if (store.inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.name);
            }
            store.inTransaction = true;
        }
    }

    public void commitTransaction() {
        synchronized (store) {
            checkInTransaction();
            store.inTransaction = false;
        }
    }

    /** Ends the transaction; changes already made to stored objects stay, as this store keeps no copies to roll back to. */
    public void cancelTransaction() {
        synchronized (store) {
            checkInTransaction();
            store.inTransaction = false;
        }
    }

    public boolean isInTransaction() {
        synchronized (store) {
            return store.inTransaction;
        }
    }

    /** Stores the object itself (it is the managed object from now on) and returns it. */
    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        synchronized (store) {
            checkInTransaction();
            List<Object> table = store.table(object.getClass());
            if (!containsSame(table, object)) {
                table.add(object);
            }
            return object;
        }
    }

    /** Stores detached copies, so the given objects stay unmanaged. */
    public void insert(Collection<? extends RealmModel> objects) {
        synchronized (store) {
            checkInTransaction();
            for (RealmModel object : objects) {
                store.table(object.getClass()).add(copy(object));
            }
        }
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        synchronized (store) {
            checkInTransaction();
            E object = newObject(clazz);
            store.table(clazz).add(object);
            return object;
        }
    }

    /** The primary key is written to the model's field "id". */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        synchronized (store) {
            checkInTransaction();
            E object = newObject(clazz);
            setField(object, "id", primaryKeyValue);
            store.table(clazz).add(object);
            return object;
        }
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copy(realmObject);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        ArrayList<E> copies = new ArrayList<>();
        for (E realmObject : realmObjects) {
            copies.add(copy(realmObject));
        }
        return copies;
    }

    /** The data stay in the store of the configuration's name; an instance holds nothing else. */
    @Override
    public void close() {
    }

    void checkInTransaction() {
        if (!store.inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Removes a stored object from the store that holds it. */
    static void delete(Object object) {
        synchronized (STORES) {
            for (Store store : STORES.values()) {
                synchronized (store) {
                    List<Object> table = store.tables.get(object.getClass());
                    if (table != null && containsSame(table, object)) {
                        if (!store.inTransaction) {
                            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
                        }
                        table.removeIf(stored -> stored == object);
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException("This object was not added to a Realm.");
    }

    private static boolean containsSame(List<Object> table, Object object) {
        for (Object stored : table) {
            if (stored == object) {
                return true;
            }
        }
        return false;
    }

    /** The field of a model class by its Java name, from the class or its superclasses. */
    static Field field(Class<?> modelClass, String name) {
        synchronized (FIELDS) {
            Map<String, Field> fields = FIELDS.computeIfAbsent(modelClass, key -> new HashMap<>());
            Field field = fields.get(name);
            if (field == null) {
                for (Class<?> k = modelClass; k != null && field == null; k = k.getSuperclass()) {
                    try {
                        field = k.getDeclaredField(name);
                    } catch (NoSuchFieldException e) {
                        // looked up in the superclass next
                    }
                }
                if (field == null) {
                    throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + modelClass.getSimpleName() + "'.");
                }
                field.setAccessible(true);
                fields.put(name, field);
            }
            return field;
        }
    }

    /** The value at a field path such as "from.apiId"; null when a link on the way is null. */
    static Object getField(Object object, String path) {
        Object value = object;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return null;
            }
            try {
                value = field(value.getClass(), name).get(value);
            } catch (IllegalAccessException e) {
                throw new RealmException("Could not read " + path, e);
            }
        }
        return value;
    }

    static void setField(Object object, String name, Object value) {
        try {
            field(object.getClass(), name).set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Could not write " + name, e);
        }
    }

    private static <E> E newObject(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an object of " + clazz.getName(), e);
        }
    }

    /** A detached shallow copy: a new object of the same class with the same field values. */
    @SuppressWarnings("unchecked")
    static <E> E copy(E object) {
        E copy = (E) newObject(object.getClass());
        try {
            for (Class<?> k = object.getClass(); k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, field.get(object));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RealmException("Could not copy an object of " + object.getClass().getName(), e);
        }
        return copy;
    }

    /**
     * The asset is JSON: an object mapping a model class's simple name (a class of the configuration's
     * modules) to an array of objects whose keys are that class's Java field names.
     */
    private static void loadAsset(Store store, RealmConfiguration configuration) {
        Map<String, Class<?>> classes = new HashMap<>();
        for (Object module : configuration.modules) {
            for (Class<?> modelClass : module.getClass().getAnnotation(RealmModule.class).classes()) {
                classes.put(modelClass.getSimpleName(), modelClass);
            }
        }
        try (InputStream in = applicationContext.getAssets().open(configuration.assetFile)) {
            JSONObject tables = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
                String name = names.next();
                Class<?> modelClass = classes.get(name);
                if (modelClass == null) {
                    throw new RealmException("The asset " + configuration.assetFile + " holds '" + name + "', which is no class of the configuration's modules.");
                }
                JSONArray rows = tables.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    store.table(modelClass).add(fromJson(modelClass, rows.getJSONObject(i)));
                }
            }
        } catch (IOException | JSONException e) {
            throw new RealmException("Could not read the asset " + configuration.assetFile, e);
        }
    }

    private static Object fromJson(Class<?> modelClass, JSONObject row) throws JSONException {
        Object object = newObject(modelClass);
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Class<?> type = field(modelClass, key).getType();
            Object value;
            if (row.isNull(key)) {
                value = null;
            } else if (type == String.class) {
                value = row.getString(key);
            } else if (type == int.class || type == Integer.class) {
                value = row.getInt(key);
            } else if (type == long.class || type == Long.class) {
                value = row.getLong(key);
            } else if (type == double.class || type == Double.class) {
                value = row.getDouble(key);
            } else if (type == float.class || type == Float.class) {
                value = (float) row.getDouble(key);
            } else if (type == boolean.class || type == Boolean.class) {
                value = row.getBoolean(key);
            } else if (type == Date.class) {
                value = new Date(row.getLong(key));
            } else {
                throw new RealmException("The asset field " + modelClass.getSimpleName() + "." + key + " has a type the asset cannot hold: " + type.getName());
            }
            if (value != null || !type.isPrimitive()) {
                setField(object, key, value);
            }
        }
        return object;
    }
}

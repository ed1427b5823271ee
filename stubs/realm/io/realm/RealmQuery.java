// Stand-in for Realm's RealmQuery: filters, sorts and limits the objects of one model class in memory.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Conditions are joined with AND and read the model's fields by name through reflection; a field
 * path such as "from.apiId" follows links.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, field -> same(field, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, field -> same(field, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, field -> same(field, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return where(fieldName, field -> same(field, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return where(fieldName, field -> !same(field, value));
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return where(fieldName, field -> field != null && compare(field, value) > 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return where(fieldName, field -> field != null && compare(field, value) <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return where(fieldName, field -> field != null && compare(field, value) <= 0);
    }

    /** Both ends are included. */
    public RealmQuery<E> between(String fieldName, int from, int to) {
        return where(fieldName, field -> field != null && compare(field, from) >= 0 && compare(field, to) <= 0);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return where(fieldName, field -> {
            for (Integer value : values) {
                if (same(field, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The whole value must match: '*' stands for any text, '?' for one character. */
    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (String part : value.split("(?<=[*?])|(?=[*?])")) {
            regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
        }
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.DOTALL
                | (casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0));
        return where(fieldName, field -> field != null && pattern.matcher(field.toString()).matches());
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[] {fieldName}, new Sort[] {sortOrder});
    }

    /** Null values come first in ascending order. */
    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            Comparator<Object> byField = Comparator.comparing(object -> Realm.getField(object, fieldName),
                    Comparator.nullsFirst(RealmQuery::compare));
            if (sortOrders[i] == Sort.DESCENDING) {
                byField = byField.reversed();
            }
            order = order == null ? byField : order.thenComparing(byField);
        }
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        // Any number is kept here. A negative one leaves the results unlimited and zero gives
        // none, whereas Realm rejects a limit below 1.
        this.limit = limit;
        return this;
    }

    public long count() {
        return findAll().size();
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        ArrayList<E> found = new ArrayList<>();
        synchronized (realm.store) {
            for (Object object : realm.store.table(clazz)) {
                if (conditions.stream().allMatch(condition -> condition.test(object))) {
                    found.add((E) object);
                }
            }
        }
        if (order != null) {
            found.sort(order);
        }
        if (limit >= 0 && found.size() > limit) {
            found.subList((int) limit, found.size()).clear();
        }
        return new RealmResults<>(realm, found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        // The field name is resolved only when findAll tests a stored object. An unknown name
        // therefore throws there, and not at all on an empty table, whereas Realm rejects it when
        // the condition is added.
        conditions.add(object -> test.test(Realm.getField(object, fieldName)));
        return this;
    }

    private static boolean same(Object field, Object value) {
        return field == null || value == null ? field == value : compare(field, value) == 0;
    }

    /** Numbers compare by value whatever their boxed types; other values by their natural order. */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}

// Stand-in for Realm's RealmResults: the list of objects a query found, with its bulk changes.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** Removes every found object from the store; the results are then empty. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean deleted = !objects.isEmpty();
        for (E object : objects) {
            Realm.delete(object);
        }
        objects.clear();
        return deleted;
    }

    public void setBoolean(String fieldName, boolean value) {
        setValue(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        setValue(fieldName, value);
    }

    private void setValue(String fieldName, Object value) {
        realm.checkInTransaction();
        for (E object : objects) {
            Realm.setField(object, fieldName, value);
        }
    }
}

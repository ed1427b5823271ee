// Stand-in for Realm's RealmObject: the base class of stored models.
package io.realm;

public abstract class RealmObject implements RealmModel {
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}

// Stand-in for Realm's RealmModel: the marker interface of classes that can be stored.
package io.realm;

public interface RealmModel {
}

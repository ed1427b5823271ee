/*
 * Declares a Realm module whose schema contains the Station class alone.
 */
package com.peltatec.oneticket.models;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {Station.class})
public class EmbededModule {

}

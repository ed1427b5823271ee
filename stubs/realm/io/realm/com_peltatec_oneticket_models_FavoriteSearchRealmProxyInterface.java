// Stand-in for the accessor interface Realm generates for the model FavoriteSearch: its realmGet$/realmSet$ methods.
package io.realm;

/** S is the linked class, Station: a parameter, so that this stand-in compiles without the models. */
public interface com_peltatec_oneticket_models_FavoriteSearchRealmProxyInterface<S> {
    S realmGet$from();
    String realmGet$hash();
    S realmGet$to();
    long realmGet$when();
    void realmSet$from(S from);
    void realmSet$hash(String hash);
    void realmSet$to(S to);
    void realmSet$when(long when);
}

// Stand-in for Realm's ImportFlag: options of copyToRealm (an in-memory store writes every value alike).
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}

/*
 * Contract for models that can produce their own Realm-storable RealmObject form.
 */
package com.valvilor.src.models.realm;

import io.realm.RealmObject;

public interface RealmParcable {

    RealmObject objectToRealm();
}

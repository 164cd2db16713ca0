/*
 * Sets the app's Realm configuration and opens the database once so pending schema migrations run.
 * If opening fails, the file is deleted and the user is logged out. configureDb() must be called
 * before migrateDatabase(), which opens the default instance.
 */
package com.valvilor.src.utils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmError;
import io.realm.exceptions.RealmMigrationNeededException;

public class RealmMigrationsWrapper {
	public static final String TAG = RealmMigrationsWrapper.class.getName();

	public final static String DATABASE_NAME = "default.realm";
	/**
	 * Realm runs RealmMigrations when an existing file's stored version is lower than this.
	 */
	public static final int SCHEMA_VERSION = 9;
	private Realm realm;
	private Context context;

	public RealmMigrationsWrapper(Context context) {
		this.context = context;
	}

	public void configureDb() {
		Realm.setDefaultConfiguration(createConfiguration());
	}

	private RealmConfiguration createConfiguration() {
		// Realm must be initialised before the configuration is built; the application context is
		// passed rather than the given context.
		Realm.init(context.getApplicationContext());
		return new RealmConfiguration.Builder().name(DATABASE_NAME).schemaVersion(SCHEMA_VERSION).migration(new RealmMigrations()).build();
	}

	/*
	  Opens the default realm to run pending migrations. If opening fails,
	  the database is deleted and the user is logged out.
	 */
	public void migrateDatabase() {
		try {
			realm = Realm.getDefaultInstance();
			realm.close();
		}
		catch (RealmMigrationNeededException | IllegalArgumentException | RealmError e) {
			clearAndLogout();
		}
	}

	private void clearAndLogout() {
		// Builds the same configuration again so deleteRealm targets the same file name.
		deleteRealmDatabase(createConfiguration());
		ActivityRouter.logout(null);
	}

	private void deleteRealmDatabase(RealmConfiguration realmConfiguration) {
		Realm.deleteRealm(realmConfiguration);
		// Resetting the last sync time together with the file keeps the stored timestamp from
		// outliving the data it described.
		Settings.getInstance().putValueWithoutCheck("last_synced_at", null);
	}
}

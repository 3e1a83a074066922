package io.realm;

/*
 * Stand-in for Realm's io.realm.RealmConfiguration, written from this app's callers. The name
 * picks the in-memory store: every Realm opened under the same name shares its objects.
 */
public class RealmConfiguration {

	private final String name;

	private RealmConfiguration(Builder builder) {
		this.name = builder.name;
	}

	String getName() {
		return name;
	}

	public static class Builder {

		private String name = "default.realm";

		/**
		 * No check here; Realm's builder throws IllegalStateException unless Realm.init was called
		 * first.
		 */
		public Builder() {
		}

		public Builder name(String filename) {
			this.name = filename;
			return this;
		}

		/**
		 * The store lives in memory for the life of the process, so there is never an older
		 * schema on disk to migrate or delete.
		 */
		public Builder deleteRealmIfMigrationNeeded() {
			return this;
		}

		public RealmConfiguration build() {
			return new RealmConfiguration(this);
		}
	}
}

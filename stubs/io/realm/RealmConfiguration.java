// Stands in for Realm Java's io.realm.RealmConfiguration: names the file under the app's files
// folder that a Realm keeps its objects in.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final File directory;
    private final String name;

    private RealmConfiguration(Builder builder) {
        this.directory = builder.directory;
        this.name = builder.name;
    }

    public String getPath() {
        return new File(directory, name).getAbsolutePath();
    }

    public static class Builder {
        private File directory;
        private String name = DEFAULT_REALM_NAME;

        public Builder() {
            if (Realm.filesDir == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = Realm.filesDir;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** Objects are kept as JSON, which reads older rows as they are: no migration to run. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}

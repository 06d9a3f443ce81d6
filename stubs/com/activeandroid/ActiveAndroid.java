// Stand-in for ActiveAndroid's ActiveAndroid class: not served by any registry reachable here; a
// small working replacement over Android's SQLite with only the members this app calls.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Opens the app's one database. When the database is first created, the schema and seed rows
 * come from the asset SEED_ASSET, run statement by statement.
 */
public final class ActiveAndroid {
    static final String DATABASE_NAME = "ColorBlocks.db";
    static final int DATABASE_VERSION = 1;
    static final String SEED_ASSET = "ColorsBase.sql";

    private ActiveAndroid() {
    }

    /**
     * Safe to call from every onCreate: a second call with the same application does nothing.
     */
    public static synchronized void initialize(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        if (Cache.getContext() == applicationContext) {
            return;
        }
        Cache.set(applicationContext, new SeededHelper(applicationContext));
        // Open now, so the seed runs at start and not inside the first query.
        Cache.openDatabase();
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }

    private static final class SeededHelper extends SQLiteOpenHelper {
        private final Context context;

        SeededHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper runs this inside a transaction: a failing statement leaves no
            // half-seeded database behind.
            for (String statement : readSeed().split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * The asset's text without its "--" comment lines. Statements end with ';', which
         * therefore must not appear inside a value.
         */
        private String readSeed() {
            try (InputStream in = context.getAssets().open(SEED_ASSET)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                StringBuilder sql = new StringBuilder();
                for (String line : bytes.toString(StandardCharsets.UTF_8.name()).split("\n")) {
                    if (!line.trim().startsWith("--")) {
                        sql.append(line).append('\n');
                    }
                }
                return sql.toString();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read asset " + SEED_ASSET, e);
            }
        }
    }
}

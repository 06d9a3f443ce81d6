// Stand-in for ActiveAndroid's Cache: not served by any registry reachable here; a small working
// replacement over Android's SQLite with only the members this app calls, plus the lookups the
// query classes of this stand-in share.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application context and the open database once ActiveAndroid.initialize has run.
 */
public final class Cache {
    private static Context context;
    private static SQLiteOpenHelper helper;

    private Cache() {
    }

    static void set(Context applicationContext, SQLiteOpenHelper openHelper) {
        if (helper != null) {
            helper.close();
        }
        context = applicationContext;
        helper = openHelper;
    }

    /**
     * The application context given to ActiveAndroid.initialize, or null before it has run.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * The one database of the app. Throws if ActiveAndroid.initialize has not run.
     */
    public static SQLiteDatabase openDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }

    public static String getTableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table annotation");
        }
        return table.name();
    }

    /**
     * The fields carrying @Column, of the class and its superclasses, made accessible.
     */
    public static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}

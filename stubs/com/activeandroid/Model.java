// Stand-in for ActiveAndroid's Model: not served by any registry reachable here; a small working
// replacement over Android's SQLite with only the members this app calls.
package com.activeandroid;

import android.content.ContentValues;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

/**
 * Base of the stored classes. A subclass names its table with @Table, marks its stored fields
 * with @Column (int) and has a no-argument constructor, which queries use.
 */
public abstract class Model {

    /**
     * Inserts this object as a new row: every @Column field goes to its column. A value that
     * breaks a constraint of the table (such as a duplicate _id) makes it throw.
     */
    public void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Cache.getColumnFields(getClass())) {
                values.put(field.getAnnotation(Column.class).name(), field.getInt(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Cache.openDatabase().insertOrThrow(Cache.getTableName(getClass()), null, values);
    }
}

// Stand-in for ActiveAndroid's query.Select: not served by any registry reachable here; a small
// working replacement over Android's SQLite with only the members this app calls.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * new Select().from(Type.class).where(...).orderBy(...).execute() reads whole rows of the type's
 * table into new objects of the type. The where and orderBy strings are used as given.
 */
public final class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }

    public static final class From<T extends Model> {
        private final Class<T> type;
        private final List<String> conditions = new ArrayList<>();
        private String order;

        From(Class<T> type) {
            this.type = type;
        }

        /** Several calls join their conditions with AND. */
        public From<T> where(String condition) {
            conditions.add(condition);
            return this;
        }

        public From<T> orderBy(String order) {
            this.order = order;
            return this;
        }

        public List<T> execute() {
            return query(null);
        }

        /** The first row, or null when nothing matches. */
        public T executeSingle() {
            List<T> rows = query("1");
            return rows.isEmpty() ? null : rows.get(0);
        }

        private List<T> query(String limit) {
            StringBuilder sql = new StringBuilder("SELECT * FROM ").append(Cache.getTableName(type));
            for (int i = 0; i < conditions.size(); i++) {
                sql.append(i == 0 ? " WHERE (" : " AND (").append(conditions.get(i)).append(')');
            }
            if (order != null) {
                sql.append(" ORDER BY ").append(order);
            }
            if (limit != null) {
                sql.append(" LIMIT ").append(limit);
            }
            List<T> rows = new ArrayList<>();
            try (Cursor cursor = Cache.openDatabase().rawQuery(sql.toString(), null)) {
                while (cursor.moveToNext()) {
                    rows.add(fromRow(cursor));
                }
            }
            return rows;
        }

        /**
         * A new object of the type (no-argument constructor) with its @Column fields set from the
         * cursor's current row.
         */
        private T fromRow(Cursor cursor) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                T item = constructor.newInstance();
                for (Field field : Cache.getColumnFields(type)) {
                    int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                    field.setInt(item, cursor.getInt(index));
                }
                return item;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot build " + type.getName() + " from a row", e);
            }
        }
    }
}

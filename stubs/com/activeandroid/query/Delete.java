// Stand-in for ActiveAndroid's query.Delete: not served by any registry reachable here; a small
// working replacement over Android's SQLite with only the members this app calls.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * new Delete().from(Type.class).where("a = ?", x).where("b = ?", y).execute() deletes the rows of
 * the type's table that match every condition; the values go in as bind arguments.
 */
public final class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type);
    }

    public static final class From {
        private final Class<? extends Model> type;
        private final List<String> conditions = new ArrayList<>();
        private final List<Object> args = new ArrayList<>();

        From(Class<? extends Model> type) {
            this.type = type;
        }

        /** Several calls join their conditions with AND. */
        public From where(String condition, Object... values) {
            conditions.add(condition);
            args.addAll(Arrays.asList(values));
            return this;
        }

        public void execute() {
            StringBuilder sql = new StringBuilder("DELETE FROM ").append(Cache.getTableName(type));
            for (int i = 0; i < conditions.size(); i++) {
                sql.append(i == 0 ? " WHERE (" : " AND (").append(conditions.get(i)).append(')');
            }
            Cache.openDatabase().execSQL(sql.toString(), args.toArray());
        }
    }
}

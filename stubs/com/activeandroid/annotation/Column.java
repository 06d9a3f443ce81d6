// Stand-in for ActiveAndroid's @Column annotation: not served by any registry reachable here; a small
// working replacement with only the elements this app uses.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field of a Model subclass to a table column. Model.save() writes every field carrying it,
 * and queries fill every such field from the column of the same name. unique and onUniqueConflict
 * describe the column; the schema in the seed SQL asset is what enforces them.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    enum ConflictAction {
        /** A duplicate value makes the insert throw. */
        FAIL
    }
}

// Stand-in for ActiveAndroid's @Table annotation: not served by any registry reachable here; a small
// working replacement with only the elements this app uses.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the SQLite table a Model subclass is stored in. The table itself is created by the seed
 * SQL asset, not from this annotation.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();

    /** The name of the table's key column (ColorsBase maps its own id field to it). */
    String id() default "_id";
}

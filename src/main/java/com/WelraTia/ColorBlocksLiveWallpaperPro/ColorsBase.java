/*
 * Defines the ActiveAndroid model for table ColorsBase. Each row stores a color int for one slot
 * number under a wallpaper id, plus an explicit _id. Static queries return a theme's rows, the row
 * with the highest id, or the row for a single slot.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "ColorsBase", id = "_id")
public class ColorsBase extends Model {

    @Column(name = "wallpaper")
    int wallpaper;

    @Column(name = "number")
    int number;

    @Column(name = "color")
    public int color;

    /**
     * Unique, and a conflicting insert fails, so callers assign ids above the current maximum.
     */
    @Column(name = "_id", onUniqueConflict = Column.ConflictAction.FAIL, unique = true)
    public int id;

    /**
     * Rows come back ordered by slot number, and the list is empty when the theme has no rows.
     */
    static List<ColorsBase> getTheme(int wallpaper) {
        return new Select()
                .from(ColorsBase.class)
                .where("wallpaper =" + String.valueOf(wallpaper))
                .orderBy("number")
                .execute();
    }

    /**
     * Orders by _id descending and takes the first row, so it returns null when the table is
     * empty.
     */
    static ColorsBase getLastID() {
        return new Select()
                .from(ColorsBase.class)
                .orderBy("_id DESC")
                .executeSingle();
    }

    /**
     * Returns the first row matching both the wallpaper and the number, or null when there is
     * none.
     */
    static ColorsBase getColorItem(int wallpaper, int number) {
        return new Select()
                .from(ColorsBase.class)
                .where("wallpaper =" + String.valueOf(wallpaper))
                .where("number =" + String.valueOf(number))
                .executeSingle();
    }

    @SuppressWarnings("unused")
    public ColorsBase() {
        super();
    }

    @SuppressWarnings("unused")
    ColorsBase(int id, int wallpaper, int number, int color) {
        super();
        this.id = id;
        this.wallpaper = wallpaper;
        this.number = number;
        this.color = color;
    }
}

/*
 * Exercises colour editing in ColorController and the ColorUtils rules behind it, against App's
 * real ColorsBase rows and default preferences. Most tests reach the controller through themes(),
 * which opens the Themes dialog and picks scene 3 position 7, making custom theme 38 active; the
 * other custom theme is 39. Changes are checked in places that must agree: the database slot, the
 * colorKey preference and the tint on the matching cube view. The fields app and prefs are filled
 * by start() and shared by the helpers, so start() or themes() must run before any helper that
 * uses them.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** Editing a custom theme's colours in ColorController, and the colour rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ColorControllerTest {

    /**
     * Null until start() runs; themes() checks it so App starts only once per test.
     */
    private App app;
    private SharedPreferences prefs;

    /** Cube click, picker in RGB mode, OK stores, tints, notifies; scene-3 correction only for key 1, 5..10. */
    @Test
    public void pickerOkStoresColourTintsCubeAndCorrectsScene3Keys() {
        // Scene 3 position 7 is theme 38, the first of the two custom themes, which the controller
        // edits.
        View cc = themes(R.id.spinner31, 7).requireView();
        int correction = prefs.getInt("colorCorrection", 0);
        // Ensures the later black-correction assertion shows a real change.
        assertNotEquals(Color.BLACK, correction);

        ShadowLog.clear();
        // imageView2 is slot 1, colorKey2; in scene 3 slots 1 to 3 do not feed the correction, so
        // no correction event follows.
        pick(cc, R.id.imageView2, 10, 200, 30);
        int picked = Color.rgb(10, 200, 30);
        // getColorItem takes a theme id and a zero-based slot: theme 38 slot 1 is the cube just
        // picked.
        assertEquals(picked, ColorsBase.getColorItem(38, 1).color);
        assertEquals(picked, prefs.getInt("colorKey2", 0));
        assertTint(picked, cc.findViewById(R.id.imageView2));
        assertTrue(events().contains("preferenceChanged: theme_switcher"));
        assertFalse(events().contains("preferenceChanged: colorCorrection"));
        assertEquals(correction, prefs.getInt("colorCorrection", 0));

        ShadowLog.clear();
        // Slot 0 does feed the correction; black has zero lightness, darker than slot 4 and lower
        // than slots 4 to 9, so hue, saturation and lightness all come from it and the correction
        // turns black.
        pick(cc, R.id.imageView1, 0, 0, 0);
        assertTrue(events().contains("preferenceChanged: colorCorrection"));
        assertEquals(Color.BLACK, ColorsBase.getColorItem(38, 0).color);
        assertEquals(Color.BLACK, prefs.getInt("colorKey1", 0));
        assertEquals(Color.BLACK, prefs.getInt("colorCorrection", 0));
    }

    /** A long press takes a cube's colour; a drop stores it on an active cube (DB + pref) or a favourite. */
    @Test
    public void dropStoresLongPressedColour() {
        View cc = themes(R.id.spinner31, 7).requireView();
        // F1 is favourite slot 0, stored as theme 1.
        int favourite = ColorsBase.getColorItem(1, 0).color;
        // The two colours must differ first, or the drop could not be seen.
        assertNotEquals(favourite, ColorsBase.getColorItem(38, 2).color);
        // The long press takes this cube's colour as the one the next drop delivers.
        cc.findViewById(R.id.imageViewF1).performLongClick();
        drop(cc, R.id.imageView3);
        assertEquals(favourite, ColorsBase.getColorItem(38, 2).color);
        assertEquals(favourite, prefs.getInt("colorKey3", 0));
        assertTint(favourite, cc.findViewById(R.id.imageView3));

        int first = ColorsBase.getColorItem(38, 0).color;
        assertNotEquals(first, ColorsBase.getColorItem(1, 1).color);
        // Now the other way, from active slot 0 onto favourite slot 1.
        cc.findViewById(R.id.imageView1).performLongClick();
        drop(cc, R.id.imageViewF2);
        assertEquals(first, ColorsBase.getColorItem(1, 1).color);
        // The favourite is updated in place: theme 1 still has fifteen rows.
        assertEquals(15, ColorsBase.getTheme(1).size());
    }

    /** Randomize rewrites the ten slots of the active theme in DB and prefs and re-tints the cubes. */
    @Test
    public void randomizeRewritesActiveTheme() {
        View cc = themes(R.id.spinner31, 7).requireView();
        int[] before = colours(38);
        // button11 is Randomize.
        cc.findViewById(R.id.button11).performClick();
        idle();
        int[] after = colours(38);
        assertFalse(Arrays.equals(before, after));
        for (int i = 0; i < 10; i++) {
            // Each random colour must be fully opaque.
            assertEquals(0xFF, Color.alpha(after[i]));
            assertEquals(after[i], prefs.getInt("colorKey" + (i + 1), 0));
            // Cubes carry their preference key as view tag, so colorKeyN finds slot N-1's cube.
            assertTint(after[i], cc.findViewWithTag("colorKey" + (i + 1)));
        }
    }

    /** The load dialog lists the scene's themes minus the active one; Load copies the chosen theme. */
    @Test
    public void loadSchemeCopiesChosenTheme() {
        ColorController controller = themes(R.id.spinner31, 7);
        controller.requireView().findViewById(R.id.button1).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner1);
        // Scene 3 has nine themes; leaving out active theme 38 leaves eight entries.
        assertEquals(8, spinner.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            // The active theme's label must not be offered as a source for itself.
            assertNotEquals("Custom 1", spinner.getAdapter().getItem(i));
        }
        // Position 4 of the load list is theme 35, as the assertion below requires.
        spinner.setSelection(4);
        // button4 is Load, which copies and then closes the dialog.
        dialog.findViewById(R.id.button4).performClick();
        idle();
        assertFalse(dialog.isShowing());
        int[] loaded = colours(38);
        // Loading copies colours: theme 38 now equals theme 35 slot for slot.
        assertArrayEquals(colours(35), loaded);
        for (int i = 0; i < 10; i++) {
            assertEquals(loaded[i], prefs.getInt("colorKey" + (i + 1), 0));
        }
    }

    /** Rule: the last load entry is the other custom theme when the active one sits last or second to last, else the last theme. */
    @Test
    public void loadLastEntryLoadsOtherCustomTheme() {
        ColorController controller = themes(R.id.spinner31, 7);
        // Active 38 sits second to last, so entry 7, the last, loads 39; 38 and 39 are then equal.
        assertArrayEquals(colours(39), load(controller, 7, 38));
        load(controller, 4, 38); // set the two custom themes apart again
        int[] custom1 = colours(38);
        assertFalse(Arrays.equals(custom1, colours(39)));
        // Position 8 makes 39 active; 39 sits last, so entry 7 must load 38, whose colours were
        // kept as custom1.
        controller = themes(R.id.spinner31, 8);
        assertArrayEquals(custom1, load(controller, 7, 39));

        // Copies theme 34 into 39 so the two custom themes differ again for the last case.
        load(controller, 3, 39);
        assertFalse(Arrays.equals(colours(38), colours(39)));
        controller = themes(R.id.spinner31, 7);
        // Stores scene 3's spinner position as 2 while theme 38 stays active; the last entry still
        // loads 39, so the rule follows the active theme, not the stored position.
        new ColorUtils().setSpinnerPosition(3, 2);
        assertArrayEquals(colours(39), load(controller, 7, 38));
    }

    /** Rule: scene 3 loads themes 3, 1, 2 at positions 0..2 and scene 7 loads themes 2, 1 at positions 0, 1. */
    @Test
    public void loadFollowsSceneReorderings() {
        ColorController controller = themes(R.id.spinner31, 7);
        // Positions 0 to 3 load themes 33, 31, 32 and 34, not 31 to 34 in order.
        assertArrayEquals(colours(33), load(controller, 0, 38));
        assertArrayEquals(colours(31), load(controller, 1, 38));
        assertArrayEquals(colours(32), load(controller, 2, 38));
        assertArrayEquals(colours(34), load(controller, 3, 38));

        app.findViewById(R.id.button_wallpaper).performClick();
        idle();
        // Tag 3 is the Wallpaper row's dialog; its spinner position 1 selects scene 7.
        DialogFragment scenes = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("3");
        ((Spinner) scenes.requireView().findViewById(R.id.spinner1)).setSelection(1);
        idle();
        // The scene dialog is closed so that themes() can open the Themes dialog for scene 7.
        close("3");
        controller = themes(R.id.spinner71, 7);
        // Scene 7 swaps only its first two: positions 0, 1, 2 give 72, 71, 73.
        assertArrayEquals(colours(72), load(controller, 0, 78));
        assertArrayEquals(colours(71), load(controller, 1, 78));
        assertArrayEquals(colours(73), load(controller, 2, 78));
    }

    /** Rule: setActiveArrayColor: keys 1..10 -> active slot n-1 + pref; 21..35 -> favourite n-21, no pref; bad length throws. */
    @Test
    public void setActiveArrayColorParsesKeys() {
        start();
        ColorUtils utils = new ColorUtils();
        // With theme 33 active, keys 1 to 10 write slot n-1 and the matching preference.
        utils.setActiveArrayColor("colorKey3", 0xFF123456);
        utils.setActiveArrayColor("colorKey10", 0xFF654321);
        utils.setActiveArrayColor("colorKey23", 0xFFABCDEF);
        assertEquals(0xFF123456, ColorsBase.getColorItem(33, 2).color);
        assertEquals(0xFF123456, prefs.getInt("colorKey3", 0));
        assertEquals(0xFF654321, ColorsBase.getColorItem(33, 9).color);
        assertEquals(0xFF654321, prefs.getInt("colorKey10", 0));
        // Writes replace slots, so the theme keeps ten rows.
        assertEquals(10, ColorsBase.getTheme(33).size());
        assertEquals(0xFFABCDEF, ColorsBase.getColorItem(1, 2).color);
        assertEquals(15, ColorsBase.getTheme(1).size());
        // Favourite writes touch only the database; no preference is created.
        assertFalse(prefs.contains("colorKey23"));
        // colorKey has no number and colorKey100 has three digits; both are refused with
        // NumberFormatException.
        assertThrows(NumberFormatException.class, () -> utils.setActiveArrayColor("colorKey", 1));
        assertThrows(NumberFormatException.class, () -> utils.setActiveArrayColor("colorKey100", 1));

        // Scene 0 names no theme: theme 1 of it writes to theme 33, not to the favourites.
        int favourite = ColorsBase.getColorItem(1, 0).color;
        // Under the digit rule scene 0 theme 1 would read as id 1, the favourites' id; the write
        // must land on theme 33 instead.
        SettingsFragmentV2.setActiveScene(0);
        ColorUtils.setThemeNumber(1);
        utils.setActiveArrayColor("colorKey1", 0xFF13579B);
        assertEquals(favourite, ColorsBase.getColorItem(1, 0).color);
        assertEquals(0xFF13579B, ColorsBase.getColorItem(33, 0).color);
    }

    /** Error path: a theme holding a doubled row still gives each slot its own colour, when read and when loaded. */
    @Test
    public void doubledRowKeepsEachSlot() {
        start();
        // The new row takes the next free id but repeats slot 4 of theme 33 with the same colour,
        // giving eleven rows.
        new ColorsBase(ColorsBase.getLastID().id + 1, 33, 4, ColorsBase.getColorItem(33, 4).color).save();
        assertEquals(11, ColorsBase.getTheme(33).size());
        ColorUtils utils = new ColorUtils();
        // Reads active theme 33 into the ten colorKey preferences; each slot must still get its
        // own row despite the extra one.
        utils.getColorsFromDB();
        for (int i = 0; i < 10; i++) {
            assertEquals(ColorsBase.getColorItem(33, i).color, prefs.getInt("colorKey" + (i + 1), 0));
        }
        ColorUtils.setThemeNumber(8);
        // With theme 38 active, loading with argument 3 must copy theme 33 into 38 slot by slot,
        // unshifted by the extra row.
        utils.getColorsFromDB(3);
        for (int i = 0; i < 10; i++) {
            assertEquals(ColorsBase.getColorItem(33, i).color, ColorsBase.getColorItem(38, i).color);
        }
    }

    /** Rule: lightCorrection: hue/saturation of the darker of slots 0 and 4, lowest lightness of it and slots 4..9. */
    @Test
    public void lightCorrectionTakesLowestLightness() {
        // The test relies on this being the array lightCorrection reads, so writing into it sets
        // the inputs directly.
        int[] slots = ColorUtils.getColorsFDB();
        Arrays.fill(slots, Color.WHITE);
        slots[1] = slots[2] = slots[3] = Color.BLACK; // slots 1..3 do not count
        slots[0] = Color.RED;
        slots[4] = 0xFF80FF80;
        slots[8] = 0xFF000080;
        ColorUtils utils = new ColorUtils();
        // Red slot 0 (lightness 0.5) is darker than slot 4 (about 0.75), giving hue 0 and full
        // saturation; navy slot 8 has the lowest lightness, about 0.25; hue 0, saturation 1,
        // lightness 0.25 is 0xFF800000.
        assertEquals(0xFF800000, utils.lightCorrection(0, null));

        slots[0] = Color.WHITE;
        slots[4] = Color.BLUE;
        slots[8] = 0xFF008000;
        // Blue slot 4 (0.5) now beats white slot 0, giving hue 240; green slot 8 at about 0.25 is
        // lowest, so the result is blue at 0.25, 0xFF000080.
        assertEquals(0xFF000080, utils.lightCorrection(0, null));
        // With a key the colour is first written into that slot, slot 9 here, and black's zero
        // lightness makes the result black.
        assertEquals(Color.BLACK, utils.lightCorrection(Color.BLACK, "colorKey10"));
        assertEquals(Color.BLACK, slots[9]);
    }

    private void start() {
        // setup() runs App to resumed; idling lets its start-up tasks, including database seeding,
        // finish.
        app = Robolectric.buildActivity(App.class).setup().get();
        idle();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Starts App if needed, opens the Themes row and picks the scene spinner position; returns ColorController. */
    private ColorController themes(int spinnerId, int position) {
        if (app == null) {
            start();
        }
        // Any Themes dialog left from an earlier call is closed so the lookup below finds a fresh
        // one.
        close("1");
        app.findViewById(R.id.button_themes).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("1");
        ((Spinner) dialog.requireView().findViewById(spinnerId)).setSelection(position);
        idle();
        // The controller sits in the dialog's child fragment manager under tag
        // ColorPickerFragment, not in App's.
        return (ColorController) dialog.getChildFragmentManager().findFragmentByTag("ColorPickerFragment");
    }

    /** Closes the row dialog with this tag, if open, by its close button. */
    private void close(String tag) {
        DialogFragment dialog = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            // R.id.button is the dialog's close button.
            dialog.requireView().findViewById(R.id.button).performClick();
            idle();
            assertNull(app.getSupportFragmentManager().findFragmentByTag(tag));
        }
    }

    private void pick(View cc, int cube, int r, int g, int b) {
        cc.findViewById(cube).performClick();
        idle();
        // The colour picker opens as a separate dialog fragment in App's manager under tag
        // colorPicker.
        DialogFragment picker = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("colorPicker");
        assertTrue(picker instanceof ColorPickerFragment);
        Dialog dialog = picker.requireDialog();
        // RGB mode makes the three seek bars set red, green and blue directly, so the given values
        // become Color.rgb(r, g, b).
        dialog.findViewById(R.id.radioButtonRGB).performClick();
        ((SeekBar) dialog.findViewById(R.id.SeekBarR)).setProgress(r);
        ((SeekBar) dialog.findViewById(R.id.SeekBarG)).setProgress(g);
        ((SeekBar) dialog.findViewById(R.id.SeekBarB)).setProgress(b);
        // button3 is OK, which stores the colour, tints the cube and sends the events.
        dialog.findViewById(R.id.button3).performClick();
        idle();
    }

    private void drop(View cc, int target) {
        DragEvent event = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build();
        // The drop goes to the target's drag handling; true means it was handled.
        assertTrue(cc.findViewById(target).dispatchDragEvent(event));
        idle();
    }

    /** Opens the load dialog, loads the entry at position and returns the active theme's colours. */
    private int[] load(ColorController controller, int position, int activeTheme) {
        controller.requireView().findViewById(R.id.button1).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(position);
        dialog.findViewById(R.id.button4).performClick();
        idle();
        return colours(activeTheme);
    }

    private static void assertTint(int colour, ImageView cube) {
        // Compares the whole filter, colour and mode, so a tint with another mode fails.
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), cube.getColorFilter());
    }

    private static int[] colours(int theme) {
        // Colours in the order getTheme returns the rows.
        return ColorsBase.getTheme(theme).stream().mapToInt(row -> row.color).toArray();
    }

    private static String events() {
        // Joins all UnityEvents messages with newlines so a test can search them with contains.
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityEvents")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private static void idle() {
        // Runs everything posted to the main looper so clicks and fragment transactions are done
        // before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

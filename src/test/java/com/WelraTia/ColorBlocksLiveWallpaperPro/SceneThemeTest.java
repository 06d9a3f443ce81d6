/*
 * Tests how a scene and a theme are chosen through the Wallpaper row's dialog (tag 3) and the
 * Themes row's dialog (tag 1), and the rules that turn a scene and a spinner position into a theme
 * id. Each choice is checked where it lands: activeScene and scenes_selection,
 * ColorUtils.getActiveTheme, the ten colorKey preferences, stored spinner positions, UnityEvents
 * log lines and which fragment fills each dialog container. The reordering test also restarts App
 * and calls WallpaperSelectDialog directly, so the same position tables are checked on each path
 * that picks a theme.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Choosing a scene and a theme, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SceneThemeTest {

    /** The Wallpaper row's dialog picks a scene, its theme, camera mode, colours and a screenshot. */
    @Test
    public void wallpaperRowChoosesScene() {
        App app = startApp();
        // With gcm unset, cameraModeT applies to every scene and is copied into cameraMode on a
        // scene change.
        prefs().edit().putInt("cameraModeT", 5).apply();
        DialogFragment dialog = openDialog(app, R.id.button_wallpaper, "3");
        Spinner spinner = dialog.requireView().findViewById(R.id.spinner1);
        assertEquals(10, spinner.getCount());
        // Position 2 is labelled Scene 2, though list positions do not follow scene numbers in
        // general: position 0 is scene 3.
        assertEquals("Scene 2", spinner.getItemAtPosition(2).toString());
        ShadowLog.clear();

        select(spinner, 2);

        assertEquals(2, prefs().getInt("activeScene", 0));
        assertEquals(2, SettingsFragmentV2.getActiveScene());
        assertEquals("Scene 2", prefs().getString("scenes_selection", null));
        // Scene 2 has no stored position, so position 0, theme 1, id 21.
        assertEquals(21, new ColorUtils().getActiveTheme());
        assertEquals(5, prefs().getInt("cameraMode", -1));
        assertColoursOf(21);
        // A built-in theme shows a screenshot in fragment3.
        assertTrue(child(dialog, R.id.fragment3) instanceof ScreenshotFragment);
        // The scene spinner's own position is stored under index 0.
        assertEquals(2, new ColorUtils().getSpinnerPosition(0));
        assertTrue(events().containsAll(List.of("preferenceChanged: cameraMode",
                "preferenceChanged: theme_switcher", "preferenceChanged: colorKey10")));
    }

    /** Scene choice branches: per-scene camera mode (gcm off), custom theme -> ColorController, scene-3 correction. */
    @Test
    public void sceneChoiceBranches() {
        App app = startApp();
        // With gcm false the camera mode comes from cameraModeT plus the scene number, here
        // cameraModeT1 = 4 for scene 1.
        prefs().edit().putBoolean("gcm", false).putInt("cameraModeT", 5).putInt("cameraModeT1", 4).apply();
        // Scene 1's stored position 9 is its tenth and last theme, id 110.
        new ColorUtils().setSpinnerPosition(1, 9);
        DialogFragment dialog = openDialog(app, R.id.button_wallpaper, "3");
        Spinner spinner = dialog.requireView().findViewById(R.id.spinner1);

        // Position 6 of the scene list is scene 1.
        select(spinner, 6);
        assertEquals(110, new ColorUtils().getActiveTheme());
        assertEquals(4, prefs().getInt("cameraMode", -1));
        assertColoursOf(110);
        Fragment custom = child(dialog, R.id.fragment3);
        // Scene 1's last theme is custom, so the colour editor takes the screenshot's place.
        assertTrue(custom instanceof ColorController);
        assertEquals(custom, dialog.getChildFragmentManager().findFragmentByTag("ColorPickerFragment"));

        // Removing the key lets the next assertion see that choosing scene 3 writes a fresh
        // correction.
        prefs().edit().remove("colorCorrection").apply();
        ShadowLog.clear();
        select(spinner, 0);
        assertEquals(33, new ColorUtils().getActiveTheme());
        assertEquals(new ColorUtils().lightCorrection(0, null), prefs().getInt("colorCorrection", 1));
        assertTrue(events().contains("preferenceChanged: colorCorrection"));
        assertTrue(child(dialog, R.id.fragment3) instanceof ScreenshotFragment);
    }

    /** The Themes row's dialog shows Scene_N; its spinner sets the theme, colours, position and preview. */
    @Test
    public void themesRowChoosesTheme() {
        App app = startApp();
        DialogFragment dialog = openDialog(app, R.id.button_themes, "1");
        Fragment scene = child(dialog, R.id.fragment1);
        assertTrue(scene instanceof Scene_3);
        Spinner spinner = scene.requireView().findViewById(R.id.spinner31);
        ShadowLog.clear();

        select(spinner, 4);
        // Position 4 of scene 3 is theme 35.
        assertEquals(35, new ColorUtils().getActiveTheme());
        assertColoursOf(35);
        // The Themes spinner stores under the scene number, 3, unlike the scene spinner's index 0.
        assertEquals(4, new ColorUtils().getSpinnerPosition(3));
        assertTrue(events().contains("preferenceChanged: theme_switcher"));
        Fragment shot = child(dialog, R.id.fragment2);
        assertTrue(shot instanceof ScreenshotFragment);
        ImageView image = shot.requireView().findViewById(R.id.imageView2);
        // Screenshots are drawables named s plus the theme id; getIdentifier returns 0 for a
        // missing name, which the next line excludes.
        int s35 = app.getResources().getIdentifier("s35", "drawable", app.getPackageName());
        assertNotEquals(0, s35);
        assertNotNull(image.getDrawable());
        assertEquals(s35, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Scene 3's nine themes end at position 8, custom theme 39, so the editor replaces the
        // screenshot.
        select(spinner, spinner.getCount() - 1);
        assertEquals(39, new ColorUtils().getActiveTheme());
        assertTrue(child(dialog, R.id.fragment2) instanceof ColorController);
    }

    /** Rules: theme id = scene and theme digits (0/0 -> 33); scene-3 and scene-7 position reorderings everywhere. */
    @Test
    public void themeIdAndPositionReorderings() {
        // Each row is scene, theme number, expected id: 1 and 10 join to 110, 10 and 1 to 101, and
        // 0 and 0 fall back to 33.
        int[][] ids = {{2, 3, 23}, {1, 10, 110}, {10, 1, 101}, {10, 10, 1010}, {0, 0, 33}};
        for (int[] c : ids) {
            SettingsFragmentV2.setActiveScene(c[0]);
            ColorUtils.setThemeNumber(c[1]);
            assertEquals(c[2], new ColorUtils().getActiveTheme());
            // The static activeWallpaperTheme must hold the same computed id.
            assertEquals(c[2], ColorUtils.activeWallpaperTheme);
        }

        int[][] scene3 = {{0, 33}, {1, 31}, {2, 32}, {3, 34}};
        int[][] scene7 = {{0, 72}, {1, 71}, {2, 73}};
        App app = startApp();
        for (int[] c : scene3) {
            new ColorUtils().setSpinnerPosition(3, c[0]);
            // A new start reads the stored position, checking the start-up path first.
            startApp();
            assertEquals("SettingsFragmentV2 scene 3 pos " + c[0], c[1], new ColorUtils().getActiveTheme());
            // Clears the theme number so wallpaperSelector must derive it from the stored
            // position.
            ColorUtils.setThemeNumber(0);
            // Scene list position 0 is scene 3.
            new WallpaperSelectDialog().wallpaperSelector(0, app);
            assertEquals("WallpaperSelectDialog scene 3 pos " + c[0], c[1], new ColorUtils().getActiveTheme());
        }
        // Makes start-up open on scene 7.
        prefs().edit().putInt("activeScene", 7).apply();
        for (int[] c : scene7) {
            // Stores the scene spinner at position 1, which is scene 7.
            new ColorUtils().setSpinnerPosition(0, 1);
            new ColorUtils().setSpinnerPosition(7, c[0]);
            startApp();
            assertEquals("SettingsFragmentV2 scene 7 pos " + c[0], c[1], new ColorUtils().getActiveTheme());
            // Switches away to scene 3 so that wallpaperSelector(1, app) must itself select scene
            // 7 and its theme.
            SettingsFragmentV2.setActiveScene(3);
            ColorUtils.setThemeNumber(0);
            new WallpaperSelectDialog().wallpaperSelector(1, app);
            assertEquals("WallpaperSelectDialog scene 7 pos " + c[0], c[1], new ColorUtils().getActiveTheme());
        }

        // The Themes dialog is the third path and must apply the same tables.
        assertThemesPicked(app, "Scene 3", 3, R.id.spinner31, scene3);
        assertThemesPicked(app, "Scene 7", 7, R.id.spinner71, scene7);
    }

    /** Harmless mistakes: a stored scene position past the end opens on the last scene; an unknown scene leaves fragment1 empty. */
    @Test
    public void badStoredValuesAreHarmless() {
        App app = startApp();
        // Twelve lies past the last of the ten scene positions.
        new ColorUtils().setSpinnerPosition(0, 12);
        DialogFragment scenes = openDialog(app, R.id.button_wallpaper, "3");
        Spinner spinner = scenes.requireView().findViewById(R.id.spinner1);
        // The spinner clamps to position 9, and that position and its Scene 10 label are stored
        // back.
        assertEquals(9, spinner.getSelectedItemPosition());
        assertEquals("Scene 10", spinner.getSelectedItem().toString());
        assertEquals("Scene 10", prefs().getString("scenes_selection", null));
        assertEquals(9, new ColorUtils().getSpinnerPosition(0));
        scenes.dismiss();
        idle();

        // No scene has this label, so the Themes dialog has no scene fragment to show.
        prefs().edit().putString("scenes_selection", "Scene 11").apply();
        DialogFragment themes = openDialog(app, R.id.button_themes, "1");
        assertTrue(themes.getDialog().isShowing());
        // The dialog still shows, but neither container gets a fragment.
        assertNull(child(themes, R.id.fragment1));
        assertNull(child(themes, R.id.fragment2));
    }

    private void assertThemesPicked(App app, String scene, int sceneNumber, int spinnerId, int[][] cases) {
        // Both the static active scene and the stored label decide which scene fragment the Themes
        // dialog shows.
        SettingsFragmentV2.setActiveScene(sceneNumber);
        prefs().edit().putString("scenes_selection", scene).apply();
        DialogFragment dialog = openDialog(app, R.id.button_themes, "1");
        Spinner spinner = child(dialog, R.id.fragment1).requireView().findViewById(spinnerId);
        for (int[] c : cases) {
            select(spinner, c[0]);
            assertEquals(scene + " pos " + c[0], c[1], new ColorUtils().getActiveTheme());
        }
        dialog.dismiss();
        idle();
    }

    private static App startApp() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        idle();
        return app;
    }

    private static DialogFragment openDialog(App app, int row, String tag) {
        app.findViewById(row).performClick();
        idle();
        // Row dialogs are found by tag: 3 for the Wallpaper row, 1 for Themes.
        return (DialogFragment) app.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    private static Fragment child(Fragment parent, int containerId) {
        FragmentManager fm = parent.getChildFragmentManager();
        // Child fragments live in the dialog's own child manager, keyed by container id; null when
        // the container is empty.
        return fm.findFragmentById(containerId);
    }

    private static void assertColoursOf(int theme) {
        List<ColorsBase> rows = ColorsBase.getTheme(theme);
        assertEquals(10, rows.size());
        for (ColorsBase row : rows) {
            // row.number is the zero-based slot, so its preference key is number plus one.
            assertEquals("theme " + theme + " slot " + row.number, row.color,
                    prefs().getInt("colorKey" + (row.number + 1), 0));
        }
    }

    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityEvents")) {
            out.add(item.msg);
        }
        return out;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

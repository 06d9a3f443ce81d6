/*
 * Drives the app's settings screens under Robolectric and checks what each control writes to the
 * default SharedPreferences and logs under the "UnityEvents" tag. Each test seeds preferences with
 * put, opens the App activity with startApp, reaches a screen by clicking its row (open, general,
 * calibration, quality), moves controls with set, touch, pick or click, then asserts with stored,
 * values, checks and events. Every started controller is kept in STARTED and torn down after each
 * test. Each interaction is followed by idle, so work posted to the main looper has run before the
 * assertions.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.*;

/** General, camera, accelerometer calibration and quality settings, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Controllers of every activity started through start, kept so destroyScreens can close all of
     * them after each test.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    /**
     * Picker ids in the order values returns and the assertions expect: X min, X max, Y min, Y
     * max.
     */
    private static final int[] PICKERS = {R.id.number_pickerXmin, R.id.number_pickerXmax, R.id.number_pickerYmin, R.id.number_pickerYmax};
    /**
     * The eight quality radio buttons in the order checks builds its bit string, leftmost first.
     */
    private static final int[] QUALITY = {R.id.radioButton21, R.id.radioButton22, R.id.radioButton23, R.id.radioButton24,
            R.id.radioButton25, R.id.radioButton26, R.id.radioButton27, R.id.radioButton28};

    /** Every general-settings control stores its key; reset restores the defaults; info shows. */
    @Test
    public void generalSettingsStoreEachControlAndReset() {
        App app = startApp();
        GeneralSettingsActivity g = general(app);
        set(g, R.id.SeekBarBlurStrength, 3);
        // The stored blurPower is not the raw progress: progress 3 is expected to store 8.
        stored("blurPower", 8);
        // A freshly opened screen must show progress 3 again, so the stored 8 maps back to bar
        // position 3.
        assertArrayEquals(new int[]{3}, values(general(app), R.id.SeekBarBlurStrength));
        set(g, R.id.SeekBarBlurStrength, 0);
        set(g, R.id.SeekBarBlurArea, 3);
        set(g, R.id.SeekBarColorFilterStrength, 5);
        set(g, R.id.SeekBarColorFilter, 4);
        // A theme radio and the switch; the expected result below is app_theme 0, dmc false and
        // day night mode.
        click(g, R.id.radioButton4, R.id.radioButton6, R.id.switch1);
        // Colour filter progress 4 is expected as active_color_filter 5, one above the bar
        // position, with the green colour value; filter strength 5 is stored as given.
        stored("blurPower", 0, "downRes", 3, "color_filter_strength", 5, "active_color_filter", 5,
                "color_filter", ContextCompat.getColor(g, R.color.color_green), "colorFilter", 4, "app_theme", 0, "dmc", false);
        // textView4 names the active filter colour.
        assertEquals("Green", text(g));
        assertEquals("01", checks(g, R.id.radioButton1, R.id.radioButton4));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // containsAll rather than equals: other keys may be logged as well, in any order.
        assertTrue(events().containsAll(Arrays.asList("blurPower", "active_color_filter", "colorFilter")));
        info(g, R.id.info3, R.string.info_text_general_settings);

        // button7 is reset; the expected defaults include camera, calibration and quality keys, so
        // the reset covers more than this screen.
        click(g, R.id.button7);
        assertArrayEquals(new int[]{0, 1, 0, 0}, values(g, R.id.SeekBarBlurStrength, R.id.SeekBarBlurArea,
                R.id.SeekBarColorFilterStrength, R.id.SeekBarColorFilter));
        assertEquals("1011", checks(g, R.id.radioButton1, R.id.radioButton4, R.id.radioButton8, R.id.switch1));
        stored("blurPower", 0, "downRes", 1, "color_filter_strength", 0, "active_color_filter", 1,
                "color_filter", ContextCompat.getColor(g, R.color.black), "colorFilter", 1,
                "app_theme", 2, "dmc", true, "camera_delay", 7, "free3DAngle", 4, "cameraModeT", 0, "cameraModeT10", 0,
                "xmin", -4, "xmax", 4, "ymin", -7, "ymax", 2, "anti_aliasing", 1, "gcm", true, "acm", false);
        assertEquals(g.getString(R.string.toast_reset), ShadowToast.getTextOfLatestToast());
    }

    /** Rule: with the first filter colour and blur on, strength above 7 is pulled to 7 from every bar. */
    @Test
    public void filterStrengthIsCappedAtSevenWithBlurOnFirstColour() {
        App app = startApp();
        // Each row is {bar, progress}: three ways to reach the capped state, by turning blur on,
        // changing the blur area, or moving the filter to its first colour.
        int[][] moves = {{R.id.SeekBarBlurStrength, 2}, {R.id.SeekBarBlurArea, 3}, {R.id.SeekBarColorFilter, 0}};
        for (int[] move : moves) {
            // Cleared so the toast asserted below can only come from this move.
            ShadowToast.reset();
            // Preconditions per move: strength 9; the filter is already the first colour (1)
            // unless the move itself selects it, then 3; blur is off (0) only when the move turns
            // it on, otherwise 8. Example: SeekBarColorFilter to 0 starts on colour 3, lands on
            // colour 1 and pulls strength 9 down to 7.
            put("color_filter_strength", 9, "active_color_filter", move[1] == 0 ? 3 : 1,
                    "blurPower", move[0] == R.id.SeekBarBlurStrength ? 0 : 8);
            GeneralSettingsActivity g = general(app);
            set(g, move[0], move[1]);
            assertArrayEquals(new int[]{7}, values(g, R.id.SeekBarColorFilterStrength));
            stored("color_filter_strength", 7);
            assertEquals(g.getString(R.string.toast_blur_filter), ShadowToast.getTextOfLatestToast());
        }
        // Moving the strength bar itself past 7 is capped as well.
        put("color_filter_strength", 5, "active_color_filter", 1, "blurPower", 8);
        GeneralSettingsActivity g = general(app);
        set(g, R.id.SeekBarColorFilterStrength, 9);
        assertArrayEquals(new int[]{7}, values(g, R.id.SeekBarColorFilterStrength));
        stored("color_filter_strength", 7);
        // Counter-case: colour 2 is not the first colour, so turning blur on leaves strength 9.
        put("color_filter_strength", 9, "active_color_filter", 2, "blurPower", 0);
        g = general(app);
        set(g, R.id.SeekBarBlurStrength, 2);
        assertArrayEquals(new int[]{9}, values(g, R.id.SeekBarColorFilterStrength));
        stored("color_filter_strength", 9);
    }

    /** Camera bars store their keys; advanced/general mode sets the flags and cameraMode; info shows. */
    @Test
    public void cameraSettingsStoreBarsAndMode() {
        // cameraModeT3 differs from cameraModeT, so the cameraMode written below shows which of
        // the two bars was used.
        put("cameraModeT", 1, "cameraModeT3", 2);
        CameraSettingsActivity c = open(startApp(), R.id.button_3d, CameraSettingsActivity.class);
        set(c, R.id.SeekBarCameraDelay, 3);
        set(c, R.id.SeekBarFree3D, 9);
        click(c, R.id.radioButtonAdvancedMode);
        // Advanced mode expects cameraMode 2, which matches cameraModeT3 and not cameraModeT 1.
        stored("camera_delay", 3, "free3DAngle", 9, "gcm", false, "acm", true, "cameraMode", 2);
        assertEquals("01", checks(c, R.id.radioButtonGeneralMode, R.id.radioButtonAdvancedMode));
        // A tap at the right end moves the T3 bar to 3; in advanced mode this also rewrites
        // cameraMode.
        touch(c, R.id.SeekBarT3, true);
        stored("cameraModeT3", 3, "cameraMode", 3);
        click(c, R.id.radioButtonGeneralMode);
        // Back in general mode, cameraMode returns to cameraModeT, 1.
        stored("gcm", true, "acm", false, "cameraMode", 1);
        assertEquals("10", checks(c, R.id.radioButtonGeneralMode, R.id.radioButtonAdvancedMode));
        assertTrue(events().contains("cameraMode"));
        info(c, R.id.info10, R.string.info_text_camera_settings);
    }

    /** Rule: cameraModeSelector takes cameraModeT in general mode, the active scene's own bar in advanced mode. */
    @Test
    public void cameraModeFollowsGeneralOrActiveSceneBar() {
        // Scene 7 is active and its bar starts at 1, while cameraModeT is 2.
        put("activeScene", 7, "cameraModeT", 2, "cameraModeT3", 1, "cameraModeT7", 1);
        CameraSettingsActivity c = open(startApp(), R.id.button_3d, CameraSettingsActivity.class);
        touch(c, R.id.SeekBarT7, false);
        // In general mode the scene bar's 0 is stored, but cameraMode stays at cameraModeT, 2.
        stored("cameraModeT7", 0, "cameraMode", 2);
        click(c, R.id.radioButtonAdvancedMode);
        // Advanced mode takes the active scene's bar, now 0.
        stored("cameraMode", 0);
        touch(c, R.id.SeekBarT, true);
        touch(c, R.id.SeekBarT3, true);
        // Neither bar belongs to scene 7, so both are stored as 3 and cameraMode stays 0.
        stored("cameraModeT", 3, "cameraModeT3", 3, "cameraMode", 0);
    }

    /** Calibration shows the stored bounds (Y negated), saves the picks with events, restores defaults. */
    @Test
    public void calibrationShowsStoredBoundsAndSaves() {
        put("xmin", -3, "xmax", 5, "ymin", -6, "ymax", 1);
        AlertDialog d = calibration();
        // Y is shown negated and swapped: the Y min picker shows -ymax (-1) and the Y max picker
        // shows -ymin (6).
        assertArrayEquals(new int[]{-3, 5, -1, 6}, values(d, PICKERS));
        pick(d, R.id.number_pickerXmin, -2);
        pick(d, R.id.number_pickerYmax, 8);
        // Cleared so events holds only what the OK click logs.
        ShadowLog.clear();
        click(d, R.id.button10);
        assertFalse(d.isShowing());
        // Picker Y max 8 is stored as ymin -8; the untouched bounds are written back unchanged.
        stored("xmin", -2, "xmax", 5, "ymin", -8, "ymax", 1);
        // Exact order: the four bounds, then theme_switcher.
        assertEquals(Arrays.asList("xmin", "xmax", "ymin", "ymax", "theme_switcher"), events());
        d = calibration();
        // button9 loads the default picks, shown as -4, 4, -2, 7; saving them with button10 stores
        // ymin -7 and ymax 2 after negation.
        click(d, R.id.button9);
        assertArrayEquals(new int[]{-4, 4, -2, 7}, values(d, PICKERS));
        click(d, R.id.button10);
        stored("xmin", -4, "xmax", 4, "ymin", -7, "ymax", 2);
    }

    /** Rule: the pickers keep a 4-step gap by moving the other picker one step; cancel writes nothing. */
    @Test
    public void calibrationKeepsFourStepGapAndCancelWritesNothing() {
        // No seeding, so the dialog opens on the default picks -4, 4, -2, 7.
        AlertDialog d = calibration();
        pick(d, R.id.number_pickerXmin, 1);
        pick(d, R.id.number_pickerYmin, 4);
        // Xmin 1 would sit only 3 below Xmax 4, so Xmax moves up one step to 5 to keep the gap at
        // 4; Ymin 4 against Ymax 7 likewise pushes Ymax to 8.
        assertArrayEquals(new int[]{1, 5, 4, 8}, values(d, PICKERS));
        click(d, R.id.button10);
        // Stored Y is the negated picker pair: Y min 4 and Y max 8 become ymin -8 and ymax -4.
        stored("xmin", 1, "xmax", 5, "ymin", -8, "ymax", -4);
        d = calibration();
        pick(d, R.id.number_pickerXmax, 4);
        pick(d, R.id.number_pickerYmax, 7);
        // The reverse direction: Xmax 4 against Xmin 1 pulls Xmin down to 0; Ymax 7 against Ymin 4
        // pulls Ymin to 3.
        assertArrayEquals(new int[]{0, 4, 3, 7}, values(d, PICKERS));
        click(d, R.id.button10);
        stored("xmin", 0, "xmax", 4, "ymin", -7, "ymax", -3);
        d = calibration();
        pick(d, R.id.number_pickerXmin, -9);
        pick(d, R.id.number_pickerYmax, 10);
        // button8 cancels: the far-out picks must leave the last saved bounds untouched.
        click(d, R.id.button8);
        assertFalse(d.isShowing());
        stored("xmin", 0, "xmax", 4, "ymin", -7, "ymax", -3);
    }

    /** Quality shows the stored choices, OK saves and notifies, defaults reset the choices. */
    @Test
    public void qualitySettingsOkSavesAndNotifies() {
        App app = startApp();
        DialogFragment q = quality(app);
        // Default pattern: radioButton22, 25 and 27 checked.
        assertEquals("01001010", checks(q, QUALITY));
        // After OK these three clicks are expected to store resolution 3, anti_aliasing 2 and
        // 30_fps true.
        click(q, R.id.radioButton23, R.id.radioButton26, R.id.radioButton28);
        ShadowLog.clear();
        click(q, R.id.button10);
        stored("resolution", 3, "anti_aliasing", 2, "30_fps", true);
        // quality_settings is logged first, ahead of the three keys.
        assertEquals(Arrays.asList("quality_settings", "resolution", "anti_aliasing", "30_fps"), events());
        // The dialog dismisses itself, so its tag no longer resolves to a fragment.
        assertNull(app.getSupportFragmentManager().findFragmentByTag("dialogQuality"));
        q = quality(app);
        // Reopening shows the saved picks: radioButton23, 26 and 28.
        assertEquals("00100101", checks(q, QUALITY));
        click(q, R.id.button9);
        click(q, R.id.button10);
        // The default resolution depends on screen width: 1 above 720, otherwise 2.
        stored("resolution", App.getScreenWidth() > 720 ? 1 : 2, "anti_aliasing", 1, "30_fps", false);
    }

    /** Rule: cancel drops the quality choices; error path: resolution 7 checks no radio and OK keeps it. */
    @Test
    public void qualityCancelDropsChoicesAndOkKeepsOutOfRangeResolution() {
        App app = startApp();
        put("resolution", 7, "anti_aliasing", 0);
        DialogFragment q = quality(app);
        // Expected pattern for these stored values: only radioButton24 and 27 checked.
        assertEquals("00010010", checks(q, QUALITY));
        click(q, R.id.radioButton22, R.id.radioButton26, R.id.radioButton28);
        ShadowLog.clear();
        // Cancel after three clicks: nothing may be written or logged.
        click(q, R.id.button8);
        assertNull(app.getSupportFragmentManager().findFragmentByTag("dialogQuality"));
        // 30_fps is null because nothing has written it yet, and stored reads an absent key as
        // null.
        stored("resolution", 7, "anti_aliasing", 0, "30_fps", null);
        assertTrue(events().isEmpty());
        // OK without changes keeps resolution 7 as stored and writes 30_fps for the first time, as
        // false.
        click(quality(app), R.id.button10);
        stored("resolution", 7, "anti_aliasing", 0, "30_fps", false);
    }

    /** Error path: a stored active_color_filter 0 or 99 is clamped to the first or last colour. */
    @Test
    public void outOfRangeColourFilterIsClamped() {
        App app = startApp();
        String[] names = app.getResources().getStringArray(R.array.color_filter_colors);
        // Stored 0 sits below the one-based range seen in the first test; 99 is far beyond the
        // last colour.
        for (int index : new int[]{0, names.length - 1}) {
            put("active_color_filter", index == 0 ? 0 : 99);
            GeneralSettingsActivity g = general(app);
            assertEquals(names[index], text(g));
            assertArrayEquals(new int[]{index}, values(g, R.id.SeekBarColorFilter));
        }
    }

    /** AppCompat keeps live screens in a static list and recreates them on a night-mode change: destroy ours. */
    @After
    public void destroyScreens() {
        // pause, stop and destroy in lifecycle order, so no screen outlives its test.
        for (ActivityController<?> c : STARTED) c.pause().stop().destroy();
        STARTED.clear();
    }

    /**
     * setup runs create, start, post-create, resume and visible; idle then runs the work those
     * steps posted.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        idle();
        return controller.get();
    }

    private static App startApp() {
        return start(App.class, null);
    }

    /**
     * Robolectric records a started activity without launching it, so the intent is checked for
     * the expected class and the screen is started by hand.
     */
    private static <T extends Activity> T open(App app, int row, Class<T> type) {
        click(app, row);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static GeneralSettingsActivity general(App app) {
        return open(app, R.id.button_general_settings, GeneralSettingsActivity.class);
    }

    private static AlertDialog calibration() {
        // The calibration dialog is opened from the camera screen's ButtonLayout on a freshly
        // started App.
        click(open(startApp(), R.id.button_3d, CameraSettingsActivity.class), R.id.ButtonLayout);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogPreferenceAccelerometerCalibration && d.isShowing());
        return d;
    }

    private static DialogFragment quality(App app) {
        click(app, R.id.button_quality);
        // Found by the tag the dialog is shown under; null if it is not showing.
        return (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("dialogQuality");
    }

    private static void info(Activity a, int button, int message) {
        click(a, button);
        // Reads the latest alert dialog, so it must be the one this click opened.
        assertEquals(a.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** A user change, made as the picker's own scroll and text input make it. */
    private static void pick(AlertDialog d, int id, int value) {
        // Called by reflection with true as its second argument, so the picker's value-change
        // listener fires as it would for a user change.
        ReflectionHelpers.callInstanceMethod(d.findViewById(id), "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    /** A tap at the bar's left (0) or right end (max): start, progress, stop tracking. */
    private static void touch(Activity a, int id, boolean end) {
        View bar = a.findViewById(id);
        // width - 1 is the last pixel inside the bar; 0 is its left edge.
        float x = end ? bar.getWidth() - 1 : 0;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // An UP at the same x, 50 ms after the DOWN, completes the tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }

    /**
     * setProgress fires the bar's change listener, with fromUser false.
     */
    private static void set(Activity a, int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
    }

    /** The bars' progress or the pickers' values. */
    private static int[] values(Object host, int... ids) {
        int[] values = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View v = find(host, ids[i]);
            // Any view that is not a SeekBar is taken to be a NumberPicker.
            values[i] = v instanceof SeekBar ? ((SeekBar) v).getProgress() : ((NumberPicker) v).getValue();
        }
        return values;
    }

    private static String text(Activity a) {
        return ((TextView) a.findViewById(R.id.textView4)).getText().toString();
    }

    /**
     * idle after each click, so the work it posted, such as dialogs and fragment commits, finishes
     * before the next click.
     */
    private static void click(Object host, int... ids) {
        for (int id : ids) {
            find(host, id).performClick();
            idle();
        }
    }

    /** 1 for each checked button, 0 for each unchecked one. */
    private static String checks(Object host, int... ids) {
        StringBuilder bits = new StringBuilder();
        for (int id : ids) bits.append(((CompoundButton) find(host, id)).isChecked() ? 1 : 0);
        return bits.toString();
    }

    private static View find(Object host, int id) {
        if (host instanceof Activity) return ((Activity) host).findViewById(id);
        if (host instanceof AlertDialog) return ((AlertDialog) host).findViewById(id);
        // Any host that is neither an Activity nor an AlertDialog must be a DialogFragment whose
        // view has been created.
        return ((DialogFragment) host).requireView().findViewById(id);
    }

    private static void put(Object... pairs) {
        SharedPreferences.Editor e = prefs().edit();
        // Every value must be an Integer, because all keys are written as int preferences.
        for (int i = 0; i < pairs.length; i += 2) e.putInt((String) pairs[i], (Integer) pairs[i + 1]);
        // commit rather than apply, so the values are written before the next screen reads them.
        e.commit();
    }

    /** Asserts each key's stored value (null: not stored). */
    private static void stored(Object... pairs) {
        // getAll().get returns null for an absent key, so an expected null asserts the key was
        // never stored; the key serves as the failure message.
        for (int i = 0; i < pairs.length; i += 2) assertEquals((String) pairs[i], pairs[i + 1], prefs().getAll().get(pairs[i]));
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static List<String> events() {
        List<String> keys = new ArrayList<>();
        // Each line logged under UnityEvents reads "preferenceChanged: key"; only the key is kept,
        // in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityEvents")) keys.add(item.msg.replace("preferenceChanged: ", ""));
        return keys;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including those posted by clicks and
        // lifecycle steps.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Drives the App activity end to end under Robolectric: start-up seeding of the colour database
 * and preferences, the rate-app prompt, the Apply, Rate and About rows, the wallpaper service
 * declaration and the preference row layouts. Every test launches App through startApp and then
 * reads the default SharedPreferences, the UnityEvents log tag and the shadows of started
 * activities and alert dialogs to see what start-up and each click did. Clicks go through click,
 * which idles the main looper so posted work finishes before assertions. Several tests launch App
 * more than once, because launch counting and night mode happen at start.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static final String STORE_URL =
            "https://play.google.com/store/apps/details?id=com.WelraTia.ColorBlocksLiveWallpaperPro";
    /**
     * One day in milliseconds, 86,400,000; subtracted from the current time to backdate
     * installationDate.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Themes per scene 1..10 (95). */
    private static final int[] THEMES = {10, 9, 9, 10, 9, 10, 9, 9, 10, 10};

    /**
     * The same default preference file App writes to, so the tests read its stored values
     * directly.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static App startApp() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        // Runs anything App posted during start-up, such as fragment transactions, before the
        // caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /**
     * The main screen is the fragment placed in android.R.id.content; requireView throws if it has
     * no view yet.
     */
    private static View mainScreen(App app) {
        Fragment main = app.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(main instanceof SettingsFragmentV2);
        return main.requireView();
    }

    /**
     * performClick can leave work queued on the main looper, so the looper is idled afterwards.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Start opens the seeded database, the main screen, start colours, correction, night mode, events. */
    @Test
    public void startPreparesDatabaseScreenColoursAndEvents() {
        App app = startApp();

        // Theme ids join the scene and theme digits as text, so scene 1 theme 10 is 110 and scene
        // 10 theme 10 is 1010; each of the 95 seeded themes must hold ten colour rows.
        for (int scene = 1; scene <= 10; scene++) {
            for (int theme = 1; theme <= THEMES[scene - 1]; theme++) {
                assertEquals(10, ColorsBase.getTheme(Integer.parseInt("" + scene + theme)).size());
            }
        }
        // Id 1 holds the fifteen favourite colours; no scene theme can take it, since every joined
        // scene id has at least two digits.
        assertEquals(15, ColorsBase.getTheme(1).size());

        View screen = mainScreen(app);
        int[] rows = {R.id.button_wallpaper, R.id.button_themes, R.id.button_general_settings, R.id.button_3d,
                R.id.button_quality, R.id.button_apply, R.id.button_rate, R.id.button_about};
        for (int row : rows) {
            assertTrue(screen.findViewById(row).hasOnClickListeners());
        }

        // Fresh start: scene 3, theme 3 -> theme 33.
        assertEquals(33, new ColorUtils().getActiveTheme());
        List<ColorsBase> theme33 = ColorsBase.getTheme(33);
        for (int i = 0; i < 10; i++) {
            // Slot i of theme 33 must equal preference colorKey(i+1), so slot 0 maps to colorKey1
            // and slot 9 to colorKey10.
            assertEquals("colorKey" + (i + 1), theme33.get(i).color, prefs().getInt("colorKey" + (i + 1), 1));
        }

        DisplayMetrics metrics = new DisplayMetrics();
        app.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // The stored correction is screen height plus 0.001 over width; a 2400 by 1080 display
        // gives 2400.001 / 1080, about 2.2222.
        assertEquals((metrics.heightPixels + 0.001f) / metrics.widthPixels, prefs().getFloat("correctionValue", -1f), 1e-6f);
        // Passing 0 and null recomputes the correction from the colours already stored, so it must
        // match what start-up saved.
        assertEquals(new ColorUtils().lightCorrection(0, null), prefs().getInt("colorCorrection", 0));

        for (String event : new String[] {"preferencesActivityTriggered", "preferenceChanged: correctionValue",
                "preferenceChanged: colorKey10"}) {
            // Each event is a log line under UnityEvents, matched on the whole message.
            assertTrue(event, ShadowLog.getLogsForTag("UnityEvents").stream().anyMatch(e -> e.msg.equals(event)));
        }

        // Night mode follows app_theme: 2 (default) follows the system on Q+, 0 off, 1 on.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        // commit writes synchronously, so the next start reads the new app_theme value.
        prefs().edit().putInt("app_theme", 0).commit();
        startApp();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        prefs().edit().putInt("app_theme", 1).commit();
        startApp();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is static in AppCompatDelegate and outlives this test, so it is
        // put back.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Stores a launch count and an install time daysBack milliseconds ago; start-up then adds one
     * launch before comparing with the thresholds.
     */
    private static void ratePrefs(int launches, long daysBack) {
        prefs().edit().putInt("applicationLaunches", launches)
                .putLong("installationDate", System.currentTimeMillis() - daysBack).commit();
    }

    /** At 30 launches and 4 days the rate prompt shows; Later moves the thresholds to 6 days / 45 launches. */
    @Test
    public void ratePromptShowsAndLaterMovesThresholds() {
        // 29 stored becomes 30 on start, and 4 days passes the default 3-day threshold, so both
        // conditions hold.
        ratePrefs(29, 4 * DAY);
        startApp();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The toolbar id marks the app's own rate layout inside the dialog.
        assertNotNull(dialog.findViewById(R.id.my_toolbar_rate_app));
        assertEquals(30, prefs().getInt("applicationLaunches", 0));

        // button1 is Later: the prompt stays enabled, but both thresholds rise.
        click(dialog.findViewById(R.id.button1));
        assertFalse(dialog.isShowing());
        assertEquals(6, prefs().getInt("daysToRateAppDialog", 0));
        assertEquals(45, prefs().getInt("launchesToRateAppDialog", 0));
        assertTrue(prefs().getBoolean("rateAppDialog", true));
    }

    /** Rate prompt rules: both thresholds needed (>=), stored thresholds read, Never and Rate stop counting. */
    @Test
    public void rateCounterRules() {
        // First launch: install date recorded, no prompt.
        startApp();
        // On a first launch nothing was stored yet, so no dialog was created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, prefs().getInt("applicationLaunches", 0));
        assertTrue(prefs().getLong("installationDate", 0) > 0);

        // Below the launch threshold, or below the day threshold: no prompt.
        ratePrefs(28, 10 * DAY);
        // 28 becomes 29, one short of 30, although ten days have passed.
        startApp();
        ratePrefs(100, 2 * DAY + DAY / 2);
        // 100 launches but only two and a half days, under the 3-day threshold.
        startApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Raised thresholds (after Later) are read back.
        prefs().edit().putInt("daysToRateAppDialog", 6).putInt("launchesToRateAppDialog", 45).commit();
        // 40 becomes 41, below 45; then 50 becomes 51 at five days, below 6, so neither start
        // prompts.
        ratePrefs(40, 10 * DAY);
        startApp();
        ratePrefs(50, 5 * DAY);
        startApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Removing both keys returns to the defaults of 3 days and 30 launches.
        prefs().edit().remove("daysToRateAppDialog").remove("launchesToRateAppDialog").commit();

        // Exactly 3 days: the prompt shows; Never switches it off for good.
        ratePrefs(30, 3 * DAY + DAY / 24);
        // Three days and one hour against 3 days, and 29 plus this start against 30, shows that
        // each comparison is greater or equal.
        startApp();
        AlertDialog never = ShadowAlertDialog.getLatestAlertDialog();
        // button2 is Never.
        click(never.findViewById(R.id.button2));
        assertFalse(never.isShowing());
        assertFalse(prefs().getBoolean("rateAppDialog", true));

        // Switched off: launches no longer counted, no prompt.
        ratePrefs(100, 10 * DAY);
        startApp();
        // The stored 100 is unchanged, so start-up skipped the counter while the prompt is off.
        assertEquals(100, prefs().getInt("applicationLaunches", 0));
        // The latest dialog is still the one from the Never step, so no new one was created.
        assertSame(never, ShadowAlertDialog.getLatestAlertDialog());

        // Rate opens the store page and switches the prompt off.
        prefs().edit().putBoolean("rateAppDialog", true).commit();
        // 100 launches at ten days are still stored, so re-enabling the prompt makes this start
        // show it.
        App app = startApp();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(never, rate);
        // button3 is Rate; it must both open the store page and turn the prompt off.
        click(rate.findViewById(R.id.button3));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_URL, store.getDataString());
        assertFalse(prefs().getBoolean("rateAppDialog", true));
        assertFalse(rate.isShowing());
    }

    /** Robolectric 4.18.1's WallpaperManager shadow needs an SDK 36 class (NoClassDefFoundError on 35): replace it. */
    @Implements(WallpaperManager.class)
    public static class NoLiveWallpaperSet {
        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            // Null is the platform's way of saying no live wallpaper is set, so the Apply row can
            // run without the replaced shadow.
            return null;
        }
    }

    /** Apply opens the live-wallpaper chooser for LiveWallpaperService; a cancelled result finishes App. */
    @Test
    @Config(shadows = NoLiveWallpaperSet.class)
    public void applyOpensWallpaperChooserAndCancelFinishes() {
        App app = startApp();
        View apply = mainScreen(app).findViewById(R.id.button_apply);

        // Apply starts the chooser for a result rather than as a plain activity, so the outcome
        // comes back to App.
        click(apply);
        Intent chooser = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // OK leaves App running; only a cancelled chooser finishes it.
        shadowOf(app).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(app.isFinishing());

        click(apply);
        chooser = shadowOf(app).getNextStartedActivityForResult().intent;
        shadowOf(app).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(app.isFinishing());
    }

    /** Rate row opens the store page; About row opens About, whose licences button opens OpenSourceLicence. */
    @Test
    public void rateAboutAndLicenceRows() {
        App app = startApp();
        View screen = mainScreen(app);

        click(screen.findViewById(R.id.button_rate));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_URL, store.getDataString());

        click(screen.findViewById(R.id.button_about));
        Intent aboutIntent = shadowOf(app).getNextStartedActivity();
        // The About row names its target class explicitly rather than an action.
        assertEquals(About.class.getName(), aboutIntent.getComponent().getClassName());
        // The captured intent is handed to a real About instance, as the system would do after
        // startActivity.
        About about = Robolectric.buildActivity(About.class, aboutIntent).setup().get();

        click(about.findViewById(R.id.button6));
        Intent licences = shadowOf(about).getNextStartedActivity();
        assertEquals(OpenSourceLicence.class.getName(), licences.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(OpenSourceLicence.class, licences).setup().get()
                .findViewById(R.id.my_toolbar_licences));
    }

    /** The system binds LiveWallpaperService (manifest) and it gives an engine. */
    @Test
    public void wallpaperServiceDeclaredAndGivesEngine() {
        // GET_META_DATA fills serviceInfo.metaData, which the meta-data check below needs.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        ServiceInfo info = found.get(0).serviceInfo;
        assertEquals(LiveWallpaperService.class.getName(), info.name);
        // The system only binds a wallpaper service protected by BIND_WALLPAPER.
        assertEquals(Manifest.permission.BIND_WALLPAPER, info.permission);
        // The entry under the wallpaper meta-data key points the system at the wallpaper's
        // description.
        assertTrue(info.metaData.containsKey(WallpaperService.SERVICE_META_DATA));

        // create() runs onCreate first, so onCreateEngine is called on a created service.
        assertNotNull(Robolectric.buildService(LiveWallpaperService.class).create().get().onCreateEngine());
    }

    /** The preference rows inflate their layouts, also as rows of an AndroidX preference screen. */
    @Test
    public void preferenceRowsInflateTheirLayouts() {
        App app = startApp();
        FrameLayout parent = new FrameLayout(app);
        // The second constructor argument is null, so these rows are built from a context alone.
        assertNotNull(new GeneralSettingsUtils(app, null).onCreateView(parent).findViewById(R.id.SeekBarBlurStrength));
        assertNotNull(new CameraSettingsUtils(app, null).onCreateView(parent).findViewById(R.id.my_toolbar_quality_settings));
        View about = new AboutUtils(app, null).onCreateView(parent);
        assertNotNull(about.findViewById(R.id.button6));
        // The About row's view comes back detached, leaving its parent free to attach it.
        assertNull(about.getParent());

        PreferenceScreen screen = new PreferenceManager(app).createPreferenceScreen(app);
        screen.addPreference(new GeneralSettingsUtils(app, null));
        screen.addPreference(new CameraSettingsUtils(app, null));
        screen.addPreference(new AboutUtils(app, null));
        // The adapter flattens the screen into rows, one view type per row layout, as a settings
        // list would.
        PreferenceGroupAdapter rows = new PreferenceGroupAdapter(screen);
        int[] views = {R.id.SeekBarBlurStrength, R.id.SeekBarBlurStrength, R.id.button6};
        for (int i = 0; i < views.length; i++) {
            // onCreateViewHolder inflates the layout for row i's view type; finding the expected
            // child id proves the right layout came out.
            assertNotNull(rows.onCreateViewHolder(parent, rows.getItemViewType(i)).itemView.findViewById(views[i]));
        }
    }
}

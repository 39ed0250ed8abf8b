/*
 * Robolectric tests of SettingsActivity. Each test builds the activity through its lifecycle and
 * seeds or reads the two private preference files that hold the chosen server and browser as index
 * strings. It then drives the activity's buttons and list dialogs. The only state the helpers
 * share is the application's preferences, which Robolectric resets between tests, so a test sees
 * only the values it commits itself before calling open.
 */
package xyz.valreria.oneclickproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SharedPreferences prefs(String file) {
        // Values must be committed before open, because the labels are checked straight after
        // setup with no further lifecycle step.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SettingsActivity open() {
        // setup runs create, start and resume, so the toolbar and button labels exist when get
        // returns.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the button, checks the dialog it opens, taps item tap and gives the dialog back. */
    private static AlertDialog choose(SettingsActivity activity, int button, String title, int items, int tap) {
        activity.findViewById(button).performClick();
        // getLatestDialog returns whichever dialog was shown last, so the click must show a new
        // one or the checks would read an earlier dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("ОК", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ListView list = dialog.getListView();
        assertEquals(items, list.getAdapter().getCount());
        // INVALID_POSITION shows that no row is pre-checked, even when a stored choice exists.
        assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());
        // The position and id are both tap, and the view is null, so the activity's item listener
        // must work without the row view.
        list.performItemClick(null, tap, tap);
        return dialog;
    }

    private static void assertOops(SettingsActivity activity) {
        activity.findViewById(R.id.btn_save_settings).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Упс!", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Выберите сервер и браузер для работы",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // contains is used rather than getBoolean, so the check fails if the failed save writes
        // the key at all, even as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("proxy_setting"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void opensWithToolbarAndNotSelectedLabels() {
        SettingsActivity activity = open();

        ActionBar bar = activity.getSupportActionBar();
        assertNotNull(bar);
        // DISPLAY_HOME_AS_UP is one bit of the option mask, so it is tested with a bitwise and
        // rather than equality.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("СЕРВЕР НЕ ВЫБРАН", text(activity, R.id.btn_change_server));
        assertEquals("БРАУЗЕР НЕ ВЫБРАН", text(activity, R.id.btn_change_browser));
    }

    @Test
    public void opensWithStoredChoicesAndKeepsLayoutTextOutOfRange() {
        prefs("PROXY_VALRERIA_SERVER").edit().putString("server", "3").commit();
        prefs("PROXY_VALRERIA_BROWSER").edit().putString("browser", "2").commit();
        SettingsActivity activity = open();
        assertEquals("Выбрано: RU3", text(activity, R.id.btn_change_server));
        assertEquals("Выбрано: Custom Tabs", text(activity, R.id.btn_change_browser));

        // Seven servers give indexes 0 to 6 and three browsers give 0 to 2, so "7" and "3" fall
        // outside the lists and the buttons keep their layout text.
        prefs("PROXY_VALRERIA_SERVER").edit().putString("server", "7").commit();
        prefs("PROXY_VALRERIA_BROWSER").edit().putString("browser", "3").commit();
        activity = open();
        assertEquals("Сервер", text(activity, R.id.btn_change_server));
        assertEquals("Браузер", text(activity, R.id.btn_change_browser));
    }

    @Test
    public void tappedServerIsShownAndStoredAtOnce() {
        SettingsActivity activity = open();
        AlertDialog dialog = choose(activity, R.id.btn_change_server, "Выберите сервер", 7, 2);
        assertEquals("Выбрано: RU2", text(activity, R.id.btn_change_server));
        assertEquals("2", prefs("PROXY_VALRERIA_SERVER").getString("server", null));

        // The same dialog still accepts taps after the first one, and tapping the last row, 6,
        // replaces the stored "2" with "6".
        dialog.getListView().performItemClick(null, 6, 6);
        assertEquals("Выбрано: US", text(activity, R.id.btn_change_server));
        assertEquals("6", prefs("PROXY_VALRERIA_SERVER").getString("server", null));
    }

    @Test
    public void tappedBrowserIsShownAndStoredAtOnce() {
        SettingsActivity activity = open();
        choose(activity, R.id.btn_change_browser, "Выберите браузер", 3, 1);
        assertEquals("Выбрано: WebWiew v2", text(activity, R.id.btn_change_browser));
        assertEquals("1", prefs("PROXY_VALRERIA_BROWSER").getString("browser", null));
    }

    @Test
    public void saveWithBothChosenSetsFlagAndCloses() {
        // The browser comes from a seeded preference and the server from the dialog, so saving
        // must accept choices from either source.
        prefs("PROXY_VALRERIA_BROWSER").edit().putString("browser", "0").commit();
        SettingsActivity activity = open();
        choose(activity, R.id.btn_change_server, "Выберите сервер", 7, 0);

        activity.findViewById(R.id.btn_save_settings).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("proxy_setting", false));
        assertEquals("Сохранено", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWithoutServerOrBrowserWarnsAndStoresNothing() {
        prefs("PROXY_VALRERIA_BROWSER").edit().putString("browser", "1").commit();
        assertOops(open());

        // Preferences persist within one test, so the browser seeded in the first half is cleared
        // to leave only the server set.
        prefs("PROXY_VALRERIA_BROWSER").edit().clear().commit();
        prefs("PROXY_VALRERIA_SERVER").edit().putString("server", "1").commit();
        assertOops(open());
    }

    @Test
    public void upArrowFinishes() {
        SettingsActivity activity = open();
        // A true return means the activity handled the home item itself.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}

package xyz.valreria.oneclickproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void opensWithToolbarAndNotSelectedLabels() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        ActionBar bar = activity.getSupportActionBar();
        assertNotNull(bar);
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("СЕРВЕР НЕ ВЫБРАН", ((Button) activity.findViewById(R.id.btn_change_server)).getText().toString());
        assertEquals("БРАУЗЕР НЕ ВЫБРАН", ((Button) activity.findViewById(R.id.btn_change_browser)).getText().toString());
    }
}

/*
 * Lets the user choose one of seven servers and one of three browser modes, and records that both
 * were chosen. Each choice is kept as a one-digit index string in its own private
 * SharedPreferences file. onCreate wires the toolbar and buttons, then set_server and set_browser
 * load the stored indices into the server and browser TextViews and label the buttons to match.
 * Picking an item in a dialog writes its index into the matching TextView and saves it straight
 * away. The save button checks that both TextViews hold an index, sets a flag in the default
 * preferences and closes the screen.
 */
package xyz.valreria.oneclickproxy;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yandex.metrica.YandexMetrica;

/**
 * The server and browser TextViews hold the current index as text, and the save helpers read from
 * them, so each handler sets a TextView's text before calling its save helper.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener{
    Button btn_change_server, btn_change_browser, btn_save_settings;
    TextView server, browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // YandexMetrica
        YandexMetrica.activate(getApplicationContext(), "YOUR_YANDEX_METRICA_API_KEY");

        // BUTTONS
        btn_change_browser = findViewById(R.id.btn_change_browser); btn_change_browser.setOnClickListener(this);
        btn_change_server = findViewById(R.id.btn_change_server); btn_change_server.setOnClickListener(this);
        btn_save_settings = findViewById(R.id.btn_save_settings); btn_save_settings.setOnClickListener(this);

        // These calls must come after the buttons are looked up, because both methods set the
        // button labels and would hit null fields otherwise.
        set_server();
        set_browser();
    }

    /**
     * Reads the stored server index, which is "" when nothing was saved. Parsing "" throws
     * NumberFormatException, so a fresh install shows the not-selected label. For example, a
     * stored "3" parses to 3 and the button reads RU3. A number outside 0..6 matches no branch, so
     * the button keeps its layout text.
     */
    private void set_server() {
        server = findViewById(R.id.server); server.setText(getFromSP_Server("server"));
        try{
            if( Integer.parseInt(server.getText().toString()) == 0 ) {
                btn_change_server.setText("Выбрано: FR");
            } else if(Integer.parseInt(server.getText().toString()) == 1) {
                btn_change_server.setText("Выбрано: NL");
            } else if(Integer.parseInt(server.getText().toString()) == 2) {
                btn_change_server.setText("Выбрано: RU2");
            } else if(Integer.parseInt(server.getText().toString()) == 3) {
                btn_change_server.setText("Выбрано: RU3");
            } else if(Integer.parseInt(server.getText().toString()) == 4) {
                btn_change_server.setText("Выбрано: RU4");
            } else if(Integer.parseInt(server.getText().toString()) == 5) {
                btn_change_server.setText("Выбрано: UK");
            } else if(Integer.parseInt(server.getText().toString()) == 6) {
                btn_change_server.setText("Выбрано: US");
            }
        } catch(NumberFormatException e) {
            btn_change_server.setText("СЕРВЕР НЕ ВЫБРАН");
        }
    }

    /**
     * Same scheme as set_server, for indices 0..2. An empty or non-numeric stored value falls into
     * the catch and shows the not-selected label.
     */
    private void set_browser() {
        browser = findViewById(R.id.browser); browser.setText(getFromSP_Browser("browser"));
        try{
            if(Integer.parseInt(browser.getText().toString()) == 0) {
                btn_change_browser.setText("Выбрано: WebWiew v1");
            } else if(Integer.parseInt(browser.getText().toString()) == 1) {
                btn_change_browser.setText("Выбрано: WebWiew v2");
            } else if (Integer.parseInt(browser.getText().toString()) == 2) {
                btn_change_browser.setText("Выбрано: Custom Tabs");
            }
        } catch(NumberFormatException e) {
            btn_change_browser.setText("БРАУЗЕР НЕ ВЫБРАН");
        }
    }

    /**
     * The toolbar's up arrow closes the screen. Choices already made are kept because every dialog
     * selection is saved as soon as it is tapped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_server:
                // The array order sets the stored index. Position 0 is FR and position 6 is US,
                // matching the labels in set_server, so reordering entries changes what saved
                // indices mean.
                final String[] mChooseServer = {
                        "FR (Франция)",         // 0
                        "NL (Нидерланды)",      // 1
                        "RU2 (Россия)",         // 2
                        "RU3 (Россия)",         // 3
                        "RU4 (Россия)",         // 4
                        "UK (Украина)",         // 5
                        "US (США)",             // 6
                };
                AlertDialog.Builder builder_server = new AlertDialog.Builder(this);
                builder_server.setTitle("Выберите сервер")
                        .setCancelable(false)
                        .setPositiveButton("ОК", null)
                        .setSingleChoiceItems(mChooseServer, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selected_server) {
                                if(selected_server == 0){
                                    btn_change_server.setText("Выбрано: FR");
                                    // The TextView must hold the new index before saveInSp_Server
                                    // runs, since that method stores the TextView's text rather
                                    // than the number.
                                    server.setText(Integer.toString(0));
                                    saveInSp_Server("server");
                                }
                                if(selected_server == 1){
                                    btn_change_server.setText("Выбрано: NL");
                                    server.setText(Integer.toString(1));
                                    saveInSp_Server("server");
                                }
                                if(selected_server == 2){
                                    btn_change_server.setText("Выбрано: RU2");
                                    server.setText(Integer.toString(2));
                                    saveInSp_Server("server");
                                }
                                if(selected_server == 3){
                                    btn_change_server.setText("Выбрано: RU3");
                                    server.setText(Integer.toString(3));
                                    saveInSp_Server("server");
                                }
                                if(selected_server == 4){
                                    btn_change_server.setText("Выбрано: RU4");
                                    server.setText(Integer.toString(4));
                                    saveInSp_Server("server");
                                }
                                if(selected_server == 5){
                                    btn_change_server.setText("Выбрано: UK");
                                    server.setText(Integer.toString(5));
                                    saveInSp_Server("server");
                                }
                                if(selected_server == 6){
                                    btn_change_server.setText("Выбрано: US");
                                    server.setText(Integer.toString(6));
                                    saveInSp_Server("server");
                                }
                            }
                        });
                builder_server.create();
                builder_server.show();
                break;
            case R.id.btn_change_browser:
                // Positions 0..2 are the indices that set_browser maps back to these labels.
                final String[] mChooseBrowser = {
                        "WebWiew v1",
                        "WebWiew v2",
                        "Custom Tabs"
                };
                AlertDialog.Builder builder_browser = new AlertDialog.Builder(this);
                builder_browser.setTitle("Выберите браузер")
                        .setCancelable(false)
                        .setPositiveButton("ОК", null)
                        .setSingleChoiceItems(mChooseBrowser, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selected_browser) {
                                if(selected_browser == 0){
                                    btn_change_browser.setText("Выбрано: WebWiew v1");
                                    browser.setText(Integer.toString(0));
                                    saveInSp_Browser("browser");
                                }
                                if(selected_browser == 1){
                                    btn_change_browser.setText("Выбрано: WebWiew v2");
                                    browser.setText(Integer.toString(1));
                                    saveInSp_Browser("browser");
                                }
                                if(selected_browser == 2){
                                    btn_change_browser.setText("Выбрано: Custom Tabs");
                                    browser.setText(Integer.toString(2));
                                    saveInSp_Browser("browser");
                                }
                            }
                        });
                builder_browser.create();
                builder_browser.show();
                break;
            case R.id.btn_save_settings:
                // Every valid index is one digit, so a length of 1 means a choice was made. A
                // never-set value ("" from storage) has length 0 and leads to the alert. Example:
                // server "5" and browser "" gives the alert.
                if(server.getText().length() == 1){
                    if(browser.getText().length() == 1){
                        // This flag goes in the default preferences, which is a different file
                        // from the two index stores. It is written only after both indices are
                        // present.
                        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor e = getPrefs.edit();
                        e.putBoolean("proxy_setting",true);
                        e.apply();
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Сохранено",
                                Toast.LENGTH_SHORT);
                        toast.show();
                        // Closes the screen right after the toast. The indices themselves were
                        // already saved when they were picked.
                        finish();
                    } else {
                        // Browser not chosen: the same alert as the outer else, asking for both a
                        // server and a browser.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Упс!")
                                .setMessage("Выберите сервер и браузер для работы")
                                .setCancelable(false)
                                .setPositiveButton("ОК", null);
                        builder.create();
                        builder.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Упс!")
                            .setMessage("Выберите сервер и браузер для работы")
                            .setCancelable(false)
                            .setPositiveButton("ОК", null);
                    builder.create();
                    builder.show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Stores the browser TextView's current text under the given key in the browser preferences
     * file. apply() updates the in-memory values at once and writes to disk in the background.
     */
    private void saveInSp_Browser(String key){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PROXY_VALRERIA_BROWSER", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, browser.getText().toString());
        editor.apply();
    }
    /**
     * Returns "" when the key is absent, which set_browser treats as not selected through its
     * NumberFormatException path.
     */
    private String getFromSP_Browser(String key){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PROXY_VALRERIA_BROWSER", MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * Mirrors saveInSp_Browser for the server file. It depends on the server TextView already
     * holding the new index.
     */
    private void saveInSp_Server(String key){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PROXY_VALRERIA_SERVER", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, server.getText().toString());
        editor.apply();
    }
    /**
     * Returns "" when no server was saved, which leads set_server to the not-selected label.
     */
    private String getFromSP_Server(String key){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PROXY_VALRERIA_SERVER", MODE_PRIVATE);
        return prefs.getString(key, "");
    }
}

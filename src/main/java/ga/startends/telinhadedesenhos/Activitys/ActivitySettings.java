/*
 * Lets the user pick a resolution setting and stores it, with a checkbox flag, in the "Resolucion"
 * SharedPreferences file. onCreate shows the saved resolution in txt, and tapping the row opens
 * the dialog built by OpenDialog. Each of the dialog's four buttons saves its resolution under
 * "resolution" and the checkbox under "Check" as "sim" or "0", then refreshes the label and
 * cancels the dialog. Cancelling without pressing a button also saves the checkbox. All stored
 * strings are read and written through getSave and setSave.
 */
package ga.startends.telinhadedesenhos.Activitys;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ga.startends.telinhadedesenhos.R;

public class ActivitySettings extends AppCompatActivity {

    LinearLayout ll;
    TextView txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();
        ll = findViewById(R.id.btn_resolution);
        txt = findViewById(R.id.txt_resolution);
        // getSave returns "0" when nothing is stored yet, and "0" matches none of the first three
        // tests, so a fresh install shows "  720p". Any other unrecognised stored value also lands
        // on 720p.
        if (getSave("Resolucion", "resolution").equals("1080p")) {
            txt.setText("  1080p");
        } else if (getSave("Resolucion", "resolution").equals("144p")) {
            txt.setText("  144p");
        } else if (getSave("Resolucion", "resolution").equals("360p")) {
            txt.setText("  360p");
        } else {
            txt.setText("  720p");
        }
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenDialog();
            }
        });
    }

    /**
     * Builds the resolution dialog from alert_resolution and presets the checkbox from the stored
     * "Check" flag. The four buttons are wired after show(), and their listeners reach the dialog
     * through the final local alerta.
     */
    public void OpenDialog() {
        View textEntryView = getLayoutInflater().inflate(R.layout.alert_resolution, null);

        final Button button1080p= textEntryView.findViewById(R.id.btn_1080p);
        final Button button720p= textEntryView.findViewById(R.id.btn_720p);
        final Button button360p= textEntryView.findViewById(R.id.btn_360p);
        final Button button144p = textEntryView.findViewById(R.id.btn_144p);
        final CheckBox check = textEntryView.findViewById(R.id.check_permanente);

        // Only "sim" ticks the box; the box is never unchecked here, so otherwise the layout's own
        // default state applies.
        if (getSave("Resolucion", "Check").equals("sim")) {
            check.setChecked(true);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(textEntryView);
        // Runs on a back press or an outside tap, and also on each alerta.cancel() below, so the
        // checkbox is saved even when no resolution is chosen.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (check.isChecked()) {
                    setSave("Resolucion","Check","sim");
                } else {
                    setSave("Resolucion","Check","0");
                }
            }
        });
        final AlertDialog alerta = builder.create();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        alerta.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alerta.show();

        button1080p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSave uses apply(), which updates the in-memory preferences at once. The
                // getSave calls just after therefore already read "1080p", and the label becomes "
                // 1080p".
                setSave("Resolucion", "resolution", "1080p");
                if (check.isChecked()) {
                    setSave("Resolucion","Check","sim");
                } else {
                    setSave("Resolucion","Check","0");
                }
                // The label is taken from the stored value, using the same chain as onCreate,
                // rather than set directly.
                if (getSave("Resolucion", "resolution").equals("1080p")) {
                    txt.setText("  1080p");
                } else if (getSave("Resolucion", "resolution").equals("144p")) {
                    txt.setText("  144p");
                } else if (getSave("Resolucion", "resolution").equals("360p")) {
                    txt.setText("  360p");
                } else {
                    txt.setText("  720p");
                }
                // cancel() triggers the cancel listener, which stores the checkbox again with the
                // same value before the dialog closes.
                alerta.cancel();
            }
        });

        button720p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the 1080p button; the stored "720p" reaches the else branch and
                // shows "  720p".
                setSave("Resolucion", "resolution", "720p");
                if (check.isChecked()) {
                    setSave("Resolucion","Check","sim");
                } else {
                    setSave("Resolucion","Check","0");
                }
                if (getSave("Resolucion", "resolution").equals("1080p")) {
                    txt.setText("  1080p");
                } else if (getSave("Resolucion", "resolution").equals("144p")) {
                    txt.setText("  144p");
                } else if (getSave("Resolucion", "resolution").equals("360p")) {
                    txt.setText("  360p");
                } else {
                    txt.setText("  720p");
                }
                alerta.cancel();
            }
        });

        button360p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps with "360p", which is matched by the third test.
                setSave("Resolucion", "resolution", "360p");
                if (check.isChecked()) {
                    setSave("Resolucion","Check","sim");
                } else {
                    setSave("Resolucion","Check","0");
                }
                if (getSave("Resolucion", "resolution").equals("1080p")) {
                    txt.setText("  1080p");
                } else if (getSave("Resolucion", "resolution").equals("144p")) {
                    txt.setText("  144p");
                } else if (getSave("Resolucion", "resolution").equals("360p")) {
                    txt.setText("  360p");
                } else {
                    txt.setText("  720p");
                }
                alerta.cancel();
            }
        });
        button144p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps with "144p", which is matched by the second test.
                setSave("Resolucion", "resolution", "144p");
                if (check.isChecked()) {
                    setSave("Resolucion","Check","sim");
                } else {
                    setSave("Resolucion","Check","0");
                }
                if (getSave("Resolucion", "resolution").equals("1080p")) {
                    txt.setText("  1080p");
                } else if (getSave("Resolucion", "resolution").equals("144p")) {
                    txt.setText("  144p");
                } else if (getSave("Resolucion", "resolution").equals("360p")) {
                    txt.setText("  360p");
                } else {
                    txt.setText("  720p");
                }
                alerta.cancel();
            }
        });
    }

    /**
     * Makes toolbar3 the action bar and gives it a back arrow that behaves like the system back
     * button. The title text goes into the txt_toolbar view.
     */
    public void setupToolbar(){
        final Toolbar toolbar = findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if(getSupportActionBar() != null){
            TextView txt = findViewById(R.id.txt_toolbar);
            txt.setText("Configurações");
        }
    }

    /**
     * Reads one string from the named private preferences file and returns "0" for a missing key.
     * Every call in this class names the "Resolucion" file.
     */
    public String getSave(String prefSave, String save) {
        SharedPreferences prefs = getSharedPreferences(prefSave, MODE_PRIVATE);
        return prefs.getString(save, "0");
    }

    /**
     * Writes one string and commits it with apply(), which returns at once and saves to disk in
     * the background.
     */
    public void setSave(String prefSave, String save, String text) {
        SharedPreferences prefs = getSharedPreferences(prefSave, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(save, text);
        editor.apply();
    }
}

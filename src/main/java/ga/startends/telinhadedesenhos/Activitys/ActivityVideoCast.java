/*
 * Receives a video URL and title through the launching Intent, optionally shows an interstitial
 * ad, and enables one button for each of three external cast apps that is installed. Tapping an
 * enabled button goes through OpenDialog, which either asks for a resolution or reuses the
 * remembered one. OpenCast then rewrites a "=mNN" marker in the URL to match that resolution, and
 * verificador starts ActivityPlayerCast with the URL, a filename built from the title and the
 * chosen app's package. The choices persist in the "Resolucion" SharedPreferences file through
 * getSave and setSave, and the install buttons open the store page and close this screen.
 */
package ga.startends.telinhadedesenhos.Activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appodeal.ads.Appodeal;

import ga.startends.telinhadedesenhos.Config;
import ga.startends.telinhadedesenhos.R;

import java.io.IOException;

public class ActivityVideoCast extends AppCompatActivity {

    /**
     * Points to the most recently created instance, assigned in onCreate.
     */
    public static ActivityVideoCast main;

    /**
     * Package names used both by checkInstalled and as the target app passed on to the player
     * screen and to the store link.
     */
    String webvideocast = "com.instantbits.cast.webvideo";
    String tubio = "com.aesoftware.tubio";
    String servercast = "com.instantbits.cast.dcast";

    /**
     * Read from the "titler" and "url" extras; both must be present, since OpenCast calls contains
     * on the URL and verificador calls toLowerCase on the title.
     */
    String titler, durl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cast);
        setupToolbar();

        main = this;

        Intent intent = getIntent();
        titler = intent.getStringExtra("titler");
        durl = intent.getStringExtra("url");

        // Only shown when the Config flag is true.
        if (Config.ENABLE_INTESTICIAL)
            Appodeal.show(ActivityVideoCast.this, Appodeal.INTERSTITIAL);

        Button btn_webvideo = findViewById(R.id.btn_webvideo);
        Button btn_tubio = findViewById(R.id.btn_tubio);
        Button btn_servercast = findViewById(R.id.btn_servercast);

        // Each app gets the same treatment: when installed, its button gets the cast_border
        // background, becomes clickable and the two matching TextViews are hidden; otherwise the
        // button is made unclickable and the TextViews stay visible.
        if (checkInstalled(webvideocast)) {
            TextView txt_ne_m_webvideo = findViewById(R.id.txt_ne_m_webvideo);
            TextView txt_ne_btn_webvideo = findViewById(R.id.txt_ne_btn_webvideo);
            btn_webvideo.setBackgroundDrawable(getResources().getDrawable(R.drawable.cast_border));
            btn_webvideo.setClickable(true);
            txt_ne_m_webvideo.setVisibility(View.GONE);
            txt_ne_btn_webvideo.setVisibility(View.GONE);

        } else {
            btn_webvideo.setClickable(false);
        }

        if (checkInstalled(tubio)) {
            TextView txt_ne_m_tubio = findViewById(R.id.txt_ne_m_tubio);
            TextView txt_ne_btn_tubio = findViewById(R.id.txt_ne_btn_tubio);
            btn_tubio.setBackgroundDrawable(getResources().getDrawable(R.drawable.cast_border));
            btn_tubio.setClickable(true);
            txt_ne_m_tubio.setVisibility(View.GONE);
            txt_ne_btn_tubio.setVisibility(View.GONE);
        } else {
            btn_tubio.setClickable(false);
        }

        if (checkInstalled(servercast)) {
            TextView txt_ne_m_servercast = findViewById(R.id.txt_ne_m_servercast);
            TextView txt_ne_btn_servercast = findViewById(R.id.txt_ne_btn_servercast);
            btn_servercast.setBackgroundDrawable(getResources().getDrawable(R.drawable.cast_border));
            btn_servercast.setClickable(true);
            txt_ne_m_servercast.setVisibility(View.GONE);
            txt_ne_btn_servercast.setVisibility(View.GONE);
        } else {
            btn_servercast.setClickable(false);
        }

    }

    /**
     * These three handlers differ only in the package passed on, and take a View so they can serve
     * as click handlers.
     */
    public void onWebVideoCast(View v) {
        OpenDialog(durl, titler, webvideocast);
    }

    public void onServerCast(View v) {
        OpenDialog(durl, titler, servercast);
    }

    public void onTubioCast(View v) {
        OpenDialog(durl, titler, tubio);
    }

    /**
     * getSave returns "0" for a missing key, so the dialog appears until some earlier choice was
     * made with the checkbox ticked, after which the saved resolution is used straight away.
     */
    public void OpenDialog(final String url, final String title, final String pacage) {

        if (!getSave("Resolucion", "Check").equals("sim")) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.alert_resolution, null);

            Button btn_1080p = view.findViewById(R.id.btn_1080p);
            Button btn_720p = view.findViewById(R.id.btn_720p);
            Button btn_360p = view.findViewById(R.id.btn_360p);
            Button btn_144p = view.findViewById(R.id.btn_144p);
            // The 144p button is hidden, so its listener below is not reachable from this dialog;
            // OpenCast's last branch still handles any saved value other than the three offered.
            btn_144p.setVisibility(View.GONE);
            final CheckBox check = view.findViewById(R.id.check_permanente);

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityVideoCast.this);
            builder.setView(view);

            final AlertDialog alerta = builder.create();

            // A transparent window background lets the inflated layout's own shape show.
            alerta.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alerta.show();

            btn_1080p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSave("Resolucion", "resolution", "1080p");
                    // The resolution is always stored, but "Check" is set to "sim" only when the
                    // box is ticked; nothing in this class resets it.
                    if (check.isChecked()) setSave("Resolucion", "Check", "sim");

                    try {
                        OpenCast(url, title, pacage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The dialog is cancelled after the player activity has been started; an
                    // IOException is only printed and the dialog still closes.
                    alerta.cancel();
                }
            });

            btn_720p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSave("Resolucion", "resolution", "720p");
                    if (check.isChecked()) setSave("Resolucion", "Check", "sim");

                    try {
                        OpenCast(url, title, pacage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    alerta.cancel();
                }
            });

            btn_360p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSave("Resolucion", "resolution", "360p");
                    if (check.isChecked()) setSave("Resolucion", "Check", "sim");

                    try {
                        OpenCast(url, title, pacage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    alerta.cancel();
                }
            });

            btn_144p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSave("Resolucion", "resolution", "144p");
                    if (check.isChecked()) setSave("Resolucion", "Check", "sim");

                    try {
                        OpenCast(url, title, pacage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    alerta.cancel();
                }
            });
        } else {
            try {
                OpenCast(url, title, pacage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Checks markers in a fixed order and rewrites only the first one found; a URL with the target
     * marker already or with none is passed on unchanged. For example, with "720p" saved, "v=m18"
     * becomes "v=m22", while "v=m37" stays as it is. String.replace swaps every occurrence of the
     * matched marker.
     */
    public void OpenCast(String url, String title, String pack) throws IOException {
        if (getSave("Resolucion", "resolution").equals("1080p")) {
            //1080P
            if (url.contains("=m22")) {
                String urlHF = url.replace("=m22", "=m37");
                verificador(urlHF, pack, title);
            } else {
                if (url.contains("=m18")) {
                    String urlHF = url.replace("=m18", "=m37");
                    verificador(urlHF, pack, title);
                } else {
                    if (url.contains("=m36")) {
                        String urlHF = url.replace("=m36", "=m37");
                        verificador(urlHF, pack, title);
                    } else {
                        // No marker matched, so the URL is used as given.
                        verificador(url, pack, title);
                    }
                }
            }
        } else {
            if (getSave("Resolucion", "resolution").equals("720p")) {
                //720P
                if (url.contains("=m18")) {
                    String urlHD = url.replace("=m18", "=m22");
                    verificador(urlHD, pack, title);
                } else {
                    if (url.contains("=m36")) {
                        String urlHD = url.replace("=m36", "=m22");
                        verificador(urlHD, pack, title);
                    } else {
                        verificador(url, pack, title);
                    }
                }
            } else {
                if (getSave("Resolucion", "resolution").equals("360p")) {
                    //360P
                    if (url.contains("=m22")) {
                        String url360 = url.replace("=m22", "=m18");
                        verificador(url360, pack, title);
                    } else {
                        if (url.contains("=m36")) {
                            String url360 = url.replace("=m36", "=m18");
                            verificador(url360, pack, title);
                        } else {
                            verificador(url, pack, title);
                        }
                    }
                } else {
                    //144P
                    if (url.contains("=m22")) {
                        String url144 = url.replace("=m22", "=m36");
                        verificador(url144, pack, title);
                    } else {
                        if (url.contains("=m18")) {
                            String url144 = url.replace("=m18", "=m36");
                            verificador(url144, pack, title);
                        } else {
                            verificador(url, pack, title);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the filename passed as "title": the title is lowercased, cleaned by replaceAcentos,
     * then given ".mp4". For example, "Olá, Mundo!" becomes "olá, mundo!", then "olamundo", then
     * "olamundo.mp4". The extension is added after cleaning because replaceAcentos strips dots.
     */
    public void verificador(String url, String pack, String title) throws IOException {
        // toLowerCase runs first, so uppercase accented letters also reach the lowercase mappings
        // below; it uses the default locale.
        final String titulo = replaceAcentos(title.toLowerCase()) + ".mp4";

        Intent intent = new Intent(ActivityVideoCast.this, ActivityPlayerCast.class);
        intent.putExtra("url", url);
        intent.putExtra("title", titulo);
        intent.putExtra("package", pack);
        startActivity(intent);
    }

    /**
     * Removes spaces, dashes and the listed punctuation, and maps the listed accented letters to
     * plain ones. No replacement produces a character that a later step matches, so the order of
     * the steps does not change the result. Characters not listed pass through unchanged.
     */
    public String replaceAcentos(String str) {
        str = str.replace(" ", "");
        str = str.replace("<", "");
        str = str.replace(">", "");
        str = str.replace(":", "");
        str = str.replace("á", "a");
        str = str.replace("à", "a");
        str = str.replace("ã", "a");
        str = str.replace("é", "e");
        str = str.replace("ê", "e");
        str = str.replace("ç", "c");
        str = str.replace("í", "i");
        str = str.replace("ú", "u");
        str = str.replace("-", "");
        str = str.replace("ó", "o");
        str = str.replace("õ", "o");
        str = str.replace("â", "a");
        str = str.replace("ô", "o");
        str = str.replace("ñ", "n");
        str = str.replace("&", "");
        str = str.replace(".", "");
        str = str.replace(",", "");
        str = str.replace("?", "");
        str = str.replace("!", "");
        str = str.replace("º", "");
        str = str.replace("ª", "");
        return str;
    }

    public void onWebVideoCastInstall(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + webvideocast));
        startActivity(intent);
        finish();
    }

    public void onServerCastInstall(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + servercast));
        startActivity(intent);
        finish();
    }

    public void onTubioInstall(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + tubio));
        startActivity(intent);
        finish();
    }

    /**
     * The navigation icon acts as the back button. The title goes into the layout's own TextView,
     * and after setSupportActionBar the null check is satisfied.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar4);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (getSupportActionBar() != null) {
            TextView textView = findViewById(R.id.txt_toolbar);
            textView.setText("Video Cast");
        }

    }

    /**
     * The argument is a package name. getPackageInfo throws NameNotFoundException when no such
     * package is installed, which is turned into false; the boxed result is unboxed by the if
     * tests in onCreate.
     */
    public Boolean checkInstalled(String url) {
        boolean installed;
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Each filename selects its own private preferences file. The "0" default means callers never
     * get null, so their equals checks cannot fail on a missing key.
     */
    public String getSave(String filename, String key) {
        SharedPreferences preferences = getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preferences.getString(key, "0");
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * getSave straight afterwards, as in OpenCast, already sees the new value.
     */
    public void setSave(String filename, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

}

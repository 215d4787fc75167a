/*
 * Loads the "recentes" catalogue from the API on a background task and shows it as a three-column
 * grid. When the load fails, a failure layout with a retry button takes the grid's place. LerApi
 * does the blocking POST off the main thread, and LerDados turns the JSON it returns into five
 * index-aligned lists that feed RecicleAdapter. onItemClick reads one position back out of that
 * adapter into extras for ActivityDetalhes, so taps depend on a load having succeeded first. Every
 * tap also counts toward the interstitial ad, and the banner is set up once in onCreate.
 */
package ga.startends.telinhadedesenhos.Activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;

import ga.startends.telinhadedesenhos.Adapters.RecicleAdapter;
import ga.startends.telinhadedesenhos.Config;
import ga.startends.telinhadedesenhos.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Catalogue: the titles of "recentes" in a grid. A tap opens ActivityDetalhes, and the options
 * menu reaches search, favourites, settings and contact.
 */
public class MainActivity extends AppCompatActivity implements RecicleAdapter.ItemClickListener {

    /**
     * Set to the most recently created instance in onCreate; being static, it keeps that reference
     * until another onCreate replaces it.
     */
    public static MainActivity main;
    RecicleAdapter adapter;
    /**
     * Taps since the last interstitial, starting at 1; showInterstitialAd reads and resets it.
     */
    int counter = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main = this;
        setupToolbar();
        loadBannerAd();
        // The retry button runs the same load as onCreate, through a new LerDados each time.
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AsyncGetData();
            }
        });
        AsyncGetData();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent i = new Intent(this, ActivityDetalhes.class);
        // Each extra is read by position from the adapter built in the last successful load; the
        // activity extra is "main" here and "searsh" from SearshActivity.
        i.putExtra("title1", adapter.getItem(position));
        i.putExtra("sinopse", adapter.getItemS(position));
        i.putExtra("ano", adapter.getItemA(position));
        i.putExtra("tumbnail", adapter.getItemT(position));
        i.putExtra("views", adapter.getItemV(position));
        i.putExtra("activity", "main");
        startActivity(i);
        // The ad check runs after startActivity, so the details screen is launched whether or not
        // an interstitial shows.
        showInterstitialAd();
    }

    /**
     * POSTs key and funtion to /api/api.php and returns the body, "Erro de conexão" on another
     * status, or null when the API can't be reached.
     */
    public static String LerApi(String key, String funtion) {
        try {
            // Blocking network I/O, so callers run it off the main thread, as LerDados does in
            // doInBackground. Connecting times out after 10 s and reading after 15 s; either
            // timeout raises an IOException and so returns null.
            HttpURLConnection conn = (HttpURLConnection) new URL(Config.URL + "/api/api.php").openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The body is form-encoded by Uri.Builder as key=<key>&funtion=<funtion>, with
            // reserved characters in either value percent-escaped.
            String query = new Uri.Builder().appendQueryParameter("key", key)
                    .appendQueryParameter("funtion", funtion).build().getEncodedQuery();
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            // Closing the writer flushes and ends the request body, which must be complete before
            // getResponseCode sends the request and reads the reply.
            writer.close();
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Any non-200 status yields this fixed text instead of null. It is neither
                    // null nor holds FATAL_ERRO, but it is not valid JSON, so LerDados ends in its
                    // JSONException branch and shows the failure view.
                    return "Erro de conexão";
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops line terminators, so a multi-line body comes back joined into one
                // line; JSON parsing is unaffected.
                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
                br.close();
                return result.toString();
            } finally {
                // Runs on both the status-error return and the normal return.
                conn.disconnect();
            }
        } catch (IOException e) {
            // Unreachable hosts, timeouts and stream errors all end here as null, which callers
            // treat as a failed load.
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LerDados extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return LerApi(Config.Chave, "recentes");
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. A null result (no connection) or a body containing
            // FATAL_ERRO shows the failure view and leaves the existing adapter untouched.
            if (result == null || result.contains("FATAL_ERRO")) {
                showFailedView(true);
                return;
            }
            // Five parallel lists with one entry per title at the same index; onItemClick later
            // reads the five values back by that shared position.
            List<String> nomes = new ArrayList<>();
            List<String> tumbnails = new ArrayList<>();
            List<String> anos = new ArrayList<>();
            List<String> sinopses = new ArrayList<>();
            List<String> views = new ArrayList<>();
            try {
                JSONArray jsonArr = new JSONArray(result);
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    // getString throws on a missing key, so one incomplete title fails the whole
                    // load rather than being skipped.
                    nomes.add(jsonObj.getString("Nome"));
                    tumbnails.add(jsonObj.getString("Tumbnail"));
                    anos.add(jsonObj.getString("Ano"));
                    sinopses.add(jsonObj.getString("Sinopse"));
                    views.add(jsonObj.getString("view"));
                }
            } catch (JSONException e) {
                showFailedView(true);
                return;
            }
            // An empty array "[]" also reaches this line and shows an empty grid instead of the
            // failure view.
            showFailedView(false);
            RecyclerView recyclerView = findViewById(R.id.rvNumbers);
            // A new layout manager and adapter replace the old ones on every successful load,
            // including retries.
            recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));
            adapter = new RecicleAdapter(MainActivity.this, nomes, tumbnails, anos, sinopses, views);
            adapter.setClickListener(MainActivity.this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Each load needs a new LerDados, because an AsyncTask instance can be executed only once.
     */
    private void AsyncGetData() {
        new LerDados().execute();
    }

    /**
     * True hides the grid and shows the failure layout, and false does the reverse, so exactly one
     * of the two is ever visible.
     */
    public void showFailedView(boolean status) {
        View lyt_failed_home = findViewById(R.id.lyt_failed_home);
        RecyclerView mostrarLista = findViewById(R.id.rvNumbers);

        if (status) {
            mostrarLista.setVisibility(View.GONE);
            lyt_failed_home.setVisibility(View.VISIBLE);
        } else {
            mostrarLista.setVisibility(View.VISIBLE);
            lyt_failed_home.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item starts its screen and returns true to consume the click; any other id
        // falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_searsh:
                startActivity(new Intent(this, SearshActivity.class));
                return true;
            case R.id.action_favoritos:
                startActivity(new Intent(this, ActivityFavoritos.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, ActivitySettings.class));
                return true;
            case R.id.action_contato:
                startActivity(new Intent(this, ActivityHelp.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        // The title goes into the toolbar's own TextView, not into the action bar title.
        if (getSupportActionBar() != null) {
            TextView textNome = findViewById(R.id.txt_toolbar);
            textNome.setText(R.string.app_name);
        }
    }

    public void loadBannerAd() {
        // The flag is read each time onCreate calls this, so a change to Config.ENABLE_BANNER
        // applies from the next screen created.
        if (Config.ENABLE_BANNER) {
            Appodeal.setBannerViewId(R.id.appodealBannerView);
            Appodeal.show(this, Appodeal.BANNER_VIEW);
        } else {
            Log.d("AdMob", "AdMob Banner is Disabled");
        }
    }

    public void showInterstitialAd() {
        if (Config.ENABLE_INTESTICIAL) {
            // Shows one interstitial every Config.COUNT_INTESTICIAL taps. With a value of 3, taps
            // one and two raise counter to 2 and 3; tap three matches, shows the ad and resets
            // counter to 1. The count belongs to this activity instance and starts over with each
            // new screen.
            if (counter == Config.COUNT_INTESTICIAL) {
                Appodeal.show(this, Appodeal.INTERSTITIAL);
                counter = 1;
            } else {
                counter = counter + 1;
            }
        } else {
            Log.d("AdMob", "AdMob Interstitial is Disabled");
        }
    }
}

/*
 * Lists the episodes of one title and opens a chosen episode in VideoPlayerActivity. The title and
 * thumbnail arrive as intent extras; on create and on every swipe-refresh the screen checks
 * connectivity, then the LerDados task POSTs a form to Config.URL + "/api/api.php" and turns the
 * returned JSON array of Nome/Url objects into a RecyclerView backed by EpisodiosAdapter. A tap
 * goes through OpenDialog, which either asks for a resolution or reuses the saved one, and then
 * OpenPlayer rewrites the URL to match that resolution before launching the player. Choices and
 * seen-markers are kept in the SharedPreferences files "Resolucion" and "view" through getSave and
 * setSave.
 */
package ga.startends.telinhadedesenhos.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appodeal.ads.Appodeal;

import ga.startends.telinhadedesenhos.Adapters.EpisodiosAdapter;
import ga.startends.telinhadedesenhos.Config;
import ga.startends.telinhadedesenhos.R;
import ga.startends.telinhadedesenhos.Utils.Utius;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodiosActivity extends AppCompatActivity implements EpisodiosAdapter.ItemClickListener {
    public static String saveResolution = "O";
    public static boolean play;
    public static int counterros;
    /**
     * Set to true by LerDados after its first connection failure; nothing in this class sets it
     * back to false.
     */
    public static boolean teste;

    public static EpisodiosActivity main;
    public String titler;
    int counter = 2;
    /**
     * Assigned only in onPostExecute after a successful parse, and replaced by a new adapter on
     * each refresh; editar, proximoEpisodio and onItemClick all read through it.
     */
    EpisodiosAdapter adapter;
    public String tumb;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episodios);

        // The static main gives other classes a handle on this instance.
        main = this;

        // titler is both the toolbar text and the "episodios" value sent to the API, so it must be
        // read before setupToolbar and Refresh run.
        titler = getIntent().getStringExtra("title1");
        tumb = getIntent().getStringExtra("tumb");
        Log.d("Titutlo", titler + "");

        // Must follow setContentView, because it looks up toolbar3 and txt_toolbar in the inflated
        // layout.
        setupToolbar();
        loadBannerAd();
        // Assigned before the first Refresh call, because Refresh and showFailedView both use
        // swipeRefreshLayout.
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });
        // Starts the first load; later loads come from a swipe or from the retry button in the
        // failure view.
        Refresh();
    }

    /**
     * When connected, starts the background fetch, whose result decides between the list and the
     * failure view; when offline, shows the failure view at once and stops the spinner.
     */
    public void Refresh() {
        if (verificaConexao()) {
            AsyncGetData(titler);

        } else {
            showFailedView(true);
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Shows either the episode list or the failure layout, never both. The message is switched to
     * the no-internet text only when the device is offline; otherwise the layout keeps its current
     * message.
     */
    public void showFailedView(boolean show) {
        View lyt_failed_home = findViewById(R.id.lyt_failed_home);
        RecyclerView rv = findViewById(R.id.rvNumbers);

        if (verificaConexao() == false) {
            ((TextView) findViewById(R.id.failed_message)).setText(getString(R.string.no_internet_text));
        }

        if (show) {
            rv.setVisibility(View.GONE);
            lyt_failed_home.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            rv.setVisibility(View.VISIBLE);
            lyt_failed_home.setVisibility(View.GONE);
        }

        // Reattached on each call, replacing the earlier listener; retry turns the spinner back on
        // and runs Refresh again.
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeRefreshLayout.setRefreshing(true);
                Refresh();
            }
        });

    }

    /**
     * Forwards the string to the current adapter's edit method.
     */
    public void editar(String str) {
        adapter.edit(str);
    }

    /**
     * Plays the episode at position itself and hands the player the index after it, wrapping to 0
     * at the end of the list. With ActivityDetalhes.quantia = 10, position 3 passes 4 and position
     * 9 passes 0. Unlike onItemClick, it skips the resolution dialog and putView.
     */
    public void proximoEpisodio(int position) {
        if (position < ActivityDetalhes.quantia - 1) {
            OpenPlayer(adapter.getUrl(position), adapter.getItem(position), position + 1);
        } else {
            OpenPlayer(adapter.getUrl(position), adapter.getItem(position), 0);
        }
    }

    // implements ItemClickListener
    @Override
    public void onItemClick(View view, int position) {
        Log.i("TAG", "You clicked number " + adapter.getItem(position) + ", which is at cell position " + position);

        // Same wrap rule as proximoEpisodio: the last index passes 0 as the next episode, any
        // other index passes position + 1.
        if (position < ActivityDetalhes.quantia - 1) {
            OpenDialog(adapter.getUrl(position), adapter.getItem(position), position + 1);
        } else {
            OpenDialog(adapter.getUrl(position), adapter.getItem(position), 0);
        }

    }

    /**
     * Marks an episode title as seen in the "view" file the first time it is opened; getSave's
     * default "0" means not yet seen. Utius is built only on that first open and receives the show
     * title titler rather than the episode title.
     */
    public void putView(String filmetitulo) {

        try {
            if (getSave("view", filmetitulo).equals("0")) {
                setSave("view", filmetitulo, "salvo");
                new Utius(titler, this);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips the dialog once "Check" in "Resolucion" has been set to "sim". Each of the four
     * buttons runs the same steps with its own resolution value.
     */
    public void OpenDialog(final String url, final String title, final int proximo) {

        if (!getSave("Resolucion", "Check").equals("sim")) {


            View alertLayout = getLayoutInflater().inflate(R.layout.alert_resolution, null);
            Button btn_1080p = alertLayout.findViewById(R.id.btn_1080p);
            Button btn_720p = alertLayout.findViewById(R.id.btn_720p);
            Button btn_360p = alertLayout.findViewById(R.id.btn_360p);
            Button btn_144p = alertLayout.findViewById(R.id.btn_144p);
            final CheckBox check = alertLayout.findViewById(R.id.check_permanente);


            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setView(alertLayout);
            final AlertDialog alerta = alert.create();
            // The transparent window background leaves only the inflated layout's own background
            // visible.
            alerta.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alerta.show();

            btn_1080p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saved before OpenPlayer runs, because OpenPlayer reads the resolution back
                    // from preferences to pick its URL rewrite.
                    setSave("Resolucion", "resolution", "1080p");

                    // A ticked checkbox stores "sim", so later taps go straight to the else branch
                    // below with this resolution.
                    if (check.isChecked()) {
                        setSave("Resolucion", "Check", "sim");
                    }

                    OpenPlayer(url, title, proximo);

                    putView(title);
                    alerta.cancel();
                }
            });

            btn_720p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setSave("Resolucion", "resolution", "720p");

                    if (check.isChecked()) {
                        setSave("Resolucion", "Check", "sim");

                    }
                    OpenPlayer(url, title, proximo);

                    putView(title);
                    alerta.cancel();
                }
            });

            btn_360p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setSave("Resolucion", "resolution", "360p");

                    if (check.isChecked()) {
                        setSave("Resolucion", "Check", "sim");

                    }
                    OpenPlayer(url, title, proximo);

                    putView(title);
                    alerta.cancel();
                }
            });
            btn_144p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setSave("Resolucion", "resolution", "144p");

                    if (check.isChecked()) {
                        setSave("Resolucion", "Check", "sim");

                    }
                    OpenPlayer(url, title, proximo);

                    putView(title);
                    alerta.cancel();
                }
            });


        } else {
            // Reuses the resolution saved from an earlier dialog.
            OpenPlayer(url, title, proximo);
            putView(title);
        }


    }

    /**
     * Picks a branch from the saved resolution: "1080p", "720p" or "360p"; any other value,
     * including the default "0" when nothing was saved, falls into the last branch. Inside a
     * branch, the first listed marker found in the URL is replaced everywhere by that branch's
     * target marker, and a URL containing none of the listed markers is passed on unchanged. For
     * example, with "720p" saved, "...=m36..." becomes "...=m22...", while "...=m37..." stays as
     * it is. A next value of -1 leaves out the "proximo" extra.
     */
    public void OpenPlayer(String url, String title, int next) {
        if (getSave("Resolucion", "resolution").equals("1080p")) {
            // abre video em 1080p;
            if (url.contains("=m22")) {
                String urlok = url.replace("=m22", "=m37");
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", urlok);
                vivoTvPlayer.putExtra("title", title);
                // Every caller in this class passes 0 or position + 1, so in this class the
                // "proximo" extra is always sent.
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            } else if (url.contains("=m18")) {
                String urlok = url.replace("=m18", "=m37");
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", urlok);
                vivoTvPlayer.putExtra("title", title);
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            } else if (url.contains("=m36")) {
                String urlok = url.replace("=m36", "=m37");
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", urlok);
                vivoTvPlayer.putExtra("title", title);
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            } else {
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", url);
                vivoTvPlayer.putExtra("title", title);
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            }
        } else if (getSave("Resolucion", "resolution").equals("720p")) {
            // abre video em 720p;
            if (url.contains("=m18")) {
                String urlok = url.replace("=m18", "=m22");
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", urlok);
                vivoTvPlayer.putExtra("title", title);
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            } else if (url.contains("=m36")) {
                String urlok = url.replace("=m36", "=m22");
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", urlok);
                vivoTvPlayer.putExtra("title", title);
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            } else {
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", url);
                vivoTvPlayer.putExtra("title", title);
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            }
        } else if (getSave("Resolucion", "resolution").equals("360p")) {
            // abre video em 360p;
            if (url.contains("=m22")) {
                String urlok = url.replace("=m22", "=m18");
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", urlok);
                vivoTvPlayer.putExtra("title", title);
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            } else if (url.contains("=m36")) {
                String urlok = url.replace("=m36", "=m18");
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", urlok);
                vivoTvPlayer.putExtra("title", title);
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            } else {
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", url);
                vivoTvPlayer.putExtra("title", title);
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            }
        } else {
            // abre video em 144p;
            if (url.contains("=m22")) {
                String urlok = url.replace("=m22", "=m36");
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", urlok);
                vivoTvPlayer.putExtra("title", title);
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            } else if (url.contains("=m18")) {
                String urlok = url.replace("=m18", "=m36");
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", urlok);
                vivoTvPlayer.putExtra("title", title);
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            } else {
                Intent vivoTvPlayer = new Intent(this, VideoPlayerActivity.class);
                vivoTvPlayer.putExtra("url", url);
                vivoTvPlayer.putExtra("title", title);
                if (next != -1) {
                    vivoTvPlayer.putExtra("proximo", next);
                }
                startActivity(vivoTvPlayer);
            }
        }
    }

    /**
     * The title is written into the layout's own txt_toolbar TextView, not into the action bar
     * title, and the navigation icon acts as the back button.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            TextView txt = findViewById(R.id.txt_toolbar);
            txt.setText(titler);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item acts as back; every other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns on the spinner before the task starts; onPostExecute or showFailedView turns it off
     * again. The request uses Config.Chave as the key, "episodios" as the function and the show
     * title d.
     */
    private void AsyncGetData(String d) {
        try {
            swipeRefreshLayout.setRefreshing(true);
            new LerDados(Config.Chave, "episodios", d).execute();
        } catch (Exception e) {

        }
    }

    /**
     * A missing key returns "0", and putView and OpenPlayer both depend on that default.
     */
    public String getSave(String namearq, String nameget) {
        SharedPreferences pref = getSharedPreferences(namearq, MODE_PRIVATE);
        return pref.getString(nameget, "0");
    }

    /**
     * apply updates the in-memory values at once and writes to disk later, so a getSave right
     * after this call already sees nameput.
     */
    public void setSave(String namearq, String nameget, String nameput) {
        SharedPreferences.Editor editor = getSharedPreferences(namearq, MODE_PRIVATE).edit();
        editor.putString(nameget, nameput);
        editor.apply();
    }

    /**
     * Counts as connected only when an active network exists and reports itself both available and
     * connected; having no active network returns false.
     */
    private boolean verificaConexao() {
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return conectivtyManager.getActiveNetworkInfo() != null
                && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Performs one POST to the episode API off the UI thread, then fills the list on the UI thread
     * in onPostExecute. Each instance runs once; Refresh creates a new one for each load.
     */
    private class LerDados extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        String key = null;
        String funcao = null;
        String anime = null;

        ProgressDialog pdLoading = new ProgressDialog(EpisodiosActivity.this);
        URL url = null;
        Uri.Builder builder;

        public LerDados(String key, String funcao, String anime) {
            this.key = key;
            this.funcao = funcao;
            this.anime = anime;
            // Builds the form body from three parameters named key, funtion and episodios;
            // getEncodedQuery later joins them URL-encoded as key=…&funtion=…&episodios=….
            this.builder = new Uri.Builder()
                    .appendQueryParameter("key", key);
            this.builder.appendQueryParameter("funtion", this.funcao);
            this.builder.appendQueryParameter("episodios", this.anime);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // url is built only when a key was given.
                if (key != null) {
                    url = new URL(Config.URL + "/api/api.php");
                }
            } catch (MalformedURLException e) {

                e.printStackTrace();
                return e.toString();
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                // Allows 10 seconds to connect and 15 seconds for each read; a timeout raises an
                // IOException and ends in one of the catch blocks below.
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(10000 /*milliseconds*/);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("charset", "utf-8");

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();
                String query = builder.build().getEncodedQuery();
                // Open connection for sending data

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Writes the encoded query as the UTF-8 request body; the stream is closed before
                // the response code is read.
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                try {


                    // A non-200 code returns the fixed text "Erro de conexão", and an IOException
                    // while reading returns null; onPostExecute treats these two results
                    // differently.
                    int response_code = conn.getResponseCode();

                    // Check if successful connection made
                    if (response_code == HttpURLConnection.HTTP_OK) {

                        // Read data sent from server
                        InputStream input = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                        StringBuilder result = new StringBuilder();
                        String line;

                        // readLine strips line breaks, so a multi-line body is joined into one
                        // string; JSON still parses because line breaks are only whitespace
                        // between tokens.
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }
                        reader.close();
                        // Pass data to onPostExecute method
                        return (result.toString());
                    } else {
                        return "Erro de conexão";
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    conn.disconnect();
                }


            } catch (IOException e) {
                e.printStackTrace();
                // teste is static and never reset in this class, so showFailedView is called at
                // most once per process from here; onPostExecute shows the failure as well.
                if (teste == false) {
                    runOnUiThread(() -> showFailedView(true));
                    teste = true;
                }
                // The exception text goes on to onPostExecute, where JSON parsing fails and the
                // failure view is shown.
                return e.toString();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // Only a null result or one containing FATAL_ERRO stops the spinner here. Any other
            // non-JSON result, such as "Erro de conexão" or an exception string, fails parsing
            // below, which shows the failure view.
            if (result == null || result.contains("FATAL_ERRO")) {
                swipeRefreshLayout.setRefreshing(false);
                return;

            }
            // The two lists stay parallel: entry i of titulos and of url come from the same JSON
            // object, so the adapter's getItem(position) and getUrl(position) refer to the same
            // episode.
            ArrayList<String> titulos = new ArrayList<String>();
            ArrayList<String> url = new ArrayList<String>();

            try {

                JSONArray results = new JSONArray(result);

                for (int i = 0; i < results.length(); i++) {
                    // An element that is not an object, or lacks Nome or Url, throws
                    // JSONException, so one bad entry drops the whole list and shows the failure
                    // view.
                    JSONObject json = results.getJSONObject(i);
                    String Nome = json.getString("Nome");
                    String Url = json.getString("Url");
                    titulos.add(Nome);
                    url.add(Url);
                }

                showFailedView(false);

                // set up the RecyclerView
                RecyclerView recyclerView = findViewById(R.id.rvNumbers);
                // A grid with one column lays the episodes out as a single vertical list.
                recyclerView.setLayoutManager(new GridLayoutManager(EpisodiosActivity.this, 1));
                // Every episode row gets the same thumbnail, tumb, from the intent.
                adapter = new EpisodiosAdapter(EpisodiosActivity.this, titulos, tumb, url);
                adapter.setClickListener(EpisodiosActivity.this);
                recyclerView.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);

            } catch (JSONException e) {
                // showFailedView(true) also stops the refresh spinner, so this path needs no
                // separate setRefreshing call.
                showFailedView(true);
            }

            //this method will be running on UI thread

        }

    }

    /**
     * The banner view id is set before show, so Appodeal places the banner in appodealBannerView;
     * Config.ENABLE_BANNER turns the banner on or off.
     */
    public void loadBannerAd() {
        if (Config.ENABLE_BANNER) {
            Appodeal.setBannerViewId(R.id.appodealBannerView);
            Appodeal.show(this, Appodeal.BANNER_VIEW);
        } else {
            Log.d("AdMob", "AdMob Banner is Disabled");
        }
    }

    /**
     * Shows a full-screen Appodeal interstitial only when Config.ENABLE_INTESTICIAL is on;
     * otherwise it only writes a log line.
     */
    public void showInterstitialAd() {
        if (Config.ENABLE_INTESTICIAL) {
            Appodeal.show(this, Appodeal.INTERSTITIAL);
        } else {
            Log.d("AdMob", "AdMob Interstitial is Disabled");
        }
    }
}

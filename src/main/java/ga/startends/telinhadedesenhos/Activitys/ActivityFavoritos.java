/*
 * Shows the saved favourites in a three-column grid and opens the details screen for a tapped
 * cell. When a network is present it POSTs "recentes" to the API, turns the reply into a map from
 * title to view count and passes it to getVariaveis; offline, on a failed request or on a parse
 * error the grid is built from saved data alone. getVariaveis reads titles from the "nomes" list
 * and, for each, looks up thumbnail, year and synopsis in three saved maps keyed by title,
 * building parallel lists for FavoritosAdapter. The static main lets ActivityDetalhes call remove
 * and showInterstitialAd here, and counter paces interstitials across those calls.
 */
package ga.startends.telinhadedesenhos.Activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;

import ga.startends.telinhadedesenhos.Adapters.FavoritosAdapter;
import ga.startends.telinhadedesenhos.Config;
import ga.startends.telinhadedesenhos.R;
import ga.startends.telinhadedesenhos.Utils.Database;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFavoritos extends AppCompatActivity implements FavoritosAdapter.ItemClickListener {

    /**
     * Static handle to the latest instance, set in onCreate, used by ActivityDetalhes to reach
     * this grid.
     */
    public static ActivityFavoritos main;
    FavoritosAdapter adapter;
    /**
     * Interstitial pacing counter starting at 1; see showInterstitialAd.
     */
    int counter = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritos);
        main = this;
        setupToolbar();
        loadBannerAd();

        // Online, the grid is built later in onPostExecute; offline it is built at once without
        // view counts.
        if (verificaConexao()) {
            AsyncGetData();
        } else {
            ArrayList<String> nomesSalvos = Database.getStringArrayPref(this, "nomes");
            int size = nomesSalvos.size();
            HashMap<String, String> views = new HashMap<>();
            for (int i = 0; i < size; i++) {
                views.put("", "");
            }
            getVariaveis(views);
        }

        // No saved favourites: the failure layout replaces the grid.
        if (Database.getStringArrayPref(this, "nomes").size() == 0) {
            showFailedView(true);
        }

    }

    /**
     * Checked again on return, e.g. after the last favourite was removed from the details screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAd();
        if (Database.getStringArrayPref(this, "nomes").size() == 0) {
            showFailedView(true);
        }
    }

    /**
     * Forwards to the adapter in the order title, thumbnail, year, synopsis, which differs from
     * this method's own parameter order.
     */
    public void remove(String t, String a, String tumb, String sin) {
        adapter.remove(t, tumb, a, sin);
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.i("TAG", "You clicked number " + adapter.getItem(position) + ", which is at cell position " + position);

        // Extras use the same keys ActivityDetalhes reads; "favoritos" makes that screen call back
        // here for ads and removal.
        Intent i = new Intent(this, ActivityDetalhes.class);
        i.putExtra("title1", adapter.getItem(position));
        i.putExtra("sinopse", adapter.getItemS(position));
        i.putExtra("ano", adapter.getItemA(position));
        i.putExtra("tumbnail", adapter.getItemT(position));
        i.putExtra("views", adapter.getItemV(position));
        i.putExtra("activity", "favoritos");
        startActivity(i);
        showInterstitialAd();
    }

    /*
    Executar API
     */
    @SuppressLint("StaticFieldLeak")
    private class LerDados extends AsyncTask<String, String, String> {

        String key = null;
        String funcao = null;
        HttpURLConnection conn;
        URL url = null;
        Uri.Builder builder;


        /**
         * The POST body carries only key and funtion, e.g. key=K&funtion=recentes once encoded.
         */
        public LerDados(String key, String funcao) {
            this.key = key;
            this.funcao = funcao;
            builder = new Uri.Builder()
                    .appendQueryParameter("key", key);
            builder.appendQueryParameter("funtion", this.funcao);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                if (key != null) {
                    url = new URL(Config.URL + "/api/api.php");
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {

                // Connect timeout 10 s, read timeout 15 s.
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);// Tempo limite de leitura
                conn.setConnectTimeout(10000);// Tempo limite de conexão
                conn.setRequestMethod("POST");// Tipo de requisição
                conn.setRequestProperty("charset", "utf-8");
                // Setando se vai ser feito entrada de dados e uma saida
                conn.setDoInput(true);
                conn.setDoOutput(true);


                conn.connect();

                String query = builder.build().getEncodedQuery();

                // Abre a conexão, envia dados.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                //Começa a conexão
                conn.connect();

                try {

                    // Only 200 reads the body; any other code returns "Erro de conexão", which
                    // later fails JSON parsing and falls back to an empty map.
                    int response_code = conn.getResponseCode();

                    // Checar resposta
                    if (response_code == HttpURLConnection.HTTP_OK) {

                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));

                        StringBuilder result = new StringBuilder();
                        String line;

                        while ((line = br.readLine()) != null) {

                            result.append(line);

                        }
                        br.close();
                        return (result.toString());

                    } else {
                        return ("Erro de conexão");

                    }

                } catch (IOException e) {
                    // A null result is handled in onPostExecute like a server error.
                    e.printStackTrace();
                    return null;
                } finally {

                    conn.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }

        }


        @Override
        protected void onPostExecute(String result) {


            // On null or a FATAL_ERRO body the grid is still built, only without view counts.
            if (result == null || result.contains("FATAL_ERRO")) {

                getVariaveis(new HashMap<>());
            } else {
                HashMap<String, String> hashMap = new HashMap<>();

                try {
                    // Expects objects with "view" and "Nome"; e.g. [{"Nome":"A","view":"10"}]
                    // gives {A=10}, and a repeated Nome keeps the later view.
                    JSONArray jsonArr = new JSONArray(result);

                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);

                        String v = jsonObj.getString("view");
                        String n = jsonObj.getString("Nome");


                        hashMap.put(n, v);
                    }


                    // Reached only after a full parse. Otherwise the grid is set up without views.
                    getVariaveis(hashMap);
                } catch (final JSONException e) {
                    // A parse error drops any entries already read and builds the grid with no
                    // view counts.
                    getVariaveis(new HashMap<>());
                }
            }
        }
    }

    private void AsyncGetData() {
        try {
            LerDados task = new LerDados(Config.Chave, "recentes");
            task.execute();
        } catch (Exception e) {

        }
    }

    /*
    Adapter
     */
    public void getVariaveis(HashMap<String, String> views) {
        // The order of "nomes" sets the grid order, and every list below follows it index by
        // index.
        ArrayList<String> nomes = Database.getStringArrayPref(this, "nomes");

        HashMap<String, String> tumbnail = Database.getHashMap(this, "tumbnail");
        HashMap<String, String> ano = Database.getHashMap(this, "ano");
        HashMap<String, String> sinopse = Database.getHashMap(this, "sinopse");

        List<String> tumbnails = new ArrayList<>();
        List<String> anos = new ArrayList<>();
        List<String> sinopses = new ArrayList<>();


        for (String nome : nomes) {


            // A title missing from a saved map adds null at its index, so all lists stay the same
            // length.
            tumbnails.add(tumbnail.get(nome));
            anos.add(ano.get(nome));
            sinopses.add(sinopse.get(nome));
        }
        // Each call creates a new adapter, so remove() always acts on the most recently built
        // grid.
        putFavoritos(nomes, tumbnails, anos, sinopses, views);
    }

    public void putFavoritos(List<String> nomes, List<String> tumbnails, List<String> anos, List<String> sinopses, HashMap<String, String> views) {
        // set up the RecyclerView
        RecyclerView recyclerView = findViewById(R.id.rvNumbers);

        int numberOfColumns = 3;
        // Three cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, numberOfColumns));

        adapter = new FavoritosAdapter(this, nomes, tumbnails, anos, sinopses, views);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /*
    Verificar conexão
     */
    private boolean verificaConexao() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself both available and connected.
        return conn.getActiveNetworkInfo() != null &&
                conn.getActiveNetworkInfo().isAvailable() &&
                conn.getActiveNetworkInfo().isConnected();
    }

    public void showFailedView(boolean status) {

        // status true shows the failure layout and hides the grid; false does the reverse.
        View lyt_failed_fav = findViewById(R.id.lyt_failed_fav);
        RecyclerView mostrarLista = findViewById(R.id.rvNumbers);

        if (status) {
            mostrarLista.setVisibility(View.GONE);
            lyt_failed_fav.setVisibility(View.VISIBLE);
        } else {
            mostrarLista.setVisibility(View.VISIBLE);
            lyt_failed_fav.setVisibility(View.GONE);
        }
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_black_24dp);
        // The toolbar arrow goes through onBackPressed, so it behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The title text is set only once the support action bar is in place.
        if (getSupportActionBar() != null) {
            TextView textNome = findViewById(R.id.txt_toolbar);
            textNome.setText("Favoritos");
        }
    }

    public void loadBannerAd() {
        // Banner visibility is read from Config each time, both in onCreate and in onResume.
        if (Config.ENABLE_BANNER) {
            Appodeal.setBannerViewId(R.id.appodealBannerView);
            Appodeal.show(this, Appodeal.BANNER_VIEW);
        } else {
            Log.d("AdMob", "AdMob Banner is Disabled");
        }
    }

    public void showInterstitialAd() {

        // Every call advances the counter; with COUNT_INTESTICIAL 2, the first call moves 1 to 2,
        // the second finds 2, shows the ad and resets to 1, so an ad appears on every second call.
        if (Config.ENABLE_INTESTICIAL) {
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

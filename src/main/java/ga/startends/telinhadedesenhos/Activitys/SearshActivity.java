/*
 * Fetches the "recentes" titles once, keeps them as raw JSON, and rebuilds the grid from the
 * matching subset after every edit of the search field. The text watcher calls filtrar on each
 * change. filtrar lowercases the query and each Nome with the root locale and keeps the titles
 * whose name contains the query. Until the load finishes, titulos is empty and so is the grid;
 * when it finishes, filtrar reruns with whatever has already been typed. Taps pass the chosen
 * title's fields to ActivityDetalhes and count toward the interstitial.
 */
package ga.startends.telinhadedesenhos.Activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;

import ga.startends.telinhadedesenhos.Adapters.searshAdapter;
import ga.startends.telinhadedesenhos.Config;
import ga.startends.telinhadedesenhos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search: the titles of "recentes" whose name holds the typed text, in any case. A tap opens
 * ActivityDetalhes with activity "searsh".
 */
public class SearshActivity extends AppCompatActivity implements searshAdapter.ItemClickListener {

    public static SearshActivity main;
    searshAdapter adapter;
    int counter = 1;
    /**
     * Every title of "recentes", as an object with Nome, Tumbnail, Ano, Sinopse and view.
     */
    JSONArray titulos = new JSONArray();
    EditText pesquisa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searsh);
        main = this;
        setupToolbar();
        pesquisa = findViewById(R.id.edt_searsh);
        pesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires synchronously on each keystroke or setText, so the grid
                // follows the field at once.
                filtrar(s.toString());
            }
        });
        new LerDados().execute();
    }

    public void filtrar(String texto) {
        List<String> nomes = new ArrayList<>();
        List<String> tumbnails = new ArrayList<>();
        List<String> anos = new ArrayList<>();
        List<String> sinopses = new ArrayList<>();
        List<String> views = new ArrayList<>();
        // Locale.ROOT keeps lowercasing independent of the device language; for example, "PIRA"
        // becomes "pira" and matches "Os Pequenos Piratas". An empty query matches every title,
        // since every string contains the empty string.
        String procura = texto.toLowerCase(Locale.ROOT);
        for (int i = 0; i < titulos.length(); i++) {
            JSONObject jsonObj = titulos.optJSONObject(i);
            // optString returns an empty string for a missing key, so an incomplete title is kept
            // with blank fields rather than failing the search, unlike MainActivity's getString.
            if (jsonObj.optString("Nome").toLowerCase(Locale.ROOT).contains(procura)) {
                nomes.add(jsonObj.optString("Nome"));
                tumbnails.add(jsonObj.optString("Tumbnail"));
                anos.add(jsonObj.optString("Ano"));
                sinopses.add(jsonObj.optString("Sinopse"));
                views.add(jsonObj.optString("view"));
            }
        }
        // A new layout manager and adapter are built on every call, which means once per
        // keystroke.
        RecyclerView recyclerView = findViewById(R.id.rvNumbers);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new searshAdapter(this, nomes, tumbnails, anos, sinopses, views);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent i = new Intent(this, ActivityDetalhes.class);
        i.putExtra("title1", adapter.getItem(position));
        i.putExtra("sinopse", adapter.getItemS(position));
        i.putExtra("ano", adapter.getItemA(position));
        i.putExtra("tumbnail", adapter.getItemT(position));
        i.putExtra("views", adapter.getItemV(position));
        i.putExtra("activity", "searsh");
        startActivity(i);
        showInterstitialAd();
    }

    @SuppressLint("StaticFieldLeak")
    private class LerDados extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return MainActivity.LerApi(Config.Chave, "recentes");
        }

        @Override
        protected void onPostExecute(String result) {
            // Failures leave titulos as it was and show nothing; this screen has no failure view
            // or retry.
            if (result == null || result.contains("FATAL_ERRO")) {
                return;
            }
            try {
                // titulos is assigned only if the parse succeeds; on a JSONException the earlier
                // array stays and the exception is ignored.
                titulos = new JSONArray(result);
                // Applies any text typed while the request was in flight.
                filtrar(pesquisa.getText().toString());
            } catch (JSONException e) {
            }
        }
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        // The navigation arrow goes back the same way as the system back button.
        toolbar.setNavigationIcon(R.drawable.ic_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            TextView textNome = findViewById(R.id.txt_toolbar);
            textNome.setText("Pesquisar");
        }
    }

    public void showInterstitialAd() {
        if (Config.ENABLE_INTESTICIAL) {
            // Same every-Nth-tap rule as MainActivity, with a separate counter for this screen
            // that starts at 1.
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

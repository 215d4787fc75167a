/*
 * Shows the details of one title whose fields arrive as intent extras: it puts the title, year and
 * view text into text views, loads the thumbnail with Picasso and renders the synopsis as HTML in
 * a WebView. In the background it POSTs to the API for the title's episodes and writes their count
 * on screen and into the static quantia. The favourite button hands the title to FavoritosUtius
 * and then re-reads the saved "nomes" list to pick the icon and message. The "activity" extra
 * decides which caller's interstitial is shown and, on back press, whether the favourites grid is
 * told to drop the title.
 */
package ga.startends.telinhadedesenhos.Activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import ga.startends.telinhadedesenhos.Config;
import ga.startends.telinhadedesenhos.R;
import ga.startends.telinhadedesenhos.Utils.Database;
import ga.startends.telinhadedesenhos.Utils.FavoritosUtius;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetalhes extends AppCompatActivity {
    TextView Titulo;
    String Title;
    String Tumbnail;
    String Sinopse;
    String Ano;
    String Views;
    ImageView tumb;
    /**
     * Name of the launching screen, compared case-insensitively with "favoritos" and "searsh"; any
     * other value falls back to MainActivity. It is dereferenced on click and on back press, so
     * callers must supply it.
     */
    String activity;
    Snackbar snackbar;

    Button btn;
    TextView anos;
    TextView viws;
    TextView Episodios;
    /**
     * Episode count from the last response that parsed fully; it keeps its previous value (0 at
     * first) until a request succeeds.
     */
    public static int quantia;
    /**
     * Static handle to the most recently created instance, assigned at the start of onCreate.
     */
    public static ActivityDetalhes main;
    WebView video_description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes);
        main = this;
        Title = getIntent().getStringExtra("title1");
        Sinopse = getIntent().getStringExtra("sinopse");
        Ano = getIntent().getStringExtra("ano");
        Tumbnail = getIntent().getStringExtra("tumbnail");
        Views = getIntent().getStringExtra("views");
        activity = getIntent().getStringExtra("activity");
        // The request can start before the views are looked up because onPostExecute runs on the
        // main thread, which is still busy in onCreate, so Episodios is already assigned when the
        // result arrives.
        AsyncGetData(Title);

        Titulo = findViewById(R.id.txt_title);
        video_description = findViewById(R.id.video_description);
        anos = findViewById(R.id.txt_ano);
        tumb = findViewById(R.id.video_thumbnail);
        btn = findViewById(R.id.btn_assistir);
        viws = findViewById(R.id.txt_teste);
        Episodios = findViewById(R.id.txt_episo_quantia);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ActivityDetalhes.this, EpisodiosActivity.class);
                // Passes the displayed title, which is the same Title set further down.
                i.putExtra("title1", Titulo.getText().toString());
                i.putExtra("tumb", Tumbnail);
                startActivity(i);
                // The episode screen is started first, then the interstitial is shown through the
                // caller's static instance, so the ad pacing counter lives in that caller.
                if (activity.equalsIgnoreCase("favoritos")) {
                    ActivityFavoritos.main.showInterstitialAd();
                } else if (activity.equalsIgnoreCase("searsh")) {
                    SearshActivity.main.showInterstitialAd();
                } else {
                    MainActivity.main.showInterstitialAd();
                }
            }
        });

        Titulo.setText(Title);
        anos.setText(Ano);
        viws.setText(Views);
        // For example, Tumbnail "a.jpg" loads Config.URL + "/upload/a.jpg"; the raw fundo resource
        // is shown until the image arrives.
        Picasso.with(this).load(Config.URL + "/upload/" + Tumbnail).placeholder(R.raw.fundo).into(tumb);

        video_description.setBackgroundColor(Color.parseColor("#1A1A1A"));
        video_description.setFocusableInTouchMode(false);
        video_description.requestDisallowInterceptTouchEvent(true);
        // The description WebView is made non-focusable so it does not take focus from the rest of
        // the screen.
        video_description.setFocusable(false);
        video_description.getSettings().setDefaultTextEncodingName("UTF-8");
        String mimeType = "text/html; charset=UTF-8";
        String encoding = "utf-8";
        // Sinopse is placed into the body unescaped, so any markup it holds is rendered.
        String text = "<html><head>"
                + "</head><body>"
                + Sinopse
                + "</body></html>";

        video_description.loadData(text, mimeType, encoding);

        // "nomes" is the saved list of favourite titles; membership selects the 25dp icon
        // (favourite) or the 24dp icon (not favourite).
        ArrayList<String> nomes = Database.getStringArrayPref(this, "nomes");

        final ImageView btn = findViewById(R.id.btn_favoritos);
        if (nomes.contains(Title)) {
            btn.setImageDrawable(getDrawable(R.drawable.ic_favorite_black_25dp));
        } else {
            btn.setImageDrawable(getDrawable(R.drawable.ic_favorite_black_24dp));
        }

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FavoritosUtius.addFavorito(ActivityDetalhes.this, Title, Ano, Sinopse, Tumbnail);

                // The icon and message come from re-reading the saved list after addFavorito, not
                // from assuming what that call changed.
                ArrayList<String> nomes2 = Database.getStringArrayPref(ActivityDetalhes.this, "nomes");

                if (nomes2.contains(Title)) {
                    btn.setImageDrawable(getDrawable(R.drawable.ic_favorite_black_25dp));
                    snackbar = Snackbar.make(v, getResources().getString(R.string.favorite_added), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else {
                    btn.setImageDrawable(getDrawable(R.drawable.ic_favorite_black_24dp));
                    snackbar = Snackbar.make(v, getResources().getString(R.string.favorite_removed), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }


            }


        });
    }


    /**
     * Botão compartilhar
     */
    public void share(View v) {

        // Html.fromHtml drops markup, so the shared text is plain.
        String titleExtra = Html.fromHtml(Title).toString();
        String texto = getResources().getString(R.string.share_text);
        String text = Html.fromHtml(texto).toString();
        // Store listing link built from this app's package name.
        String img = "https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // Shared text layout: title, blank line, share text, blank line, link.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, titleExtra + "\n\n" + text + "\n\n" + img);
        sharingIntent.setType("text/plain");

        startActivity(sharingIntent);

    }

    public void onBackPressed() {
        // Opened from favourites and the title is no longer saved: the grid behind is told to
        // remove it so it matches storage when this screen closes.
        if (activity.equalsIgnoreCase("favoritos")) {

            if (!(Database.getStringArrayPref(this, "nomes").contains(Title))) {
                ActivityFavoritos.main.remove(Title, Ano, Tumbnail, Sinopse);
            }

        }
        super.onBackPressed();
    }


    @SuppressLint("StaticFieldLeak")
    private class LerDados extends AsyncTask<String, String, String> {

        String key = null;
        String funcao = null;
        String anime = null;
        ProgressDialog pdLoading = new ProgressDialog(ActivityDetalhes.this);
        HttpURLConnection conn;
        URL url = null;
        Uri.Builder builder;


        public LerDados(String key, String funcao, String anime) {
            this.key = key;
            this.funcao = funcao;
            this.anime = anime;
            // The POST body carries key, funtion and the title under "episodios", e.g.
            // key=K&funtion=episodios&episodios=Name once encoded.
            builder = new Uri.Builder()
                    .appendQueryParameter("key", key);
            builder.appendQueryParameter("funtion", this.funcao);
            builder.appendQueryParameter("episodios", this.anime);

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

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);// Tempo limite de leitura
                // Waits up to 10 s to connect and 15 s for each read.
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

                    // Only 200 reads the body; any other code returns "Erro de conexão", which is
                    // not JSON, so parsing fails and the count is left as it was.
                    int response_code = conn.getResponseCode();

                    // Checar resposta
                    if (response_code == HttpURLConnection.HTTP_OK) {

                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));

                        StringBuilder result = new StringBuilder();
                        String line;

                        // Lines are joined without separators, which is harmless for a JSON body.
                        while ((line = br.readLine()) != null) {

                            result.append(line);

                        }
                        br.close();
                        return (result.toString());

                    } else {
                        return ("Erro de conexão");

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // A null result makes onPostExecute skip the update.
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


            // A null result or a body containing FATAL_ERRO leaves the episode text untouched.
            if (result == null || result.contains("FATAL_ERRO")) {


            } else {
                ArrayList<String> nomes = new ArrayList<>();

                try {
                    // Expects an array of objects each with "Nome"; every element counts once,
                    // e.g. three elements give quantia 3 and the text "3 Episódios".
                    JSONArray jsonArr = new JSONArray(result);

                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);

                        String nome = jsonObj.getString("Nome");

                        nomes.add(nome);
                    }

                    // quantia and the text are updated only after every element parsed; a
                    // JSONException discards the partial list.
                    quantia = nomes.size();
                    Episodios.setText(nomes.size() + " " + "Episódios");

                } catch (final JSONException e) {
                }
            }
        }
    }

    /**
     * Any exception while creating or starting the task is swallowed, so the screen shows without
     * a count.
     */
    private void AsyncGetData(String anime) {
        try {
            LerDados task = new LerDados(Config.Chave, "episodios", anime);
            task.execute();
        } catch (Exception e) {

        }
    }

}

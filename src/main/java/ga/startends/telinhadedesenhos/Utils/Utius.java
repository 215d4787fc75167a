/*
 * Sends a Volley GET request for a named title when constructed and logs the JSON reply; the
 * AsyncTask part does no work. The request URL joins Config.URL, the apiPut.php path, Config.Chave
 * and the title encoded as UTF-8 form text.
 */
package ga.startends.telinhadedesenhos.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import ga.startends.telinhadedesenhos.Config;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Utius  extends AsyncTask<String, String, String> {

    HttpURLConnection conn;
    URL url = null;
    String nome = null;
    Uri.Builder builder;

    /**
     * The request is queued here, so creating the object sends it without calling execute; each
     * instance builds its own request queue.
     */
    public Utius(String nome1,Context context1) throws UnsupportedEncodingException {
        nome = nome1;
        builder = new Uri.Builder();
        builder.appendQueryParameter("episodios", nome);


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                Config.URL + "/api/apiPut.php?key=" + Config.Chave + "&anime=" + URLEncoder.encode(nome, "UTF-8"), (JSONObject) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Only successful replies are logged, under the tag "Response".
                        Log.d("Response", response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // add the request object to the queue to be executed
        Volley.newRequestQueue(context1).add(jsonObjReq);


    }

    /**
     * Returns null and does nothing, so executing the task adds no work.
     */
    @Override
    protected String doInBackground(String... strings) {
        return null;
    }
}

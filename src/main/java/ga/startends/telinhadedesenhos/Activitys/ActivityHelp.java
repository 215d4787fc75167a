/*
 * Shows a contact form, or a notice in its place, and sends the filled form to the server as a GET
 * request. onCreate finds the views and uses DelayApi, under the key "ajuda", to choose which of
 * the two panels setContato shows. The button handler checks that the three fields are non-empty
 * after trimming. It then builds a query URL from Config.URL, passing each value through
 * codificar, and queues the request with Volley. Only the success callback shows the confirmation
 * dialog, clears the fields and calls DelayApi.setDelay, and the dialog's OK button closes the
 * screen.
 */
package ga.startends.telinhadedesenhos.Activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import ga.startends.telinhadedesenhos.Config;
import ga.startends.telinhadedesenhos.R;
import ga.startends.telinhadedesenhos.Utils.DelayApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ActivityHelp extends AppCompatActivity {

    Button btn;
    EditText name, email, menssagem;
    String Nome, Email, Menssagem;
    LinearLayout formulario, formulario_aviso;
    public AlertDialog alerta;
    /**
     * Switches between the two panels: true shows the notice panel formulario_aviso and hides the
     * form, and false does the reverse. The other panel is set GONE only when it is VISIBLE, so a
     * panel that is already INVISIBLE or GONE is left as it is.
     */
    public void setContato(boolean contato) {
        if (contato) {
            formulario_aviso.setVisibility(View.VISIBLE);
            if (formulario.getVisibility() == View.VISIBLE) {
                formulario.setVisibility(View.GONE);
            }
        } else {
            formulario.setVisibility(View.VISIBLE);
            if (formulario_aviso.getVisibility() == View.VISIBLE) {
                formulario_aviso.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Makes toolbar4 the action bar and gives it a back arrow that acts like the system back
     * button. The title is then written into the txt_toolbar view.
     */
    public void setupToolbar(){
        final Toolbar toolbar = findViewById(R.id.toolbar4);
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
            txt.setText("Contato");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setupToolbar();
        btn = findViewById(R.id.btn_formulario);
        name = findViewById(R.id.txt_name);
        email = findViewById(R.id.txt_email);
        menssagem = findViewById(R.id.txt_assunto);
        formulario = findViewById(R.id.contato_form);
        formulario_aviso = findViewById(R.id.contato_aviso);
        // The form is shown in every case except one: when DelayApi.primeiro is true and
        // DelayApi.getDelay(this, "ajuda", 60) is false, the notice takes its place.
        if (DelayApi.primeiro(this, "ajuda")) {
            if (DelayApi.getDelay(this,  "ajuda", 60)){
                setContato(false);
            } else {
                setContato(true);
            }
        } else {
            setContato(false);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These trimmed copies only feed the empty-field check below, so a field of spaces
                // counts as empty; the URL is built from the raw field text.
                Nome = name.getText().toString().trim();
                Email = email.getText().toString().trim();
                Menssagem = menssagem.getText().toString().trim();

                if (!Nome.equalsIgnoreCase("") && !Email.equalsIgnoreCase("") && !Menssagem.equalsIgnoreCase("") && !Nome.equalsIgnoreCase(" ") && !Email.equalsIgnoreCase(" ") && !Menssagem.equalsIgnoreCase(" ")) {
                // Each raw value is URL-encoded so reserved characters stay inside their own
                // parameter. For example, a message "a&b=c" is sent as menssagem=a%26b%3Dc instead
                // of starting a new parameter.
                String url = Config.URL + "/api/formulario.php?nome=" + codificar(name.getText().toString())
                        + "&email=" + codificar(email.getText().toString())
                        + "&menssagem=" + codificar(menssagem.getText().toString());
                    // A new queue is created on every valid click, and nothing is sent until the
                    // request is added to it below.
                    RequestQueue requestQueue = Volley.newRequestQueue(getBaseContext());
                    // The success dialog and toast below appear once the server replies; an error
                    // keeps the fields and records no delay.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                            url, (JSONObject) null, response -> {
                    Log.d("Response", response.toString());
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHelp.this);
                    builder.setTitle("Contato");
                    builder.setMessage("Formulario de contato enviado com sucesso.");
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            // Closes the dialog and then the activity, so a successful send ends
                            // with the user leaving this screen.
                            alerta.cancel();
                            finish();
                        }
                    });
                    // Kept in a field so the OK listener, created before the dialog exists, can
                    // reach it. A screen closed before the reply shows no dialog.
                    alerta = builder.create();
                    if (!isFinishing()) alerta.show();
                    Toast.makeText(ActivityHelp.this, "Formulario enviado com sucesso", Toast.LENGTH_SHORT).show();
                    // The fields are cleared whether or not the dialog could be shown.
                    name.getText().clear();
                    email.getText().clear();
                    menssagem.getText().clear();
                    // Records the send under the same "ajuda" key that onCreate passes to
                    // DelayApi, so a later opening of this screen can show the notice instead of
                    // the form.
                    DelayApi.setDelay(ActivityHelp.this, "ajuda");
                            },
                            error -> Toast.makeText(ActivityHelp.this, "Erro ao enviar formulario", Toast.LENGTH_SHORT).show());
                    requestQueue.add(jsonObjectRequest);

                } else {
                    Toast.makeText(ActivityHelp.this, "Preencha todos os campos", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // Encodes a form value for use as a URL query parameter (spaces become "+").
    private String codificar(String valor) {
        try {
            // Besides spaces, every character outside the safe set is written as %XX escapes of
            // its UTF-8 bytes, so "ç" becomes "%C3%A7".
            return URLEncoder.encode(valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Used only if UTF-8 is reported as unsupported: this changes spaces alone and leaves
            // every other character raw.
            return valor.replace(" ", "+");
        }
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. A null active network gives false before the other checks run.
     */
    private boolean verificaConexao() {
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected();
    }
}

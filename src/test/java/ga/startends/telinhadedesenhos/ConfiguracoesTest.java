/*
 * Exercises ActivitySettings and ActivityHelp as reached from MainActivity's options menu, plus
 * the DelayApi timer that hides the contact form after a send. Settings are checked through the
 * values getSave reads back. Contact sends are checked through the messages ServidorApi records,
 * and the notice through a second ActivityHelp opened afterwards. The delay test writes saved
 * times directly and shifts the default time zone to force a same-day case.
 */
package ga.startends.telinhadedesenhos;

import static ga.startends.telinhadedesenhos.Apoio.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ga.startends.telinhadedesenhos.Activitys.ActivityHelp;
import ga.startends.telinhadedesenhos.Activitys.ActivitySettings;
import ga.startends.telinhadedesenhos.Activitys.MainActivity;
import ga.startends.telinhadedesenhos.Utils.DelayApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorApi;

/** Settings and contact, from the catalogue's options menu. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

    ServidorApi api;

    @Before
    public void iniciar() throws Exception {
        Apoio.api();
        // The instance returned here is the one whose mensagens the contact tests read.
        api = ServidorApi.iniciar();
    }

    static <T> T pelaTela(int item, Class<T> tipo) {
        // A fresh MainActivity is built on each call; the intent its menu item starts is built
        // into the requested activity type and cast back.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(item);
        return tipo.cast(Robolectric.buildActivity(tipo.asSubclass(android.app.Activity.class),
                shadowOf(main).getNextStartedActivity()).setup().get());
    }

    @Test
    public void settingsShowTheSavedResolutionAndSaveANewPick() {
        ActivitySettings s = pelaTela(R.id.action_settings, ActivitySettings.class);
        TextView rotulo = s.findViewById(R.id.txt_resolution);
        // Before any pick the label shows 720p, with the same two leading spaces the label keeps
        // after a pick.
        assertEquals("  720p", rotulo.getText().toString());
        s.findViewById(R.id.btn_resolution).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // The box is ticked before picking, and the saved Check value then reads "sim".
        dialogo.findViewById(R.id.check_permanente).performClick();
        dialogo.findViewById(R.id.btn_360p).performClick();
        assertEquals("  360p", rotulo.getText().toString());
        assertEquals("360p", s.getSave("Resolucion", "resolution"));
        assertEquals("sim", s.getSave("Resolucion", "Check"));
    }

    ActivityHelp preencher(String nome, String email, String mensagem) {
        ActivityHelp h = pelaTela(R.id.action_contato, ActivityHelp.class);
        ((EditText) h.findViewById(R.id.txt_name)).setText(nome);
        ((EditText) h.findViewById(R.id.txt_email)).setText(email);
        ((EditText) h.findViewById(R.id.txt_assunto)).setText(mensagem);
        h.findViewById(R.id.btn_formulario).performClick();
        return h;
    }

    @Test
    public void contactSendsTheEncodedFormAndTheNoticeReplacesItForAnHour() {
        // The message holds &, = and accented letters, which would split or garble a form body
        // sent unescaped; the server must receive it unchanged.
        preencher("Ana Maria", "ana@x.com", "Olá & até = logo");
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Exactly one message, with its fields under the keys nome, email and menssagem.
        assertEquals(1, api.mensagens().size());
        assertEquals("Ana Maria", api.mensagens().get(0).get("nome"));
        assertEquals("ana@x.com", api.mensagens().get(0).get("email"));
        assertEquals("Olá & até = logo", api.mensagens().get(0).get("menssagem"));

        // A second contact screen opened right after the send shows the notice and hides the form.
        ActivityHelp outra = pelaTela(R.id.action_contato, ActivityHelp.class);
        assertEquals(View.VISIBLE, outra.findViewById(R.id.contato_aviso).getVisibility());
        assertEquals(View.GONE, outra.findViewById(R.id.contato_form).getVisibility());
    }

    @Test
    public void anEmptyFieldOrAnUnreachableApiSendsNothing() {
        preencher("Ana", "", "Oi");
        // An empty email is rejected on the device with a toast.
        assertEquals("Preencha todos os campos", ShadowToast.getTextOfLatestToast());
        // A second of looper time passes so any pending send would have had time to arrive.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(api.mensagens().isEmpty());
        // primeiro for "ajuda" stays false after a rejected form, as it does after a failed send.
        assertFalse(DelayApi.primeiro(RuntimeEnvironment.getApplication(), "ajuda"));

        ServidorApi.parar();
        ActivityHelp h = preencher("Ana", "ana@x.com", "Oi");
        // With the server down the send fails with a toast, no dialog appears and the typed
        // message stays in its field.
        esperar(() -> "Erro ao enviar formulario".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("Oi", ((EditText) h.findViewById(R.id.txt_assunto)).getText().toString());
        assertFalse(DelayApi.primeiro(RuntimeEnvironment.getApplication(), "ajuda"));
    }

    @Test
    public void delayCountsFromTheSavedTime() {
        Context app = RuntimeEnvironment.getApplication();
        DelayApi.setDelay(app, "ajuda");
        // Right after setDelay, the 60-minute wait has not elapsed.
        assertFalse(DelayApi.getDelay(app, "ajuda", 60));
        // A time 24 hours earlier, saved in the dd/MM/yyyy/ :HH:mm:ss pattern, is well past 60
        // minutes.
        String ontem = new SimpleDateFormat("dd/MM/yyyy/ :HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));
        DelayApi.setSave(app, "Delay", "ajuda", ontem);
        assertTrue(DelayApi.getDelay(app, "ajuda", 60));

        // 10:50 to 13:05 of the same day, the clock's minutes behind the saved ones.
        TimeZone zona = TimeZone.getDefault();
        // Minutes from the current UTC time of day to 13:05, used as the zone offset so the local
        // clock reads 13:05. For example, at 10:00 UTC, 785 - 600 = 185 gives GMT+03:05, and at
        // 14:00 UTC, 785 - 840 = -55 gives GMT-00:55.
        int desvio = 13 * 60 + 5 - (int) (System.currentTimeMillis() / 60000 % 1440);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                desvio < 0 ? "-" : "+", Math.abs(desvio) / 60, Math.abs(desvio) % 60)));
        try {
            // 135 minutes before 13:05 is 10:50, so getDelay has to count the 2 h 15 min across
            // the hour change to return true.
            String cedo = new SimpleDateFormat("dd/MM/yyyy/ :HH:mm:ss").format(new Date(System.currentTimeMillis() - 135 * 60000L));
            DelayApi.setSave(app, "Delay", "ajuda", cedo);
            assertTrue(DelayApi.getDelay(app, "ajuda", 60));
        } finally {
            // Restores the default zone so later tests format times in their usual zone.
            TimeZone.setDefault(zona);
        }
    }
}

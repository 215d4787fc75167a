/*
 * Drives the cast flow from an episode row's cast button to ActivityVideoCast, whose buttons work
 * only for cast apps installed in the shadow package manager. A quality pick there opens
 * ActivityPlayerCast with the url, a file-style title and the app's package. The player tests
 * start ActivityPlayerCast directly and check both outcomes. When ServidorApi can be reached, the
 * player hands the url to the chosen app with ACTION_SEND. When it can't, the player steps the
 * quality down and shows a dialog.
 */
package ga.startends.telinhadedesenhos;

import static ga.startends.telinhadedesenhos.Apoio.esperar;
import static ga.startends.telinhadedesenhos.Apoio.linha;
import static ga.startends.telinhadedesenhos.Apoio.linhas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import ga.startends.telinhadedesenhos.Activitys.ActivityPlayerCast;
import ga.startends.telinhadedesenhos.Activitys.ActivityVideoCast;
import ga.startends.telinhadedesenhos.Activitys.EpisodiosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorApi;

/** The cast chooser, from an episode's cast button, and the hand-off to the cast app. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    static final String TUBIO = "com.aesoftware.tubio";
    /**
     * Built from the telinha.api.url system property, the same base the expected video urls use;
     * without that property the prefix is the text "null".
     */
    static final String VIDEO = System.getProperty("telinha.api.url") + "/video/";

    @Before
    public void iniciar() throws Exception {
        // Each test starts with a freshly started server; castErrorsStepDownToTheDialog stops it
        // again.
        Apoio.api();
    }

    ActivityVideoCast chooser(String... instalados) {
        // Installed before anything is built, so every screen sees these packages from its first
        // check.
        for (String pacote : instalados) {
            PackageInfo info = new PackageInfo();
            info.packageName = pacote;
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        EpisodiosActivity e = EpisodiosTest.episodios();
        esperar(() -> linhas(e.findViewById(R.id.rvNumbers)) == 3);
        // Tapping Btn_cast in row 0 sends the intent the chooser is then built from, as the app
        // would start it.
        linha(e.findViewById(R.id.rvNumbers), 0).findViewById(R.id.Btn_cast).performClick();
        return Robolectric.buildActivity(ActivityVideoCast.class, shadowOf(e).getNextStartedActivity()).setup().get();
    }

    @Test
    public void onlyAnInstalledAppsButtonWorksAndItsChoiceOpensTheCastPlayer() {
        ActivityVideoCast cast = chooser(TUBIO);
        // With only TUBIO installed, the web video button is disabled with its not-installed note
        // shown, while TUBIO's button is enabled with its note hidden.
        assertFalse(cast.findViewById(R.id.btn_webvideo).isClickable());
        assertEquals(View.VISIBLE, cast.findViewById(R.id.txt_ne_m_webvideo).getVisibility());
        assertTrue(cast.findViewById(R.id.btn_tubio).isClickable());
        assertEquals(View.GONE, cast.findViewById(R.id.txt_ne_btn_tubio).getVisibility());

        cast.findViewById(R.id.btn_tubio).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // The quality dialog hides 144p; picking 360p gives the first episode's url ending in
        // itag=m18.
        assertEquals(View.GONE, dialogo.findViewById(R.id.btn_144p).getVisibility());
        dialogo.findViewById(R.id.btn_360p).performClick();
        Intent player = shadowOf(cast).getNextStartedActivity();
        assertEquals(ActivityPlayerCast.class.getName(), player.getComponent().getClassName());
        assertEquals(VIDEO + "lapis1?itag=m18", player.getStringExtra("url"));
        assertEquals("episodio1ocomeco.mp4", player.getStringExtra("title"));
        assertEquals(TUBIO, player.getStringExtra("package"));
    }

    @Test
    public void installLinksOpenTheMarketPage() {
        ActivityVideoCast cast = chooser();
        // With nothing installed, the note under a cast button opens that app's market page and
        // closes the chooser.
        cast.findViewById(R.id.txt_ne_btn_webvideo).performClick();
        Intent market = shadowOf(cast).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.instantbits.cast.webvideo", market.getDataString());
        assertTrue(cast.isFinishing());
    }

    @Test
    public void fileStyleTitleDropsSpacesPunctuationAndAccents() {
        ActivityVideoCast cast = chooser();
        // Lowercase letters and digits are kept, accents are stripped (ó to o, ã to a), and
        // spaces, ':', ',', '-', '&', '?' and '!' are dropped.
        assertEquals("episodio12avoltadopiratasaocao", cast.replaceAcentos("episódio 12: a volta, do pirata-são & cão?!"));
    }

    ActivityPlayerCast castPlayer(String url) {
        // Built directly, without the chooser, so each player test picks its own starting url.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityPlayerCast.class);
        i.putExtra("url", url);
        i.putExtra("title", "episodio1ocomeco.mp4");
        i.putExtra("package", TUBIO);
        return Robolectric.buildActivity(ActivityPlayerCast.class, i).setup().get();
    }

    @Test
    public void atReadyTheUrlAndTitleGoToTheChosenAppAfterTheFallback() {
        // Starting at itag=m37 with the server up, the player settles on m22 and finishes; the
        // sent text is that url with ?name= and the title appended.
        ActivityPlayerCast p = castPlayer(VIDEO + "lapis1?itag=m37");
        esperar(p::isFinishing);
        Intent enviar = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        assertEquals(TUBIO, enviar.getPackage());
        assertEquals(VIDEO + "lapis1?itag=m22?name=episodio1ocomeco.mp4", enviar.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void castErrorsStepDownToTheDialog() {
        // Stopped after the @Before start, so the player's requests fail from the first one.
        ServidorApi.parar();
        ActivityPlayerCast p = castPlayer(VIDEO + "lapis1?itag=m37");
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // After the failures the url has stepped down from m37 to m18, the dialog is showing and
        // the player stays open.
        assertEquals(VIDEO + "lapis1?itag=m18", p.getUrl());
        assertFalse(p.isFinishing());
    }
}

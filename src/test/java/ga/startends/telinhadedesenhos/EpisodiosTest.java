/*
 * Robolectric tests of EpisodiosActivity, reached as a user reaches it: the intent started by
 * Assistir on ActivityDetalhes is passed to Robolectric.buildActivity. They cover the three-row
 * list with its saved progress bar, swipe refresh, and the failure layout when offline or when the
 * API fails. They also cover playing an episode: the resolution dialog, how the saved resolution
 * rewrites the itag token in the URL, the intent sent to VideoPlayerActivity, and the view count
 * in recentes rising once per episode. The telinha.api.url system property gives the API's address
 * for both the expected URLs and the failing server.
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
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import ga.startends.telinhadedesenhos.Activitys.ActivityDetalhes;
import ga.startends.telinhadedesenhos.Activitys.EpisodiosActivity;
import ga.startends.telinhadedesenhos.Activitys.MainActivity;
import ga.startends.telinhadedesenhos.Activitys.VideoPlayerActivity;

import java.net.InetSocketAddress;
import java.net.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import servidor.ServidorApi;

/** The episode list and playing an episode, from the details screen's Assistir. */
@RunWith(RobolectricTestRunner.class)
public class EpisodiosTest {

    /**
     * Episode URLs are the API's /video path with the itag value appended, so the tests append
     * tokens such as m37 to compare.
     */
    static final String URL_LAPIS1 = System.getProperty("telinha.api.url") + "/video/lapis1?itag=";

    @Before
    public void iniciar() throws Exception {
        Apoio.api();
    }

    /** Opens the episodes of the catalogue's first title through its details' Assistir. */
    static EpisodiosActivity episodios() {
        ActivityDetalhes d = Apoio.detalhes(0);
        // Assistir is clicked only after quantia shows that the three episodes have loaded; the
        // intent the click starts is then built into a live activity.
        esperar(() -> ActivityDetalhes.quantia == 3);
        d.findViewById(R.id.btn_assistir).performClick();
        return Robolectric.buildActivity(EpisodiosActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
    }

    @Test
    public void episodesListWithTheSavedPositionAndRefreshOnSwipe() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The episode's own preferences file, named by its title, holds saveplayer as two numbers
        // split by a colon; the part after the colon, 37, becomes that row's progress.
        app.getSharedPreferences("Episódio 2: A Borracha", 0).edit().putString("saveplayer", "90000:37").commit();
        EpisodiosActivity e = episodios();
        RecyclerView rv = e.findViewById(R.id.rvNumbers);
        esperar(() -> linhas(rv) == 3);
        assertEquals("Episódio 3: Cores, Cores", ((TextView) linha(rv, 2).findViewById(R.id.video_title)).getText().toString());
        ProgressBar salvo = linha(rv, 1).findViewById(R.id.listaprogress);
        assertEquals(View.VISIBLE, salvo.getVisibility());
        assertEquals(37, salvo.getProgress());
        // An episode with no saved entry hides its bar as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, linha(rv, 0).findViewById(R.id.listaprogress).getVisibility());

        SwipeRefreshLayout swipe = e.findViewById(R.id.swipe_refresh_layout);
        RecyclerView.Adapter<?> antes = rv.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(swipe.isRefreshing());
        // A refresh installs a new adapter, so a changed adapter shows the list was reloaded
        // rather than left as it was.
        esperar(() -> !swipe.isRefreshing() && rv.getAdapter() != antes);
        assertEquals(3, linhas(rv));
    }

    @Test
    public void offlineShowsNoInternetAndRetryLoads() {
        ActivityDetalhes d = Apoio.detalhes(0);
        d.findViewById(R.id.btn_assistir).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        ConnectivityManager cm = (ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the retry; setting it to null
        // makes the activity see no connection.
        NetworkInfo rede = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        EpisodiosActivity e = Robolectric.buildActivity(EpisodiosActivity.class, i).setup().get();
        // With no connection the failure layout is already showing when setup returns, so no wait
        // is needed.
        assertEquals(View.VISIBLE, e.findViewById(R.id.lyt_failed_home).getVisibility());
        assertEquals(e.getString(R.string.no_internet_text), ((TextView) e.findViewById(R.id.failed_message)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(rede);
        e.findViewById(R.id.failed_retry).performClick();
        RecyclerView rv = e.findViewById(R.id.rvNumbers);
        esperar(() -> linhas(rv) == 3);
        // On a successful retry the failure layout goes GONE, not INVISIBLE.
        assertEquals(View.GONE, e.findViewById(R.id.lyt_failed_home).getVisibility());
    }

    @Test
    public void anUnreachableOrFailingApiShowsTheFailureViewOnThisScreen() throws Exception {
        ActivityDetalhes d = Apoio.detalhes(0);
        d.findViewById(R.id.btn_assistir).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        // After ServidorApi.parar the API is unreachable, so the load fails and the failure shows
        // only after a wait.
        ServidorApi.parar();
        EpisodiosActivity e = Robolectric.buildActivity(EpisodiosActivity.class, i).setup().get();
        esperar(() -> e.findViewById(R.id.lyt_failed_home).getVisibility() == View.VISIBLE);
        // The failure is shown on this screen only; MainActivity's list stays visible.
        assertEquals(View.VISIBLE, MainActivity.main.findViewById(R.id.rvNumbers).getVisibility());

        URI api = URI.create(System.getProperty("telinha.api.url"));
        // This server on the API's host and port answers 500 with no body (length -1) to every
        // path, which turns the unreachable API into a failing one. Binding to that port works
        // only because the previous server has stopped.
        HttpServer erro = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        erro.createContext("/", troca -> {
            troca.sendResponseHeaders(500, -1);
            troca.close();
        });
        erro.start();
        try {
            SwipeRefreshLayout swipe = e.findViewById(R.id.swipe_refresh_layout);
            e.findViewById(R.id.failed_retry).performClick();
            // Retry turns the refresh spinner on at once; it stops after the 500, and the failure
            // layout stays visible.
            assertTrue(swipe.isRefreshing());
            esperar(() -> !swipe.isRefreshing());
            assertEquals(View.VISIBLE, e.findViewById(R.id.lyt_failed_home).getVisibility());
        } finally {
            // The server is stopped in finally so the port is free for the next test even when an
            // assertion fails.
            erro.stop(0);
        }
    }

    static String views(String nome) {
        // The method reads the recentes JSON through LerApi and takes the text between quotes that
        // follows the first "view" key after the title. In "view":"12", i points at the key's
        // opening quote and i + 8 skips "view":" to the value, so it returns 12. This only works
        // if there is no whitespace and the value is quoted.
        String recentes = MainActivity.LerApi(Config.Chave, "recentes");
        int i = recentes.indexOf("\"view\"", recentes.indexOf(nome));
        return recentes.substring(i + 8, recentes.indexOf('"', i + 8));
    }

    @Test
    public void playAsksTheResolutionOnceRewritesTheUrlAndReportsOneView() {
        EpisodiosActivity e = episodios();
        RecyclerView rv = e.findViewById(R.id.rvNumbers);
        esperar(() -> linhas(rv) == 3);
        // Before any play, this title has 12 views.
        assertEquals("12", views("A Turma do Lápis"));

        linha(rv, 0).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        // Ticking check_permanente makes the choice stick, so later taps skip the dialog.
        dialogo.findViewById(R.id.check_permanente).performClick();
        dialogo.findViewById(R.id.btn_1080p).performClick();
        assertFalse(dialogo.isShowing());
        Intent play = shadowOf(e).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // 1080p rewrites the URL's itag to m37.
        assertEquals(URL_LAPIS1 + "m37", play.getStringExtra("url"));
        assertEquals("Episódio 1: O Começo!", play.getStringExtra("title"));
        // proximo is the index of the episode that follows: 1 after row 0.
        assertEquals(1, play.getIntExtra("proximo", -1));
        // The first play adds one view, taking the count from 12 to 13.
        esperar(() -> views("A Turma do Lápis").equals("13"));

        // Permanent: no dialog the second time, and the episode's view is not reported again.
        linha(rv, 0).performClick();
        assertEquals(dialogo, ShadowDialog.getLatestDialog());
        assertEquals(URL_LAPIS1 + "m37", shadowOf(e).getNextStartedActivity().getStringExtra("url"));
        linha(rv, 2).performClick();
        // Row 2 is the last episode, and proximo wraps to 0.
        assertEquals(0, shadowOf(e).getNextStartedActivity().getIntExtra("proximo", -1));
        // Only row 2's first play counts, so the total reaches 14.
        esperar(() -> views("A Turma do Lápis").equals("14"));
    }

    @Test
    public void theSavedResolutionRewritesTheFirstTokenItFinds() {
        EpisodiosActivity e = episodios();
        // Each case gives the saved resolution, the URL passed in and the URL expected. 1080p maps
        // m18 to m37, 720p maps m36 to m22, 360p maps m22 to m18 and "0" maps m18 to m36, while
        // m37 under 720p is left unchanged.
        String[][] casos = {
            {"1080p", "v?itag=m18", "v?itag=m37"},
            {"720p", "v?itag=m36", "v?itag=m22"},
            {"720p", "v?itag=m37", "v?itag=m37"},
            {"360p", "v?itag=m22", "v?itag=m18"},
            {"0", "v?itag=m18", "v?itag=m36"},
        };
        for (String[] caso : casos) {
            e.setSave("Resolucion", "resolution", caso[0]);
            e.OpenPlayer(caso[1], "t", -1);
            Intent play = shadowOf(e).getNextStartedActivity();
            // The saved resolution is used as the assertion message, so a failure names its case.
            assertEquals(caso[0], caso[2], play.getStringExtra("url"));
            // With -1 as the third argument, no proximo extra is added.
            assertFalse(play.hasExtra("proximo"));
        }
    }
}

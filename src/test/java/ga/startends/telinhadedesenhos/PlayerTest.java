/*
 * Robolectric tests of VideoPlayerActivity, each one started from a row tap in an
 * EpisodiosActivity. The setup saves 1080p as a permanent resolution, so no dialog appears and the
 * URL carries m37. The tests follow how failed loads step the itag down and remember padrao and
 * padraoresolution per series. They also check the end-of-episode replay and next buttons, the
 * error dialog, double-tap seeking and the position saved on pause. Each test waits for
 * getUseController() to become true as the sign that a load succeeded.
 */
package ga.startends.telinhadedesenhos;

import static ga.startends.telinhadedesenhos.Apoio.esperar;
import static ga.startends.telinhadedesenhos.Apoio.linha;
import static ga.startends.telinhadedesenhos.Apoio.linhas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import ga.startends.telinhadedesenhos.Activitys.EpisodiosActivity;
import ga.startends.telinhadedesenhos.Activitys.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorApi;

/** The player, opened from an episode at 1080p, against the stand-in's media. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    static final String SERIE = "A Turma do Lápis";
    /**
     * This is rebuilt in setup for every test; tocar reads the next intent it started.
     */
    EpisodiosActivity episodios;

    @Before
    public void iniciar() throws Exception {
        Apoio.api();
        episodios = EpisodiosTest.episodios();
        esperar(() -> linhas(episodios.findViewById(R.id.rvNumbers)) == 3);
        episodios.setSave("Resolucion", "resolution", "1080p");
        // Saving Check as sim skips the resolution dialog, so a row tap starts the player at once.
        episodios.setSave("Resolucion", "Check", "sim");
    }

    ActivityController<VideoPlayerActivity> tocar(int posicao) {
        RecyclerView rv = episodios.findViewById(R.id.rvNumbers);
        linha(rv, posicao).performClick();
        // setup() takes the activity built from the tapped row's intent through create, start and
        // resume.
        return Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(episodios).getNextStartedActivity()).setup();
    }

    static PlayerView tela(VideoPlayerActivity v) {
        return v.findViewById(R.id.playerView);
    }

    static String uri(VideoPlayerActivity v) {
        // The URI of the player's current media item shows which itag the fallback settled on.
        return tela(v).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    static void toqueDuplo(PlayerView pv, float x) {
        // Two down and up pairs at the same x; DoubleTapPlayerView only reads the downs, and the
        // second one fires the seek.
        for (int i = 0; i < 2; i++) {
            long agora = SystemClock.uptimeMillis();
            pv.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, x, 10, 0));
            pv.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_UP, x, 10, 0));
        }
    }

    @Test
    public void anErrorFallsBackAndTheEndOffersReplayAndTheNextEpisode() {
        VideoPlayerActivity v = tocar(0).get();
        assertEquals("Episódio 1: O Começo!", ((TextView) v.findViewById(R.id.exo_title)).getText().toString());
        // lapis1 has no m37: the stand-in's 404 steps the URL down to m22, which plays.
        esperar(() -> tela(v).getUseController());
        assertTrue(uri(v).endsWith("lapis1?itag=m22"));
        // padrao counts the steps taken down from m37: 1 here for 720p, and the second test uses 2
        // with 360p.
        assertEquals("1", v.getSave(SERIE, "padrao"));
        assertEquals("720p", v.getSave(SERIE, "padraoresolution"));
        assertEquals(View.GONE, v.findViewById(R.id.linearLayout).getVisibility());

        // img_refresh shows when the episode ends, together with btn_proximo, while linearLayout2
        // shows only after a replay.
        esperar(() -> v.findViewById(R.id.img_refresh).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_proximo).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.linearLayout2).getVisibility());
        v.findViewById(R.id.img_refresh).performClick();
        assertEquals(0, tela(v).getPlayer().getCurrentPosition());
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearLayout2).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_prosimoeps).getVisibility());

        v.findViewById(R.id.btn_prosimoeps).performClick();
        // The next episode is started through EpisodiosActivity, whose shadow holds the intent,
        // with proximo set to 2, and the player finishes itself.
        Intent proximo = shadowOf(episodios).getNextStartedActivity();
        assertEquals("Episódio 2: A Borracha", proximo.getStringExtra("title"));
        assertEquals(2, proximo.getIntExtra("proximo", -1));
        assertTrue(v.isFinishing());
    }

    @Test
    public void errorsStepDownToTheDialogFromTheRememberedResolution() {
        // This remembers two steps down, at 360p, for the series.
        episodios.setSave(SERIE, "padrao", "2");
        episodios.setSave(SERIE, "padraoresolution", "360p");
        ServidorApi.parar();
        VideoPlayerActivity v = tocar(1).get();
        // The series' remembered 360p replaces the URL's m37 before the first try.
        assertTrue(uri(v).endsWith("lapis2?itag=m18"));
        // m18 is the last step, so when it fails the error dialog opens and the URL and remembered
        // values stay as they were.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(uri(v).endsWith("lapis2?itag=m18"));
        assertEquals("360p", v.getSave(SERIE, "padraoresolution"));
        assertEquals("2", v.getSave(SERIE, "padrao"));
        Dialog oops = ShadowDialog.getLatestDialog();
        // button2 is the dialog's negative button, and pressing it finishes the player.
        oops.findViewById(android.R.id.button2).performClick();
        esperar(v::isFinishing);
    }

    @Test
    public void theLowestQualityStillPlaysUnderTheRememberedFallback() {
        // The saved resolution is also 360p here, and the API stays up, so m18 plays.
        episodios.setSave("Resolucion", "resolution", "360p");
        episodios.setSave(SERIE, "padrao", "2");
        episodios.setSave(SERIE, "padraoresolution", "360p");
        // lapis3's URL already holds m18, which no fallback step rewrites.
        VideoPlayerActivity v = tocar(2).get();
        esperar(() -> tela(v).getUseController());
        assertTrue(uri(v).endsWith("lapis3?itag=m18"));
    }

    @Test
    public void doubleTapSeeksAndThePositionIsSavedOnPauseAndRestored() {
        ActivityController<VideoPlayerActivity> c = tocar(1);
        VideoPlayerActivity v = c.get();
        PlayerView pv = tela(v);
        // The duration must be known before seeking, because a forward double tap is capped at it.
        esperar(() -> pv.getUseController() && pv.getPlayer().getDuration() > 0);
        Player player = pv.getPlayer();
        // The right half seeks forward and lands exactly on the duration, so the position plus the
        // increment reached past it.
        toqueDuplo(pv, pv.getWidth() * 0.75f);
        assertEquals(player.getDuration(), player.getCurrentPosition());
        toqueDuplo(pv, pv.getWidth() * 0.25f);
        // The left half seeks back and is held at 0.
        assertEquals(0, player.getCurrentPosition());
        player.seekTo(600);

        // Pausing saves the position in the episode title's preferences: saveplayer2 holds the
        // milliseconds and saveplayer holds two numbers split by a colon.
        c.pause();
        assertEquals(600, v.getSave2("Episódio 2: A Borracha", "saveplayer2").longValue());
        assertTrue(v.getSave("Episódio 2: A Borracha", "saveplayer").contains(":"));
        // The activity is stopped and destroyed so that the next tocar builds a new one from a new
        // intent.
        c.stop().destroy();

        VideoPlayerActivity outra = tocar(1).get();
        esperar(() -> tela(outra).getUseController());
        // The check uses >= because playback may already be past the restored 600 when it is read.
        assertTrue(tela(outra).getPlayer().getCurrentPosition() >= 600);
    }
}

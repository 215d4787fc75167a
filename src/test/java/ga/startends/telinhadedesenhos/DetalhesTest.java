/*
 * Robolectric tests of ActivityDetalhes, opened through Apoio.detalhes at a catalogue position.
 * They read the title, year, view count and HTML synopsis, then wait for the episode count to
 * arrive. After that they press Assistir, the heart and share, and check the started intents, the
 * favourite data in Database and the snackbar text. Apoio.api() runs before every test, so each
 * one starts from the state it prepares. Results that arrive later are waited for with
 * Apoio.esperar rather than asserted at once.
 */
package ga.startends.telinhadedesenhos;

import static ga.startends.telinhadedesenhos.Apoio.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import ga.startends.telinhadedesenhos.Activitys.ActivityDetalhes;
import ga.startends.telinhadedesenhos.Activitys.EpisodiosActivity;
import ga.startends.telinhadedesenhos.Activitys.MainActivity;
import ga.startends.telinhadedesenhos.Utils.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Details, favourite and share, opened from the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class DetalhesTest {

    @Before
    public void iniciar() throws Exception {
        Apoio.api();
    }

    /**
     * In these tests position 0 is A Turma do Lápis, 1 is Planeta Pipoca and 2 is Os Pequenos
     * Piratas, as the assertions below expect.
     */
    ActivityDetalhes abrir(int posicao) {
        return Apoio.detalhes(posicao);
    }

    static String texto(ActivityDetalhes d, int id) {
        // The cast is not checked, so an id that is not a TextView throws ClassCastException.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheTitleAndItsEpisodeCountAndWatchOpensTheEpisodes() {
        ActivityDetalhes d = abrir(0);
        assertEquals("A Turma do Lápis", texto(d, R.id.txt_title));
        assertEquals("2015", texto(d, R.id.txt_ano));
        // txt_teste shows the title's view count, which is 12 for this title.
        assertEquals("12", texto(d, R.id.txt_teste));
        // The synopsis is loaded as HTML into a WebView, so the check looks for the markup itself
        // in the last loaded data.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.video_description)).getLastLoadData().data
                .contains("<b>desenham</b>"));
        // The episode count arrives asynchronously, so the label is waited for before the static
        // quantia is read.
        esperar(() -> texto(d, R.id.txt_episo_quantia).equals("3 Episódios"));
        assertEquals(3, ActivityDetalhes.quantia);
        // The catalogue's tap moved its counter to 2; Assistir reaches COUNT_INTESTICIAL, shows
        // the ad and starts it again at 1.
        assertEquals(2, (int) ReflectionHelpers.getField(MainActivity.main, "counter"));

        d.findViewById(R.id.btn_assistir).performClick();
        // getNextStartedActivity removes the intent it returns, so a second call would give the
        // next one.
        Intent episodios = shadowOf(d).getNextStartedActivity();
        assertEquals(EpisodiosActivity.class.getName(), episodios.getComponent().getClassName());
        assertEquals("A Turma do Lápis", episodios.getStringExtra("title1"));
        assertEquals("lapis.png", episodios.getStringExtra("tumb"));
        assertEquals(1, (int) ReflectionHelpers.getField(MainActivity.main, "counter"));
    }

    static int icone(ActivityDetalhes d) {
        // This compares the resource the heart's drawable was created from: 24dp is the state
        // before favouriting and 25dp the favourite state.
        return shadowOf(((ImageView) d.findViewById(R.id.btn_favoritos)).getDrawable()).getCreatedFromResId();
    }

    static String snackbar(ActivityDetalhes d) {
        // The snackbar is added to the decor view after the click, so its text view is waited for
        // before it is read.
        esperar(() -> d.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        View v = d.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void heartStoresTheFavouriteAndASecondTapRemovesIt() {
        ActivityDetalhes d = abrir(1);
        assertEquals(R.drawable.ic_favorite_black_24dp, icone(d));
        d.findViewById(R.id.btn_favoritos).performClick();
        // One tap writes the name into the nomes list and the title's year, thumbnail and synopsis
        // into maps keyed by that title.
        assertTrue(Database.getStringArrayPref(d, "nomes").contains("Planeta Pipoca"));
        assertEquals("2019", Database.getHashMap(d, "ano").get("Planeta Pipoca"));
        assertEquals("pipoca.png", Database.getHashMap(d, "tumbnail").get("Planeta Pipoca"));
        assertTrue(Database.getHashMap(d, "sinopse").get("Planeta Pipoca").startsWith("Uma nave"));
        assertEquals(R.drawable.ic_favorite_black_25dp, icone(d));
        assertEquals(d.getString(R.string.favorite_added), snackbar(d));

        d.findViewById(R.id.btn_favoritos).performClick();
        assertFalse(Database.getStringArrayPref(d, "nomes").contains("Planeta Pipoca"));
        assertEquals(R.drawable.ic_favorite_black_24dp, icone(d));
        // The removal message replaces the earlier one, so the text is polled until it changes; a
        // single read could still return the old message.
        esperar(() -> snackbar(d).equals(d.getString(R.string.favorite_removed)));
    }

    @Test
    public void shareSendsTheTitleTheShareTextAndTheStoreLink() {
        ActivityDetalhes d = abrir(2);
        // share is called directly with null for its View argument, so it must not use that
        // argument.
        d.share(null);
        Intent enviar = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        assertEquals("text/plain", enviar.getType());
        // The text is the title, a blank line, the invitation, a blank line and the store link
        // built from the app's package.
        assertEquals("Os Pequenos Piratas\n\nAssista no app Telinha de Desenhos:\n\n"
                + "https://play.google.com/store/apps/details?id=ga.startends.telinhadedesenhos",
                enviar.getStringExtra(Intent.EXTRA_TEXT));
    }
}

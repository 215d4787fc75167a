/*
 * Covers the path from ActivityMenu's enter button into MainActivity, the catalogue grid and its
 * failure view, the options menu targets, and the search screen. All of them load "recentes" from
 * ServidorApi over HTTP. Tests wait with Apoio.esperar for the background load and then read rows
 * laid out by Apoio.linha. Because one test stops the server, @Before starts a fresh one and
 * @After starts it again.
 */
package ga.startends.telinhadedesenhos;

import static ga.startends.telinhadedesenhos.Apoio.esperar;
import static ga.startends.telinhadedesenhos.Apoio.linha;
import static ga.startends.telinhadedesenhos.Apoio.linhas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ga.startends.telinhadedesenhos.Activitys.ActivityDetalhes;
import ga.startends.telinhadedesenhos.Activitys.ActivityFavoritos;
import ga.startends.telinhadedesenhos.Activitys.ActivityHelp;
import ga.startends.telinhadedesenhos.Activitys.ActivityMenu;
import ga.startends.telinhadedesenhos.Activitys.ActivitySettings;
import ga.startends.telinhadedesenhos.Activitys.MainActivity;
import ga.startends.telinhadedesenhos.Activitys.SearshActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servidor.ServidorApi;

/** Entering, the catalogue and search, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogoTest {

    @Before
    public void iniciar() throws Exception {
        Apoio.api();
    }

    @After
    public void religar() throws Exception {
        // Starts the server again after each test, including the one that stopped it.
        ServidorApi.iniciar();
    }

    private MainActivity entrar() {
        ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
        // Entering starts MainActivity and finishes the menu; the catalogue is then built from
        // that exact intent.
        menu.findViewById(R.id.button_entrar).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void catalogueShowsTheApiTitlesAndOpensDetails() {
        MainActivity main = entrar();
        RecyclerView rv = main.findViewById(R.id.rvNumbers);
        // Three rows mean the load finished; rows 0 and 1 hold the first two titles in the order
        // the API sent them.
        esperar(() -> linhas(rv) == 3);
        View primeira = linha(rv, 0);
        assertEquals("A Turma do Lápis", texto(primeira, R.id.video_title));
        assertEquals("2015", texto(primeira, R.id.ano));
        // A successful load hides the failure layout.
        assertEquals(View.GONE, main.findViewById(R.id.lyt_failed_home).getVisibility());

        linha(rv, 1).performClick();
        Intent detalhes = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDetalhes.class.getName(), detalhes.getComponent().getClassName());
        assertEquals("Planeta Pipoca", detalhes.getStringExtra("title1"));
        assertEquals("2019", detalhes.getStringExtra("ano"));
        assertEquals("pipoca.png", detalhes.getStringExtra("tumbnail"));
        // Every extra arrives as a string, views included, because the catalogue fills its lists
        // with getString.
        assertEquals("40", detalhes.getStringExtra("views"));
        assertEquals("main", detalhes.getStringExtra("activity"));
        assertTrue(detalhes.getStringExtra("sinopse").startsWith("Uma nave"));
    }

    @Test
    public void optionsMenuReachesSearchFavouritesSettingsAndContact() {
        MainActivity main = entrar();
        int[] itens = {R.id.action_searsh, R.id.action_favoritos, R.id.action_settings, R.id.action_contato};
        Class<?>[] telas = {SearshActivity.class, ActivityFavoritos.class, ActivitySettings.class, ActivityHelp.class};
        for (int i = 0; i < itens.length; i++) {
            // Each click must report the item as handled. getNextStartedActivity consumes the
            // intent, so each loop turn sees only the screen its own click opened.
            assertTrue(shadowOf(main).clickMenuItem(itens[i]));
            assertEquals(telas[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void catalogueShowsTheFailureViewWhenTheApiCantBeReached() {
        // Stopped before entering, so the first load fails; LerApi returns null and the failure
        // layout replaces the grid.
        ServidorApi.parar();
        MainActivity main = entrar();
        esperar(() -> main.findViewById(R.id.lyt_failed_home).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rvNumbers).getVisibility());
    }

    @Test
    public void searchShowsMatchingTitlesInAnyCaseAndOpensDetails() {
        SearshActivity busca = Robolectric.buildActivity(SearshActivity.class).setup().get();
        RecyclerView rv = busca.findViewById(R.id.rvNumbers);
        // The field starts empty and an empty query matches every title, so all three rows show
        // once the load ends.
        esperar(() -> linhas(rv) == 3);
        EditText campo = busca.findViewById(R.id.edt_searsh);
        // setText fires the watcher synchronously, so row counts are checked without waiting;
        // "PIRA" matches because both sides are lowercased.
        campo.setText("PIRA");
        assertEquals(1, linhas(rv));
        assertEquals("Os Pequenos Piratas", texto(linha(rv, 0), R.id.video_title));
        campo.setText("zzz");
        // An unmatched query gives an adapter with zero rows, not a missing adapter, so linhas
        // returns 0 rather than -1.
        assertEquals(0, linhas(rv));

        campo.setText("pipoca");
        // Row 0 of the filtered grid is the only match, so the extras come from Planeta Pipoca and
        // name searsh as their source.
        linha(rv, 0).performClick();
        Intent detalhes = shadowOf(busca).getNextStartedActivity();
        assertEquals("Planeta Pipoca", detalhes.getStringExtra("title1"));
        assertEquals("searsh", detalhes.getStringExtra("activity"));
    }
}

/*
 * Robolectric tests of ActivityFavoritos and of FavoritosUtius.addFavorito, which toggles a title:
 * the first call stores it and the second removes it. Favourites are held in Database as a name
 * list under nomes plus maps keyed by name for ano, tumbnail and sinopse. The grid shows one row
 * per stored name and takes each row's views from the API, giving 0 when the API is down or the
 * device is offline. Tapping a row starts an intent carrying that row's data with activity set to
 * favoritos. Unfavouriting in the details screen and going back drops the row from the grid that
 * is already open.
 */
package ga.startends.telinhadedesenhos;

import static ga.startends.telinhadedesenhos.Apoio.esperar;
import static ga.startends.telinhadedesenhos.Apoio.linha;
import static ga.startends.telinhadedesenhos.Apoio.linhas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ga.startends.telinhadedesenhos.Activitys.ActivityDetalhes;
import ga.startends.telinhadedesenhos.Activitys.ActivityFavoritos;
import ga.startends.telinhadedesenhos.Utils.Database;
import ga.startends.telinhadedesenhos.Utils.FavoritosUtius;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorApi;

/** The favourites grid, its views from recentes, the failure layout and removal on back. */
@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

    /**
     * Favourites are written and read through the application context, the same storage the
     * activities use.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void iniciar() throws Exception {
        Apoio.api();
    }

    void favoritar(String nome, String ano, String tumbnail) {
        // addFavorito toggles, so a second call with the same name removes the title again.
        FavoritosUtius.addFavorito(app, nome, ano, "Sinopse de " + nome, tumbnail);
    }

    Intent tocar(ActivityFavoritos favoritos, int posicao) {
        // The method clicks the row and then takes the intent that the click started.
        linha(favoritos.findViewById(R.id.rvNumbers), posicao).performClick();
        return shadowOf(favoritos).getNextStartedActivity();
    }

    @Test
    public void gridShowsTheFavouritesWithViewsAndBackDropsAnUnfavouritedRow() {
        favoritar("Os Pequenos Piratas", "2011", "piratas.png");
        favoritar("Planeta Pipoca", "2019", "pipoca.png");
        favoritar("A Turma do Lápis", "2011", "lapis.png");
        ActivityFavoritos favoritos = Robolectric.buildActivity(ActivityFavoritos.class).setup().get();
        RecyclerView rv = favoritos.findViewById(R.id.rvNumbers);
        // The rows follow insertion order, so row 2 is the last one favourited, A Turma do Lápis.
        esperar(() -> linhas(rv) == 3);

        Intent i = tocar(favoritos, 2);
        assertEquals("A Turma do Lápis", i.getStringExtra("title1"));
        assertEquals("2011", i.getStringExtra("ano"));
        assertEquals("lapis.png", i.getStringExtra("tumbnail"));
        assertEquals("Sinopse de A Turma do Lápis", i.getStringExtra("sinopse"));
        // views comes from the API: 12 for this title.
        assertEquals("12", i.getStringExtra("views"));
        assertEquals("favoritos", i.getStringExtra("activity"));

        ActivityDetalhes d = Robolectric.buildActivity(ActivityDetalhes.class, i).setup().get();
        d.findViewById(R.id.btn_favoritos).performClick();
        d.onBackPressed();
        // The grid that is already open loses the row at once, without being rebuilt.
        assertEquals(2, linhas(rv));
        // The removed row shared its year with the first: each remaining row keeps its own.
        Intent primeira = tocar(favoritos, 0);
        assertEquals("Os Pequenos Piratas", primeira.getStringExtra("title1"));
        assertEquals("2011", primeira.getStringExtra("ano"));
        assertEquals("2019", tocar(favoritos, 1).getStringExtra("ano"));
    }

    @Test
    public void toggleKeepsTheOrderAndTheOthersData() {
        favoritar("A", "1", "a.png");
        favoritar("B", "2", "b.png");
        favoritar("C", "3", "c.png");
        favoritar("B", "2", "b.png");
        // Removing B keeps A before C and drops B's map entries, while C's entries remain.
        assertEquals(java.util.Arrays.asList("A", "C"), Database.getStringArrayPref(app, "nomes"));
        assertEquals("c.png", Database.getHashMap(app, "tumbnail").get("C"));
        assertEquals(null, Database.getHashMap(app, "ano").get("B"));
        favoritar("A", "1", "a.png");
        favoritar("C", "3", "c.png");
        // Toggling the others off leaves an empty list rather than null, since isEmpty would throw
        // on null.
        assertTrue(Database.getStringArrayPref(app, "nomes").isEmpty());
    }

    @Test
    public void noFavouritesShowTheFailureLayout() {
        ActivityFavoritos favoritos = Robolectric.buildActivity(ActivityFavoritos.class).setup().get();
        // With nothing stored, the failure layout shows and the grid is GONE.
        assertEquals(View.VISIBLE, favoritos.findViewById(R.id.lyt_failed_fav).getVisibility());
        assertEquals(View.GONE, favoritos.findViewById(R.id.rvNumbers).getVisibility());
    }

    @Test
    public void withTheApiDownOrOfflineTheGridHasNoViews() {
        favoritar("Planeta Pipoca", "2019", "pipoca.png");
        ServidorApi.parar();
        ActivityFavoritos semApi = Robolectric.buildActivity(ActivityFavoritos.class).setup().get();
        // With the API down the row still appears after the views lookup fails, and it shows 0
        // views.
        esperar(() -> linhas(semApi.findViewById(R.id.rvNumbers)) == 1);
        assertEquals("0", tocar(semApi, 0).getStringExtra("views"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityFavoritos favoritos = Robolectric.buildActivity(ActivityFavoritos.class).setup().get();
        // When offline, the grid is filled as soon as setup returns, with no wait, and the views
        // still read 0.
        assertEquals(1, linhas(favoritos.findViewById(R.id.rvNumbers)));
        assertEquals("0", tocar(favoritos, 0).getStringExtra("views"));
    }
}

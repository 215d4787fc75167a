/*
 * Shared Robolectric helpers for tests whose app code calls ServidorApi over real HTTP from
 * AsyncTasks. esperar bridges the two clocks: it advances the paused main looper so posted results
 * run, while real time passes for the background request. linhas and linha read a RecyclerView
 * after a load. detalhes chains them to reach ActivityDetalhes the way a user tap does.
 */
package ga.startends.telinhadedesenhos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ga.startends.telinhadedesenhos.Activitys.ActivityDetalhes;
import ga.startends.telinhadedesenhos.Activitys.MainActivity;

import org.robolectric.Robolectric;

import servidor.ServidorApi;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: waiting on the app's background requests, and a laid-out RecyclerView row. */
public final class Apoio {

    private Apoio() {
    }

    /** A new API stand-in, with the catalogue's own view counts. */
    public static void api() throws java.io.IOException {
        // Stopping first means each call begins with a newly started server, whatever an earlier
        // test left running or stopped.
        ServidorApi.parar();
        ServidorApi.iniciar();
    }

    /** Runs the main looper, its clock 100 ms a turn, until the condition holds, for 10 s at most. */
    public static void esperar(BooleanSupplier condicao) {
        // The 10 s deadline is wall-clock time; the looper's own clock moves 100 ms per turn
        // regardless of it.
        long fim = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condicao.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > fim) {
                fail("timed out waiting");
            }
            try {
                // A short real sleep gives the background thread time to finish its request
                // between turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the catalogue, taps its row and opens details with the intent that it sends. */
    public static ActivityDetalhes detalhes(int posicao) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rvNumbers);
        // The catalogue tests expect three titles from ServidorApi; the wait fails after 10 s if
        // the grid never reaches them.
        esperar(() -> linhas(rv) == 3);
        linha(rv, posicao).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityDetalhes.class, i).setup().get();
    }

    public static int linhas(RecyclerView rv) {
        // -1 means no adapter yet, so a wait for 0 rows can't pass before the first load has
        // finished.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    public static View linha(RecyclerView rv, int posicao) {
        // Measuring and laying out at 1080 x 4000 makes the RecyclerView bind holders for the rows
        // that fit. findViewHolderForAdapterPosition returns null for a position without one, and
        // reading itemView then throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(posicao).itemView;
    }
}

/*
 * Robolectric tests for the progress report screen, which check the text the screen shows against
 * sums read straight from the local "administracion" SQLite tables InformePlanificacionResumen and
 * InformePlanificacionDetalle. Most tests go through informeAfterLogin: it syncs the project, logs
 * in, waits until the report download has set UltimaFechaSincronizacionInforme, then opens the
 * screen from MainActivity's drawer. cifras turns the stored rows of one team into the text the
 * screen should show for it. pick changes a spinner and lets the screen redraw. The main field is
 * set by informe() and is read by the tests that look at started activities, so informe() must run
 * before those checks.
 */
package com.jalritor.workpro;

import static com.jalritor.workpro.Host.PASSWORD;
import static com.jalritor.workpro.Host.USER;
import static com.jalritor.workpro.Host.prefs;
import static com.jalritor.workpro.Host.text;
import static com.jalritor.workpro.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.jalritor.workpro.activities.LoginActivity;
import com.jalritor.workpro.activities.MainActivity;
import com.jalritor.workpro.adapters.CategoriasAdapter;
import com.jalritor.workpro.adapters.EquiposSpinnerAdapter;
import com.jalritor.workpro.adapters.ProcesosAdapter;
import com.jalritor.workpro.ui.informe.InformeAvanceDetalleFragment;
import com.jalritor.workpro.utils.SpinnerObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Informe screens' jobs, on the report the app downloads from the API stand-in for project 5011. */
@RunWith(RobolectricTestRunner.class)
public class InformeJobsTest {

    /**
     * Holds the activity from the latest informe() call only; each call replaces it, and
     * shadowOf(main) in the tests reads the activities started from that one.
     */
    private MainActivity main;

    /** Syncs 5011 as ana, then logs in as user with the project active: the login downloads the report. */
    private Fragment informeAfterLogin(String user, String password) {
        Host.loginAndSync(Host.PROJECT);
        // WorkManager is set up before the login, because a login with an active project schedules
        // the worker and downloads the report, as LoginJobsTest checks.
        Host.workManager();
        Host.login(user, password);
        // The preference is written only once the report is stored, so opening the screen earlier
        // would show empty tables, as the first check of the sync-button test shows with "".
        waitFor(() -> prefs().contains("UltimaFechaSincronizacionInforme"));
        return informe();
    }

    /** Opens the report from the drawer. */
    private Fragment informe() {
        // A fresh MainActivity is built on each call, so the drawer and report read whatever
        // preferences and tables the test has set by then.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Host.open(main, R.id.nav_informe_avance);
    }

    /**
     * Text of the layout that holds only the report tables, without the sync header. The
     * assertions show cells joined by "|".
     */
    private static String tablas(Fragment f) {
        return text(f.getView().findViewById(R.id.layoutInformeTablas));
    }

    /**
     * Each query opens the database and closes it in the finally block, so no handle stays open
     * between queries or after a failing one. DatabaseUtils.longForQuery reads the first column of
     * the first row, so every query passed here must return one number.
     */
    private static long sql(String query) {
        SQLiteDatabase db = Host.app().openOrCreateDatabase("administracion", 0, null);
        try {
            return DatabaseUtils.longForQuery(db, query, null);
        } finally {
            db.close();
        }
    }

    /** A team's plan total, plan and real to date and difference, from the downloaded report tables. */
    private static String cifras(String equipo) {
        // Gives "R|P|C|C-P|": R is the whole plan from the summary table, and P and C are the plan
        // and the real to date from the detail table. For example, a summary plan of 300, a detail
        // plan of 120 and a real of 90 give "300|120|90|-30|". The team id is compared as quoted
        // text.
        long plan = sql("SELECT sum(planTotal) FROM InformePlanificacionDetalle WHERE idEquipo = '" + equipo + "'");
        long real = sql("SELECT sum(consolidadoTotal) FROM InformePlanificacionDetalle WHERE idEquipo = '" + equipo + "'");
        return sql("SELECT sum(planTotal) FROM InformePlanificacionResumen WHERE idEquipo = '" + equipo + "'")
                + "|" + plan + "|" + real + "|" + (real - plan) + "|";
    }

    private static void pick(Fragment f, int spinner, int position) {
        ((Spinner) f.getView().findViewById(spinner)).setSelection(position);
        // The condition holds at once, so the call is there only for the work waitFor runs before
        // it checks. The assertions after pick expect the tables to be rebuilt for the new
        // selection.
        waitFor(() -> true);
    }

    @Test
    public void reportShowsEachProcessWithItsTeamsAndTotals() {
        Fragment f = informeAfterLogin(USER, PASSWORD);

        assertTrue(text(f.getView()).startsWith("Última sincronización:\n" + prefs().getString("UltimaFechaSincronizacionInforme", "?") + "|"));
        String cabecera = "|Equipos\n|Plan\nTotal|Plan\na origen|Real\na origen|Diferencia\n|";
        // Each process here has a single team, so its totals row matches its team row and cifras
        // appears twice per process. Long team names are cut and end in "...".
        assertEquals("Structure - Pile driving" + cabecera + "Cuadrilla Hincado (...|" + cifras("311") + "|" + cifras("311")
                + "Structure - Structure assembly" + cabecera + "Cuadrilla Montaje (...|" + cifras("312") + "|" + cifras("312")
                + "Cabling - DC cable laying" + cabecera + "Cuadrilla Cableado ...|" + cifras("313") + "|" + cifras("313"), tablas(f));
    }

    @Test
    public void filtersByCategoryProcessOwnTeamsAndNegatives() {
        Fragment f = informeAfterLogin(USER, PASSWORD);

        // With "own data" checked, the process with none of the user's teams still shows its title
        // and header, followed by "No hay datos". A second click unchecks the box and brings the
        // other teams back.
        f.getView().findViewById(R.id.checkBoxInformeMisDatos).performClick();
        assertTrue(tablas(f).contains("Cuadrilla Montaje"));
        assertTrue(tablas(f).contains("Cabling - DC cable laying" + "|Equipos\n|Plan\nTotal|Plan\na origen|Real\na origen|Diferencia\n|No hay datos|"));
        f.getView().findViewById(R.id.checkBoxInformeMisDatos).performClick();
        assertTrue(tablas(f).contains("Cuadrilla Cableado"));

        // The stand-in's teams are all behind plan: put Montaje level with it in the local copy.
        SQLiteDatabase db = Host.app().openOrCreateDatabase("administracion", 0, null);
        // The local copy is changed after the screen is already showing. The negatives checkbox
        // click that follows rebuilds the tables from the database, so it reads this row. A real
        // equal to the plan gives a difference of 0, which does not count as negative, so Montaje
        // drops out and Hincado stays with figures recomputed from the same tables.
        db.execSQL("UPDATE InformePlanificacionDetalle SET consolidadoTotal = planTotal WHERE idEquipo = '312'");
        db.close();
        f.getView().findViewById(R.id.checkBoxSoloNegativos).performClick();
        assertFalse(tablas(f).contains("Cuadrilla Montaje"));
        assertTrue(tablas(f).contains("Cuadrilla Hincado (...|" + cifras("311")));

        // Category "10" is chosen by its id through the adapter's getPosition. Choosing it shows
        // the process spinner and keeps only that category's processes, so the cabling process
        // disappears.
        pick(f, R.id.spinnerInfCategoria, ((CategoriasAdapter) ((Spinner) f.getView().findViewById(R.id.spinnerInfCategoria)).getAdapter()).getPosition("10"));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.spinnerInfProceso).getVisibility());
        assertTrue(tablas(f).contains("Structure - Structure assembly"));
        assertFalse(tablas(f).contains("Cabling"));
        // Choosing process "1101" leaves only that process, which is now first in the tables.
        pick(f, R.id.spinnerInfProceso, ((ProcesosAdapter) ((Spinner) f.getView().findViewById(R.id.spinnerInfProceso)).getAdapter()).getPosition("1101"));
        assertTrue(tablas(f).startsWith("Structure - Pile driving|"));
        assertFalse(tablas(f).contains("Structure assembly"));
    }

    @Test
    public void syncButtonChecksTheTokenAndDownloadsBothTables() {
        // This path syncs the project without the login that downloads the report, so the report
        // screen opens with no tables.
        Host.loginAndSync(Host.PROJECT);
        Fragment f = informe();
        assertEquals("", tablas(f));

        // The stored password no longer matches, so the token check on sync fails. The app logs
        // out, opens LoginActivity with a toast, and downloads nothing, which the count of 0
        // confirms.
        prefs().edit().putString("Password", "otra").commit();
        // Consumes every activity started so far, so the activity checked after the click can only
        // come from the sync.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request MainActivity starts
        }
        f.getView().findViewById(R.id.imageButtonSincroniza).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Se ha cerrado la session del usuario.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sql("SELECT count(*) FROM InformePlanificacionResumen"));

        // Once the password is restored, the same button downloads both tables and writes the sync
        // date that the header shows.
        prefs().edit().putString("Password", PASSWORD).commit();
        f.getView().findViewById(R.id.imageButtonSincroniza).performClick();
        waitFor(() -> prefs().contains("UltimaFechaSincronizacionInforme"));
        assertTrue(text(f.getView()).startsWith("Última sincronización:\n" + prefs().getString("UltimaFechaSincronizacionInforme", "?") + "|"));
        // R: the whole plan; D: the plan up to today.
        assertTrue(sql("SELECT sum(planTotal) FROM InformePlanificacionResumen") > sql("SELECT sum(planTotal) FROM InformePlanificacionDetalle"));
        assertTrue(tablas(f).contains("Cabling - DC cable laying|Equipos\n|Plan\nTotal|Plan\na origen|Real\na origen|Diferencia\n|Cuadrilla Cableado ...|" + cifras("313")));
    }

    @Test
    public void teamDetailShowsItsMonthsAndFiltersByOwnOrDelegatedTeams() {
        // jorge.ruiz owns Cableado and is the delegate of Hincado; Montaje is only ana's.
        Fragment f = informeAfterLogin("jorge.ruiz", "Solar45");
        // The user here has a different set of own and delegated teams from USER. Clicking a team
        // row opens the detail fragment, with that team's id passed as the idEquipo argument.
        Host.find(f.getView(), "Cuadrilla Hincado").performClick();
        waitFor(() -> true);
        Fragment d = Host.shown(main);
        assertTrue(d instanceof InformeAvanceDetalleFragment);
        assertEquals("311", d.getArguments().getString("idEquipo"));
        String t = text(d.getView());
        // The filters start out filled in from the clicked row, and the month table follows them.
        assertTrue(t, t.startsWith("Categoría|Structure|Proceso|Pile driving|Equipos|Cuadrilla Hincado (HIN1) |Solo mis datos|"
                + "Structure - Pile driving - Cuadrilla Hincado|Equipos|Mes - Año|Plan mes|Real mes|Diferencia|Cuadrilla Hincado|Nov - 2026|"));
        // The closing totals row of the detail uses sums from the summary table, the whole plan,
        // and not from the to-date detail table. The label cell before it is empty, hence "||".
        long plan = sql("SELECT sum(planTotal) FROM InformePlanificacionResumen WHERE idEquipo = '311'");
        long real = sql("SELECT sum(consolidadoTotal) FROM InformePlanificacionResumen WHERE idEquipo = '311'");
        assertTrue(t.endsWith("||" + plan + "|" + real + "|" + (real - plan) + "|"));

        // Checking this box limits the spinners to the teams the user owns or is the delegate of.
        // Each list starts with a "-1" entry.
        d.getView().findViewById(R.id.checkBoxInformeDetMisDatosDe).performClick();
        waitFor(() -> true);
        assertEquals("-1 10 40 ", ids((Spinner) d.getView().findViewById(R.id.spinnerInfDetCategoria)));
        pick(d, R.id.spinnerInfDetCategoria, 1);
        assertEquals("-1 1101 ", ids((Spinner) d.getView().findViewById(R.id.spinnerInfDetProceso)));
        // A process is chosen while no team is selected yet, so the screen asks for all three
        // filters with a toast instead of drawing a table.
        pick(d, R.id.spinnerInfDetProceso, 1);
        assertEquals("Seleccione categoría, proceso y equipo", ShadowToast.getTextOfLatestToast());
        pick(d, R.id.spinnerInfDetEquipo, ((EquiposSpinnerAdapter) ((Spinner) d.getView().findViewById(R.id.spinnerInfDetEquipo)).getAdapter()).getPosition("311"));
        assertTrue(text(d.getView().findViewById(R.id.layoutInformeDetTablas)).startsWith("Structure - Pile driving - Cuadrilla Hincado|"));
    }

    /**
     * Lists each spinner item's value2, or its id when value2 is empty, each followed by a space,
     * for example "-1 10 40 ". value2 must not be null.
     */
    private static String ids(Spinner spinner) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            SpinnerObject o = (SpinnerObject) spinner.getAdapter().getItem(i);
            sb.append(o.getValue2().isEmpty() ? o.getId() : o.getValue2()).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void syncOfflineShowsTheStoredReport() {
        Fragment f = informeAfterLogin(USER, PASSWORD);
        String stored = tablas(f);
        // The permission request that MainActivity starts is drained after going offline, so a
        // LoginActivity start caused by the sync click would be seen.
        Host.offline();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request MainActivity starts
        }
        f.getView().findViewById(R.id.imageButtonSincroniza).performClick();
        // The wait ends on either the no-connection toast or a started activity. The null check
        // then shows that only the toast happened, and the tables stay as they were stored.
        waitFor(() -> "Sin conexión de datos".equals(ShadowToast.getTextOfLatestToast()) || shadowOf(main).peekNextStartedActivity() != null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(stored, tablas(f));
    }
}

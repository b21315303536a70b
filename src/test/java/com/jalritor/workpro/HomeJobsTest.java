/*
 * Checks the Home screen that MainActivity first shows: the active project header and details
 * dialog, and the list of days pending consolidation. Each test writes prefs and database rows
 * first, then builds a new MainActivity so Home loads exactly that state. Pending rows come from
 * SqliteAvanceObraHelper and are grouped per day and process. Tapping one navigates to
 * ConsolidacionFragment with the day as its fecha_consolidacion argument.
 */
package com.jalritor.workpro;

import static com.jalritor.workpro.Host.USER;
import static com.jalritor.workpro.Host.hasText;
import static com.jalritor.workpro.Host.prefs;
import static com.jalritor.workpro.Host.shown;
import static com.jalritor.workpro.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalritor.workpro.activities.MainActivity;
import com.jalritor.workpro.sqlLite.SqliteAvanceObraHelper;
import com.jalritor.workpro.ui.consolidacion.ConsolidacionFragment;
import com.jalritor.workpro.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Home screen's jobs: the active project and its details, the days pending consolidation. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Written into proyectoActivoNombre by the tests themselves, so the header text is known.
     */
    private static final String ALM = "PV-ALM-01 - Almendralejo Solar Plant";

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new activity so Home reads prefs and database as they are now, then idles the
     * looper once for posted loads.
     */
    private static View home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        Fragment home = shown(main);
        // Home must be the start screen of the navigation.
        assertTrue(home instanceof HomeFragment);
        return home.getView();
    }

    @Test
    public void showsTheActiveProjectAndItsDetails() {
        // Logged in but with no project chosen, Home shows the no-project layout only.
        Host.login(USER, Host.PASSWORD);
        View none = home();
        assertEquals(View.VISIBLE, none.findViewById(R.id.layoutNoProyecto).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.layoutProyectoSeleccionado).getVisibility());

        Host.loginAndSync(Host.PROJECT);
        prefs().edit().putString("proyectoActivoNombre", ALM).commit();
        View home = home();
        assertEquals(View.GONE, home.findViewById(R.id.layoutNoProyecto).getVisibility());
        assertEquals("Proyecto activo: " + ALM, text(home, R.id.tvProyectoActivoHome));
        // No progress recorded yet, so the empty-results layout shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutSinResultadosInicio).getVisibility());

        home.findViewById(R.id.ivInfoProyecto).performClick();
        // The dialog text sits in the platform's android.R.id.message view; startsWith and
        // contains leave room for the lines between.
        String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(details, details.startsWith("Código SAP: PV-ALM-01\nDescripción: Almendralejo SP\nFecha inicio: 2026-10-05\n"
                + "Site manager: Ana López Martín\nProject manager: Jorge Ruiz Pérez\n"));
        assertTrue(details, details.contains("Trackers: 16\nEspecialidad: Mechanical\nCódigo proyecto: 5011"));
    }

    @Test
    public void listsThePendingDaysAndOpensOneInConsolidacion() {
        Host.loginAndSync(Host.PROJECT);
        prefs().edit().putString("proyectoActivoNombre", ALM).commit();
        // Two trackers marked on the plan on the 15th and a quantity on the 16th, as Avance obra records them.
        SqliteAvanceObraHelper avance = new SqliteAvanceObraHelper(Host.app());
        // Two trackers of team 311 on the same day give a single row counting TRACKERS 2.
        avance.grabaAvanceObra("1005", "5011", "10", "100", "1101", USER, "311", "2026-12-15", "1", null, null, "p1005");
        avance.grabaAvanceObra("1006", "5011", "10", "100", "1101", USER, "311", "2026-12-15", "1", null, null, "p1006");
        // A quantity on the next day for another process gives the second row.
        avance.grabaAvanceObra(null, "5011", "40", "400", "1103", USER, "313", "2026-12-16", null, "701", "50", null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        RecyclerView days = shown(main).getView().findViewById(R.id.recyclerViewPendienteConsolidar);
        // One row per day and process group, 15 Dec before 16 Dec.
        assertEquals(2, days.getChildCount());
        View first = days.getChildAt(0), second = days.getChildAt(1);
        assertEquals("Structure - Pile driving", text(first, R.id.twCategoriaProceso));
        assertEquals("15-12-2026", text(first, R.id.twFechaConsolidacion));
        assertEquals("- Cuadrilla Hincado (HIN1) - ana.lopez - TRACKERS 2\n", text(first, R.id.twEquiposConsolidacion));
        assertEquals("Cabling - DC cable laying", text(second, R.id.twCategoriaProceso));
        assertEquals("16-12-2026", text(second, R.id.twFechaConsolidacion));
        assertTrue(text(second, R.id.twEquiposConsolidacion).startsWith("- Cuadrilla Cableado (CAB1) - ana.lopez"));

        // Tapping a row both toasts the day and navigates to Consolidación.
        second.performClick();
        waitFor(() -> true);
        assertEquals("Avance Seleccionado del dia: 16-12-2026", ShadowToast.getTextOfLatestToast());
        Fragment consolidacion = shown(main);
        assertTrue(consolidacion instanceof ConsolidacionFragment);
        // The argument carries the day in SQL form while the list and screen show dd-MM-yyyy.
        assertEquals("2026-12-16", consolidacion.getArguments().getString("fecha_consolidacion"));
        assertTrue(hasText(main, "16-12-2026"));
    }
}

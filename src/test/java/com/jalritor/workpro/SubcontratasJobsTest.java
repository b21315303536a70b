/*
 * Drives the Subcontratas screen through Robolectric against the API that Host serves, and checks
 * what each action stores in the local database and shows. Every test logs in and syncs first.
 * open then builds MainActivity, opens the screen, waits out its progress dialogs and keeps the
 * fragment in screen. pick fires the calendar's day listener and record fills the first row's add
 * dialog, while rows counts AvanceSubcontratas rows; each test follows a pick, record or button
 * press with database and view checks. The dialog helpers act on whichever dialog was shown last.
 */
package com.jalritor.workpro;

import static com.jalritor.workpro.Host.hasText;
import static com.jalritor.workpro.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.JsonArray;
import com.jalritor.workpro.activities.MainActivity;
import com.jalritor.workpro.retrofit.ApiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The Subcontratas screen's jobs against the API stand-in (a phone-sized screen, so the list has room). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SubcontratasJobsTest {

    /**
     * Rebuilt by each call to open, which a test may make more than once; screen is then the
     * fragment shown in that activity.
     */
    private MainActivity main;
    private Fragment screen;

    @Before
    public void setUp() {
        Host.loginAndSync(Host.PROJECT);
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.open(main, R.id.nav_subcontrata);
        // Waits until no ProgressDialog is showing, so the downloads started on opening have ended
        // before the fragment is read.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        screen = Host.shown(main);
    }

    /** Taps a day: the calendar calls its listener with the day at midnight. */
    private void pick(String day) throws Exception {
        // The listener sits in private fields of the calendar's controller and is read with
        // ReflectionHelpers. Calling onDayClick directly selects a day with no touch event; the
        // parsed date is midnight in the default time zone.
        Object controller = ReflectionHelpers.getField(view(R.id.compactCalendarSub), "compactCalendarController");
        CompactCalendarView.CompactCalendarViewListener listener = ReflectionHelpers.getField(controller, "listener");
        listener.onDayClick(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        waitFor(() -> true);
    }

    private View view(int id) {
        return screen.getView().findViewById(id);
    }

    private View row() {
        // Only the first child is read, so the checks assume the picked day's process row is at
        // the top of the list.
        return ((RecyclerView) view(R.id.recyclerViewProcesosSubcontrata)).getChildAt(0);
    }

    private List<String> lines() {
        // Each child of the row's description layout is read as a TextView, one line per recorded
        // resource. A day with nothing recorded gives an empty list.
        ViewGroup lines = row().findViewById(R.id.linearLayoutDescripcionSub);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) {
            texts.add(((TextView) lines.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static AlertDialog dialog() {
        // The most recent dialog, which press and record need to be an AlertDialog; any other type
        // fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        waitFor(() -> true);
    }

    /** The add icon's dialog: types the quantities into the fields (null leaves one empty) and saves. */
    private void record(String... quantities) {
        // The add icon opens a dialog with exactly three quantity fields, found in layout order.
        // Field i gets quantities[i], so record("4", "", "1") fills the first and third fields and
        // leaves the second empty. Fields past the given values keep their text.
        row().findViewById(R.id.imageViewResources).performClick();
        waitFor(() -> true);
        List<EditText> fields = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), fields);
        assertEquals(3, fields.size());
        for (int i = 0; i < quantities.length; i++) {
            fields.get(i).setText(quantities[i]);
        }
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static void collect(View v, List<EditText> fields) {
        // Walks the view tree depth-first, adding each EditText and descending into every
        // ViewGroup, so the fields come back in the order the dialog lays them out.
        if (v instanceof EditText) {
            fields.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), fields);
            }
        }
    }

    private static long rows(String where) {
        return Host.count("AvanceSubcontratas", where);
    }

    @Test
    public void openingDownloadsTheSubcontractorsAndTheirProgress() throws Exception {
        open();
        // Opening downloads the project's two subcontractors, six resources and one consolidated
        // progress row that already holds server id 8001.
        assertEquals(2, Host.count("SubcontratasProyectoProceso", "idproyespec = '5011'"));
        assertEquals(6, Host.count("RecursosSubcontratas", null));
        assertEquals(1, rows("idServidor = '8001' AND fecha = '2026-11-03'"));
        pick("2026-11-03");
        assertEquals(1, ((RecyclerView) view(R.id.recyclerViewProcesosSubcontrata)).getAdapter().getItemCount());
        assertEquals("Structure - Pile driving", ((TextView) row().findViewById(R.id.campo1sub)).getText().toString());
        assertEquals("Hincados del Sur S.L.", ((TextView) row().findViewById(R.id.campo2sub)).getText().toString());
        // That row is the day's only process, shown with its process name, its subcontractor and a
        // single resource line in English.
        assertEquals(List.of("- Skilled worker: 4"), lines());

        // With an expired token, the next opening fails and the sync error shows the server's 401.
        Host.prefs().edit().putString("Token", "caducado").commit();
        open();
        waitFor(() -> hasText(main, "Error de sincronización"));
        assertTrue(hasText(main, "Codigo Respuesta 401"));
    }

    @Test
    public void aDayShowsTheListOnlyWithUploadedProgressBetweenStartAndToday() throws Exception {
        open();
        TextView warning = (TextView) view(R.id.twTextoAnimacionConsolidacionSub);
        // For a day in range whose works progress is not consolidated, the day's list is hidden
        // and the orange warning shows.
        pick("2026-10-06");
        assertEquals(View.GONE, view(R.id.LayoutDiaAvanceSub).getVisibility());
        assertEquals("El avance de obra de este día aún no está consolidado", warning.getText().toString());
        assertEquals(main.getColor(R.color.orange_600), warning.getCurrentTextColor());
        // A day before the project's start and a day after today both show the future-day layout
        // and the red warning.
        for (String day : new String[]{"2026-10-01", "2026-12-24"}) {
            pick(day);
            assertEquals(View.VISIBLE, view(R.id.LayoutDiaFuturoSub).getVisibility());
            assertEquals("No se puede operar en este día", warning.getText().toString());
            assertEquals(main.getColor(R.color.red_200), warning.getCurrentTextColor());
        }

        // An open day shows its list, the consolidate button and the add icon.
        pick("2026-11-17");
        assertEquals(View.VISIBLE, view(R.id.LayoutDiaAvanceSub).getVisibility());
        assertEquals(View.GONE, view(R.id.LayoutDiaFuturoSub).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.buttonConsolidaAvanceSubcontratas).getVisibility());
        assertEquals(View.VISIBLE, row().findViewById(R.id.imageViewResources).getVisibility());

        // The day consolidated by the download is read-only: the consolidation marker shows, while
        // consolidate, delete and add are all hidden.
        pick("2026-11-03");
        assertEquals("Día consolidado: 03-11-2026", ((TextView) view(R.id.textViewDiaSeleccionadoCalConsSub)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.imageViewConsolidadoSub).getVisibility());
        assertEquals(View.GONE, view(R.id.buttonConsolidaAvanceSubcontratas).getVisibility());
        assertEquals(View.GONE, view(R.id.buttonEliminarAvanceSubcontratas).getVisibility());
        assertEquals(View.GONE, row().findViewById(R.id.imageViewResources).getVisibility());
    }

    @Test
    public void recordingStoresTheFilledQuantitiesAndTheRowShowsThem() throws Exception {
        open();
        pick("2026-11-04");
        // The empty third field stores nothing, so two rows result, each without a server id yet
        // and carrying the logged-in user's id.
        record("2", "5", "");
        assertEquals(2, rows("fecha = '2026-11-04' AND idServidor IS NULL AND idUsuario = 'ana.lopez'"));
        assertEquals(List.of("- Skilled worker: 2", "- Labourer: 5"), lines());

        // A row bound again (as when it scrolls back into view) shows its lines once.
        RecyclerView list = (RecyclerView) view(R.id.recyclerViewProcesosSubcontrata);
        // notifyDataSetChanged binds the row again. Waiting until no layout is pending lets the
        // new binding finish, and the row's lines must not appear twice.
        list.getAdapter().notifyDataSetChanged();
        waitFor(() -> !list.isLayoutRequested());
        assertEquals(List.of("- Skilled worker: 2", "- Labourer: 5"), lines());
    }

    @Test
    public void deletingTheDayAsksFirst() throws Exception {
        open();
        pick("2026-11-17");
        view(R.id.buttonEliminarAvanceSubcontratas).performClick();
        // Deleting with nothing recorded only shows a toast; no confirmation dialog opens.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no hay nada que eliminar"));
        record("1");
        view(R.id.buttonEliminarAvanceSubcontratas).performClick();
        waitFor(() -> true);
        // Cancelling the confirmation keeps the recorded row. Confirming it, below, removes the
        // row and empties the row's lines.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, rows("fecha = '2026-11-17'"));

        view(R.id.buttonEliminarAvanceSubcontratas).performClick();
        waitFor(() -> true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows("fecha = '2026-11-17'"));
        assertEquals(List.of(), lines());
    }

    @Test
    public void consolidatingPostsTheDayAndMakesItReadOnly() throws Exception {
        open();
        pick("2026-12-03");
        view(R.id.buttonConsolidaAvanceSubcontratas).performClick();
        // Consolidating an empty day is refused with a toast. Two quantities are then recorded,
        // with the middle field left empty.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("por favor informe y luego consolide"));
        record("4", "", "1");

        ConnectivityManager connectivity = Host.app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, consolidation fails with a sync error and both rows stay without
        // a server id. The saved network info is put back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        view(R.id.buttonConsolidaAvanceSubcontratas).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> hasText(main, "Error de sincronización"));
        assertEquals(2, rows("fecha = '2026-12-03' AND idServidor IS NULL"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        view(R.id.buttonConsolidaAvanceSubcontratas).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Once online, consolidation uploads both rows: each gets a server id and a modification
        // date, the day turns read-only, and its calendar event takes the consolidated green.
        waitFor(() -> rows("fecha = '2026-12-03' AND idServidor IS NULL") == 0);
        assertEquals(2, rows("fecha = '2026-12-03' AND idServidor IS NOT NULL AND fechaModificacion IS NOT NULL"));
        assertEquals(View.GONE, view(R.id.buttonConsolidaAvanceSubcontratas).getVisibility());
        assertEquals(View.GONE, row().findViewById(R.id.imageViewResources).getVisibility());
        List<Event> events = ((CompactCalendarView) view(R.id.compactCalendarSub)).getEvents(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-03"));
        assertEquals(Color.parseColor("#558b2f"), events.get(0).getColor());

        // The API is queried directly with the saved token for the user's subcontractor progress
        // on the project, and exactly two entries for the day must be there.
        JsonArray held = ApiUtils.getAPIService().GetAvancesSubcontratasRecursos(Host.prefs().getString("Token", ""), "5011", "ana.lopez", null).execute().body();
        assertNotNull(held);
        long posted = held.asList().stream().filter(e -> e.getAsJsonObject().get("fecha").getAsString().startsWith("2026-12-03")).count();
        assertEquals(2, posted);

        // Opened again, the screen downloads the day's rows as changes and keeps one copy of each.
        open();
        // A fresh open downloads the day's rows as changes, yet the count stays at two, one copy
        // of each, and the day stays consolidated.
        assertEquals(2, rows("fecha = '2026-12-03'"));
        pick("2026-12-03");
        assertEquals(View.GONE, view(R.id.buttonConsolidaAvanceSubcontratas).getVisibility());
        assertTrue(hasText(main, "Día consolidado: 03-12-2026"));
    }
}

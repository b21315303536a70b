/*
 * Drives MainActivity's Consolidación screen under Robolectric and checks its calendar marks, day
 * lists, buttons and dialogs against data the app really downloaded. Before each test, setUp logs
 * in and syncs project 5011. Each test then writes progress rows through SqliteAvanceObraHelper
 * with the tracker and quantity helpers. It opens the screen from the drawer or with a day
 * argument, and after every tap or click runs waitFor so results posted to the main looper land
 * before the asserts. Outcomes are read back from the app's SQLite tables through Host.query and,
 * after uploads, from ApiStandIn's own GET endpoints through standIn.
 */
package com.jalritor.workpro;

import static com.jalritor.workpro.Host.hasText;
import static com.jalritor.workpro.Host.text;
import static com.jalritor.workpro.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalritor.workpro.activities.MainActivity;
import com.jalritor.workpro.activities.SincronizaActivity;
import com.jalritor.workpro.pojo.enums.EventosColores;
import com.jalritor.workpro.pojo.enums.TypeComentario;
import com.jalritor.workpro.sqlLite.SqliteAvanceObraHelper;
import com.jalritor.workpro.sqlLite.SqliteComentariosHelper;
import com.jalritor.workpro.ui.avanceobra.AvanceObraFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The Consolidación screen's jobs against data the app downloaded from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsolidacionJobsTest {

    /**
     * Rebuilt by setUp for every test; aConsolidatedDayAddsUpTheQuantitiesOfEachElement replaces
     * it after switching project, and every helper below reads whichever activity it holds at the
     * time.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the screens it shows start over the downloaded
        // project data and prefs.
        Host.loginAndSync(Host.PROJECT);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A tracker of process 1101 (team 311), as the plan's bridge in Avance obra records it. */
    private static void tracker(String id, String day) {
        // Asserting the helper's true result makes a failed insert fail here, not later as a
        // missing row. The row names a tracker and passes "1", and leaves element and quantity
        // null.
        assertTrue(new SqliteAvanceObraHelper(Host.app()).grabaAvanceObra(id, "5011", "10", "100", "1101", Host.USER, "311", day, "1", null, null, null));
    }

    /** A quantity of process 1103 (team 313, element 701), as Avance obra's form records it. */
    private static void quantity(String cantidad, String day) {
        // Unlike tracker, the tracker id is null and element 701 carries the quantity, so the
        // screens list this row by element and amount.
        assertTrue(new SqliteAvanceObraHelper(Host.app()).grabaAvanceObra(null, "5011", "40", "400", "1103", Host.USER, "313", day, null, "701", cantidad, null));
    }

    /** Opens the screen from the drawer, or with a day as Home and Avance obra do. */
    private void open(String day) {
        // A null day takes the drawer path a user would take. Otherwise the day goes in the
        // fecha_consolidacion argument, the same key HomeJobsTest reads back from the shown
        // fragment.
        if (day == null) {
            Host.open(main, R.id.nav_consolidacion);
        } else {
            Bundle args = new Bundle();
            args.putString("fecha_consolidacion", day);
            ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController()
                    .navigate(R.id.nav_consolidacion, args);
        }
        // The condition is already true, so waitFor skips its loop and only idles the main looper
        // once, running whatever the navigation posted.
        waitFor(() -> true);
    }

    /**
     * getDeclaredField on the runtime class finds only fields declared there, not inherited ones,
     * so a wrong name or a field living in a superclass throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Date date(String day) throws Exception {
        // Parses in the default time zone to local midnight, e.g. "2026-11-26" gives 26 Nov 2026
        // 00:00.
        return new SimpleDateFormat("yyyy-MM-dd").parse(day);
    }

    /**
     * Compares only the first event on the day; a day with no event makes get(0) throw and fail
     * the test.
     */
    private void assertMark(EventosColores color, String day) throws Exception {
        CompactCalendarView calendar = main.findViewById(R.id.compactcalendar_view_consolidacion);
        assertEquals(Color.parseColor(color.getColor()), calendar.getEvents(date(day)).get(0).getColor());
    }

    /** Taps a day as the calendar view reports a tap. */
    private void tap(Date day) throws Exception {
        ((CompactCalendarView.CompactCalendarViewListener) field(field(main.findViewById(R.id.compactcalendar_view_consolidacion), "compactCalendarController"), "listener")).onDayClick(day);
        // The listener was fetched by reflection from the view's compactCalendarController, so
        // onDayClick runs without touch geometry; this idle lets what it posted run.
        waitFor(() -> true);
    }

    /**
     * Returns the latest dialog Robolectric saw; if the click opened none, that is an earlier
     * dialog, and a non-androidx dialog makes the cast throw.
     */
    private AlertDialog click(int button) {
        main.findViewById(button).performClick();
        waitFor(() -> true);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String list() {
        RecyclerView rv = main.findViewById(R.id.recyclerViewConsolidacionDia);
        // RecyclerView creates its rows only after measure and layout; an exact 1000 by 3000 px
        // box leaves room for every row these tests expect, so Host.text sees them all.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        // Host.text returns "" for an invisible view and otherwise joins every visible TextView's
        // text, each followed by "|".
        return text(rv);
    }

    /** The row with this id that the stand-in serves now, read through its own endpoint. */
    private static JsonObject standIn(String op, String query, String id) throws Exception {
        // The token comes from the app's own prefs, so this reads the server as the logged-in app
        // would; query is appended as is and must start with "&".
        URL url = new URL(Host.api().baseUrl() + "api/" + op + "?authorizeToken="
                + URLEncoder.encode(Host.prefs().getString("Token", ""), "UTF-8") + query);
        try (InputStream in = url.openStream()) {
            JsonElement r = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Takes the list from either a bare JSON array or an object's "data" array, so one
            // helper serves both endpoints used here.
            for (JsonElement e : r.isJsonArray() ? r.getAsJsonArray() : r.getAsJsonObject().getAsJsonArray("data")) {
                if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        // Null when the id is absent, so the caller's .get(...) throws and the test fails there.
        return null;
    }

    @Test
    public void viewADay() throws Exception {
        // A tracker and a quantity on the same day leave the day pending, which the first mark
        // checks.
        tracker("1020", "2026-11-26");
        quantity("35", "2026-11-26");
        open(null);
        assertMark(EventosColores.PENDIENTE_CONSOLIDAR, "2026-11-26");
        // 2026-11-03 comes already consolidated in the downloaded data.
        assertMark(EventosColores.CONSOLIDADO, "2026-11-03");

        tap(date("2026-11-26"));
        assertTrue(hasText(main, "Aún no consolidado"));
        assertTrue(hasText(main, "Consolidar"));
        // One row per category and process. The "|" separators come from Host.text, and the team
        // line ends in "\n"; both rows read TRACKERS 1.
        assertEquals("Structure - Pile driving|26-11-2026|- Cuadrilla Hincado (HIN1) - ana.lopez - TRACKERS 1\n|"
                + "Cabling - DC cable laying|26-11-2026|- Cuadrilla Cableado (CAB1) - ana.lopez - TRACKERS 1\n|", list());

        tap(date("2026-11-03"));
        assertTrue(hasText(main, "El día está consolidado"));
        assertFalse(hasText(main, "Consolidar"));
        assertTrue(list().startsWith("Structure - Pile driving|03-11-2026|- Cuadrilla Hincado (HIN1) - ana.lopez - TRACKERS"));

        // A day with neither progress nor consolidation shows the empty text, and list() is ""
        // since no row TextView is visible.
        tap(date("2026-10-07"));
        assertTrue(hasText(main, "No hay datos de avance ni consolidación para este día"));
        assertEquals("", list());

        // 2 × 86400000 ms is two days ahead of now; such a day is refused and the Consolidar
        // button is hidden.
        tap(new Date(System.currentTimeMillis() + 2 * 86400000L));
        assertTrue(hasText(main, "No se puede operar en este día"));
        assertFalse(hasText(main, "Consolidar"));
    }

    @Test
    public void consolidateTheOldestPendingDayAndUploadIt() throws Exception {
        // An older pending day (27 Oct) lies behind the day being consolidated (27 Nov).
        quantity("42", "2026-10-27");
        tracker("1021", "2026-11-27");
        open("2026-11-27");
        // Consolidating 27 Nov while 27 Oct is still pending gives a warning naming the older day
        // instead of the confirmation.
        AlertDialog earlier = click(R.id.buttonConsolidar);
        assertTrue(text(earlier.getWindow().getDecorView()).contains("Hay avance sin consolidar del día 27-10-2026"));
        earlier.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        tap(date("2026-10-27"));
        AlertDialog confirm = click(R.id.buttonConsolidar);
        assertTrue(text(confirm.getWindow().getDecorView()).contains("Confirmación de consolidación"));
        ((EditText) confirm.findViewById(R.id.etObservacionesEquipo)).setText("Tendido sin incidencias");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 30 s for the success toast, long enough for the save and upload to finish.
        waitFor(() -> "Guardado con éxito".equals(ShadowToast.getTextOfLatestToast()));

        // Consolidation empties the day's AvanceObraSeleccion rows; the consolidated row and the
        // comment keep the server ids that the next lines look up.
        assertEquals("0", Host.query("SELECT COUNT(*) FROM AvanceObraSeleccion WHERE fecha = ?", "2026-10-27"));
        String idServidor = Host.query("SELECT idServidor FROM AvanceObraConsolidacion WHERE fecha = ? AND cantidad = ?", "2026-10-27", "42");
        String idComentario = Host.query("SELECT idservidor FROM Comentarios WHERE fecha = ? AND comentario = ?", "2026-10-27", "Tendido sin incidencias");
        // The server stores the day with a time part, so the date reads back as
        // "2026-10-27T00:00:00".
        assertEquals("2026-10-27T00:00:00", standIn("GetAvances", "&idProyecto=5011", idServidor).get("fechaAvance").getAsString());
        assertEquals("Tendido sin incidencias", standIn("GetComentarios", "&usuario=" + Host.USER, idComentario).get("comentario").getAsString());
        assertMark(EventosColores.CONSOLIDADO, "2026-10-27");
        // Consolidating 27 Oct leaves 27 Nov pending.
        assertMark(EventosColores.PENDIENTE_CONSOLIDAR, "2026-11-27");
    }

    @Test
    public void plannedTeamsWithoutProgressNeedAJustification() throws Exception {
        tracker("1022", "2026-11-30");
        // With no network, consolidation is saved only locally, which the later idServidor IS NULL
        // query and the PENDIENTE_SUBIR_SERVIDOR mark check.
        Host.offline();
        open("2026-11-30");
        AlertDialog dialog = click(R.id.buttonConsolidar);
        // Lists a planned team with no progress that day (MON1) together with its planned count.
        assertTrue(text(dialog.getWindow().getDecorView()).contains("- Cuadrilla Montaje - MON1 - planificado: 1"));
        EditText justification = dialog.findViewById(R.id.edittextADS);
        // "corto" has exactly 5 characters; the rule asks for more than 5, so it is refused and
        // nothing is consolidated.
        justification.setText("corto");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Campo obligatorio (más de 5 caracteres)", justification.getError());
        assertEquals("1", Host.query("SELECT COUNT(*) FROM AvanceObraSeleccion"));

        justification.setText("Lluvia intensa");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing the dialog is the sign the offline save finished.
        waitFor(() -> !dialog.isShowing());
        assertEquals("0", Host.query("SELECT COUNT(*) FROM AvanceObraSeleccion"));
        assertEquals("1", Host.query("SELECT COUNT(*) FROM AvanceObraConsolidacion WHERE fecha = ? AND idTracker = ? AND idServidor IS NULL", "2026-11-30", "1022"));
        assertEquals("Consolidacion", Host.query("SELECT tipoComentario FROM Comentarios WHERE fecha = ? AND comentario = ?", "2026-11-30", "Lluvia intensa"));
        open(null);
        assertMark(EventosColores.PENDIENTE_SUBIR_SERVIDOR, "2026-11-30");
    }

    @Test
    public void deleteTheDaysProgress() throws Exception {
        // 28 Oct gets a tracker, a quantity and a comment; the 29 Oct quantity must survive the
        // deletion.
        tracker("1023", "2026-10-28");
        quantity("20", "2026-10-28");
        quantity("25", "2026-10-29");
        new SqliteComentariosHelper(Host.app()).insertarComentario("5011", "40", "400", Host.USER, "313", "2026-10-28", "Falta cable", TypeComentario.A);
        open("2026-10-28");
        AlertDialog confirm = click(R.id.buttonBorrarAvance);
        assertTrue(text(confirm.getWindow().getDecorView()).contains("eliminar todo el avance no consolidado del día 28-10-2026"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);

        assertEquals("0", Host.query("SELECT COUNT(*) FROM AvanceObraSeleccion WHERE fecha = ?", "2026-10-28"));
        // Deleting the day's progress also removes that day's comments.
        assertEquals("0", Host.query("SELECT COUNT(*) FROM Comentarios WHERE fecha = ?", "2026-10-28"));
        assertEquals("1", Host.query("SELECT COUNT(*) FROM AvanceObraSeleccion WHERE fecha = ?", "2026-10-29"));
        assertTrue(hasText(main, "No hay datos de avance ni consolidación para este día"));
    }

    @Test
    public void avanceOpensAvanceObraOnTheDay() throws Exception {
        quantity("15", "2026-10-29");
        open("2026-10-29");
        main.findViewById(R.id.buttonAvance).performClick();
        waitFor(() -> true);
        // After Avance is clicked the navigation shows Avance obra, and its public
        // selectedDaySqlString must hold the day in SQL form.
        AvanceObraFragment avance = (AvanceObraFragment) Host.shown(main);
        assertEquals("2026-10-29", avance.selectedDaySqlString);
    }

    /** The app's database connections that are still open, as the framework lists them. */
    private static long openConnections() throws Exception {
        // getActiveDatabases is a hidden static method of SQLiteDatabase, reached by reflection;
        // only still-open connections are counted.
        Method active = SQLiteDatabase.class.getDeclaredMethod("getActiveDatabases");
        active.setAccessible(true);
        return ((List<?>) active.invoke(null)).stream().filter(d -> ((SQLiteDatabase) d).isOpen()).count();
    }

    @Test
    public void homeListsDaysPendingOnSeveralDatesAndClosesWhatItOpens() throws Exception {
        tracker("1024", "2026-11-18");
        quantity("30", "2026-11-19");
        quantity("31", "2026-11-20");
        // Counted before Home is built, so any connection its loading opens and leaves open shows
        // up as a rise.
        long before = openConnections();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three pending days (18, 19 and 20 Nov), one row each, so three items.
        assertEquals(3, ((RecyclerView) Host.shown(home).getView().findViewById(R.id.recyclerViewPendienteConsolidar)).getAdapter().getItemCount());
        assertTrue(openConnections() <= before);
    }

    @Test
    public void aProcessInTwoCategoriesListsEachCategorysOwnTeams() throws Exception {
        // DC cable laying (process 400) also under a second category, with its own team.
        SQLiteDatabase db = Host.app().openOrCreateDatabase("administracion", 0, null);
        // Adds process 400 under category 50 as proyecto proceso 1104, with team 314 (CAB2), to
        // the synced tables.
        db.execSQL("INSERT INTO ProcesosCategorias (id, idproyespec, idCategoria, idProceso, categoria, proceso, cultura, idUsuario)"
                + " VALUES ('1104', '5011', '50', '400', 'Cabling B', 'DC cable laying', 'en', ?)", new Object[]{Host.USER});
        db.execSQL("INSERT INTO Equipos (id, nombreEquipo, alias, idproyespec, idProyectoProceso, idProceso, idCategoria, idUsuario)"
                + " VALUES ('314', 'Cuadrilla Cableado B', 'CAB2', '5011', '1104', '400', '50', ?)", new Object[]{Host.USER});
        // Closed before the app opens the database itself.
        db.close();
        quantity("35", "2026-11-25");
        // A quantity for team 314 on element 702, so both categories of process 400 have progress
        // on 25 Nov.
        assertTrue(new SqliteAvanceObraHelper(Host.app()).grabaAvanceObra(null, "5011", "50", "400", "1104", Host.USER, "314", "2026-11-25", null, "702", "12", null));
        open("2026-11-25");
        // Each category's row names only the team of its own proyecto proceso.
        assertEquals("Cabling - DC cable laying|25-11-2026|- Cuadrilla Cableado (CAB1) - ana.lopez - TRACKERS 1\n|"
                + "Cabling B - DC cable laying|25-11-2026|- Cuadrilla Cableado B (CAB2) - ana.lopez - TRACKERS 1\n|", list());
    }

    /** A device of jorge.ruiz uploads a quantity of trench Z-01 for Cuadrilla Zanjas (5021) on a day. */
    private static void uploaded(String cantidad, String day) throws Exception {
        // Posts straight to the server as jorge.ruiz's device would, with the app's token from
        // prefs; the body is a one-record JSON array for project 5021.
        HttpURLConnection c = (HttpURLConnection) new URL(Host.api().baseUrl() + "api/PostAvanceWorkPro?authorizeToken="
                + URLEncoder.encode(Host.prefs().getString("Token", ""), "UTF-8")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("[{\"idApp\":\"1\",\"idproyespec\":\"5021\",\"idProyectoProceso\":\"2101\",\"idUsuario\":\"jorge.ruiz\","
                + "\"idEquipo\":\"321\",\"idTracker\":\"_\",\"fecha\":\"" + day + "\",\"idCategoria\":\"30\",\"idProceso\":\"300\","
                + "\"idElementoProyecto\":\"711\",\"cantidad\":\"" + cantidad + "\"}]").getBytes(StandardCharsets.UTF_8));
        // HTTP 200 shows the server accepted the record before the sync downloads it.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void aConsolidatedDayAddsUpTheQuantitiesOfEachElement() throws Exception {
        // Installs a WorkManager with an inline executor before this test switches user and syncs
        // again.
        Host.workManager();
        Host.login("jorge.ruiz", "Solar45");
        // Two of his devices each uploaded part of the day's trench on the same element.
        uploaded("30", "2026-11-13");
        uploaded("20", "2026-11-13");
        // Switches the active project in prefs before the sync so the sync downloads project 5021.
        Host.prefs().edit().putString("proyectoActivoId", "5021").putString("proyectoActivoNombre", "PV-TOL-02 - Toledo Solar Plant").commit();
        SincronizaActivity sync = Robolectric.buildActivity(SincronizaActivity.class).setup().get();
        waitFor(() -> sync.findViewById(R.id.linearLayout_sincronizacion_correcta).getVisibility() == View.VISIBLE);
        // chooseProject waits for plano.txt in external storage, which needs these permissions and
        // mounted storage.
        Host.storage();
        // A new activity so its screens start from jorge.ruiz's project data instead of setUp's.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.chooseProject(main);
        open("2026-11-13");
        // 30 + 20 = 50 on element ZANJA MT; the whole list is the failure message.
        assertTrue(list(), list().endsWith("|- Cuadrilla Zanjas (ZAN1) Elemento: ZANJA MT Cantidad: 50 m \n|"));
    }

    @Test
    public void consolidatingOnlyAnAlreadyConsolidatedTrackerClosesTheDialogs() throws Exception {
        // 1001 was consolidated for Pile driving on 2026-11-03: consolidating drops the copy.
        tracker("1001", "2026-11-12");
        // The same tracker is already consolidated, so this consolidation has nothing new to add.
        open("2026-11-12");
        AlertDialog confirm = click(R.id.buttonConsolidar);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // The selection row is still removed.
        assertEquals("0", Host.query("SELECT COUNT(*) FROM AvanceObraSeleccion"));
        assertFalse(confirm.isShowing());
        // Both the confirmation and every progress dialog must be closed, not left on screen.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}

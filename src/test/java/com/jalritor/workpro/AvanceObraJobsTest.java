/*
 * Drives the progress fragment inside MainActivity under Robolectric. open() must run first in
 * each test, because it fills main, ao and db for every helper; pick() then sets the day and
 * activity before views, dialogs or the page's JavaScript interface are used. Outcomes are read
 * from the fragment's public view fields, from the app's database through rows(), and from the
 * javascript: URLs kept by RecordingWebView, which @Config installs as the WebView shadow. Each
 * helper ends in waitFor(() -> true) before the next check.
 */
package com.jalritor.workpro;

import static com.jalritor.workpro.Host.hasText;
import static com.jalritor.workpro.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.jalritor.workpro.activities.MainActivity;
import com.jalritor.workpro.ui.avanceobra.AvanceObraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The Avance obra screen's jobs on project 5011, as the app downloads it from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp", shadows = AvanceObraJobsTest.RecordingWebView.class)
public class AvanceObraJobsTest {

    /** Robolectric's WebView shadow, keeping every URL loaded rather than only the last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Kept in call order: urls.get(0) is the first page loaded, and last(prefix) finds the
         * latest call of one function.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Recorded before delegating, so getLastLoadedUrl still works for the tests that read
            // it.
            urls.add(url);
            super.loadUrl(url);
        }

        String last(String prefix) {
            // Reduces the matches to the last one; with none it returns "", so a following
            // contains() check fails instead of throwing.
            return urls.stream().filter(u -> u.startsWith(prefix)).reduce((a, b) -> b).orElse("");
        }
    }

    private static final String DAY = "2026-12-10";
    private MainActivity main;
    private AvanceObraFragment ao;
    private SQLiteDatabase db;

    /** Logs in and syncs, chooses project 5011 in Configuración (elements, plan), opens Avance obra. */
    private void open() {
        Host.loginAndSync(Host.PROJECT);
        Host.storage();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.chooseProject(main);
        // Opens the app's database file by name, so rows() sees what the fragment wrote.
        db = Host.app().openOrCreateDatabase("administracion", 0, null);
        ao = (AvanceObraFragment) Host.open(main, R.id.nav_avance_obra);
    }

    /** Taps a day on the calendar, then (if given) an activity in the spinner. */
    private void pick(String day, String activity) throws Exception {
        // Reflection reaches the calendar's private controller and then its listener, and calls
        // onDayClick as a tap would; renaming either field in the library makes this throw
        // NoSuchFieldException.
        Field f = CompactCalendarView.class.getDeclaredField("compactCalendarController");
        f.setAccessible(true);
        Object controller = f.get(ao.compactCalendarView);
        f = controller.getClass().getDeclaredField("listener");
        f.setAccessible(true);
        ((CompactCalendarView.CompactCalendarViewListener) f.get(controller)).onDayClick(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        // Selects every entry containing activity, so the last match wins; a null activity skips
        // the loop.
        for (int i = 0; activity != null && i < ao.spinner.getCount(); i++) {
            if (ao.spinner.getItemAtPosition(i).toString().contains(activity)) {
                ao.spinner.setSelection(i);
            }
        }
        waitFor(() -> true);
    }

    /**
     * Acts on the dialog Robolectric saw last and returns it, so its message stays readable after
     * the button closes it.
     */
    private static Dialog click(int button) {
        waitFor(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        waitFor(() -> true);
        return dialog;
    }

    private void tapTeam(int id) {
        // Always the first team row; id picks the target, with the icon opening the comment dialog
        // and the row body opening the form.
        ao.recyclerView.getChildAt(0).findViewById(id).performClick();
        waitFor(() -> true);
    }

    /**
     * Columns are joined by commas and each row ends in a semicolon, so rows (311,x) and (313,y)
     * give "311,x;313,y;". No rows give "", and a NULL column prints as "null".
     */
    private String rows(String sql) {
        StringBuilder s = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    s.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
                }
            }
        }
        return s.toString();
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private static String text(TextView v) {
        return String.valueOf(v.getText());
    }

    /** The page calls the interface on the WebView's bridge thread (which has a looper). */
    private static void bridge(Runnable call) throws InterruptedException {
        // The prepared Looper mirrors the bridge thread; join makes the call finish before the
        // assertions.
        Thread t = new Thread(() -> {
            Looper.prepare();
            call.run();
        });
        t.start();
        t.join();
        waitFor(() -> true);
    }

    @Test
    public void pickADay() throws Exception {
        open();
        // Before the project start (2026-10-05), tomorrow, and before the activity's first
        // consolidated day (2026-11-03) with nothing consolidated.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        // Each of these days must show only the blocked layout; tomorrow is the clock plus
        // 86,400,000 ms, which is one day.
        for (String day : new String[]{"2026-10-01", tomorrow, "2026-10-20"}) {
            pick(day, null);
            assertTrue(day, shown(ao.layoutDiaFuturo) && !shown(ao.layoutDiaAvance));
            assertTrue(hasText(main, "No se puede operar en este día"));
        }

        pick(DAY, "Pile driving");
        assertTrue(shown(ao.layoutDiaAvance) && !shown(ao.layoutDiaFuturo) && shown(ao.layoutBotoneraAvance));
        assertEquals("Día seleccionado: 10-12-2026", text(ao.textViewDiaSeleccionadoCalCons));

        // A consolidated day changes the day label's wording, shows the consolidated mark and
        // hides the button bar.
        pick("2026-11-03", null);
        assertEquals("Día consolidado: 03-11-2026", text(ao.textViewDiaSeleccionadoCalCons));
        assertTrue(shown(ao.imageViewConsolidado) && !shown(ao.layoutBotoneraAvance));
        assertTrue(hasText(main, "Trackers seleccionados: 2"));
        // On such a day the comment dialog is read-only: the saved text is its message and no edit
        // field exists.
        tapTeam(R.id.layouticono);
        Dialog comment = click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(text(comment.findViewById(android.R.id.message)).contains("Terreno duro en la fila 1"));
        assertNull(comment.findViewById(R.id.etObservacionesEquipo));
    }

    @Test
    public void chooseAnActivityAndCommentOnATeam() throws Exception {
        open();
        pick(DAY, "Pile driving");
        assertTrue(hasText(main, "Cuadrilla Hincado (HIN1)") && hasText(main, "Sin observaciones"));
        tapTeam(R.id.layouticono);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etObservacionesEquipo)).setText("Falta material");
        // Saving stores one Comentarios row for team 311 on DAY, typed Avance.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("311,2026-12-10,Falta material,Avance;",
                rows("SELECT idEquipo, fecha, comentario, tipoComentario FROM Comentarios WHERE fecha = '" + DAY + "'"));
        assertTrue(hasText(main, "Con observaciones"));
        tapTeam(R.id.layouticono);
        assertEquals("Falta material", text(ShadowDialog.getLatestDialog().findViewById(R.id.etObservacionesEquipo)));
        click(DialogInterface.BUTTON_NEGATIVE);

        pick(DAY, "DC cable laying");
        assertTrue(hasText(main, "Cuadrilla Cableado (CAB1)") && !hasText(main, "Cuadrilla Hincado"));
    }

    @Test
    public void recordQuantityProgress() throws Exception {
        open();
        pick(DAY, "DC cable laying");
        tapTeam(R.id.linearRowEquipos);
        assertEquals("Cabling - DC cable laying", text(ao.tvProcesoForm));
        // Position 0 is the placeholder the validation test sees; position 1 is the element
        // checked next.
        assertEquals("Circuito DC - C-02", ao.spinnerTiposElementos.getItemAtPosition(2).toString());
        ao.spinnerTiposElementos.setSelection(1);
        assertEquals("(m)", text(ao.tvUnidad));
        // Consolidated so far (210 in the API's data, more if other tests uploaded some): typing
        // what passes the process maximum of 3000 warns, exactly reaching it doesn't.
        int done = Integer.parseInt(text(ao.txt_primary).substring(13));
        // Both labels put a 13-character prefix before the number: done is the process total and
        // doneC01 the element's.
        int doneC01 = Integer.parseInt(text(ao.txt_primary_element).substring(13));
        assertTrue(done >= 210 && doneC01 >= 210);
        // With done = 210, 3001 - 210 = 2791 exceeds the maximum by one and warns, and Restante
        // reads 2790.
        ao.editTextCantidad.setText(String.valueOf(3001 - done));
        assertTrue(shown(ao.tvCantidadSobrepasada));
        assertEquals("Máximo: 3000 Restante: " + (3000 - done), text(ao.txt_terciary));
        // The remainder is clamped at 0, so once uploads push doneC01 past 1500 the label never
        // shows a negative number.
        assertEquals("Máximo: 1500 Restante: " + Math.max(0, 1500 - doneC01), text(ao.txt_terciary_element));
        // With done = 210 this types 2790, which lands exactly on 3000 and must not warn: only
        // exceeding the maximum does.
        ao.editTextCantidad.setText(String.valueOf(3000 - done));
        assertFalse(shown(ao.tvCantidadSobrepasada));

        ao.editTextCantidad.setText("25");
        // The chart stacks the typed quantity on what is consolidated.
        assertEquals(done, ao.stackedHorizontalProgressBar.getProgress());
        // With done = 210 the bars read 210 and 235, the typed 25 stacked on the consolidated
        // total.
        assertEquals(done + 25, ao.stackedHorizontalProgressBar.getSecondaryProgress());
        // Saving writes one selection row: team 313, element 701 from position 1, quantity 25, on
        // DAY.
        ao.buttonGuardarFormAvance.performClick();
        waitFor(() -> true);
        String sql = "SELECT idEquipo, idElementoProyecto, cantidad, fecha FROM AvanceObraSeleccion";
        assertEquals("313,701,25,2026-12-10;", rows(sql));
        assertTrue(hasText(main, "Cantidad: 25"));
        assertEquals("Seleccionado: 25", text(ao.txt_secondary));

        // Confirming the row's delete removes it, and the list falls back to its placeholder text.
        ao.rvElementosSeleccionadoEquipo.getChildAt(0).findViewById(R.id.btnBorrarSeleccionList).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", rows(sql));
        assertTrue(hasText(main, "No tiene elementos seleccionados"));
    }

    @Test
    public void quantitySaveNeedsAValueAnElementAndNoRepeat() throws Exception {
        open();
        pick(DAY, "DC cable laying");
        tapTeam(R.id.linearRowEquipos);
        String sql = "SELECT cantidad FROM AvanceObraSeleccion";
        // An empty save flags both inputs at once and writes nothing.
        ao.buttonGuardarFormAvance.performClick();
        assertEquals("Indique un valor", ao.editTextCantidad.getError().toString());
        assertEquals("Seleccione una opción válida", text((TextView) ao.spinnerTiposElementos.getSelectedView()));
        assertEquals("", rows(sql));

        // A quantity of 10 for the element at position 2 is stored; a second save of 5 for the
        // same element, team and day is refused, leaving "10;".
        ao.spinnerTiposElementos.setSelection(2);
        ao.editTextCantidad.setText("10");
        ao.buttonGuardarFormAvance.performClick();
        ao.editTextCantidad.setText("5");
        ao.buttonGuardarFormAvance.performClick();
        assertEquals("10;", rows(sql));
    }

    @Test
    public void markTrackersOnThePlan() throws Exception {
        open();
        pick(DAY, "Pile driving");
        RecordingWebView web = Shadow.extract(ao.webViewMapaProyecto);
        assertEquals("file:///android_asset/index.html", web.urls.get(0));
        // The object the fragment exposed to the page under the name AndroidFunction.
        AvanceObraFragment.MyJavaScriptInterface js = (AvanceObraFragment.MyJavaScriptInterface) web.getJavascriptInterface("AndroidFunction");
        assertTrue(js.cargarMapaFromFile().contains("\"idTracker\":\"1016\""));
        // After mapaCargado the progress dialog is closed, and the numbering reaches the page as
        // mostrarNumeracion with idTracker, concepto and valor keys.
        bridge(js::mapaCargado);
        assertFalse(ao.progress.isShowing());
        assertTrue(web.last("javascript:mostrarNumeracion(").contains("{\"idTracker\":\"1013\",\"concepto\":\"F\",\"valor\":\"4\"}"));

        tapTeam(R.id.linearRowEquipos);
        assertTrue(shown(ao.idLayoutAvanceObraPlano));
        String avance = web.last("javascript:mostrarAvance(");
        // The arguments end with team '311', 'true' and three ids; the space before the comma is
        // part of the expected text.
        assertTrue(avance, avance.contains("{\"idTracker\":\"1002\"") && avance.endsWith(",'311','true' ,'1103','','1101')"));

        ao.buttonMarcarAO.performClick();
        assertEquals("Desmarcar", text(ao.buttonMarcarAO));
        assertEquals("javascript:WVmarcaravance()", web.getLastLoadedUrl());
        // The page's callback stores one row with the tracker, the open team, DAY, and the
        // subcampo and punto medio it passed.
        bridge(() -> js.grabarTrackerId("1005", "1101", "PM1005"));
        String sql = "SELECT idTracker, idEquipo, fecha, subcampo, puntoMedio FROM AvanceObraSeleccion";
        assertEquals("1005,311,2026-12-10,1101,PM1005;", rows(sql));
        assertEquals("Trackers seleccionados: 1", text(ao.tvTrackersSeleccionados));
        // Back to the list and into the team again: the page gets the day's marked tracker.
        ao.buttonVolverFormulario.performClick();
        tapTeam(R.id.linearRowEquipos);
        // After splitting on "','", index 2 is the third quoted argument: the day's marked
        // trackers.
        assertTrue(web.last("javascript:mostrarAvance(").split("','")[2].contains("{\"idTracker\":\"1005\""));

        // The two taps end on the unmark action, leaving 'Marcar' and a WVdesmarcar() call.
        ao.buttonMarcarAO.performClick();
        ao.buttonMarcarAO.performClick();
        assertEquals("Marcar", text(ao.buttonMarcarAO));
        assertEquals("javascript:WVdesmarcar()", web.getLastLoadedUrl());
        // Unmarking deletes the row and the counter returns to 0.
        bridge(() -> js.borraTrackerId("1005"));
        assertEquals("", rows(sql));
        assertEquals("Trackers seleccionados: 0", text(ao.tvTrackersSeleccionados));
        // The label is now R.string.marcar, which must read as "Marcar" for the next tap to mark.
        ao.buttonMarcarAO.performClick();
        assertEquals("javascript:WVmarcaravance()", web.getLastLoadedUrl());
    }

    @Test
    public void deleteTheDayLegendAndConsolidar() throws Exception {
        open();
        pick(DAY, "Pile driving");
        tapTeam(R.id.linearRowEquipos);
        RecordingWebView web = Shadow.extract(ao.webViewMapaProyecto);
        AvanceObraFragment.MyJavaScriptInterface js = (AvanceObraFragment.MyJavaScriptInterface) web.getJavascriptInterface("AndroidFunction");
        bridge(() -> js.grabarTrackerId("1005", "1101", "PM1005"));
        bridge(() -> js.grabarTrackerId("1006", "1101", "PM1006"));
        // Clearing asks first; the message names the team and the day as dd-MM-yyyy.
        ao.buttonLimpiarFormulario.performClick();
        Dialog dialog = click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(text(dialog.findViewById(android.R.id.message)).contains("Cuadrilla Hincado del día 10-12-2026"));
        assertEquals("", rows("SELECT idTracker FROM AvanceObraSeleccion"));
        // The page gets mostrarAvance again with "[]" as the third quoted argument and team 311 as
        // the fifth; index 0 keeps the function prefix.
        String[] avance = web.getLastLoadedUrl().split("','");
        assertTrue(avance[0].startsWith("javascript:mostrarAvance(") && avance[2].equals("[]") && avance[4].equals("311"));
        assertFalse(shown(ao.buttonLimpiarFormulario));

        ao.bottonLeyenda.performClick();
        waitFor(() -> true);
        assertNotNull(Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leyenda del mapa"));
        click(DialogInterface.BUTTON_POSITIVE);

        // Consolidar navigates to the consolidation destination with DAY as its
        // fecha_consolidacion argument.
        ao.buttonConsolidaAvance.performClick();
        waitFor(() -> true);
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        assertEquals(R.id.nav_consolidacion, nav.getCurrentDestination().getId());
        assertEquals(DAY, nav.getCurrentBackStackEntry().getArguments().getString("fecha_consolidacion"));
    }

    @Test
    public void quantitySaveRefusesTextThatIsNoNumber() throws Exception {
        open();
        pick(DAY, "DC cable laying");
        tapTeam(R.id.linearRowEquipos);
        ao.spinnerTiposElementos.setSelection(2);
        // Text that is no number gets its own error, distinct from the empty-value one, and
        // nothing is stored.
        ao.editTextCantidad.setText("diez");
        ao.buttonGuardarFormAvance.performClick();
        assertEquals("Introduzca un valor numérico válido", ao.editTextCantidad.getError().toString());
        assertEquals("", rows("SELECT cantidad FROM AvanceObraSeleccion"));
    }
}

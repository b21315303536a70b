/*
 * Checks the project-configuration fragment under Robolectric. Each test first sets the account
 * state through Host: login only, or login and sync with an active project id, which is "-1" when
 * none is active. It then builds a MainActivity with open() and works the project spinner, the
 * downloaded-projects list and their dialogs. Outcomes are read from shared preferences (the
 * active id and name, and the per-project UltimaFechaModificacionServidor_ key), from table counts
 * filtered by project, from external storage and from the drawer. Storage permission is granted
 * only where a download must proceed, and Host.offline, alone or through Host.sync, cuts the
 * connection to check what a failed download leaves.
 */
package com.jalritor.workpro;

import static com.jalritor.workpro.Host.USER;
import static com.jalritor.workpro.Host.count;
import static com.jalritor.workpro.Host.hasText;
import static com.jalritor.workpro.Host.prefs;
import static com.jalritor.workpro.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.jalritor.workpro.activities.LoginActivity;
import com.jalritor.workpro.activities.MainActivity;
import com.jalritor.workpro.activities.SincronizaActivity;
import com.jalritor.workpro.pojo.enums.TypeComentario;
import com.jalritor.workpro.sqlLite.SqliteAvanceObraHelper;
import com.jalritor.workpro.sqlLite.SqliteComentariosHelper;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.ui.configuracion.ConfiguracionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The Configuración screen's jobs against the API stand-in (a tall screen shows every project row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ConfiguracionJobsTest {

    /**
     * Full spinner texts, code and name; the list rows use a shorter form, as the listing test
     * shows.
     */
    private static final String ALM = "PV-ALM-01 - Almendralejo Solar Plant", TOL = "PV-TOL-02 - Toledo Solar Plant";
    /**
     * Message the screen shows once a project download has ended well; tests wait for it before
     * counting rows.
     */
    private static final String DONE = "Se ha sincronizado con éxito";

    private MainActivity main;

    /**
     * Each call builds a new MainActivity and replaces main, so a second call sees state changed
     * since the first.
     */
    private ConfiguracionFragment open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (ConfiguracionFragment) Host.open(main, R.id.nav_configuracion);
    }

    /**
     * Selects a spinner position, taps the choose button and confirms. The dialog returned is
     * whichever opened last, which is the permission prompt when storage was not granted.
     */
    private static Dialog choose(ConfiguracionFragment f, int position) {
        ((Spinner) f.getView().findViewById(R.id.spinnerProyectos)).setSelection(position);
        f.getView().findViewById(R.id.btnSeleccionProyecto).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    private static View row(ConfiguracionFragment f, int i) {
        return ((RecyclerView) f.getView().findViewById(R.id.recyclerViewProyectosDescargados)).getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's icon (if given), types the code and confirms; returns the code field. */
    private static EditText confirm(View icon, String code) {
        // A null icon reuses the dialog still on screen, which is how tests retry after a rejected
        // code.
        if (icon != null) {
            icon.performClick();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etConfirm);
        field.setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return field;
    }

    private static void grantStorage() {
        // Without this grant, choosing a project stops at the permission prompt and downloads
        // nothing.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pickerShowsAfterTheMasterSyncWithTheActiveProjectSelected() {
        // Logged in but not synced: the project picker stays hidden and the spinner shows 'Sin
        // proyecto asociado'.
        Host.login(USER, Host.PASSWORD);
        ConfiguracionFragment before = open();
        assertEquals(View.GONE, before.getView().findViewById(R.id.layoutConfiguracionProyecto).getVisibility());
        assertEquals("Sin proyecto asociado", ((Spinner) before.getView().findViewById(R.id.spinnerProyectos)).getSelectedItem().toString());

        Host.loginAndSync("5021");
        // The stored active name decides which spinner entry is selected, while ALM keeps position
        // 0.
        prefs().edit().putString("proyectoActivoNombre", TOL).commit();
        ConfiguracionFragment after = open();
        assertEquals(View.VISIBLE, after.getView().findViewById(R.id.layoutConfiguracionProyecto).getVisibility());
        Spinner picker = after.getView().findViewById(R.id.spinnerProyectos);
        assertEquals(ALM, picker.getItemAtPosition(0).toString());
        assertEquals(TOL, picker.getSelectedItem().toString());
    }

    @Test
    public void chooseTheActiveProjectDownloadsItsDataAndUploadsPendingProgress() throws Exception {
        Host.loginAndSync("-1");
        // A day recorded and consolidated on 5011 while offline, with its comment, waits for upload.
        String quantity = "61";
        // Three local records without a server id: a consolidated quantity of 61 for team 313, a
        // general comment and the day's consolidation. Their server ids afterwards prove the
        // upload.
        new SqliteAvanceObraHelper(Host.app()).grabaAvanceObra(null, "5011", "40", "400", "1103", USER, "313", "2026-12-04", null, "702", quantity, null);
        new SqliteComentariosHelper(Host.app()).insertarComentario("5011", null, null, USER, null, "2026-12-04", "Sin incidencias", TypeComentario.C);
        new SqliteConsolidarHelper(Host.app()).insertarConsolidacion("2026-12-04", USER, "5011");
        grantStorage();
        ConfiguracionFragment f = open();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Maps stays hidden in the drawer until a project is active.
        assertFalse(drawer.getMenu().findItem(R.id.nav_maps).isVisible());

        choose(f, 0);
        // Done only when the success text shows and no progress or comment row still lacks a
        // server id.
        waitFor(() -> hasText(main, DONE) && count("AvanceObraConsolidacion", "idServidor IS NULL") == 0
                && count("Comentarios", "idservidor IS NULL") == 0);
        assertEquals("5011", prefs().getString("proyectoActivoId", null));
        assertEquals(ALM, prefs().getString("proyectoActivoNombre", null));
        // Exactly one row of quantity 61 now has a server id, so uploading and downloading
        // together left no second copy.
        assertEquals(1, count("AvanceObraConsolidacion", "cantidad = ? AND idServidor IS NOT NULL", quantity));
        for (String table : new String[]{"Planificacion", "TrackersNumeracion", "ProcesosColores"}) {
            assertTrue(table, count(table, "idproyespec = ?", "5011") > 0);
        }
        assertTrue(count("InformePlanificacionResumen", null) > 0);
        // Two project elements are stored under idProyecto 501.
        assertEquals(2, count("ElementosProyectos", "idProyecto = ?", "501"));
        // The plan file on external storage has the same length as plano-5011.json, the plan the
        // download is expected to save.
        assertEquals(Files.size(Paths.get("stubs/apistandin/plano-5011.json")),
                new File(Environment.getExternalStorageDirectory(), "plano.txt").length());
        // Choosing also shows Maps in the drawer and names the project in the drawer header.
        assertTrue(drawer.getMenu().findItem(R.id.nav_maps).isVisible());
        assertEquals("Proyecto: " + ALM, ((TextView) main.findViewById(R.id.navproyecto)).getText().toString());
    }

    @Test
    public void chooseWithoutStoragePermissionOrWithARefusedToken() {
        Host.loginAndSync("-1");
        ConfiguracionFragment f = open();
        // Without permission, choose returns a prompt about write permission. Accepting it
        // requests WRITE_EXTERNAL_STORAGE and leaves the active id and the planning untouched.
        AlertDialog ask = (AlertDialog) choose(f, 0);
        assertTrue(((TextView) ask.findViewById(android.R.id.message)).getText().toString().contains("permisos de escritura"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("-1", prefs().getString("proyectoActivoId", null));
        assertEquals(0, count("Planificacion", null));

        grantStorage();
        // A stored password the server rejects makes the token check fail, which sends the app to
        // LoginActivity without changing the active project.
        prefs().edit().putString("Password", "Caducada").commit();
        choose(f, 0);
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertEquals("-1", prefs().getString("proyectoActivoId", null));
    }

    @Test
    public void listsTheDownloadedProjectsWithTheActiveOneFirst() {
        Host.loginAndSync("5021");
        prefs().edit().putString("proyectoActivoNombre", TOL).commit();
        ConfiguracionFragment f = open();
        // Row 0 is the active project and row 1 the other one.
        View active = row(f, 0), other = row(f, 1);
        assertEquals("PV-TOL-02 Toledo SP (Activo)", text(active, R.id.nombreProyecto));
        assertEquals("Civil and assembly", text(active, R.id.especialidad));
        // The record label counts consolidated rows of that project alone, computed here with the
        // same filter.
        assertEquals("Registros avances consolidados: " + count("AvanceObraConsolidacion", "idproyespec = ?", "5021"),
                text(active, R.id.registrosAvance));
        // Size label in kB with digits and dots, e.g. 'Tamaño BBDD: 12.5 kB'.
        assertTrue(text(active, R.id.tamanyo).matches("Tamaño BBDD: [\\d.]+ kB"));
        // The active row offers the reload icon and hides the delete icon; the delete test uses
        // the delete icon on the other row.
        assertEquals(View.VISIBLE, active.findViewById(R.id.layouticonoProyecActualizacion).getVisibility());
        assertEquals(View.GONE, active.findViewById(R.id.layouticonoProyec).getVisibility());
        assertEquals("PV-ALM-01 Almendralejo SP", text(other, R.id.nombreProyecto));
        assertEquals("Mechanical", text(other, R.id.especialidad));
        assertEquals("Registros avances consolidados: " + count("AvanceObraConsolidacion", "idproyespec = ?", "5011"),
                text(other, R.id.registrosAvance));
    }

    @Test
    public void fullReloadOfTheActiveProject() {
        Host.loginAndSync("5021");
        prefs().edit().putString("proyectoActivoNombre", TOL).commit();
        grantStorage();
        ConfiguracionFragment f = open();
        long planning = count("Planificacion", "idproyespec = ?", "5021");
        assertTrue(planning > 0);

        // A wrong code is refused with an error naming the right one, 1234, and deletes nothing.
        EditText code = confirm(row(f, 0).findViewById(R.id.layouticonoProyecActualizacion), "4321");
        assertEquals("Código incorrecto, escriba 1234", code.getError().toString());
        assertEquals(planning, count("Planificacion", "idproyespec = ?", "5021"));

        // The right code empties the project's tables and removes its timestamp key at once,
        // before the download refills them.
        confirm(null, "1234");
        for (String table : new String[]{"Planificacion", "AvanceObraConsolidacion", "Proyectos"}) {
            assertEquals(table, 0, count(table, "idproyespec = ?", "5021"));
        }
        assertFalse(prefs().contains("UltimaFechaModificacionServidor_5021"));

        waitFor(() -> hasText(main, DONE));
        // After the download the planning count is back to its earlier value, and the progress
        // rows and timestamp return.
        assertEquals(planning, count("Planificacion", "idproyespec = ?", "5021"));
        assertTrue(count("AvanceObraConsolidacion", "idproyespec = ?", "5021") > 0);
        assertTrue(prefs().contains("UltimaFechaModificacionServidor_5021"));
        assertEquals("PV-TOL-02 Toledo SP (Activo)", text(row(f, 0), R.id.nombreProyecto));
    }

    @Test
    public void deleteAnotherProject() {
        Host.loginAndSync("5011");
        // Switching the active project in preferences and running SincronizaActivity leaves both
        // projects downloaded; kept records the active one's rows.
        prefs().edit().putString("proyectoActivoId", "5021").putString("proyectoActivoNombre", TOL).commit();
        SincronizaActivity sync = Robolectric.buildActivity(SincronizaActivity.class).setup().get();
        waitFor(() -> sync.findViewById(R.id.linearLayout_sincronizacion_correcta).getVisibility() == View.VISIBLE);
        long kept = count("AvanceObraConsolidacion", "idproyespec = ?", "5021");
        ConfiguracionFragment f = open();
        assertTrue(count("AvanceObraConsolidacion", "idproyespec = ?", "5011") > 0);

        // An empty code is refused with 'Campo obligatorio' and deletes nothing.
        EditText code = confirm(row(f, 1).findViewById(R.id.layouticonoProyec), "");
        assertEquals("Campo obligatorio", code.getError().toString());
        assertTrue(count("Proyectos", "idproyespec = ?", "5011") > 0);

        confirm(null, "1234");
        waitFor(() -> true);
        // The right code removes the other project from every checked table and drops its
        // timestamp key, leaving the active project's rows at their earlier count.
        for (String table : new String[]{"Proyectos", "AvanceObraConsolidacion", "Comentarios"}) {
            assertEquals(table, 0, count(table, "idproyespec = ?", "5011"));
        }
        assertEquals(kept, count("AvanceObraConsolidacion", "idproyespec = ?", "5021"));
        assertFalse(prefs().contains("UltimaFechaModificacionServidor_5011"));
        RecyclerView list = f.getView().findViewById(R.id.recyclerViewProyectosDescargados);
        // The list shrinks to the active project alone.
        assertEquals(1, list.getChildCount());
        assertEquals("PV-TOL-02 Toledo SP (Activo)", text(list.getChildAt(0), R.id.nombreProyecto));
    }

    @Test
    public void chooseOfflineSaysThereIsNoNetwork() {
        Host.loginAndSync("-1");
        grantStorage();
        ConfiguracionFragment f = open();
        // The connection drops after the screen opens, so choosing shows the no-network toast and
        // keeps the active id at -1.
        Host.offline();
        choose(f, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sin conexión de datos", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", prefs().getString("proyectoActivoId", null));
    }

    @Test
    public void chooseKeepsThePlanningWhenItsDownloadFails() {
        Host.loginAndSync("5021");
        long planning = count("Planificacion", null);
        grantStorage();
        ConfiguracionFragment f = open();
        // The connection drops as soon as the token check has started the downloads.
        Host.sync(() -> choose(f, 0), Host::offline);
        assertTrue(planning > 0);
        // The failed download leaves the planning rows already stored in place.
        assertEquals(planning, count("Planificacion", null));
    }

    @Test
    public void chooseKeepsProgressWhenItsFirstDownloadFails() {
        Host.loginAndSync("-1");
        String quantity = "67";
        // A consolidated quantity of 67 waiting for upload.
        new SqliteAvanceObraHelper(Host.app()).grabaAvanceObra(null, "5011", "40", "400", "1103", USER, "313", "2026-12-05", null, "702", quantity, null);
        new SqliteConsolidarHelper(Host.app()).insertarConsolidacion("2026-12-05", USER, "5011");
        grantStorage();
        ConfiguracionFragment f = open();
        // The connection drops once the planning is downloaded, so the progress is asked for offline.
        Host.sync(() -> choose(f, 0), () -> AsyncTask.SERIAL_EXECUTOR.execute(Host::offline));
        // The local row still ends with a server id, while no timestamp key is stored for the
        // project.
        assertEquals(1, count("AvanceObraConsolidacion", "cantidad = ? AND idServidor IS NOT NULL", quantity));
        assertFalse(prefs().contains("UltimaFechaModificacionServidor_5011"));
    }
}

/*
 * Exercises manual sync in SincronizaActivity and the background WorkerService against the API
 * that Host serves, then checks row counts, preferences and the plan file. setUp starts the API
 * and grants storage permissions. pendingProgress seeds a consolidated progress row that is not
 * yet uploaded, along with its comment; serverId, stored and planDownloaded then show whether it
 * reached the server and whether the plan arrived. Manual sync is reached either through
 * Configuración's button or by building SincronizaActivity directly. The worker runs either after
 * a login, counted by an execution listener, or through runWorker with an inline executor.
 * Connectivity and the token in preferences are changed between steps to make a sync fail.
 */
package com.jalritor.workpro;

import static com.jalritor.workpro.Host.PASSWORD;
import static com.jalritor.workpro.Host.PROJECT;
import static com.jalritor.workpro.Host.USER;
import static com.jalritor.workpro.Host.app;
import static com.jalritor.workpro.Host.count;
import static com.jalritor.workpro.Host.hasText;
import static com.jalritor.workpro.Host.prefs;
import static com.jalritor.workpro.Host.query;
import static com.jalritor.workpro.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalritor.workpro.activities.MainActivity;
import com.jalritor.workpro.activities.SincronizaActivity;
import com.jalritor.workpro.pojo.enums.TypeComentario;
import com.jalritor.workpro.sqlLite.SqliteAvanceObraHelper;
import com.jalritor.workpro.sqlLite.SqliteComentariosHelper;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.worker.WorkerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** Manual sync (SincronizaActivity) and the background worker against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    /**
     * The plan's download target. Tests delete it first, so planDownloaded only turns true after a
     * new download.
     */
    private final File plano = new File(Environment.getExternalStorageDirectory(), "plano.txt");

    @Before
    public void setUp() {
        Host.api();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String counts(String... tables) {
        StringBuilder r = new StringBuilder();
        for (String table : tables) {
            // Counts are joined with single spaces in the order given: "3 4 10" means three rows
            // in the first table, four in the second and ten in the third.
            r.append(r.length() > 0 ? " " : "").append(count(table, null));
        }
        return r.toString();
    }

    private static String plan() throws Exception {
        // The plan the API serves for the project, read from the stubs directory so it can be
        // compared with what was downloaded.
        return Files.readString(Paths.get("stubs/apistandin/plano-" + PROJECT + ".json"));
    }

    private boolean planDownloaded() {
        try {
            // Any read failure, such as a missing file, counts as not downloaded, so polling
            // simply continues.
            return plano.exists() && Files.readString(plano.toPath()).equals(plan());
        } catch (Exception e) {
            return false;
        }
    }

    /** Configuración's sync button, its warning dialog accepted: the activity it starts. */
    private static SincronizaActivity openSyncFromConfiguracion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.open(main, R.id.nav_configuracion);
        waitFor(() -> main.findViewById(R.id.btnConfiguracionSincroniza) != null);
        // The click opens a warning AlertDialog, and accepting it asks for SincronizaActivity.
        // Robolectric does not launch started activities itself, so the intent is taken from the
        // shadow and built here.
        main.findViewById(R.id.btnConfiguracionSincroniza).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SincronizaActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SincronizaActivity.class, intent).setup().get();
    }

    /** A quantity of team 313 recorded as Avance obra does, consolidated as Consolidación does, with its comment. */
    private static void pendingProgress(String cantidad, String comentario) {
        String day = "2026-12-01";
        // Saved as team 313's quantity for process 1103 on a fixed day with no server id; the day
        // is then marked consolidated for the user, and a comment of type C is added for it.
        new SqliteAvanceObraHelper(app()).grabaAvanceObra(null, PROJECT, "40", "400", "1103", USER, "313", day, null, "701", cantidad, null);
        new SqliteConsolidarHelper(app()).insertarConsolidacion(day, USER, PROJECT);
        new SqliteComentariosHelper(app()).insertarComentario(PROJECT, null, null, USER, null, day, comentario, TypeComentario.C);
    }

    private static String serverId(String cantidad) {
        // Null until an upload has given the row a server id.
        return query("SELECT idServidor FROM AvanceObraConsolidacion WHERE idEquipo='313' AND cantidad=?", cantidad);
    }

    /** The row with this id among what the stand-in answers to op (a GET with the user's token). */
    private static JsonObject stored(String op, String id) throws Exception {
        // op already carries its query string, so the token is appended with &. The answer is
        // either a bare array or an object whose data field holds one.
        JsonElement r = JsonParser.parseString(new String(new URL(Host.api().baseUrl() + "api/" + op + "&authorizeToken="
                + prefs().getString("Token", "")).openStream().readAllBytes(), StandardCharsets.UTF_8));
        JsonArray rows = r.isJsonArray() ? r.getAsJsonArray() : r.getAsJsonObject().getAsJsonArray("data");
        for (JsonElement e : rows) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // No row in the answer has this id.
        return null;
    }

    /** A sync from Configuración with a project, until its last step, the plan's download, ends. */
    private void syncWithPlan() {
        plano.delete();
        SincronizaActivity sync = openSyncFromConfiguracion();
        // Ends when the downloaded file equals the served plan and the latest dialog has closed;
        // success must be shown by then.
        waitFor(() -> planDownloaded() && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(hasText(sync, "Sincronización realizada correctamente"));
    }

    @Test
    public void manualSyncDownloadsMasterAndProjectData() throws Exception {
        Host.login(USER, PASSWORD);
        SincronizaActivity masters = openSyncFromConfiguracion();
        waitFor(() -> hasText(masters, "Sincronización realizada correctamente"));
        // Without an active project only master data is synced. The flag is set, and the seven
        // tables get 3, 4, 10, 5, 6, 4 and 0 rows, so Planificacion stays empty.
        assertTrue(prefs().getBoolean("sincronizacionMaestros", false));
        assertEquals("3 4 10 5 6 4 0", counts("UsuariosSSFF", "Proyectos", "ProcesosCategorias", "Equipos",
                "ElementosTipos", "UnidadesTipos", "Planificacion"));
        masters.findViewById(R.id.buttonVolverSincronizacion).performClick();
        // Volver finishes the sync screen.
        assertTrue(masters.isFinishing());

        prefs().edit().putString("proyectoActivoId", PROJECT).commit();
        String cantidad = "62";
        pendingProgress(cantidad, "Manual " + cantidad);
        // With the project active, the sync uploads the pending progress and its comment,
        // downloads 173 planning rows and 6 tracker numberings, and saves the server's last
        // modification date for later syncs.
        syncWithPlan();
        assertEquals("173 6", counts("Planificacion", "TrackersNumeracion"));
        assertNotNull(serverId(cantidad));
        assertEquals(1, count("Comentarios", "idServidor='9501'"));
        assertNotNull(prefs().getString("UltimaFechaModificacionServidor_" + PROJECT, null));

        // The next sync asks only for changes, merges them by server id and drops what the server deleted.
        SQLiteDatabase db = app().openOrCreateDatabase("administracion", Context.MODE_PRIVATE, null);
        // A row the server no longer holds is added under server id 9004. The next sync removes
        // it, keeps 9001 once, and does not duplicate the uploaded progress.
        db.execSQL("INSERT INTO AvanceObraConsolidacion (idproyespec, idProyectoProceso, idCategoria, idTracker, idServidor)"
                + " VALUES (?, '1101', '10', '1016', '9004')", new Object[]{PROJECT});
        db.close();
        syncWithPlan();
        assertEquals(0, count("AvanceObraConsolidacion", "idServidor='9004'"));
        assertEquals(1, count("AvanceObraConsolidacion", "idServidor='9001'"));
        assertEquals(1, count("AvanceObraConsolidacion", "cantidad=?", cantidad));
    }

    @Test
    public void syncOfflineOrWithARefusedTokenChangesNothing() {
        Host.login(USER, PASSWORD);
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the screen report no signal and no data connection, and the
        // success layout stays hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        SincronizaActivity offline = Robolectric.buildActivity(SincronizaActivity.class).setup().get();
        waitFor(() -> true);
        assertTrue(hasText(offline, "Sin señal") && hasText(offline, "Sin conexión de datos"));
        assertEquals(View.GONE, offline.findViewById(R.id.linearLayout_sincronizacion_correcta).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // An expired token is refused with 401, and the masters flag is never written.
        prefs().edit().putString("Token", "caducado").commit();
        SincronizaActivity refused = Robolectric.buildActivity(SincronizaActivity.class).setup().get();
        waitFor(() -> hasText(refused, "Error de sincronización"));
        assertTrue(hasText(refused, "Codigo Respuesta 401"));
        assertFalse(prefs().contains("sincronizacionMaestros"));
    }

    @Test
    public void workerUploadsAndRefreshesOnlyInTheBackground() throws Exception {
        // WorkManager keeps one constraint tracker per process (a static), bound to the application
        // it first saw: a fresh one reads this test's network. Robolectric's network lacks
        // VALIDATED, which a device's default network has and NETWORK=CONNECTED needs on API 26+.
        Trackers.setInstance(null);
        // Each finished worker run raises runs, which the waits below compare with 1 and then 2.
        WorkManagerImpl workManager = Host.workManager();
        AtomicInteger runs = new AtomicInteger();
        workManager.getProcessor().addExecutionListener((id, reschedule) -> runs.incrementAndGet());
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The active network gets INTERNET and VALIDATED, so the worker's network constraint is
        // met.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), validated);
        String cantidad = "63", comentario = "Worker " + cantidad;
        // The pending progress and the active project are set before login, so the worker's first
        // run already finds them.
        pendingProgress(cantidad, comentario);
        prefs().edit().putString("proyectoActivoId", PROJECT).commit();

        Host.login(USER, PASSWORD);
        // The first run, with the app in the foreground, only writes the report date: nothing is
        // uploaded and no master users are downloaded.
        waitFor(() -> runs.get() == 1 && prefs().contains("UltimaFechaSincronizacionInforme"));
        assertNull(serverId(cantidad));
        assertEquals(0, count("UsuariosSSFF", null));

        // Marking the app's process as cached puts it in the background. Removing the date lets
        // the wait detect the second run.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(List.of(background));
        prefs().edit().remove("UltimaFechaSincronizacionInforme").commit();
        Host.login(USER, PASSWORD);
        // The second run uploads the progress and the comment, downloads the plan and the
        // distribution rows, and writes the date again.
        waitFor(() -> runs.get() == 2 && planDownloaded() && prefs().contains("UltimaFechaSincronizacionInforme") && count("RepartoProceso", null) > 0
                && query("SELECT idservidor FROM Comentarios WHERE comentario=?", comentario) != null);
        // The server's own copies, fetched by the ids stored locally, must hold the same quantity
        // and the same comment text.
        assertEquals(cantidad, stored("GetAvances?idProyecto=" + PROJECT, serverId(cantidad)).get("cantidad").getAsString());
        String comentarioId = query("SELECT idservidor FROM Comentarios WHERE comentario=?", comentario);
        assertEquals(comentario, stored("GetComentarios?usuario=" + USER, comentarioId).get("comentario").getAsString());
        assertEquals("3 173 6 3", counts("UsuariosSSFF", "Planificacion", "TrackersNumeracion", "ProcesosColores"));
    }

    @After
    public void tearDown() {
        // Resets the shared tracker, so the next test's WorkManager binds to its own application.
        Trackers.setInstance(null);
    }

    /** Runs the worker once with the app in the background, as WorkManager does; afterDoWork runs as doWork returns. */
    private static void runWorker(Runnable afterDoWork) {
        // The same background setup as in the worker test above.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(List.of(background));
        CountDownLatch ran = new CountDownLatch(1);
        // Each task given to this executor runs inline on the calling thread, followed by
        // afterDoWork, and then the latch is released.
        Configuration configuration = new Configuration.Builder().setExecutor(r -> {
            r.run();
            afterDoWork.run();
            ran.countDown();
        }).build();
        WorkManagerImpl workManager = new WorkManagerImpl(app(), configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true);
        // setDelegate makes WorkManager.getInstance return this instance, so the enqueued work
        // uses the inline configuration.
        WorkManagerImpl.setDelegate(workManager);
        workManager.enqueue(OneTimeWorkRequest.from(WorkerService.class));
        waitFor(() -> ran.getCount() == 0);
        Host.settle();
    }

    @Test
    public void manualSyncShowsSuccessOnlyOnceTheProjectDataIsDone() throws Exception {
        // The first sync runs without PROJECT, and the project is made active only afterwards, so
        // this manual sync is the first to fetch its data and plan.
        Host.loginAndSync("-1");
        prefs().edit().putString("proyectoActivoId", PROJECT).commit();
        plano.delete();
        SincronizaActivity sync = Robolectric.buildActivity(SincronizaActivity.class).setup().get();
        // The main thread runs one message at a time, so the screen is seen as soon as it shows.
        long end = System.currentTimeMillis() + 30000;
        // Success must not show before the plan and the modification date exist; the loop fails
        // after 30 seconds.
        while (sync.findViewById(R.id.linearLayout_sincronizacion_correcta).getVisibility() != View.VISIBLE) {
            assertTrue(System.currentTimeMillis() < end);
            // While the looper is idle, background work may still post tasks, so the loop sleeps 5
            // ms and checks again.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue(hasText(sync, "Sincronización realizada correctamente"));
        assertTrue(planDownloaded());
        assertNotNull(prefs().getString("UltimaFechaModificacionServidor_" + PROJECT, null));
    }

    @Test
    public void manualSyncWithARefusedTokenKeepsThePlanning() {
        Host.loginAndSync(PROJECT);
        long planning = count("Planificacion", null);
        // After a full sync, an expired token must leave the planning row count unchanged.
        prefs().edit().putString("Token", "caducado").commit();
        SincronizaActivity refused = Robolectric.buildActivity(SincronizaActivity.class).setup().get();
        Host.settle();
        assertTrue(hasText(refused, "Error de sincronización"));
        assertEquals(planning, count("Planificacion", null));
    }

    @Test
    public void manualSyncKeepsProgressWhenItsFirstDownloadFails() {
        Host.loginAndSync("-1");
        prefs().edit().putString("proyectoActivoId", PROJECT).commit();
        String cantidad = "65";
        pendingProgress(cantidad, "Manual " + cantidad);
        // The connection drops once the planning is downloaded, so the progress is asked for offline.
        SincronizaActivity sync = Host.sync(() -> Robolectric.buildActivity(SincronizaActivity.class).setup().get(),
                () -> AsyncTask.SERIAL_EXECUTOR.execute(Host::offline));
        // The failed sync keeps the local progress and saves no modification date for the project.
        assertTrue(hasText(sync, "Error de sincronización"));
        assertEquals(1, count("AvanceObraConsolidacion", "cantidad=?", cantidad));
        assertFalse(prefs().contains("UltimaFechaModificacionServidor_" + PROJECT));
    }

    @Test
    public void workerWithARefusedTokenKeepsThePlanningAndTheAppRunning() {
        Host.loginAndSync(PROJECT);
        long planning = count("Planificacion", null);
        prefs().edit().putString("Token", "caducado").commit();
        // With an expired token the worker leaves the planning row count as it was.
        runWorker(() -> { });
        assertEquals(planning, count("Planificacion", null));
    }

    @Test
    public void workerKeepsProgressWhenItsFirstDownloadFailsAndKeepsRowsNotUploaded() {
        Host.loginAndSync(PROJECT);
        String fecha = "UltimaFechaModificacionServidor_" + PROJECT;
        // Without the date, the worker's next download is the project's first.
        prefs().edit().remove(fecha).commit();
        // Another user of the device consolidated a day that is not uploaded yet.
        new SqliteAvanceObraHelper(app()).grabaAvanceObra(null, PROJECT, "40", "400", "1103", "otro", "313", "2026-12-02", null, "701", "66", null);
        // Another user's consolidated day on this device, with no server id yet.
        new SqliteConsolidarHelper(app()).insertarConsolidacion("2026-12-02", "otro", PROJECT);
        long progress = count("AvanceObraConsolidacion", null);
        android.net.NetworkInfo online = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // The connection drops once the worker has queued its downloads, so the progress is asked for offline.
        runWorker(() -> AsyncTask.SERIAL_EXECUTOR.execute(Host::offline));
        // The failed run leaves both the progress count and the missing date as they were.
        assertEquals(progress, count("AvanceObraConsolidacion", null));
        assertFalse(prefs().contains(fecha));

        // Back online, a run saves the date, and the other user's row is still present without a
        // server id.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online);
        runWorker(() -> { });
        assertNotNull(prefs().getString(fecha, null));
        assertEquals(1, count("AvanceObraConsolidacion", "idUsuario=? AND cantidad=? AND idServidor IS NULL", "otro", "66"));
    }
}

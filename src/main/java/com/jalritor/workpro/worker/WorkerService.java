/*
 * Runs a background sync between the device's SQLite tables and a remote service, and runs it only
 * when the app's own process is not in the foreground. doWork copies the token, user and active
 * project id from the "Dispositivo" preferences into fields that every later step shares, and
 * lanzarSincronizacion then queues AsyncTasks. Each task fetches or posts JSON in doInBackground
 * and, in onPostExecute, writes the result through ActualizaDatosMaestros,
 * ActualizaDatosTablasGestion or an insert method, which queues the next task. This forms a
 * master-data chain and, when a project is active, a management chain (planning, progress,
 * comments, the server's last date, tracker numbering, colours, map file), beside separate upload
 * and deletion tasks. A failed download ends only its own chain.
 */
package com.jalritor.workpro.worker;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.AvanceConsolidadoPaginado;
import com.jalritor.workpro.pojo.AvanceConsolidadosWS;
import com.jalritor.workpro.pojo.AvanceWorkPro;
import com.jalritor.workpro.pojo.ComentarioWorkPro;
import com.jalritor.workpro.pojo.ComentariosWS;
import com.jalritor.workpro.pojo.ElementoProyecto;
import com.jalritor.workpro.pojo.EliminarConsolidado;
import com.jalritor.workpro.pojo.EquiposProceso;
import com.jalritor.workpro.pojo.PlanificacionEquipo;
import com.jalritor.workpro.pojo.PlanificacionEquipoWS;
import com.jalritor.workpro.pojo.PlanificacionPaginado;
import com.jalritor.workpro.pojo.Proyecto;
import com.jalritor.workpro.pojo.ProyectoProcesoColores;
import com.jalritor.workpro.pojo.ProyectoProcesosCategorias;
import com.jalritor.workpro.pojo.ResponseAvanceWorkPro;
import com.jalritor.workpro.pojo.ResponseComentariosWorkPro;
import com.jalritor.workpro.pojo.TrackersNumeracion;
import com.jalritor.workpro.pojo.UltimaFechaSubidaAvance;
import com.jalritor.workpro.pojo.UsuarioSSFF;
import com.jalritor.workpro.pojo.elementos.Elemento;
import com.jalritor.workpro.pojo.elementos.TiposElementosUnidadesAvances;
import com.jalritor.workpro.pojo.elementos.Unidades;
import com.jalritor.workpro.pojo.reparto.RepartoProceso;
import com.jalritor.workpro.retrofit.APIService;
import com.jalritor.workpro.retrofit.ApiUtils;
import com.jalritor.workpro.sqlLite.AdminSqliteOpenHelper;
import com.jalritor.workpro.sqlLite.SqliteComentariosHelper;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.sqlLite.SqliteProyectosHelper;
import com.jalritor.workpro.utils.Commons;
import com.jalritor.workpro.utils.Constantes;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * WorkManager creates a new instance for each run and calls doWork on one of its background
 * threads. The AsyncTasks queued from here keep running after doWork has returned, and their
 * onPostExecute callbacks read this instance's fields, so the inner tasks keep the instance
 * reachable until the last chain step finishes.
 */
public class WorkerService extends Worker {

    private static final String TAG = "WorkerService";
    public Context contexto;
    /**
     * Formats the start time for the log line in doWork as day-month-year with a 24-hour clock; no
     * other method uses it, so it is only touched from the worker thread.
     */
    SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Holds the "Dispositivo" preferences. doWork reads the token, user and project id from them,
     * and the sync reads and writes the per-project key UltimaFechaModificacionServidor_ followed
     * by the project id, whose presence decides between a full and an incremental progress
     * download.
     */
    private SharedPreferences settings;
    private APIService mAPIService;
    /**
     * Language code of the device locale after Commons.ComprobarLocale. It is only passed to
     * getProyectoActivo when the active project row is loaded, both at the start of the sync and
     * again before the map download.
     */
    private String locale;
    /**
     * Latest value read from the per-project date preference. It is reread each time a progress
     * URL is built or a downloaded progress list is stored, so it mirrors the preference only at
     * that moment and carries nothing from one step to the next.
     */
    private String ultimaFechaSP;
    /**
     * Active project row. It is loaded in lanzarSincronizacion and loaded again in
     * ActualizaDatosProcesosColores, where its GeoJSON URL feeds the map file download at the end
     * of the management chain.
     */
    public Proyecto proyectoActivo;
    private AdminSqliteOpenHelper adminSqliteOpenHelper;
    public SqliteProyectosHelper sqliteProyectosHelper;
    public SqliteComentariosHelper sqliteComentariosHelper;
    public SqliteConsolidarHelper sqliteConsolidarHelper;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    /**
     * User id, active project id and API token, copied from the preferences at the start of doWork
     * with empty defaults. Tasks get them through their constructors or read them directly, so
     * every step of one run uses the values read at its start. An empty project id or "-1" limits
     * the run to the master-data chain.
     */
    private String usuarioLogado = "";
    private String proyectoActivoId = "";
    private String token = "";

    /**
     * Only hands the parameters to Worker. Every field above is set at the top of doWork, so the
     * methods and tasks below rely on doWork having run first.
     */
    public WorkerService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Log.d(TAG, "Se lanza el Worker ==> [doWork]");

        Calendar c = Calendar.getInstance();
        Log.d(TAG, "Se lanza la sincronización a las ==> " + format1.format(c.getTime()));

        // All shared state is set here, before any task is queued, because the tasks' background
        // work and their callbacks on the main thread read these fields instead of receiving them.
        contexto = getApplicationContext();
        mAPIService = ApiUtils.getAPIService();
        locale = contexto.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        locale = Commons.ComprobarLocale(locale);
        // Opens the helper for the database named "administracion" at the version held in the
        // version_bbdd string resource. Integer.valueOf throws on a non-numeric resource, which
        // would end doWork before anything is queued.
        adminSqliteOpenHelper = new AdminSqliteOpenHelper(contexto, "administracion", null, Integer.valueOf(contexto.getResources().getString(R.string.version_bbdd)));
        settings = contexto.getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        token = settings.getString("Token", "");
        usuarioLogado = settings.getString("Usuario", "");
        proyectoActivoId = settings.getString("proyectoActivoId", "");
        // These helpers serve the lookups (pending progress, existing server ids, latest comment
        // date, the active project) and the updates after uploads, while the table writes in this
        // file use the database from adminSqliteOpenHelper.
        sqliteComentariosHelper = new SqliteComentariosHelper(contexto);
        sqliteConsolidarHelper = new SqliteConsolidarHelper(contexto);
        sqliteProyectosHelper = new SqliteProyectosHelper(contexto);

        boolean isAppForeground;
        try {
            // execute queues the check on AsyncTask's default executor and get blocks this worker
            // thread until it returns, so the check waits behind any task still queued from an
            // earlier run's chains. If the wait is interrupted or the check throws, the catch
            // blocks below skip the sync for this run.
            isAppForeground = new ForegroundCheckTask().execute(contexto).get();
            Log.d(TAG, "Aplicacion levantada => " + isAppForeground);
            // The sync runs only while no foreground process of this package exists; when the app
            // is open this run does nothing and still reports success.
            if (!isAppForeground) {
                lanzarSincronizacion();
            } else {
                Log.d(TAG, "Aplicacion levantada => no se lanza el worker");
            }
        } catch (ExecutionException e) {
            Log.d(TAG, "error  => " + e.getMessage());
        } catch (InterruptedException e) {
            Log.d(TAG, "error => " + e.getMessage());

        }

        // Success is returned on every path, including a failed foreground check. The queued tasks
        // finish after this return, so their outcome never reaches WorkManager and never triggers
        // a retry.
        return Result.success();
    }

    /**
     * Wraps the foreground test in an AsyncTask so that doWork can wait for it with get. It takes
     * the context as its only parameter and returns the Boolean result of isAppOnForeground.
     */
    public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Context... params) {
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        /**
         * Returns true only when the running-process list holds an entry whose name equals the
         * package name and whose importance is IMPORTANCE_FOREGROUND. A null list returns false,
         * so the sync then runs; a process whose name adds a suffix after the package name never
         * counts as this app.
         */
        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    // region NOTIFICACION
    private void displayNotification(String from, String message) {

        //Obtenemos el Manager para la Notificación
        manager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Log.d(TAG, "Se lanza el Worker ==> [displayNotification]");

        //Validación para Android Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a notification only shows on an existing channel, so
            // "channelWorkPro" is created before the builder uses that id; creating it again when
            // it already exists keeps the existing channel.
            NotificationChannel channel = new NotificationChannel("channelWorkPro",
                    "channelWorkPro",
                    NotificationManager.IMPORTANCE_DEFAULT);

            manager.createNotificationChannel(channel);
        }


        builder = new NotificationCompat.Builder(getApplicationContext(), "channelWorkPro")
                .setContentTitle(from)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher);

        // The fixed id 356 means each call replaces the previous notification from this worker
        // instead of adding another one.
        manager.notify(356, builder.build());

        Log.d(TAG, "Se lanza el Worker ==> [notificacion creada]");

    }
    //endregion

    //region VALIDACIONES
    //Los maestros se actualizan siempre; la gestión solo si hay proyecto activo
    private void lanzarSincronizacion() {
        Log.d(TAG, "Se lanza el Worker ==> [lanzarSincronizacion]");
        //Se lanza SIEMPRE
        actualizacionSoloMaestros();
        // The empty string and "-1" both mean no active project. Then only the master chain queued
        // above runs, and nothing is uploaded, deleted or downloaded for planning, progress and
        // comments.
        if (!TextUtils.isEmpty(proyectoActivoId) && !proyectoActivoId.equals("-1")) {
            proyectoActivo = sqliteProyectosHelper.getProyectoActivo(proyectoActivoId, locale);

            // AsyncTask.execute runs tasks one at a time on a single background thread in
            // submission order. The order is: the user download queued above, then deletions from
            // the server, the upload of pending progress (or of the comments alone) and the
            // planning download. Follow-up tasks queue behind these from onPostExecute, which runs
            // on the main thread. None of these tasks waits for another's database writes.
            borradoDeRegistrosConsolidados();

            //obtenemos el listado de avances generados por el usuario y se sincroniza
            List<AvanceWorkPro> mListas = sqliteConsolidarHelper.obtenerDatosConsolidadosWSByUserid(usuarioLogado, proyectoActivoId);

            // The progress upload is skipped when nothing is pending, and the comments are then
            // uploaded on their own. Otherwise ComentariosTask follows from AvanceTask.
            if (mListas != null && !mListas.isEmpty()) {
                // The rows returned by obtenerDatosConsolidadosWSByUserid for this user and
                // project form a single batch; AvanceTask posts them all in one request.
                subidaDatosSincronizacionGestion(mListas);
            } else {
                // The comment list is read now, while the task is created, so comments written
                // locally after this point wait for the next run.
                new ComentariosTask(token, sqliteComentariosHelper.obtenerTodosComentarioAvanceByUsuario(proyectoActivoId, usuarioLogado)).execute();
            }

            // Starts the management download: planning, then progress, comments, the server's last
            // date, tracker numbering, colours and the map file, each step queued from the
            // previous step's callback and ending where a step fails.
            actualizacionGestion();
        }
    }

    //ACTUALIZACION DE SOLO MAESTROS DE LA APLICACIÓN
    private void actualizacionSoloMaestros() {
        // Starts the master chain with the user list. ActualizaDatosMaestros queues each following
        // table only after storing the previous one, so a failed download leaves that table and
        // every later master table as they were.
        new ObtenerUsuariosSSFFTask(token).execute();
    }

    //BORRADO DE DATOS
    private void borradoDeRegistrosConsolidados() {
        // Fetches the server's list of deleted progress entries for the project; the
        // AvanceObraConsolidacionBorrado branch of ActualizaDatosTablasGestion then removes
        // matching uploaded rows from the local progress table.
        new EliminarAvancesConsolidadosTask(token, proyectoActivoId).execute();
    }


    //SUBIDA DE DATOS AL SERVIDOR
    private void subidaDatosSincronizacionGestion(List<AvanceWorkPro> mListas) {
        new AvanceTask(token, mListas).execute();
    }

    /**
     * Replaces one master table with the rows parsed from json and then queues the download of the
     * next table; tabla picks both the branch and the follow-up. Each branch closes the database
     * it used. For example, tabla "Equipos" empties Equipos, inserts one row per EquiposProceso
     * inside a transaction and then queues ObtenerMaestrosElementosTiposUnidadesTask; tabla
     * "RepartoProceso" stores its rows and queues nothing, which ends the chain.
     */
    private void ActualizaDatosMaestros(String json, String tabla) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        if (tabla.equals("UsuariosSSFF")) {
            // The anonymous TypeToken keeps the element type of the generic List for Gson; parsing
            // with a bare List type would give maps instead of UsuarioSSFF objects.
            Type listType = new TypeToken<List<UsuarioSSFF>>() {
            }.getType();
            List<UsuarioSSFF> usuariosSSFF = new Gson().fromJson(json, listType);
            // The table is cleared before the loop, so afterwards it holds exactly the downloaded
            // users; an empty array leaves it empty.
            db.delete("UsuariosSSFF", null, null);
            // Running the inserts in one transaction makes them a single write.
            // setTransactionSuccessful has to come before endTransaction, otherwise the inserts
            // are rolled back.
            db.beginTransaction();
            for (int i = 0; i < usuariosSSFF.size(); i++) {
                ContentValues items = new ContentValues();
                items.put("userId", usuariosSSFF.get(i).getUserId());
                items.put("defaultFullName", usuariosSSFF.get(i).getDefaultFullName());
                items.put("email", usuariosSSFF.get(i).getEmail());
                db.insert(tabla, null, items);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        if (tabla.equals("Proyectos")) {
            Type listType = new TypeToken<List<Proyecto>>() {
            }.getType();
            List<Proyecto> proyectos = new Gson().fromJson(json, listType);
            db.delete("Proyectos", null, null);
            db.beginTransaction();
            for (int i = 0; i < proyectos.size(); i++) {
                ContentValues items = new ContentValues();
                items.put("idproyespec", proyectos.get(i).getIdproyespec());
                items.put("descripcion_completa", proyectos.get(i).getDescripcionCompleta());
                items.put("id", proyectos.get(i).getId());
                items.put("codSAP", proyectos.get(i).getCodSAP());
                items.put("descripcion", proyectos.get(i).getDescripcion());
                items.put("fechaInicio", proyectos.get(i).getFechaInicio());
                items.put("fechaFin", proyectos.get(i).getFechaFin());
                items.put("idSiteManager", proyectos.get(i).getIdSiteManager());
                items.put("nombreSiteManager", proyectos.get(i).getNombreSiteManager());
                items.put("idPrManager", proyectos.get(i).getIdPrManager());
                items.put("nombrePrManager", proyectos.get(i).getNombrePrManager());
                items.put("idRespMecanica", proyectos.get(i).getIdRespMecanica());
                items.put("nombreRespMecanica", proyectos.get(i).getNombreRespMecanica());
                items.put("idRespElectrico", proyectos.get(i).getIdRespElectrico());
                items.put("nombreRespElectrico", proyectos.get(i).getNombreRespElectrico());
                items.put("trackers", proyectos.get(i).getTrackers());
                items.put("idEspecialidad", proyectos.get(i).getIdEspecialidad());
                items.put("descripcion_especialidad", proyectos.get(i).getDescripcionEspecialidad());
                items.put("cultura", proyectos.get(i).getCultura());
                // The project's GeoJSON URL is stored in the ficheroMapa column.
                items.put("ficheroMapa", proyectos.get(i).getUrlGeoJson());
                items.put("anchoTracker", proyectos.get(i).getAnchoTracker());
                db.insert(tabla, null, items);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        if (tabla.equals("ProcesosCategorias")) {
            Type listType = new TypeToken<List<ProyectoProcesosCategorias>>() {
            }.getType();
            List<ProyectoProcesosCategorias> procesosCategorias = new Gson().fromJson(json, listType);
            db.delete("ProcesosCategorias", null, null);
            db.beginTransaction();
            for (int i = 0; i < procesosCategorias.size(); i++) {
                ContentValues items = new ContentValues();
                items.put("id", procesosCategorias.get(i).getId());
                items.put("idproyespec", procesosCategorias.get(i).getIdProyectoEspecialidad());
                items.put("idCategoria", procesosCategorias.get(i).getIdCategoria());
                items.put("idProceso", procesosCategorias.get(i).getIdProceso());
                items.put("orden", procesosCategorias.get(i).getOrden());
                items.put("dependencia", procesosCategorias.get(i).getDependencia());
                items.put("proceso", procesosCategorias.get(i).getProceso());
                items.put("categoria", procesosCategorias.get(i).getCategoria());
                items.put("idUsuario", procesosCategorias.get(i).getIdUsuario());
                items.put("cultura", procesosCategorias.get(i).getCultura());
                items.put("idET", procesosCategorias.get(i).getIdET());
                items.put("idEU", procesosCategorias.get(i).getIdEU());
                items.put("avanceCompleto", procesosCategorias.get(i).getAvanceCompleto());
                items.put("cantidad", procesosCategorias.get(i).getCantidad());
                db.insert(tabla, null, items);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        if (tabla.equals("Equipos")) {
            Type listType = new TypeToken<List<EquiposProceso>>() {
            }.getType();
            List<EquiposProceso> equipos = new Gson().fromJson(json, listType);
            db.delete("Equipos", null, null);
            db.beginTransaction();
            for (int i = 0; i < equipos.size(); i++) {

                ContentValues items = new ContentValues();
                items.put("id", equipos.get(i).getId());
                items.put("nombreEquipo", equipos.get(i).getNombreEquipo());
                items.put("idproyespec", equipos.get(i).getIdProyectoEspecialidad());
                items.put("idProyectoProceso", equipos.get(i).getIdProyectoProceso());
                items.put("idProceso", equipos.get(i).getIdProceso());
                items.put("idCategoria", equipos.get(i).getIdCategoria());
                items.put("alias", equipos.get(i).getAlias());
                items.put("idUsuario", equipos.get(i).getIdUsuario());
                items.put("idUsuarioDelegado", equipos.get(i).getIdUsuarioDelegado());
                db.insert(tabla, null, items);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        if (tabla.equals("ElementosTipoUnidades")) {
            // This response is a single object carrying two lists instead of an array. Each list
            // replaces its own table only when it is non-empty, so an empty element list keeps the
            // stored element types and an empty unit list keeps the stored units; both deletes and
            // all inserts share one transaction.
            db.beginTransaction();
            TiposElementosUnidadesAvances tiposElementosUnidadesAvances = new Gson().fromJson(json, TiposElementosUnidadesAvances.class);
            if (tiposElementosUnidadesAvances != null && !tiposElementosUnidadesAvances.getElementos().isEmpty()) {
                db.delete("ElementosTipos", null, null);
                for (Elemento elemento : tiposElementosUnidadesAvances.getElementos()) {
                    ContentValues items = new ContentValues();
                    items.put("id", elemento.getId());
                    items.put("cultura", elemento.getCultura());
                    items.put("nombre", elemento.getNombre());
                    items.put("contieneMapa", elemento.getContieneMapa());
                    db.insert("ElementosTipos", null, items);
                }
            }

            if (tiposElementosUnidadesAvances != null && !tiposElementosUnidadesAvances.getUnidades().isEmpty()) {
                db.delete("UnidadesTipos", null, null);

                for (Unidades uni : tiposElementosUnidadesAvances.getUnidades()) {
                    ContentValues items = new ContentValues();
                    items.put("id", uni.getId());
                    items.put("cultura", uni.getCultura());
                    items.put("unidad", uni.getUnidad());
                    items.put("tipo", uni.getTipo());
                    db.insert("UnidadesTipos", null, items);
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        if (tabla.equals("ElementosProyectos")) {
            Type listType = new TypeToken<List<ElementoProyecto>>() {
            }.getType();
            List<ElementoProyecto> elementoProyectos = new Gson().fromJson(json, listType);
            db.delete("ElementosProyectos", null, null);
            db.beginTransaction();
            for (int i = 0; i < elementoProyectos.size(); i++) {

                ContentValues items = new ContentValues();
                items.put("id", elementoProyectos.get(i).getId());
                items.put("idProyecto", elementoProyectos.get(i).getIdProyecto());
                items.put("idElementoTipo", elementoProyectos.get(i).getIdElementoTipo());
                items.put("nombre", elementoProyectos.get(i).getNombre());
                items.put("codigo", elementoProyectos.get(i).getCodigo());
                db.insert(tabla, null, items);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        // Last table of the master chain; the trailing chain below queues nothing for it.
        if (tabla.equals("RepartoProceso")) {
            Type listType = new TypeToken<List<RepartoProceso>>() {
            }.getType();
            List<RepartoProceso> repartoProcesos = new Gson().fromJson(json, listType);
            db.delete("RepartoProceso", null, null);
            db.beginTransaction();
            for (int i = 0; i < repartoProcesos.size(); i++) {

                ContentValues items = new ContentValues();
                items.put("idProyectoProceso", repartoProcesos.get(i).getProyectoProcesoId());
                items.put("idElementoTipo", repartoProcesos.get(i).getElementoProyectoId());
                items.put("cantidad", repartoProcesos.get(i).getCantidad());
                db.insert(tabla, null, items);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        //region Cadena de llamadas
        if (tabla.equals("UsuariosSSFF")) {
            // The order of the master chain is fixed here: users, projects, process categories,
            // teams, element types and units, project elements and distribution. The last two
            // requests send whatever proyectoActivoId holds, including an empty value or "-1".
            new ObtenerProyectosTask(token).execute();
        }
        if (tabla.equals("Proyectos")) {
            new ObtenerProyectosProcesosCategoriasTask(token).execute();
        }
        if (tabla.equals("ProcesosCategorias")) {
            new ObtenerProyectosProcesosEquiposTask(token).execute();
        }
        if (tabla.equals("Equipos")) {
            new ObtenerMaestrosElementosTiposUnidadesTask(token).execute();
        }
        if (tabla.equals("ElementosTipoUnidades")) {
            new ObtenerMaestrosElementosProyectosTask(token, proyectoActivoId).execute();
        }
        if (tabla.equals("ElementosProyectos")) {
            new ObtenerRepertoProcesosTask(token, proyectoActivoId).execute();
        }
        //endregion
    }

    /**
     * Writes one management table chosen by tabla from json and, for some tables, queues the next
     * step. esCompleto decides whether Comentarios, AvanceObraConsolidacion and TrackersNumeracion
     * are emptied first (true) or merged row by row (false). The tasks in this file pass false for
     * comments and deletions and true for tracker numbering; the deletion branch queues nothing
     * after it.
     */
    private void ActualizaDatosTablasGestion(String json, String tabla, boolean esCompleto) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();


        if (tabla.equals("Planificacion")) {

            Type listType = new TypeToken<List<PlanificacionEquipo>>() {
            }.getType();
            List<PlanificacionEquipo> planificaciones = new Gson().fromJson(json, listType);
            // Clears the planning table and inserts without a transaction, so each insert commits
            // on its own.
            db.delete("Planificacion", null, null);
            for (int i = 0; i < planificaciones.size(); i++) {
                ContentValues items = new ContentValues();
                items.put("idEquipo", planificaciones.get(i).getIdEquipo());
                items.put("nombreEquipo", planificaciones.get(i).getNombreEquipo());
                items.put("idproyespec", planificaciones.get(i).getIdProyectoEspecialidad());
                items.put("idProceso", planificaciones.get(i).getIdProceso());
                items.put("idCategoria", planificaciones.get(i).getIdCategoria());
                items.put("alias", planificaciones.get(i).getAlias());
                items.put("idUsuario", planificaciones.get(i).getIdUsuario());
                items.put("rendimiento", planificaciones.get(i).getRendimiento());
                // Only the literal suffix T00:00:00 is removed: a value with that midnight time
                // keeps just its date part, and a value with any other time of day is stored
                // unchanged.
                items.put("fechaPlan", planificaciones.get(i).getFechaPlan().replace("T00:00:00", ""));
                items.put("idProyectoProceso", planificaciones.get(i).getIdProyectoProceso());
                items.put("idUsuarioDelegado", planificaciones.get(i).getIdUsuarioDelegado());
                db.insert(tabla, null, items);
            }

            db.close();
        }

        if (tabla.equals("AvanceObraConsolidacion")) {

            Type listType = new TypeToken<List<AvanceConsolidadosWS>>() {
            }.getType();
            List<AvanceConsolidadosWS> mListaConsolidados = new Gson().fromJson(json, listType);

            if (esCompleto) {
                db.delete("AvanceObraConsolidacion", null, null);
            }

            for (AvanceConsolidadosWS avanceConsolidadosWS : mListaConsolidados) {
                ContentValues items = new ContentValues();
                items.put("idproyespec", avanceConsolidadosWS.getIdProyectoEspecialidad());
                items.put("idCategoria", avanceConsolidadosWS.getIdCategoria());
                items.put("idProceso", avanceConsolidadosWS.getIdProceso());
                items.put("idProyectoProceso", avanceConsolidadosWS.getIdProyectoProceso());
                items.put("idUsuario", avanceConsolidadosWS.getIdUsuario());
                items.put("idEquipo", avanceConsolidadosWS.getIdEquipo());
                items.put("idTracker", avanceConsolidadosWS.getIdTracker());
                items.put("fecha", avanceConsolidadosWS.getFechaAvance().replace("T00:00:00", ""));
                items.put("idServidor", avanceConsolidadosWS.getId());
                items.put("fechaModificacion", avanceConsolidadosWS.getFechaAutomatica());

                // existeIdservidor asks whether a local row already carries this server id; a null
                // answer counts as false and sends the row down the insert path.
                Boolean existeId = sqliteConsolidarHelper.existeIdservidor(avanceConsolidadosWS.getId());
                Log.d(TAG, "existeId => " + existeId);
                Log.d(TAG, "registro => " + items.toString());
                if (existeId != null && existeId) {
                    Log.d(TAG, "update de registro");
                    // A known server id is updated in place, matched on idServidor, so a row
                    // changed on the server overwrites the stored one instead of being duplicated.
                    db.update(tabla, items, "idServidor=?", new String[]{avanceConsolidadosWS.getId()});

                } else {
                    Log.d(TAG, "insert de registro");
                    try {
                        // insertOrThrow turns a failed insert into an exception, which triggers
                        // the recovery below: local rows with the same idProyectoProceso and
                        // idTracker are looked up and deleted by their _id, and the row is
                        // inserted again. If that second insert fails too, it is only logged.
                        db.insertOrThrow(tabla, null, items);
                    } catch (Exception ex) {

                        List<AvanceWorkPro> mListaBorrado = sqliteConsolidarHelper.obtenerDatosConsolidadosByIdProyectoProcesoAndIdTracker(avanceConsolidadosWS.getIdProyectoProceso(), avanceConsolidadosWS.getIdTracker());
                        if (!mListaBorrado.isEmpty()) {
                            for (AvanceWorkPro avance : mListaBorrado) {
                                db.delete("AvanceObraConsolidacion",
                                        " _id = ? ",
                                        new String[]{avance.getIdApp()}
                                );
                            }
                        }
                        try {
                            db.insert(tabla, null, items);
                        } catch (Exception e2) {
                            Log.e(TAG, "fallo indeterminado ");
                        }
                    }

                }

            }
            db.close();
        }

        if (tabla.equals("Comentarios")) {

            Type listType = new TypeToken<List<ComentariosWS>>() {
            }.getType();
            List<ComentariosWS> comentariosWSES = new Gson().fromJson(json, listType);
            // With esCompleto false, as ObtenerComentariosAvancesTask passes it, existing comments
            // stay and each downloaded comment is merged by its server id: updated if known,
            // inserted otherwise.
            if (esCompleto) {
                db.delete("Comentarios", null, null);
            }
            for (ComentariosWS comentariosWS : comentariosWSES) {
                ContentValues items = new ContentValues();
                items.put("idproyespec", comentariosWS.getIdProyectoEspecialidad());
                items.put("idCategoria", comentariosWS.getIdProyectoCategoria());
                items.put("idProceso", comentariosWS.getIdProyectoProceso());
                items.put("idUsuario", comentariosWS.getIdUsuario());
                items.put("idEquipo", comentariosWS.getIdEquipo());
                items.put("fecha", comentariosWS.getFechaAvance().replace("T00:00:00", ""));
                items.put("comentario", comentariosWS.getComentario());
                items.put("tipoComentario", comentariosWS.getTipoComentario());
                items.put("idServidor", comentariosWS.getId());
                items.put("fechaModificacion", comentariosWS.getFechaAutomatica());

                Boolean existeId = sqliteComentariosHelper.existeIdservidor(comentariosWS.getId());
                Log.d(TAG, "existeId => " + existeId);
                Log.d(TAG, "registro => " + items.toString());
                if (existeId != null && existeId) {
                    Log.d(TAG, "update de registro");
                    db.update(tabla, items, "idServidor=?", new String[]{comentariosWS.getId()});
                } else {
                    Log.d(TAG, "insert de registro");
                    db.insert(tabla, null, items);
                }

            }
            db.close();
        }

        if (tabla.equals("AvanceObraConsolidacionBorrado")) {

            Type listType = new TypeToken<List<EliminarConsolidado>>() {
            }.getType();
            List<EliminarConsolidado> eliminarConsolidadosES = new Gson().fromJson(json, listType);
            for (EliminarConsolidado eliminarConsolidado : eliminarConsolidadosES) {
                try {
                    // Each server entry deletes the local progress rows with the same project,
                    // process, category and tracker that carry an idServidor; rows without one
                    // stay. Each delete has its own try, so a failing entry does not stop the
                    // others, and the returned count goes to the log.
                    int cantiadBorrada = db.delete(
                            "AvanceObraConsolidacion",
                            "idproyespec=? AND idProyectoProceso=? AND idCategoria=? AND idTracker=? AND idServidor NOT NULL",
                            new String[]{eliminarConsolidado.getIdProyectoEspecialidad(),
                                    eliminarConsolidado.getIdProyectoProceso(),
                                    eliminarConsolidado.getIdCategoria(),
                                    eliminarConsolidado.getIdTracker()
                            }
                    );

                    Log.d(TAG, "Elemento borrado => " + cantiadBorrada);
                } catch (Exception e) {
                    Log.e(TAG, "Elemento borrado EXCEPCION=> " + e.getMessage());
                }

            }
            db.close();
        }

        if (tabla.equals("TrackersNumeracion")) {
            Type listType = new TypeToken<List<TrackersNumeracion>>() {
            }.getType();
            List<TrackersNumeracion> trackersNumeracions = new Gson().fromJson(json, listType);
            // TrackersNumeracionTask passes true, so the table is emptied, outside the transaction
            // below, and then refilled from the download.
            if (esCompleto) {
                db.delete("TrackersNumeracion", null, null);
            }

            // endTransaction sits in finally, so the transaction is closed even when an insert
            // throws something other than SQLException; in that case setTransactionSuccessful is
            // never reached and the inserts roll back.
            try {
                db.beginTransaction();
                for (int i = 0; i < trackersNumeracions.size(); i++) {

                    ContentValues items = new ContentValues();
                    items.put("idservidor", trackersNumeracions.get(i).getId());
                    items.put("idproyespec", trackersNumeracions.get(i).getIdProyectoEspecialidad());
                    items.put("idTracker", trackersNumeracions.get(i).getIdTracker());
                    items.put("concepto", trackersNumeracions.get(i).getConcepto());
                    items.put("valor", trackersNumeracions.get(i).getValor());
                    try {
                        db.insert(tabla, null, items);
                    } catch (SQLException e) {
                        Log.e(TAG, "fallo indeterminado ");
                    }

                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            db.close();
        }

        // Without a stored date for the project the whole progress set is requested; otherwise
        // fechaModificacion is appended to the query. For project id 12, for example, the key read
        // is UltimaFechaModificacionServidor_12, and an empty or absent value gives the full
        // request.
        if (tabla.equals("Planificacion")) {

            String strURL = "";
            ultimaFechaSP = settings.getString("UltimaFechaModificacionServidor_" + proyectoActivoId, null);
            if (TextUtils.isEmpty(ultimaFechaSP)) {
                Log.d(TAG, "Fecha modificación avance obra consolidación ====> " + "nula o vacia");
                strURL = Constantes.URL_PETICION_AVANCES_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&pageSize=" + Constantes.TAMANYO_PETICION_AVANCE;
            } else {
                Log.d(TAG, "Fecha modificación avance obra consolidación ====> " + ultimaFechaSP);
                strURL = Constantes.URL_PETICION_AVANCES_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&pageSize=" + Constantes.TAMANYO_PETICION_AVANCE + "&fechaModificacion=" + ultimaFechaSP;
            }

            llamarServicioPaginadoAvancesConsolidados(strURL);
        }

        if (tabla.equals("AvanceObraConsolidacion")) {
            // After progress, comments are requested starting from the newest comment date stored
            // locally for this project and user.
            String fechaModificacion = sqliteComentariosHelper.ultimaFechaModificacionComentariosByUsuario(proyectoActivoId, usuarioLogado);
            Log.d(TAG, "Fecha modificación comentarios ====> " + fechaModificacion);
            new ObtenerComentariosAvancesTask(token, usuarioLogado, fechaModificacion).execute();
        }

        if (tabla.equals("Comentarios")) {
            // After comments, the server's last progress date is fetched; its callback stores that
            // date and then queues tracker numbering.
            new ObtenerUltimaFechaModificacionTask(token, proyectoActivoId).execute();
        }

        if (tabla.equals("TrackersNumeracion")) {
            // Tracker numbering leads to the colour download, the last table step of the
            // management chain.
            lanzarSincronizacionColores();
        }

    }
    //endregion


    private void llamarServicioPaginadoAvancesConsolidados(String strURL) {

        new ObtenerAvanceObraConsolidadoPaginadoAll(strURL).execute();
    }

    private void llamarServicioPaginadoPlanificacion(String strURL) {

        new ObtenerPlanificacionPaginadoAll(strURL).execute();
    }

    //ACTUALIZACION DE SOLO SOLO LAS TABLAS DE GESTION
    private void actualizacionGestion() {

        // The planning request is always complete, filtered by project and user and split into
        // pages of TAMANYO_PETICION_PLANIFICACION rows; the paging task follows the server's next
        // links from this first URL.
        String strURL = Constantes.URL_PETICION_PLANIFICACION_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&idUsuario=" + usuarioLogado + "&pageSize=" + Constantes.TAMANYO_PETICION_PLANIFICACION;
        llamarServicioPaginadoPlanificacion(strURL);

    }


    /**
     * Fetches one progress page synchronously with OkHttp on the calling task's background thread.
     * It returns the page only when the device is online, the body text is non-empty, the status
     * is successful and the parsed page has a data list; every other case, including I/O and parse
     * errors, returns null, which the paging loop treats as a failed page.
     */
    private AvanceConsolidadoPaginado CallAvancesPaginados(String strURL) {
        AvanceConsolidadoPaginado avanceConsolidadoPaginado = null;
        if (Commons.isOnline(getApplicationContext())) {
            try {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                // sin registro de peticiones: la URL lleva el token
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);

                // A new client is built for every page, so nothing such as a connection pool is
                // shared between pages.
                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                httpClient.addInterceptor(logging);

                OkHttpClient client = httpClient.build();
                Request request = new Request.Builder()
                        .url(strURL).build();
                okhttp3.Response response = null;
                try {
                    response = client.newCall(request).execute();
                    // string() reads the whole body into memory and closes it; with a failure
                    // status the text is read and then ignored.
                    final String resultado = response.body().string();
                    if (!TextUtils.isEmpty(resultado)) {

                        if (response.isSuccessful()) {
                            Log.d(TAG, "Respuesta Correcta");
                            avanceConsolidadoPaginado = new Gson().fromJson(resultado, AvanceConsolidadoPaginado.class);
                            if (avanceConsolidadoPaginado != null && avanceConsolidadoPaginado.getData() != null) {
                                return avanceConsolidadoPaginado;
                            }

                        }
                    }

                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

        }

        return null;
    }

    /**
     * Same steps as CallAvancesPaginados, parsing into PlanificacionPaginado; a null return ends
     * the planning download and with it the rest of the management chain.
     */
    private PlanificacionPaginado CallPlanificacionPaginados(String strURL) {
        PlanificacionPaginado planificacionPaginado = null;
        if (Commons.isOnline(getApplicationContext())) {
            try {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                // sin registro de peticiones: la URL lleva el token
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);

                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                httpClient.addInterceptor(logging);

                OkHttpClient client = httpClient.build();
                Request request = new Request.Builder()
                        .url(strURL).build();
                okhttp3.Response response = null;
                try {
                    response = client.newCall(request).execute();
                    final String resultado = response.body().string();
                    if (!TextUtils.isEmpty(resultado)) {

                        if (response.isSuccessful()) {
                            Log.d(TAG, "Respuesta Correcta");
                            planificacionPaginado = new Gson().fromJson(resultado, PlanificacionPaginado.class);
                            if (planificacionPaginado != null && planificacionPaginado.getData() != null) {
                                return planificacionPaginado;
                            }

                        }
                    }

                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

        }

        return null;
    }

    /**
     * Downloads the file at the given URL into plano.txt at the root of external storage. The file
     * is opened without append, so each download replaces the previous copy. doInBackground
     * returns null in every case and the callbacks are empty, so success or failure only shows in
     * the log.
     */
    private class DownloadFileFromURLTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(conection.getInputStream(), 4096);
                output = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/plano.txt");

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The progress line is a whole percentage of the reported length: with 8192
                    // bytes, the first 1024-byte read gives 1024 * 100 / 8192, which logs 12, and
                    // the last read logs 100.
                    Log.d(TAG, "" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            } finally {
                // closing streams
                try {
                    // Both streams are closed in finally whether the copy worked or not; a null
                    // stream was never opened and is skipped.
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    Log.e("Error: ", e.getMessage());
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
        }

    }

    //INSERT DE LOS AVANCES CONSOLIDADOS DESCARGADOS: COMPLETO SI NO HAY FECHA GUARDADA, INCREMENTAL SI LA HAY
    private void insertarAvanceObraConsolidacionCompleto(List<AvanceConsolidadosWS> mListaConsolidados, String tabla) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        // The mode is taken from the preference as it is now instead of being passed with the
        // list, so it matches the URL built before the download only while the stored date has not
        // changed in between.
        ultimaFechaSP = settings.getString("UltimaFechaModificacionServidor_" + proyectoActivoId, null);
        if (TextUtils.isEmpty(ultimaFechaSP)) {
            Log.d(TAG, "insert de registro via transaciones ");
            try {
                // Full mode removes only the active project's uploaded rows (idproyespec and an
                // idServidor), so progress of other projects and rows not yet uploaded stay. An
                // offline run or a failed page never gets here: its download yields null.
                db.delete(tabla, "idproyespec=? AND idServidor NOT NULL", new String[]{proyectoActivoId});
                // The inserts after the delete share one transaction; the per-row catch lets the
                // loop go on when one insert throws SQLException.
                db.beginTransaction();
                for (AvanceConsolidadosWS avanceConsolidadosWS : mListaConsolidados) {
                    ContentValues items = new ContentValues();
                    items.put("idproyespec", avanceConsolidadosWS.getIdProyectoEspecialidad());
                    items.put("idCategoria", avanceConsolidadosWS.getIdCategoria());
                    items.put("idProceso", avanceConsolidadosWS.getIdProceso());
                    items.put("idProyectoProceso", avanceConsolidadosWS.getIdProyectoProceso());
                    items.put("idUsuario", avanceConsolidadosWS.getIdUsuario());
                    items.put("idEquipo", avanceConsolidadosWS.getIdEquipo());
                    items.put("idTracker", avanceConsolidadosWS.getIdTracker());
                    items.put("fecha", avanceConsolidadosWS.getFechaAvance().replace("T00:00:00", ""));
                    items.put("idServidor", avanceConsolidadosWS.getId());
                    items.put("fechaModificacion", avanceConsolidadosWS.getFechaAutomatica());
                    items.put("subcampo", avanceConsolidadosWS.getSubcampo());
                    items.put("idElementoProyecto", avanceConsolidadosWS.getIdElementoProyecto());
                    items.put("cantidad", avanceConsolidadosWS.getCantidad());
                    try {
                        db.insert(tabla, null, items);
                    } catch (SQLException e) {
                        Log.e(TAG, "fallo indeterminado ");
                    }

                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            db.close();
        } else {
            // Incremental mode merges each downloaded row on its own, with no transaction: a known
            // idServidor is updated, an unknown one inserted, and a failed insert clears local
            // rows for the same process and tracker before a second attempt.
            Log.d(TAG, "insert de registro via verificacion con select ");
            for (AvanceConsolidadosWS avanceConsolidadosWS : mListaConsolidados) {

                ContentValues items = new ContentValues();
                items.put("idproyespec", avanceConsolidadosWS.getIdProyectoEspecialidad());
                items.put("idCategoria", avanceConsolidadosWS.getIdCategoria());
                items.put("idProceso", avanceConsolidadosWS.getIdProceso());
                items.put("idProyectoProceso", avanceConsolidadosWS.getIdProyectoProceso());
                items.put("idUsuario", avanceConsolidadosWS.getIdUsuario());
                items.put("idEquipo", avanceConsolidadosWS.getIdEquipo());
                items.put("idTracker", avanceConsolidadosWS.getIdTracker());
                items.put("fecha", avanceConsolidadosWS.getFechaAvance().replace("T00:00:00", ""));
                items.put("idServidor", avanceConsolidadosWS.getId());
                items.put("fechaModificacion", avanceConsolidadosWS.getFechaAutomatica());
                items.put("subcampo", avanceConsolidadosWS.getSubcampo());
                items.put("idElementoProyecto", avanceConsolidadosWS.getIdElementoProyecto());
                items.put("cantidad", avanceConsolidadosWS.getCantidad());

                Boolean existeId = sqliteConsolidarHelper.existeIdservidor(avanceConsolidadosWS.getId());
                Log.d(TAG, "existeId => " + existeId);
                Log.d(TAG, "registro => " + items.toString());
                if (existeId != null && existeId) {
                    Log.d(TAG, "update de registro");
                    db.update(tabla, items, "idServidor=?", new String[]{avanceConsolidadosWS.getId()});

                } else {
                    Log.d(TAG, "insert de registro");
                    try {
                        db.insertOrThrow(tabla, null, items);
                    } catch (Exception ex) {

                        List<AvanceWorkPro> mListaBorrado = sqliteConsolidarHelper.obtenerDatosConsolidadosByIdProyectoProcesoAndIdTracker(avanceConsolidadosWS.getIdProyectoProceso(), avanceConsolidadosWS.getIdTracker());
                        if (!mListaBorrado.isEmpty()) {
                            for (AvanceWorkPro avance : mListaBorrado) {
                                db.delete("AvanceObraConsolidacion",
                                        " _id = ? ",
                                        new String[]{avance.getIdApp()}
                                );
                            }
                        }
                        try {
                            db.insert(tabla, null, items);
                        } catch (Exception e2) {
                            Log.e(TAG, "fallo indeterminado ");
                        }
                    }

                }

            }

            db.close();
        }


        //Contador de la base de datos
        if (!TextUtils.isEmpty(proyectoActivoId)) {
            // The count is only written to the log; nothing reads it back.
            ContarRegistrosAvanceObraConsolidacion(proyectoActivoId);
        }

        // The only caller passes "AvanceObraConsolidacion", so the comment download is queued
        // after every stored progress list, whichever mode stored it.
        if (tabla.equals("AvanceObraConsolidacion")) {
            String fechaModificacion = sqliteComentariosHelper.ultimaFechaModificacionComentariosByUsuario(proyectoActivoId, usuarioLogado);
            Log.d(TAG, "Fecha modificación comentarios ====> " + fechaModificacion);
            new ObtenerComentariosAvancesTask(token, usuarioLogado, fechaModificacion).execute();
        }

    }

    /**
     * Counts the progress rows of the given project and logs the number. COUNT(*) always returns
     * one row, so the cursor holds a single value, which is zero when the project has no rows.
     */
    private void ContarRegistrosAvanceObraConsolidacion(String proyectoActivoId) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(" SELECT COUNT(*)  FROM " + "AvanceObraConsolidacion" +
                " WHERE idproyespec = ?", new String[]{proyectoActivoId});

        String count = "0";
        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {

                count = cursor.getString(0); // obteniendo el total desde el cursor
                Log.d(TAG, "el resultado del count es " + count);

            }
        }

        cursor.close();
        db.close();
    }

    private void lanzarSincronizacionColores() {
        // The colour step starts only when the device is online and a project id is set; otherwise
        // the management chain ends with tracker numbering.
        if (Commons.isOnline(contexto) && !TextUtils.isEmpty(proyectoActivoId)) {
            new ObtenerDatosProcesosColoresTask(token, proyectoActivoId).execute();
        }
    }


    /**
     * Downloads the process colours of one project and returns the array as JSON text. Offline, on
     * a null body or on an exception it returns null, and onPostExecute then only logs, which also
     * skips the map download.
     */
    public class ObtenerDatosProcesosColoresTask extends AsyncTask<Void, String, String> {

        //region VARIABLES DE LA CLASE
        public final String mToken;
        public final String mIdProyectoEspecialidad;
        public String errorAT = "";
        //endregion

        ObtenerDatosProcesosColoresTask(String token, String identificadorProyectoEspecialidad) {
            mToken = token;
            mIdProyectoEspecialidad = identificadorProyectoEspecialidad;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            if (Commons.isOnline(contexto)) {
                try {
                    Call<JsonArray> responseBodyCall = mAPIService.GetProyectosProcesosColores(mToken, mIdProyectoEspecialidad);
                    Response<JsonArray> response = responseBodyCall.execute();
                    JsonArray datosJS = response.body();
                    if (datosJS != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        return datosJS.toString();
                    } else {
                        errorAT += "Codigo Respuesta " + response.code() + "\n";
                        // Retrofit leaves body null for a failed status, so the status code and
                        // error body are collected here with the method name put in front of them.
                        errorAT += "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo " + "ObtenerDatosProcesosColoresTask" + "\n" + errorAT;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String json) {
            if (json == null) {
                Log.d(TAG, "ERROR");
            } else {
                ActualizaDatosProcesosColores(json, "ProcesosColores");
            }
        }
    }//FIN DESCARGAR PROYECTOS PROCESOS COLORES

    /**
     * Replaces ProcesosColores with the downloaded colours inside one transaction, then loads the
     * active project again and starts the map file download from its GeoJSON URL, the last step of
     * the management chain.
     */
    private void ActualizaDatosProcesosColores(String json, String tabla) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        if (tabla.equals("ProcesosColores")) {
            Type listType = new TypeToken<List<ProyectoProcesoColores>>() {
            }.getType();
            List<ProyectoProcesoColores> proyectoProcesoColoresList = new Gson().fromJson(json, listType);
            db.delete("ProcesosColores", null, null);
            db.beginTransaction();
            for (int i = 0; i < proyectoProcesoColoresList.size(); i++) {
                ContentValues items = new ContentValues();
                items.put("idproyespec", proyectoProcesoColoresList.get(i).getIdProyectoEspecialidad());
                items.put("idProyectoProceso", proyectoProcesoColoresList.get(i).getIdProyectoProceso());
                items.put("idCategoria", proyectoProcesoColoresList.get(i).getIdCategoria());
                items.put("idProceso", proyectoProcesoColoresList.get(i).getIdProceso());
                items.put("hexColor", proyectoProcesoColoresList.get(i).getHexColor());
                items.put("color", proyectoProcesoColoresList.get(i).getColor());
                db.insert(tabla, null, items);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        if (tabla.equals("ProcesosColores")) {
            // Reloaded so the URL comes from the project row as stored now, after the master chain
            // may have rewritten Proyectos.
            proyectoActivo = sqliteProyectosHelper.getProyectoActivo(proyectoActivoId, locale);
            if (!StringUtils.isEmpty(proyectoActivo.getUrlGeoJson())) {
                String ficheroMapa = proyectoActivo.getUrlGeoJson().substring(proyectoActivo.getUrlGeoJson().lastIndexOf('/') + 1);
            }

            new DownloadFileFromURLTask().execute(proyectoActivo.getUrlGeoJson());
        }

    }


    /**
     * Downloads every planning page and hands the combined list to
     * insertaPlanificacionPaginadoCompleto. It returns null, which ends the chain and keeps the
     * stored planning, when offline, when the first page is missing or when any later page fails,
     * and an empty list when the first page is empty.
     */
    public class ObtenerPlanificacionPaginadoAll extends AsyncTask<Void, String, List<PlanificacionEquipoWS>> {
        public String errorAT = "";
        private final String mUrlPeticion;

        public ObtenerPlanificacionPaginadoAll(String strURL) {
            mUrlPeticion = strURL;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<PlanificacionEquipoWS> doInBackground(Void... params) {

            // Pages are collected in one list and handed on only when every page has arrived.
            List<PlanificacionEquipoWS> listaPlanificacionAll = new ArrayList<>();

            if (Commons.isOnline(getApplicationContext())) {

                PlanificacionPaginado planificacionPaginado = CallPlanificacionPaginados(mUrlPeticion);

                // A missing first page yields null. An empty one collects nothing, and the table
                // is emptied downstream.
                if (planificacionPaginado == null) {
                    return null;
                }
                // Later pages are requested only when the first page carried rows. An empty first
                // page returns the empty list here even if it names a next page.
                if (planificacionPaginado != null && planificacionPaginado.getData().size() > 0) {
                    listaPlanificacionAll.addAll(planificacionPaginado.getData());
                    String strUrlNext = "";
                    if (planificacionPaginado != null && planificacionPaginado.getPaging() != null && planificacionPaginado.getPaging().getNext() != null) {

                        // Example: a first page whose next link points to page two, and a page two
                        // with no next link, run the do loop once and return the rows of both
                        // pages.
                        do {
                            strUrlNext = planificacionPaginado.getPaging().getNext();
                            // A failed page comes back as null. The addAll below then throws, and
                            // the download yields null, discarding every page collected so far.
                            planificacionPaginado = CallPlanificacionPaginados(strUrlNext);
                            try {
                                listaPlanificacionAll.addAll(planificacionPaginado.getData());

                            } catch (Exception ex) {
                                //Si falla una página se descarta todo lo descargado
                                return null;
                            }

                        } while (planificacionPaginado != null && planificacionPaginado.getPaging() != null && planificacionPaginado.getPaging().getNext() != null);
                    }
                }

            } else {
                return null;
            }

            Log.d(TAG, "el resultado del count de la lista JAVA " + listaPlanificacionAll.size());
            return listaPlanificacionAll;
        }

        @Override
        protected void onPostExecute(final List<PlanificacionEquipoWS> listaPlanificacion) {
            if (listaPlanificacion == null) {
                Log.d(TAG, "ERROR");
            } else {
                // Replaces the planning table with the collected list and continues to the
                // progress download.
                insertaPlanificacionPaginadoCompleto(listaPlanificacion, "Planificacion");

            }
        }
    }

    /**
     * Downloads every progress page and hands the combined list to
     * insertarAvanceObraConsolidacionCompleto. It returns null, which ends the chain and keeps the
     * stored progress, when offline or when any page fails.
     */
    public class ObtenerAvanceObraConsolidadoPaginadoAll extends AsyncTask<Void, String, List<AvanceConsolidadosWS>> {
        private final String mUrlPeticion;
        public String errorAT = "";

        public ObtenerAvanceObraConsolidadoPaginadoAll(String strURL) {
            mUrlPeticion = strURL;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AvanceConsolidadosWS> doInBackground(Void... params) {

            List<AvanceConsolidadosWS> listaConsolidadosAll = new ArrayList<>();

            if (Commons.isOnline(getApplicationContext())) {


                // These log lines use the app's string resources, so their text follows the device
                // language.
                Log.d(TAG, contexto.getString(R.string.descargar_a_obra));
                AvanceConsolidadoPaginado avanceConsolidadoPaginado = CallAvancesPaginados(mUrlPeticion);

                if (avanceConsolidadoPaginado == null) {
                    return null;
                }
                // Unlike the planning download, later pages are followed even when the first page
                // has no rows.
                if (avanceConsolidadoPaginado != null) {
                    Log.d(TAG, contexto.getString(R.string.descargar_a_obra) + " \n" + contexto.getString(R.string.se_han_descargado) + " " + avanceConsolidadoPaginado.getData().size() + " " + contexto.getString(R.string.registros));
                    listaConsolidadosAll.addAll(avanceConsolidadoPaginado.getData());
                    String strUrlNext = "";
                    if (avanceConsolidadoPaginado != null && avanceConsolidadoPaginado.getPaging() != null && avanceConsolidadoPaginado.getPaging().getNext() != null) {

                        do {
                            strUrlNext = avanceConsolidadoPaginado.getPaging().getNext();
                            // Same rule as for planning: a null page makes addAll throw and the
                            // download yields null.
                            avanceConsolidadoPaginado = CallAvancesPaginados(strUrlNext);
                            try {
                                listaConsolidadosAll.addAll(avanceConsolidadoPaginado.getData());

                            } catch (Exception ex) {
                                //Si falla una página se descarta todo lo descargado
                                return null;
                            }

                            Log.d(TAG, contexto.getString(R.string.descargar_a_obra) + "\n" + contexto.getString(R.string.se_han_descargado) + " " + listaConsolidadosAll.size() + " " + contexto.getString(R.string.registros));

                        } while (avanceConsolidadoPaginado != null && avanceConsolidadoPaginado.getPaging() != null && avanceConsolidadoPaginado.getPaging().getNext() != null);
                    }
                }

            } else {
                return null;
            }

            Log.d(TAG, "el resultado del count de la lista JAVA " + listaConsolidadosAll.size());
            Log.d(TAG, contexto.getString(R.string.guardando_bbdd) + "\n" + contexto.getString(R.string.tenga_paciencia) + " " + listaConsolidadosAll.size() + " " + contexto.getString(R.string.registros));
            return listaConsolidadosAll;
        }

        @Override
        protected void onPostExecute(final List<AvanceConsolidadosWS> listaConsolidados) {
            if (listaConsolidados == null) {
                Log.d(TAG, "ERROR");
            } else {
                // Stores the list in full or incremental mode and then queues the comment
                // download.
                insertarAvanceObraConsolidacionCompleto(listaConsolidados, "AvanceObraConsolidacion");

            }
        }
    }

    /**
     * Empties the whole Planificacion table, not only the active project's rows, and refills it
     * from the downloaded list inside one transaction; an empty list leaves the table empty. It
     * then builds the progress URL and queues the progress download.
     */
    private void insertaPlanificacionPaginadoCompleto(List<PlanificacionEquipoWS> listaPlanificacion, String tabla) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        db.delete(tabla, null, null);

        try {
            db.beginTransaction();
            for (PlanificacionEquipoWS planificacionEquipoWS : listaPlanificacion) {

                ContentValues items = new ContentValues();
                items.put("idEquipo", planificacionEquipoWS.getIdEquipo());
                items.put("nombreEquipo", planificacionEquipoWS.getNombreEquipo());
                items.put("idproyespec", planificacionEquipoWS.getIdProyectoEspecialidad());
                items.put("idProceso", planificacionEquipoWS.getIdProceso());
                items.put("idCategoria", planificacionEquipoWS.getIdCategoria());
                items.put("alias", planificacionEquipoWS.getAlias());
                items.put("idUsuario", planificacionEquipoWS.getIdUsuario());
                items.put("rendimiento", planificacionEquipoWS.getRendimiento());
                items.put("fechaPlan", planificacionEquipoWS.getFechaPlan().replace("T00:00:00", ""));
                items.put("idProyectoProceso", planificacionEquipoWS.getIdProyectoProceso());
                items.put("idUsuarioDelegado", planificacionEquipoWS.getIdUsuarioDelegado());

                try {
                    db.insert(tabla, null, items);
                } catch (SQLException e) {
                    Log.e(TAG, "fallo indeterminado ");
                }

            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();


        // The only caller passes "Planificacion", so the progress download always follows a stored
        // planning list.
        if (tabla.equals("Planificacion")) {

            String strURL = "";
            // The stored date picks full or incremental progress, with the same rule as in
            // ActualizaDatosTablasGestion.
            ultimaFechaSP = settings.getString("UltimaFechaModificacionServidor_" + proyectoActivoId, null);
            if (TextUtils.isEmpty(ultimaFechaSP)) {
                Log.d(TAG, "Fecha modificación avance obra consolidación ====> " + "nula o vacia");
                strURL = Constantes.URL_PETICION_AVANCES_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&pageSize=" + Constantes.TAMANYO_PETICION_AVANCE;
            } else {
                Log.d(TAG, "Fecha modificación avance obra consolidación ====> " + ultimaFechaSP);
                strURL = Constantes.URL_PETICION_AVANCES_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&pageSize=" + Constantes.TAMANYO_PETICION_AVANCE + "&fechaModificacion=" + ultimaFechaSP;
            }

            llamarServicioPaginadoAvancesConsolidados(strURL);
        }

    }//FIN INSETAR PLANIFICACION PAGINADO COMPLETO

    //region "TRACKER NUMERACION"
    public class TrackersNumeracionTask extends AsyncTask<Void, Void, String> {

        private final String TAG_TASKS = TrackersNumeracionTask.class.getSimpleName();
        private String mToken;
        private String mIdProyecto;
        public String errorAT = "";

        public TrackersNumeracionTask(String token, String idProyecto) {
            mToken = token;
            mIdProyecto = idProyecto;
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                Call<JsonArray> responseBodyCall = mAPIService.GetNumeracionTrackers(mToken, mIdProyecto);
                Response<JsonArray> response = responseBodyCall.execute();
                JsonArray datosJS = response.body();
                if (datosJS != null) {
                    Log.d(TAG_TASKS, "Respuesta Correcta");
                    return datosJS.toString();
                } else {
                    errorAT += "Codigo Respuesta " + response.code() + "\n";
                    errorAT += "Mensaje" + response.errorBody().string() + "\n";
                    errorAT = "Metodo " + "ObtenerProyectosProcesosCategoriasTask" + "\n" + errorAT;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String resultado) {

            // TextUtils.isEmpty treats null and "" alike, so either result stops the chain before
            // the colour step.
            if (!TextUtils.isEmpty(resultado)) {
                ActualizaDatosTablasGestion(resultado, "TrackersNumeracion", true);
            }
        }
    }
    //endregion

    //region "Avance"
    public class AvanceTask extends AsyncTask<Void, Void, ResponseAvanceWorkPro> {

        private String mToken;
        private List<AvanceWorkPro> mListaConsolidar;

        public AvanceTask(String token, List<AvanceWorkPro> mListas) {
            mToken = token;
            mListaConsolidar = mListas;
        }

        @Override

        protected ResponseAvanceWorkPro doInBackground(Void... voids) {

            try {
                Call<ResponseAvanceWorkPro> mResponseAvanceWorkPro = mAPIService.PostAvanceWorkPro(mToken, mListaConsolidar);
                Response<ResponseAvanceWorkPro> response = mResponseAvanceWorkPro.execute();
                ResponseAvanceWorkPro mModelResponse = response.body();

                if (mModelResponse != null) {
                    Log.d(TAG, mModelResponse.toString());
                    if (mModelResponse.status)
                        return mModelResponse;
                    else
                        return null;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(ResponseAvanceWorkPro mModelResponse) {

            if (mModelResponse != null) {
                // An accepted response with an empty list also updates nothing and uploads no
                // comments.
                if (mModelResponse.response != null && !mModelResponse.response.isEmpty()) {
                    // Here comments are uploaded only after actualizarDatosConsolidadosWS reports
                    // success with the server's response.
                    boolean correcto = sqliteConsolidarHelper.actualizarDatosConsolidadosWS(mModelResponse.response);
                    // A false result from actualizarDatosConsolidadosWS skips the comment upload
                    // for this run.
                    if (correcto) {
                        List<ComentarioWorkPro> mListaComentarios = sqliteComentariosHelper.obtenerTodosComentarioAvanceByUsuario(proyectoActivoId, usuarioLogado);
                        new ComentariosTask(token, mListaComentarios).execute();
                    }
                }


            }

        }
    }
    //endregion

    //region "Comentarios"
    public class ComentariosTask extends AsyncTask<Void, Void, ResponseComentariosWorkPro> {

        private String mToken;
        private List<ComentarioWorkPro> mListaComentarios;

        ComentariosTask(String token, List<ComentarioWorkPro> mListaComentariosSync) {
            mToken = token;
            mListaComentarios = mListaComentariosSync;
        }

        @Override
        protected ResponseComentariosWorkPro doInBackground(Void... voids) {

            try {
                Call<ResponseComentariosWorkPro> mResponseComentariosWorkPro = mAPIService.PostComentariosWorkPro(mToken, mListaComentarios);
                Response<ResponseComentariosWorkPro> response = mResponseComentariosWorkPro.execute();
                ResponseComentariosWorkPro mModelResponse = response.body();

                if (mModelResponse != null) {
                    Log.d(TAG, mModelResponse.toString());
                    if (mModelResponse.status)
                        return mModelResponse;
                    else
                        return null;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(ResponseComentariosWorkPro mModelResponse) {

            if (mModelResponse != null) {
                if (mModelResponse.response != null && !mModelResponse.response.isEmpty()) {
                    sqliteComentariosHelper.actualizarDatosComentariosWS(mModelResponse.response);
                }
            }

        }
    }
    //endregion

    //region "EliminarAvancesConsolidados"
    public class EliminarAvancesConsolidadosTask extends AsyncTask<Void, Void, String> {

        private final String TAG_TASKS = EliminarAvancesConsolidadosTask.class.getSimpleName();
        private String mToken;
        private String mIdProyecto;
        public String errorAT = "";

        public EliminarAvancesConsolidadosTask(String token, String idProyecto) {
            mToken = token;
            mIdProyecto = idProyecto;
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                Call<JsonArray> responseBodyCall = mAPIService.GetTrackersAvancesBorrados(mToken, mIdProyecto);
                Response<JsonArray> response = responseBodyCall.execute();
                JsonArray datosJS = response.body();
                if (datosJS != null) {
                    Log.d(TAG_TASKS, "Respuesta Correcta");
                    return datosJS.toString();
                } else {
                    errorAT += "Codigo Respuesta " + response.code() + "\n";
                    errorAT += "Mensaje" + response.errorBody().string() + "\n";
                    errorAT = "Metodo " + "ObtenerProyectosProcesosCategoriasTask" + "\n" + errorAT;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String resultado) {
            if (!TextUtils.isEmpty(resultado)) {
                ActualizaDatosTablasGestion(resultado, "AvanceObraConsolidacionBorrado", false);
            }

        }
    }
    //endregion

    //region "ObtenerUltimaFechaModificacionTask"
    public class ObtenerUltimaFechaModificacionTask extends AsyncTask<Void, String, String> {

        //region VARIABLES DE LA CLASE
        private final String mToken;
        private final String mIdProyecto;
        public String errorAT = "";
        //endregion

        ObtenerUltimaFechaModificacionTask(String token, String idProyecto) {
            mToken = token;
            mIdProyecto = idProyecto;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            if (Commons.isOnline(getApplicationContext())) {
                try {
                    Call<JsonArray> responseBodyCall = mAPIService.GetUltimaFechaAvance(mToken, mIdProyecto);
                    Response<JsonArray> response = responseBodyCall.execute();
                    JsonArray datosJS = response.body();
                    if (datosJS != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        Log.d(TAG, contexto.getString(R.string.guardando_bbdd));
                        return datosJS.toString();
                    } else {
                        errorAT += "Codigo Respuesta " + response.code() + "\n";
                        errorAT += "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo " + "ObtenerProyectosProcesosCategoriasTask" + "\n" + errorAT;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String json) {
            if (json == null) {
                Log.d(TAG, "ERROR");
            } else {
                Type listType = new TypeToken<List<UltimaFechaSubidaAvance>>() {
                }.getType();
                List<UltimaFechaSubidaAvance> ultimaFechaSubidaAvance = new Gson().fromJson(json, listType);
                if (ultimaFechaSubidaAvance != null && !ultimaFechaSubidaAvance.isEmpty()) {
                    // Only the first element is read, so the server's ordering decides which date
                    // is stored.
                    String fechaServidor = ultimaFechaSubidaAvance.get(0).getFechaAutomatica();
                    SharedPreferences.Editor settings_Editor = settings.edit();
                    settings_Editor.putString("UltimaFechaModificacionServidor_" + proyectoActivoId, fechaServidor);
                    // commit writes synchronously, so the key exists before any later run builds
                    // its progress URL; from then on this project's progress download is
                    // incremental.
                    settings_Editor.commit();

                }

                // Queued even when the list is empty, so a missing date does not stop the chain.
                new TrackersNumeracionTask(token, mIdProyecto).execute();
            }
        }

    }//FIN ULTIMA FECHA MODIFICACION
    //endregion

    //region COMENTARIOS TASK
    public class ObtenerComentariosAvancesTask extends AsyncTask<Void, String, String> {

        //region VARIABLES DE LA CLASE
        private final String mToken;
        private final String mIdUsuario;
        private final String mFechaModificacion;
        public String errorAT = "";
        //endregion

        ObtenerComentariosAvancesTask(String token, String idUsuario, String fechaModificacion) {
            mToken = token;
            mIdUsuario = idUsuario;
            mFechaModificacion = fechaModificacion;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            if (Commons.isOnline(getApplicationContext())) {
                try {
                    Log.d(TAG, contexto.getString(R.string.descargando_comentarios));
                    Call<JsonArray> responseBodyCall = mAPIService.GetComentariosWorkPro(mToken, mIdUsuario, mFechaModificacion);
                    Response<JsonArray> response = responseBodyCall.execute();
                    JsonArray datosJS = response.body();
                    if (datosJS != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        Log.d(TAG, contexto.getString(R.string.guardando_bbdd));
                        return datosJS.toString();
                    } else {
                        errorAT += "Codigo Respuesta " + response.code() + "\n";
                        errorAT += "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo " + "ObtenerProyectosProcesosCategoriasTask" + "\n" + errorAT;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String json) {
            if (json == null) {
                Log.d(TAG, "ERROR");
            } else {
                ActualizaDatosTablasGestion(json, "Comentarios", false);
            }
        }

    }//FIN COMENTARIOS
    //endregion

    // region "ObtenerProyectosTask"
    public class ObtenerProyectosTask extends AsyncTask<Void, String, String> {
        public String errorAT = "";
        private final String mToken;

        ObtenerProyectosTask(String token) {
            mToken = token;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            if (Commons.isOnline(contexto)) {
                try {

                    Log.d(TAG, contexto.getString(R.string.descargando_proyectos));
                    Call<JsonArray> responseBodyCall = mAPIService.GetProyectosWorkPro(mToken, usuarioLogado);
                    Response<JsonArray> response = responseBodyCall.execute();
                    JsonArray datosJS = response.body();
                    if (datosJS != null && response.isSuccessful()) {
                        Log.d(TAG, "Respuesta Correcta");
                        Log.d(TAG, contexto.getString(R.string.guardando_bbdd));
                        return datosJS.toString();
                    } else {
                        errorAT += "Codigo Respuesta " + response.code() + "\n";
                        errorAT += "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo " + "ObtenerProyectosTask" + "\n" + errorAT;

                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String json) {

            if (json == null) {
                Log.d(TAG, "ERROR");
            } else {
                ActualizaDatosMaestros(json, "Proyectos");
            }
        }
    }//FIN PROYECTOS
    //endregion

    //region "ObtenerUsuariosSSFFTask"
    public class ObtenerUsuariosSSFFTask extends AsyncTask<Void, String, String> {

        //region VARIABLES DE LA CLASE
        public final String mToken;
        public String errorAT = "";
        //endregion

        ObtenerUsuariosSSFFTask(String token) {
            mToken = token;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            if (Commons.isOnline(contexto)) {
                try {

                    Log.d(TAG, contexto.getString(R.string.descarga_ssff));
                    Call<JsonArray> responseBodyCall = mAPIService.GetSSFFActiveBulk(token);
                    Response<JsonArray> response = responseBodyCall.execute();
                    JsonArray datosJS = response.body();
                    if (datosJS != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        Log.d(TAG, contexto.getString(R.string.guardando_bbdd));
                        return datosJS.toString();
                    } else {
                        errorAT += "Codigo Respuesta " + response.code() + "\n";
                        errorAT += "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo " + "ObtenerUsuariosSSFFTask" + "\n" + errorAT;

                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String json) {
            if (json == null) {
                Log.d(TAG, "ERROR");
            } else {
                ActualizaDatosMaestros(json, "UsuariosSSFF");


            }
        }
    }//FIN USUARIOSSFF
    //endregion

    //region "ObtenerProyectosProcesosCategoriasTask"
    public class ObtenerProyectosProcesosCategoriasTask extends AsyncTask<Void, String, String> {
        public String errorAT = "";
        private final String mToken;

        ObtenerProyectosProcesosCategoriasTask(String token) {
            mToken = token;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            if (Commons.isOnline(contexto)) {
                try {
                    Log.d(TAG, contexto.getString(R.string.descargar_procesos_categosrias));
                    Call<JsonArray> responseBodyCall = mAPIService.GetProyectosProcesosCategoriasWorkPro(mToken);
                    Response<JsonArray> response = responseBodyCall.execute();
                    JsonArray datosJS = response.body();
                    if (datosJS != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        Log.d(TAG, contexto.getString(R.string.guardando_bbdd));
                        return datosJS.toString();
                    } else {
                        errorAT += "Codigo Respuesta " + response.code() + "\n";
                        errorAT += "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo " + "ObtenerProyectosProcesosCategoriasTask" + "\n" + errorAT;

                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String json) {
            if (json == null) {
                Log.d(TAG, "ERROR");
            } else {
                ActualizaDatosMaestros(json, "ProcesosCategorias");
            }
        }
    }//FIN PROYECTOS PROCESOS CATEGORIAS
    //endregion

    //region "ObtenerProyectosProcesosEquiposTask"
    public class ObtenerProyectosProcesosEquiposTask extends AsyncTask<Void, String, String> {
        public String errorAT = "";
        private final String mToken;

        ObtenerProyectosProcesosEquiposTask(String token) {
            mToken = token;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            if (Commons.isOnline(contexto)) {
                try {
                    Log.d(TAG, contexto.getString(R.string.descargando_equipos));
                    Call<JsonArray> responseBodyCall = mAPIService.GetProyProcesosEquipos(mToken);
                    Response<JsonArray> response = responseBodyCall.execute();
                    JsonArray datosJS = response.body();
                    if (datosJS != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        Log.d(TAG, contexto.getString(R.string.guardando_bbdd));
                        return datosJS.toString();
                    } else {
                        errorAT += "Codigo Respuesta " + response.code() + "\n";
                        errorAT += "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo " + "ObtenerProyectosProcesosCategoriasTask" + "\n" + errorAT;

                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String json) {

            if (json == null) {
                Log.d(TAG, "ERROR");
            } else {
                ActualizaDatosMaestros(json, "Equipos");
            }
        }
    }//FIN PROYECTOS PROCESOS EQUIPOS
    //endregion

    //region "ObtenerMaestrosElementosTiposUnidadesTask"
    public class ObtenerMaestrosElementosTiposUnidadesTask extends AsyncTask<Void, String, String> {

        public final String mToken;
        public String errorAT = "";

        ObtenerMaestrosElementosTiposUnidadesTask(String token) {
            mToken = token;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            if (Commons.isOnline(contexto)) {
                try {
                    // publishProgress reaches onProgressUpdate, which adds nothing to the base
                    // method, so the text has no visible effect.
                    publishProgress("Descargando Elementos Tipo y Unidades");
                    Call<TiposElementosUnidadesAvances> responseBodyCall = mAPIService.GetTiposElementosUnidadesAvances(token);
                    Response<TiposElementosUnidadesAvances> response = responseBodyCall.execute();
                    TiposElementosUnidadesAvances mDatosJS = response.body();
                    if (mDatosJS != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        return new Gson().toJson(mDatosJS, TiposElementosUnidadesAvances.class);
                    } else {
                        errorAT += "Codigo Respuesta " + response.code() + "\n";
                        errorAT += "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo " + "ObtenerMaestrosElementosTiposUnidadesTask" + "\n" + errorAT;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String json) {

            if (json == null) {
                Log.d(TAG, "ERROR");
                // This is the only master task whose callback logs the collected status and error
                // body on failure.
                Log.d(TAG, errorAT);
            } else {
                ActualizaDatosMaestros(json, "ElementosTipoUnidades");
            }
        }
    }//FIN ELEMETOS TIPOS UNIDADES
    //endregion

    //region "ObtenerMaestrosElementosProyectosTask"
    public class ObtenerMaestrosElementosProyectosTask extends AsyncTask<Void, String, String> {

        public final String mToken;
        public final String mIdProyecto;
        public String errorAT = "";

        ObtenerMaestrosElementosProyectosTask(String token, String idProyecto) {
            mToken = token;
            mIdProyecto = idProyecto;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            if (Commons.isOnline(contexto)) {
                try {
                    Call<JsonArray> responseBodyCall = mAPIService.GetElementosProyectos(mToken, mIdProyecto);
                    Response<JsonArray> response = responseBodyCall.execute();
                    JsonArray datosJS = response.body();
                    if (datosJS != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        return datosJS.toString();
                    } else {
                        errorAT += "Codigo Respuesta " + response.code() + "\n";
                        errorAT += "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo " + "ObtenerMaestrosElementosProyectosTask" + "\n" + errorAT;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());


                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String json) {

            if (json == null) {
                Log.d(TAG, "ERROR");
            } else {
                ActualizaDatosMaestros(json, "ElementosProyectos");
            }
        }
    }//FIN ELEMETOS PROYECTOS
    //endregion

    //region "ObtenerRepertoProcesosTask"
    public class ObtenerRepertoProcesosTask extends AsyncTask<Void, String, String> {

        //region VARIABLES DE LA CLASE
        public final String mToken;
        public final String mIdProyecto;
        public String errorAT = "";
        //endregion

        ObtenerRepertoProcesosTask(String token, String idProyecto) {
            mToken = token;
            mIdProyecto = idProyecto;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Void... params) {
            if (Commons.isOnline(contexto)) {
                try {
                    Call<JsonArray> responseBodyCall = mAPIService.GetRepartoProceso(mToken, mIdProyecto);
                    Response<JsonArray> response = responseBodyCall.execute();
                    JsonArray datosJS = response.body();
                    if (datosJS != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        return datosJS.toString();
                    } else {
                        errorAT += "Codigo Respuesta " + response.code() + "\n";
                        errorAT += "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo " + "ObtenerMaestrosElementosProyectosTask" + "\n" + errorAT;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String json) {
            if (json == null) {
                Log.d(TAG, "ERROR");

            } else {
                ActualizaDatosMaestros(json, "RepartoProceso");
            }
        }

    }//FIN REPARTO PROCESO
    //endregion

}

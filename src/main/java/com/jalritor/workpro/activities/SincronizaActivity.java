/*
 * Runs the sync screen. Once the stored credentials get a "Success" status from the token service,
 * it refreshes local SQLite tables from the web service, uploads pending work, and then shows a
 * success or error panel. Each step is an AsyncTask whose onPostExecute starts the next one, so
 * the control path is a chain of main-thread callbacks rather than one method. Master data (users,
 * projects, process categories, teams, element types and units) is rewritten one table at a time.
 * When a project is active, a second chain merges paged planning, consolidated progress, comments
 * and tracker numbering, then downloads the project's map file. Both chains share the SQLite
 * helper, the "Dispositivo" preferences and the spinner dialog, and the cadenasPendientes counter
 * decides when the success panel may appear.
 */
package com.jalritor.workpro.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.andrognito.flashbar.Flashbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.AvanceConsolidadoPaginado;
import com.jalritor.workpro.pojo.AvanceConsolidadosWS;
import com.jalritor.workpro.pojo.AvanceWorkPro;
import com.jalritor.workpro.pojo.ComentarioWorkPro;
import com.jalritor.workpro.pojo.ComentariosWS;
import com.jalritor.workpro.pojo.EliminarConsolidado;
import com.jalritor.workpro.pojo.EquiposProceso;
import com.jalritor.workpro.pojo.PlanificacionEquipo;
import com.jalritor.workpro.pojo.PlanificacionEquipoWS;
import com.jalritor.workpro.pojo.PlanificacionPaginado;
import com.jalritor.workpro.pojo.Proyecto;
import com.jalritor.workpro.pojo.ProyectoProcesosCategorias;
import com.jalritor.workpro.pojo.ResponseAvanceWorkPro;
import com.jalritor.workpro.pojo.ResponseComentariosWorkPro;
import com.jalritor.workpro.pojo.ResponseToken;
import com.jalritor.workpro.pojo.TrackersNumeracion;
import com.jalritor.workpro.pojo.UltimaFechaSubidaAvance;
import com.jalritor.workpro.pojo.UsuarioSSFF;
import com.jalritor.workpro.pojo.elementos.Elemento;
import com.jalritor.workpro.pojo.elementos.TiposElementosUnidadesAvances;
import com.jalritor.workpro.pojo.elementos.Unidades;
import com.jalritor.workpro.retrofit.APIService;
import com.jalritor.workpro.retrofit.ApiUtils;
import com.jalritor.workpro.sqlLite.AdminSqliteOpenHelper;
import com.jalritor.workpro.sqlLite.SqliteComentariosHelper;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.sqlLite.SqliteProyectosHelper;
import com.jalritor.workpro.utils.Commons;
import com.jalritor.workpro.utils.Constantes;
import com.jalritor.workpro.utils.FlashbarCreator;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity holds the per-run state that onCreate reads once: token, user, active project id
 * and locale. Every nested task reads that state from the enclosing instance. The tasks are inner
 * classes, so they read these fields, write to the database helpers and touch the dialogs and
 * views of this instance directly.
 */
public class SincronizaActivity extends AppCompatActivity {
    /**
     * Loaded from the projects helper only when a project id is set. The tracker-numbering step
     * reads its map URL, and that step belongs to the management chain only, so a master-only run
     * never needs it.
     */
    public Proyecto proyectoActivo;
    /**
     * The horizontal 0-100 dialog that onCreateDialog creates for the map download. It is null
     * until that download starts, and only DownloadFileFromURLTask reads it afterwards.
     */
    private ProgressDialog progressDownload;
    private TextView textViewMensajeSinconizacion, textViewMensajeSinconizacionError;
    private LottieAnimationView animation;
    /**
     * The only id onCreateDialog handles. Any other id returns null without creating or showing a
     * dialog.
     */
    public static final int progress_bar_type = 0;
    /**
     * The spinner shown for the whole sync. Each task's onProgressUpdate rewrites its message, so
     * the text always comes from whichever task published last. It is dismissed by
     * pantallaConfirmacion or pantallaError.
     */
    private ProgressDialog progress;
    /**
     * The result panel. Its visibility also works as the flag that an outcome is already on
     * screen, and pantallaConfirmacion checks it before drawing success.
     */
    private LinearLayout linear;
    private AdminSqliteOpenHelper adminSqliteOpenHelper;
    private SharedPreferences settings;
    /**
     * token is read once from preferences in onCreate and passed to every request in both chains.
     * ultimaFechaSP is overwritten as a side effect each time the stored server modification date
     * for the active project is looked up.
     */
    private String token = "", ultimaFechaSP;
    private Context contexto;
    private APIService mAPIService;
    private Flashbar flashbar = null;
    /**
     * Chains still running: the master chain, and the management chain too when a project is
     * active. Each ends in pantallaConfirmacion, which shows the success screen after the last.
     */
    private int cadenasPendientes = 1;
    private Button buttonVolverSincronizacion;
    private static final String TAG = SincronizaActivity.class.getSimpleName();
    /**
     * usuarioLogado and proyectoActivoId come from the "Usuario" and "proyectoActivoId"
     * preferences. An empty id or "-1" means there is no active project, and then only the master
     * chain runs.
     */
    private String usuarioLogado = "", proyectoActivoId = "", locale;
    /**
     * Helpers over the local comments, consolidated-progress and projects tables. They serve
     * lookups during merges (existence by server id, pending rows) and the bookkeeping done after
     * a successful upload.
     */
    public SqliteComentariosHelper sqliteComentariosHelper;
    public SqliteConsolidarHelper sqliteConsolidarHelper;
    public SqliteProyectosHelper sqliteProyectosHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sincroniza);
        // The application context is used for connectivity checks, strings and colours inside
        // tasks. The dialogs are built with the activity itself, because a ProgressDialog needs an
        // activity window.
        contexto = getApplicationContext();
        mAPIService = ApiUtils.getAPIService();
        Configuration configuration = contexto.getApplicationContext().getResources().getConfiguration();
        // The language of the current configuration, passed through Commons.ComprobarLocale. It is
        // later handed to getProyectoActivo when the active project is loaded.
        locale = configuration.locale.getLanguage();
        locale = Commons.ComprobarLocale(locale);

        // setCancelable(false) keeps a back press from dismissing the spinner while chained tasks
        // are still downloading and writing to the database.
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.loading));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        // The database name is "administracion". The schema version is parsed from the
        // version_bbdd string resource with Integer.valueOf, so that resource must hold a plain
        // integer or onCreate throws NumberFormatException.
        adminSqliteOpenHelper = new AdminSqliteOpenHelper(this, "administracion", null, Integer.valueOf(getString(R.string.version_bbdd)));
        settings = getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        // Token, user and project are captured here once. A change to these preferences while the
        // sync runs is not seen by this run.
        token = settings.getString("Token", "");
        usuarioLogado = settings.getString("Usuario", "");
        proyectoActivoId = settings.getString("proyectoActivoId", "");

        sqliteComentariosHelper = new SqliteComentariosHelper(getApplicationContext());
        sqliteConsolidarHelper = new SqliteConsolidarHelper(getApplicationContext());
        sqliteProyectosHelper = new SqliteProyectosHelper(getApplicationContext());

        Commons.validatePermisions(this);
        // Offline, no task is started at all. Only the flashbar appears, and the screen gets no
        // result panel from this run.
        if (Commons.isOnline(contexto)) {
            // Starting the token check before the views below are looked up is harmless. The
            // task's onPostExecute runs on the main thread only after onCreate has returned, so
            // linear and the text views are already assigned when any step touches them.
            lanzaValidacionToken();
        } else {
            flashbar = FlashbarCreator.CrearFlashbarError(this, getString(R.string.no_senyal), getString(R.string.sin_datos_moviles), 4000, getResources().getDrawable(R.drawable.ic_signal_cellular_connected_no_internet));
            flashbar.show();
        }

        linear = findViewById(R.id.linearLayout_sincronizacion_correcta);
        animation = findViewById(R.id.animation_view_sincronizacion);
        textViewMensajeSinconizacion = findViewById(R.id.textViewMensajeSinconizacion);
        textViewMensajeSinconizacionError = findViewById(R.id.textViewMensajeSinconizacionError);
        buttonVolverSincronizacion = findViewById(R.id.buttonVolverSincronizacion);
        // Leaving only finishes this activity. No queued task is cancelled here, so tasks already
        // running still complete their database work.
        buttonVolverSincronizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Starts two chains of background tasks. The master-data chain always runs, and the management
     * chain runs only when a project is active. Each step queues the next one from its
     * onPostExecute, so steps of the two chains interleave and neither chain waits for the other
     * to finish; the success screen waits for both.
     */
    private void lanzarSincronizacion() {
        // The spinner must be showing before either chain starts, because tasks only change its
        // message, and only the two end screens dismiss it.
        progress.show();
        actualizacionSoloMaestros();

        // Example: with proyectoActivoId "" or "-1" this block is skipped and cadenasPendientes
        // stays 1, so the master chain alone ends in success. With an id such as "27", the count
        // becomes 2.
        if (!TextUtils.isEmpty(proyectoActivoId) && !proyectoActivoId.equals("-1")) {
            // Raising the count after the master chain was queued is still in time. No
            // onPostExecute can run until this method returns control to the main thread's looper.
            cadenasPendientes = 2;
            // Read through the projects helper now, before the master chain rewrites the Proyectos
            // table, so this object reflects what the previous sync stored.
            proyectoActivo = sqliteProyectosHelper.getProyectoActivo(proyectoActivoId, locale);

            // SUBIDA Y BORRADO DE DATOS DE AVANCE OBRA
            borradoDeRegistrosConsolidados();
            // The pending rows for this user and project are read synchronously on the main
            // thread. This list is exactly what AvanceTask posts.
            List<AvanceWorkPro> listaRegistrosConsolidados = sqliteConsolidarHelper.obtenerDatosConsolidadosWSByUserid(usuarioLogado, proyectoActivoId);
            // No progress is posted when there are no pending rows, and the comments are then
            // uploaded on their own. Otherwise ComentariosTask follows a successful progress upload.
            if (listaRegistrosConsolidados != null && !listaRegistrosConsolidados.isEmpty()) {
                subidaDatosSincronizacionGestion(listaRegistrosConsolidados);
            } else {
                // Comments go up even when there is no pending progress. This upload runs beside
                // the downloads queued next and is not counted in cadenasPendientes.
                new ComentariosTask(token, sqliteComentariosHelper.obtenerTodosComentarioAvanceByUsuario(proyectoActivoId, usuarioLogado)).execute();
            }
            // LANZAMOS LA ACTUALIZACIÓN DE GESTION SOLO
            actualizacionGestion();
        }
    }

    /**
     * First step of the master chain. The task's onPostExecute hands the users JSON to
     * ActualizaDatosMaestros, which queues each following master download in turn.
     */
    private void actualizacionSoloMaestros() {
        progress.setMessage(getString(R.string.descarga_ssff));
        // AsyncTask.execute runs doInBackground on one shared serial executor. This task and the
        // management tasks queued right after it therefore run one at a time, in the order they
        // were queued.
        new ObtenerUsuariosSSFFTask(token).execute();
    }

    /**
     * A side task outside the two counted chains. It fetches the server's list of deleted progress
     * entries for the project and removes the matching uploaded local rows. A failed request is
     * ignored.
     */
    private void borradoDeRegistrosConsolidados() {
        new EliminarAvancesConsolidadosTask(token, proyectoActivoId).execute();
    }


    /**
     * A side task outside the counted chains. Only a successful upload leads to the comments
     * upload in AvanceTask.onPostExecute.
     */
    private void subidaDatosSincronizacionGestion(List<AvanceWorkPro> listaConsolidar) {
        progress.setMessage(getString(R.string.subiendo_avances));
        new AvanceTask(token, listaConsolidar).execute();
    }

    /**
     * Rewrites one master table from a JSON array, then queues the next master download. The order
     * is fixed: UsuariosSSFF, Proyectos, ProcesosCategorias, Equipos, ElementosTipoUnidades, and
     * after the last the sync is recorded. Gson parses the JSON into typed lists, so fields
     * missing from the JSON stay at their Java defaults in the written columns. Each branch closes
     * the database it opened, so the table-name tests must stay mutually exclusive.
     */
    private void ActualizaDatosMaestros(String listaJSON, String nombreTabla) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        if (nombreTabla.equals("UsuariosSSFF")) {
            Type typeCA = new TypeToken<List<UsuarioSSFF>>() {
            }.getType();
            List<UsuarioSSFF> listaSSFF = new Gson().fromJson(listaJSON, typeCA);
            // The delete runs before beginTransaction, so it commits on its own, and the inserts
            // that follow commit together. The Proyectos, ProcesosCategorias and Equipos branches
            // use the same order.
            db.delete(nombreTabla, null, null);
            db.beginTransaction();
            for (UsuarioSSFF tablaSSFF : listaSSFF) {
                ContentValues values = new ContentValues();
                values.put("userId", tablaSSFF.getUserId());
                values.put("defaultFullName", tablaSSFF.getDefaultFullName());
                values.put("email", tablaSSFF.getEmail());

                // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected. A
                // bad row is therefore skipped and the rest of the list still commits.
                db.insert(nombreTabla, null, values);
            }
            // Marking the transaction successful is what lets endTransaction commit the inserts.
            // Without it, every row inserted in the loop would be rolled back.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        if (nombreTabla.equals("Proyectos")) {
            Type typeProyecto = new TypeToken<List<Proyecto>>() {
            }.getType();
            List<Proyecto> listaProyectos = new Gson().fromJson(listaJSON, typeProyecto);
            db.delete(nombreTabla, null, null);
            db.beginTransaction();
            for (Proyecto proyecto : listaProyectos) {
                ContentValues values = new ContentValues();
                values.put("idproyespec", proyecto.getIdproyespec());
                values.put("descripcion_completa", proyecto.getDescripcionCompleta());
                values.put("id", proyecto.getId());
                values.put("codSAP", proyecto.getCodSAP());
                values.put("descripcion", proyecto.getDescripcion());
                values.put("fechaInicio", proyecto.getFechaInicio());
                values.put("fechaFin", proyecto.getFechaFin());
                values.put("idSiteManager", proyecto.getIdSiteManager());
                values.put("nombreSiteManager", proyecto.getNombreSiteManager());
                values.put("idPrManager", proyecto.getIdPrManager());
                values.put("nombrePrManager", proyecto.getNombrePrManager());
                values.put("idRespMecanica", proyecto.getIdRespMecanica());
                values.put("nombreRespMecanica", proyecto.getNombreRespMecanica());
                values.put("idRespElectrico", proyecto.getIdRespElectrico());
                values.put("nombreRespElectrico", proyecto.getNombreRespElectrico());
                values.put("trackers", proyecto.getTrackers());
                values.put("idEspecialidad", proyecto.getIdEspecialidad());
                values.put("descripcion_especialidad", proyecto.getDescripcionEspecialidad());
                values.put("cultura", proyecto.getCultura());
                // The ficheroMapa column stores the value of getUrlGeoJson, which is the same URL
                // the management chain later downloads as the map.
                values.put("ficheroMapa", proyecto.getUrlGeoJson());
                values.put("anchoTracker", proyecto.getAnchoTracker());

                db.insert(nombreTabla, null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        if (nombreTabla.equals("ProcesosCategorias")) {
            Type typeProyectoProcessCategory = new TypeToken<List<ProyectoProcesosCategorias>>() {
            }.getType();
            List<ProyectoProcesosCategorias> listaProyectoProcesoCategoria = new Gson().fromJson(listaJSON, typeProyectoProcessCategory);
            db.delete(nombreTabla, null, null);
            db.beginTransaction();
            for (ProyectoProcesosCategorias proyectoProcesoCategoria : listaProyectoProcesoCategoria) {
                ContentValues values = new ContentValues();
                values.put("id", proyectoProcesoCategoria.getId());
                values.put("idproyespec", proyectoProcesoCategoria.getIdProyectoEspecialidad());
                values.put("idCategoria", proyectoProcesoCategoria.getIdCategoria());
                values.put("idProceso", proyectoProcesoCategoria.getIdProceso());
                values.put("orden", proyectoProcesoCategoria.getOrden());
                values.put("dependencia", proyectoProcesoCategoria.getDependencia());
                values.put("proceso", proyectoProcesoCategoria.getProceso());
                values.put("categoria", proyectoProcesoCategoria.getCategoria());
                values.put("idUsuario", proyectoProcesoCategoria.getIdUsuario());
                values.put("cultura", proyectoProcesoCategoria.getCultura());
                values.put("idET", proyectoProcesoCategoria.getIdET());
                values.put("idEU", proyectoProcesoCategoria.getIdEU());
                values.put("avanceCompleto", proyectoProcesoCategoria.getAvanceCompleto());
                values.put("cantidad", proyectoProcesoCategoria.getCantidad());

                db.insert(nombreTabla, null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        if (nombreTabla.equals("Equipos")) {
            Type typeEquipos = new TypeToken<List<EquiposProceso>>() {
            }.getType();
            List<EquiposProceso> listaEquiposProceso = new Gson().fromJson(listaJSON, typeEquipos);
            db.delete(nombreTabla, null, null);
            db.beginTransaction();
            for (EquiposProceso equiposProceso : listaEquiposProceso) {
                ContentValues values = new ContentValues();
                values.put("id", equiposProceso.getId());
                values.put("nombreEquipo", equiposProceso.getNombreEquipo());
                values.put("idproyespec", equiposProceso.getIdProyectoEspecialidad());
                values.put("idProyectoProceso", equiposProceso.getIdProyectoProceso());
                values.put("idProceso", equiposProceso.getIdProceso());
                values.put("idCategoria", equiposProceso.getIdCategoria());
                values.put("alias", equiposProceso.getAlias());
                values.put("idUsuario", equiposProceso.getIdUsuario());
                values.put("idUsuarioDelegado", equiposProceso.getIdUsuarioDelegado());

                db.insert(nombreTabla, null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        if (nombreTabla.equals("ElementosTipoUnidades")) {
            // Here the transaction opens before any delete, so clearing and refilling both tables
            // commit or roll back together.
            db.beginTransaction();

            TiposElementosUnidadesAvances avances = new Gson().fromJson(listaJSON,
                    TiposElementosUnidadesAvances.class);
            // Each table is replaced only when its list in the answer is non-empty, so an empty
            // list keeps the previous rows. A null parse result leaves both tables untouched.
            // Example: 5 elements and 0 units rewrite ElementosTipos only and keep UnidadesTipos
            // as it was.
            if (avances != null) {
                if (!avances.getElementos().isEmpty()) {
                    db.delete("ElementosTipos", null, null);
                    for (Elemento elemento : avances.getElementos()) {
                        ContentValues values = new ContentValues();
                        values.put("id", elemento.getId());
                        values.put("cultura", elemento.getCultura());
                        values.put("nombre", elemento.getNombre());
                        values.put("contieneMapa", elemento.getContieneMapa());
                        db.insert("ElementosTipos", null, values);
                    }
                }

                if (!avances.getUnidades().isEmpty()) {
                    db.delete("UnidadesTipos", null, null);
                    for (Unidades unidades : avances.getUnidades()) {
                        ContentValues values = new ContentValues();
                        values.put("id", unidades.getId());
                        values.put("cultura", unidades.getCultura());
                        values.put("unidad", unidades.getUnidad());
                        values.put("tipo", unidades.getTipo());
                        db.insert("UnidadesTipos", null, values);
                    }
                }

            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();

        }
        // The next download is queued only after the current table is written. A failed download
        // stops the master chain at that step on the error screen, and the remaining tables keep
        // their previous rows.
        if (nombreTabla.equals("UsuariosSSFF")) {
            /* Lanza: Se traen los datos de proyectos */
            new ObtenerProyectosTask(token).execute();
        }
        if (nombreTabla.equals("Proyectos")) {
            /* Lanza: Se traen los datos de proyectosProcesosCategorias  */
            new ObtenerProyectosProcesosCategoriasTask(token).execute();
        }
        if (nombreTabla.equals("ProcesosCategorias")) {
            /* Lanza: Se traen los datoz de proyectos proceso equipos  */
            new ObtenerProyectosProcesosEquiposTask(token).execute();
        }
        if (nombreTabla.equals("Equipos")) {
            /* Lanza: Se traen los datos de tipos elementos unidades avances  */
            new ObtenerMaestrosElementosTiposUnidadesTask(token).execute();
        }
        // The last master step. Only reaching this point sets the sincronizacionMaestros flag and
        // closes the master chain in pantallaConfirmacion.
        if (nombreTabla.equals("ElementosTipoUnidades")) {

            /* Fin actualización maestros. Se marca la sincronización como realizada */

            establecerSincronizacionRealizada();
        }

    }

    /**
     * Writes one management table from a JSON array. borradoTotalTabla set to true clears the
     * whole table first, while false keeps existing rows and merges into them. In this class the
     * callers pass Comentarios and AvanceObraConsolidacionBorrado with false, and
     * TrackersNumeracion with true. After the write, Comentarios queues the server-date lookup and
     * TrackersNumeracion queues the map download, while the deletion list queues nothing.
     */
    private void ActualizaDatosTablasGestion(String listaJSON, String nombreTabla, boolean borradoTotalTabla) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        if (nombreTabla.equals("Planificacion")) {
            Type typePlanificacion = new TypeToken<List<PlanificacionEquipo>>() {
            }.getType();
            List<PlanificacionEquipo> listaPlanificacion = new Gson().fromJson(listaJSON, typePlanificacion);

            // This branch clears planning for every project, not only the active one, and uses no
            // transaction, so each insert commits separately.
            db.delete(nombreTabla, null, null);

            for (PlanificacionEquipo planificacionServicio : listaPlanificacion) {
                ContentValues values = new ContentValues();
                values.put("idEquipo", planificacionServicio.getIdEquipo());
                values.put("nombreEquipo", planificacionServicio.getNombreEquipo());
                values.put("idproyespec", planificacionServicio.getIdProyectoEspecialidad());
                values.put("idProceso", planificacionServicio.getIdProceso());
                values.put("idCategoria", planificacionServicio.getIdCategoria());
                values.put("alias", planificacionServicio.getAlias());
                values.put("idUsuario", planificacionServicio.getIdUsuario());
                values.put("rendimiento", planificacionServicio.getRendimiento());
                // Only the exact suffix T00:00:00 is removed, so yyyy-MM-ddT00:00:00 becomes
                // yyyy-MM-dd, and any other time part is kept as sent.
                values.put("fechaPlan", planificacionServicio.getFechaPlan().replace("T00:00:00", ""));
                values.put("idProyectoProceso", planificacionServicio.getIdProyectoProceso());
                values.put("idUsuarioDelegado", planificacionServicio.getIdUsuarioDelegado());

                db.insert(nombreTabla, null, values);

            }
            db.close();
        }
        if (nombreTabla.equals("AvanceObraConsolidacion")) {

            Type typeConsolidacion = new TypeToken<List<AvanceConsolidadosWS>>() {
            }.getType();
            List<AvanceConsolidadosWS> mAvanceObraConsolidado = new Gson().fromJson(listaJSON, typeConsolidacion);
            if (borradoTotalTabla) {
                db.delete(nombreTabla, null, null);
            }
            for (AvanceConsolidadosWS avanceConsolidadoWS : mAvanceObraConsolidado) {

                ContentValues values = new ContentValues();
                values.put("idproyespec", avanceConsolidadoWS.getIdProyectoEspecialidad());
                values.put("idCategoria", avanceConsolidadoWS.getIdCategoria());
                values.put("idProceso", avanceConsolidadoWS.getIdProceso());
                values.put("idProyectoProceso", avanceConsolidadoWS.getIdProyectoProceso());
                values.put("idUsuario", avanceConsolidadoWS.getIdUsuario());
                values.put("idEquipo", avanceConsolidadoWS.getIdEquipo());
                values.put("idTracker", avanceConsolidadoWS.getIdTracker());
                values.put("fecha", avanceConsolidadoWS.getFechaAvance().replace("T00:00:00", ""));
                values.put("idServidor", avanceConsolidadoWS.getId());
                values.put("fechaModificacion", avanceConsolidadoWS.getFechaAutomatica());

                // Merge by server id: a row the helper already finds by idServidor is updated in
                // place, and any other row is inserted.
                Boolean existeId = sqliteConsolidarHelper.existeIdservidor(avanceConsolidadoWS.getId());
                Log.d(TAG, "existeId => " + existeId);

                Log.d(TAG, "registro => " + values.toString());
                if (existeId != null && existeId == true) {
                    Log.d(TAG, "update de registro");
                    db.update(nombreTabla, values, "idServidor=?", new String[]{avanceConsolidadoWS.getId()});
                } else {
                    Log.d(TAG, "insert de registro");
                    try {
                        // insertOrThrow is used so that a constraint failure reaches the catch.
                        // There the local rows with the same idProyectoProceso and idTracker are
                        // deleted by their local _id, and the insert is retried once with plain
                        // insert, which returns -1 rather than throwing on a conflict.
                        db.insertOrThrow(nombreTabla, null, values);
                    } catch (Exception e) {
                        List<AvanceWorkPro> listaBugReparar = sqliteConsolidarHelper.obtenerDatosConsolidadosByIdProyectoProcesoAndIdTracker(avanceConsolidadoWS.getIdProyectoProceso(), avanceConsolidadoWS.getIdTracker());
                        if (!listaBugReparar.isEmpty()) {
                            for (AvanceWorkPro avanceWP : listaBugReparar) {
                                db.delete("AvanceObraConsolidacion", " _id = ? ", new String[]{avanceWP.getIdApp()});
                            }
                        }
                        try {
                            db.insert(nombreTabla, null, values);
                        } catch (Exception eTwo) {
                            Log.e(TAG, "fallo indeterminado ");
                        }
                    }
                }
            }
            db.close();
        }

        if (nombreTabla.equals("Comentarios")) {

            Type typeComentarios = new TypeToken<List<ComentariosWS>>() {
            }.getType();
            List<ComentariosWS> listaComentarios = new Gson().fromJson(listaJSON, typeComentarios);

            if (borradoTotalTabla) {
                db.delete(nombreTabla, null, null);
            }

            for (ComentariosWS comentariosWS : listaComentarios) {
                ContentValues values = new ContentValues();
                values.put("idproyespec", comentariosWS.getIdProyectoEspecialidad());
                values.put("idCategoria", comentariosWS.getIdProyectoCategoria());
                values.put("idProceso", comentariosWS.getIdProyectoProceso());
                values.put("idUsuario", comentariosWS.getIdUsuario());
                values.put("idEquipo", comentariosWS.getIdEquipo());
                values.put("fecha", comentariosWS.getFechaAvance().replace("T00:00:00", ""));
                values.put("comentario", comentariosWS.getComentario());
                values.put("tipoComentario", comentariosWS.getTipoComentario());
                values.put("idServidor", comentariosWS.getId());
                values.put("fechaModificacion", comentariosWS.getFechaAutomatica());

                // Comments are merged by server id in the same way. With borradoTotalTabla false,
                // local comments absent from the answer stay as they are.
                Boolean existeId = sqliteComentariosHelper.existeIdservidor(comentariosWS.getId());
                Log.d(TAG, "existeId => " + existeId);

                Log.d(TAG, "registro => " + values.toString());
                if (existeId != null && existeId == true) {
                    Log.d(TAG, "update de registro");
                    db.update(nombreTabla, values, "idServidor=?", new String[]{comentariosWS.getId()});
                } else {
                    Log.d(TAG, "insert de registro");
                    db.insert(nombreTabla, null, values);
                }

            }
            db.close();
        }

        if (nombreTabla.equals("AvanceObraConsolidacionBorrado")) {

            Type typeConsolidacion = new TypeToken<List<EliminarConsolidado>>() {
            }.getType();
            List<EliminarConsolidado> listaAvanceConsolidadoElimnar = new Gson().fromJson(listaJSON, typeConsolidacion);

            // Each entry deletes only local rows that carry an idServidor, so progress recorded on
            // the device and not yet uploaded survives even when its four ids match. A failing
            // delete is logged, and the loop moves on to the next entry.
            for (EliminarConsolidado eliminarConsolidado : listaAvanceConsolidadoElimnar) {
                try {
                    int numeroEliminado = db.delete(
                            "AvanceObraConsolidacion",
                            "idproyespec=? AND idProyectoProceso=? AND idCategoria=? AND idTracker=? AND idServidor NOT NULL",
                            new String[]{eliminarConsolidado.getIdProyectoEspecialidad(), eliminarConsolidado.getIdProyectoProceso(), eliminarConsolidado.getIdCategoria(), eliminarConsolidado.getIdTracker()});

                    Log.d(TAG, "Elemento borrado => " + String.valueOf(numeroEliminado));
                } catch (Exception e) {
                    Log.e(TAG, "Elemento borrado EXCEPCION=> " + e.getMessage());
                }
            }
            db.close();
        }

        if (nombreTabla.equals("TrackersNumeracion")) {

            Type typeNumeracion = new TypeToken<List<TrackersNumeracion>>() {
            }.getType();
            List<TrackersNumeracion> listatrackersNumeracion = new Gson().fromJson(listaJSON, typeNumeracion);

            // The TrackersNumeracion caller passes true, so the table is emptied before the new
            // list goes in. This delete also runs outside the transaction that follows.
            if (borradoTotalTabla) {
                db.delete(nombreTabla, null, null);
            }
            try {
                // The inserts share one transaction. The finally block always ends it, and if
                // something throws before setTransactionSuccessful, all of them roll back.
                db.beginTransaction();
                for (TrackersNumeracion trackersNumeracion : listatrackersNumeracion) {

                    ContentValues values = new ContentValues();
                    values.put("idservidor", trackersNumeracion.getId());
                    values.put("idproyespec", trackersNumeracion.getIdProyectoEspecialidad());
                    values.put("idTracker", trackersNumeracion.getIdTracker());
                    values.put("concepto", trackersNumeracion.getConcepto());
                    values.put("valor", trackersNumeracion.getValor());
                    try {
                        db.insert(nombreTabla, null, values);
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

        // This follow-up requests consolidated progress in the same way
        // insertaPlanificacionPaginadoCompleto does after its own write.
        if (nombreTabla.equals("Planificacion")) {

            // Llamamos a Consolidación
            /** Crea la URL de petición para traer los avances consolidados */

            if (!TextUtils.isEmpty(ultimaFechaSP = settings.getString("UltimaFechaModificacionServidor_" + proyectoActivoId, null))) {
                Log.d(TAG, "Fecha modificación avance obra consolidación ====> " + ultimaFechaSP);
                String consolidado = Constantes.URL_PETICION_AVANCES_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&pageSize=" + Constantes.TAMANYO_PETICION_AVANCE + "&fechaModificacion=" + ultimaFechaSP;
                llamarServicioPaginadoAvancesConsolidados(consolidado);

            } else {
                Log.d(TAG, "Fecha modificación avance obra consolidación ====> nula o vacia");
                String consolidado = Constantes.URL_PETICION_AVANCES_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&pageSize=" + Constantes.TAMANYO_PETICION_AVANCE;
                llamarServicioPaginadoAvancesConsolidados(consolidado);
            }
        }

        if (nombreTabla.equals("AvanceObraConsolidacion")) {

            // Llamamos a Comentarios
            String fechaModificacionComentarios = sqliteComentariosHelper.ultimaFechaModificacionComentariosByUsuario(proyectoActivoId, usuarioLogado);
            Log.d(TAG, "Fecha modificación comentarios ====> " + fechaModificacionComentarios);

            new ObtenerComentariosAvancesTask(token, usuarioLogado, fechaModificacionComentarios).execute();
        }

        if (nombreTabla.equals("Comentarios")) {
            new ObtenerUltimaFechaModificacionTask(token, proyectoActivoId).execute();
        }
        if (nombreTabla.equals("TrackersNumeracion")) {
            String nombreFichero = "";
            // The file name is the text after the last '/'. A URL ending in /planos/obra.json
            // gives obra.json, and a URL with no '/' is used whole, because lastIndexOf returns -1
            // and substring(0) keeps everything. The name is only used for the dialog text.
            if (!StringUtils.isEmpty(proyectoActivo.getUrlGeoJson())) {
                nombreFichero = proyectoActivo.getUrlGeoJson().substring(proyectoActivo.getUrlGeoJson().lastIndexOf('/') + 1);
            }
            // An empty or null map URL still starts the task. Its doInBackground then fails to
            // build the URL and returns null, so the chain ends in success without writing a file.
            new DownloadFileFromURLTask(nombreFichero).execute(proyectoActivo.getUrlGeoJson());
        }
    }

    /**
     * A thin wrapper, so that both management write paths start the consolidated download from one
     * place.
     */
    private void llamarServicioPaginadoAvancesConsolidados(String urlPeticion) {
        /** Desencadena la descarga de datos paginados de avances consolidados */
        new ObtenerAvanceObraConsolidadoPaginadoAll(urlPeticion).execute();
    }

    private void llamarServicioPaginadoPlanificacion(String urlPeticion) {
        /** Desencadena la descarga de datos paginados de planificación */
        new ObtenerPlanificacionPaginadoAll(urlPeticion).execute();
    }

    /**
     * Entry of the management chain. It requests the first planning page for this project and user
     * with the page size from Constantes, and later pages are followed through paging.next.
     */
    private void actualizacionGestion() {
        /** Crea la URL de petición para traer los datos de planificación */
        String planificacion = Constantes.URL_PETICION_PLANIFICACION_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&idUsuario=" + usuarioLogado + "&pageSize=" + Constantes.TAMANYO_PETICION_PLANIFICACION;
        llamarServicioPaginadoPlanificacion(planificacion);
    }

    /**
     * Downloads the project's map file into external storage as plano.txt while showing a 0-100
     * progress dialog. The success screen follows when it finishes, the error screen when the
     * download fails. The name passed in is used only for the dialog text.
     */
    private class DownloadFileFromURLTask extends AsyncTask<String, String, String> {
        /**
         * Used only in the dialog message built by onCreateDialog.
         */
        private final String nombreFichero;

        public DownloadFileFromURLTask(String nombreFichero) {
            this.nombreFichero = nombreFichero;
        }


        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates and shows the horizontal dialog on the main thread before any byte is read,
            // so progressDownload is set by the time onProgressUpdate and onPostExecute use it.
            onCreateDialog(progress_bar_type, nombreFichero);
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
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(connection.getInputStream(), 4096);
                // The target is always plano.txt at the external storage root, and
                // FileOutputStream truncates an existing file, so each download replaces the
                // previous map.
                output = new FileOutputStream(Environment.getExternalStorageDirectory().toString()
                        + "/plano.txt");

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called. Without a known length
                    // (-1 or 0) no percentage is shown.
                    if (lenghtOfFile > 0) {
                        // Example: 300000 of 1200000 bytes gives (300000 * 100) / 1200000 = 25.
                        // total is a long, so total * 100 does not overflow on large files, and
                        // the same percentage may be published many times.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

            } catch (Exception e) {
                // Any failure, such as an empty or malformed URL, a network error or a storage
                // error, is logged. Unless the project has no map URL, it is returned for the
                // error screen.
                Log.e("Error: ", e.getMessage());
                if (!TextUtils.isEmpty(f_url[0])) {
                    return e.toString();
                }
            } finally {
                // closing streams
                try {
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

            // Reached after a complete copy, and also when the URL was empty or null and the
            // failure was not returned. onPostExecute reads both cases as success.
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDownload.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String error) {
            // dismiss the dialog after the file was downloaded
            progressDownload.dismiss();
            // null closes the management chain through pantallaConfirmacion. Any other value is
            // the exception text, which is shown as the error detail.
            if (error == null) {
                pantallaConfirmacion();
            } else {
                pantallaError(error);
            }

        }

    }


    /**
     * This is not the framework's onCreateDialog(int). It takes the file name as a second argument
     * and is called directly by the download task. The dialog is created, shown and stored in
     * progressDownload, and the returned Dialog is not used by that caller.
     */
    protected Dialog onCreateDialog(int id, String nombreFichero) {
        switch (id) {
            case progress_bar_type:
                progressDownload = new ProgressDialog(this);
                // The message joins two string resources with a blank line between them, followed
                // by the file name, which is empty when the project has no map URL.
                String message = getString(R.string.donwload_file_message) + "\n\n" + getString(R.string.nombre_fichero) + " " + nombreFichero;

                progressDownload.setMessage(message);
                progressDownload.setIndeterminate(false);
                progressDownload.setMax(100);
                progressDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDownload.setCancelable(false);
                progressDownload.show();
                return progressDownload;
            default:
                return null;
        }
    }

    /**
     * Stores the sincronizacionMaestros flag synchronously with commit() before ending the master
     * chain in pantallaConfirmacion.
     */
    private void establecerSincronizacionRealizada() {
        /* Modificar la params compartidos  */
        settings = getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("sincronizacionMaestros", true);
        editor.commit();
        pantallaConfirmacion();
    }

    /**
     * Fetches one page of consolidated progress synchronously with OkHttp, so it must run on a
     * background thread, as it does inside doInBackground. It returns null when offline, when the
     * body is empty, when the status is not 2xx, when the parsed page has no data list, or when
     * anything throws. Otherwise it returns the parsed page with its paging links.
     */
    private AvanceConsolidadoPaginado CallAvancesPaginados(String url) {
        AvanceConsolidadoPaginado respuesta = null;
        if (Commons.isOnline(getApplicationContext())) {
            try {
                HttpLoggingInterceptor interceptorHTTP = new HttpLoggingInterceptor();
                // The request URL carries the authorization token, so it is not logged
                interceptorHTTP.setLevel(HttpLoggingInterceptor.Level.NONE);


                // A new client is built for each page. The interceptor at level NONE passes every
                // request through without logging it.
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptorHTTP).build();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                try {

                    Response response = client.newCall(request).execute();
                    // body().string() reads the whole page into memory and closes the body. A
                    // large pageSize in Constantes therefore raises the memory needed per request.
                    String strResponse = response.body().string();
                    if (!TextUtils.isEmpty(strResponse)) {
                        if (response.isSuccessful()) {
                            Log.d(TAG, "Respuesta Correcta");

                            respuesta = new Gson().fromJson(strResponse, AvanceConsolidadoPaginado.class);
                            if (respuesta != null) {
                                if (respuesta.getData() == null) {
                                    respuesta = null;
                                }
                            }
                        }
                    }

                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    respuesta = null;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                respuesta = null;
            }
            return respuesta;
        } else {
            return null;
        }
    }

    /**
     * Works the same way as CallAvancesPaginados, for a planning page. It returns null when
     * offline, on an empty body, on a non-2xx status, when the data list is null, or on any
     * exception.
     */
    private PlanificacionPaginado CallPlanificacionPaginados(String url) {
        PlanificacionPaginado respuesta = null;
        if (Commons.isOnline(getApplicationContext())) {
            try {
                HttpLoggingInterceptor interceptorHTTP = new HttpLoggingInterceptor();
                // The request URL carries the authorization token, so it is not logged
                interceptorHTTP.setLevel(HttpLoggingInterceptor.Level.NONE);


                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptorHTTP).build();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                try {

                    Response response = client.newCall(request).execute();
                    String strResponse = response.body().string();
                    if (!TextUtils.isEmpty(strResponse)) {
                        if (response.isSuccessful()) {
                            Log.d(TAG, "Respuesta Correcta");

                            respuesta = new Gson().fromJson(strResponse, PlanificacionPaginado.class);
                            if (respuesta != null) {
                                if (respuesta.getData() == null) {
                                    respuesta = null;
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    respuesta = null;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                respuesta = null;
            }
            return respuesta;
        } else {
            return null;
        }
    }

    /**
     * Replaces the whole Planificacion table with the downloaded pages, then starts the
     * consolidated-progress download, which continues the management chain. An empty list still
     * clears the table. The delete runs before the transaction, so it is committed even if the
     * inserts roll back.
     */
    private void insertaPlanificacionPaginadoCompleto(List<PlanificacionEquipoWS> listaPagina, String nombreTabla) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();


        db.delete(nombreTabla, null, null);

        try {
            db.beginTransaction();
            for (PlanificacionEquipoWS item : listaPagina) {

                ContentValues values = new ContentValues();
                values.put("idEquipo", item.getIdEquipo());
                values.put("nombreEquipo", item.getNombreEquipo());
                values.put("idproyespec", item.getIdProyectoEspecialidad());
                values.put("idProceso", item.getIdProceso());
                values.put("idCategoria", item.getIdCategoria());
                values.put("alias", item.getAlias());
                values.put("idUsuario", item.getIdUsuario());
                values.put("rendimiento", item.getRendimiento());
                values.put("fechaPlan", item.getFechaPlan().replace("T00:00:00", ""));
                values.put("idProyectoProceso", item.getIdProyectoProceso());
                values.put("idUsuarioDelegado", item.getIdUsuarioDelegado());

                try {
                    // Inside the open transaction a rejected row makes insert return -1, and it is
                    // skipped while the other rows still commit.
                    db.insert(nombreTabla, null, values);
                } catch (SQLException e) {
                    Log.e(TAG, "fallo indeterminado ");
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();

        // Always true for the only caller. The request carries fechaModificacion only if an
        // earlier sync stored a server date for this project, because
        // ObtenerUltimaFechaModificacionTask runs later in this same chain.
        if (nombreTabla.equals("Planificacion")) {

            // Llamamos a Consolidación
            /** Crea la URL de petición para traer los avances consolidados */

            if (!TextUtils.isEmpty(ultimaFechaSP = settings.getString("UltimaFechaModificacionServidor_" + proyectoActivoId, null))) {
                Log.d(TAG, "Fecha modificación avance obra consolidación ====> " + ultimaFechaSP);
                String consolidado = Constantes.URL_PETICION_AVANCES_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&pageSize=" + Constantes.TAMANYO_PETICION_AVANCE + "&fechaModificacion=" + ultimaFechaSP;
                llamarServicioPaginadoAvancesConsolidados(consolidado);

            } else {
                Log.d(TAG, "Fecha modificación avance obra consolidación ====> nula o vacia");
                String consolidado = Constantes.URL_PETICION_AVANCES_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&pageSize=" + Constantes.TAMANYO_PETICION_AVANCE;
                llamarServicioPaginadoAvancesConsolidados(consolidado);
            }
        }

    }

    /**
     * Stores the consolidated progress pages. With no stored server date for the project this is a
     * first load: this project's uploaded rows are dropped, rows not yet uploaded are kept, and the
     * list is bulk-inserted in one transaction. With a stored date each row is merged by idServidor
     * one statement at a time, keeping rows of other projects and rows not in the list.
     */
    private void insertarAvanceObraConsolidacionCompleto(List<AvanceConsolidadosWS> listaPagina, String nombreTabla) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        // This reads the date stored by an earlier sync. This run's date is written later by
        // ObtenerUltimaFechaModificacionTask, so a project's first sync takes this branch and
        // every later one takes the merge branch.
        if (TextUtils.isEmpty(ultimaFechaSP = settings.getString("UltimaFechaModificacionServidor_" + proyectoActivoId, null))) {
            Log.d(TAG, "insert de registro via transaciones ");

            try {
                // Only rows whose idproyespec equals the active project id and that carry an
                // idServidor are cleared; other projects' progress and rows not yet uploaded stay.
                db.delete(nombreTabla, "idproyespec=? AND idServidor NOT NULL", new String[]{proyectoActivoId});

                db.beginTransaction();
                for (AvanceConsolidadosWS item : listaPagina) {

                    ContentValues values = new ContentValues();
                    values.put("idproyespec", item.getIdProyectoEspecialidad());
                    values.put("idCategoria", item.getIdCategoria());
                    values.put("idProceso", item.getIdProceso());
                    values.put("idProyectoProceso", item.getIdProyectoProceso());
                    values.put("idUsuario", item.getIdUsuario());
                    values.put("idEquipo", item.getIdEquipo());
                    values.put("idTracker", item.getIdTracker());
                    values.put("fecha", item.getFechaAvance().replace("T00:00:00", ""));
                    values.put("idServidor", item.getId());
                    values.put("fechaModificacion", item.getFechaAutomatica());
                    // Unlike the merge in ActualizaDatosTablasGestion, both branches here also
                    // store subcampo, idElementoProyecto and cantidad.
                    values.put("subcampo", item.getSubcampo());
                    values.put("idElementoProyecto", item.getIdElementoProyecto());
                    values.put("cantidad", item.getCantidad());

                    try {
                        db.insert(nombreTabla, null, values);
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
            Log.d(TAG, "insert de registro via verificacion con select ");
            // The merge uses no transaction. Each update, insert or delete commits on its own, so
            // rows already written stay if a later one fails.
            for (AvanceConsolidadosWS item : listaPagina) {
                ContentValues values = new ContentValues();
                values.put("idproyespec", item.getIdProyectoEspecialidad());
                values.put("idCategoria", item.getIdCategoria());
                values.put("idProceso", item.getIdProceso());
                values.put("idProyectoProceso", item.getIdProyectoProceso());
                values.put("idUsuario", item.getIdUsuario());
                values.put("idEquipo", item.getIdEquipo());
                values.put("idTracker", item.getIdTracker());
                values.put("fecha", item.getFechaAvance().replace("T00:00:00", ""));
                values.put("idServidor", item.getId());
                values.put("fechaModificacion", item.getFechaAutomatica());
                values.put("subcampo", item.getSubcampo());
                values.put("idElementoProyecto", item.getIdElementoProyecto());
                values.put("cantidad", item.getCantidad());

                Boolean existeId = sqliteConsolidarHelper.existeIdservidor(item.getId());
                Log.d(TAG, "existeId => " + existeId);

                Log.d(TAG, "registro => " + values.toString());
                if (existeId != null && existeId == true) {
                    Log.d(TAG, "update de registro");
                    db.update(nombreTabla, values, "idServidor=?", new String[]{item.getId()});
                } else {
                    Log.d(TAG, "insert de registro");
                    try {
                        // The same recovery as in ActualizaDatosTablasGestion: after a failed
                        // insert, the local rows for this idProyectoProceso and idTracker are
                        // deleted by _id, and the insert is retried once.
                        db.insertOrThrow(nombreTabla, null, values);
                    } catch (Exception e) {
                        List<AvanceWorkPro> listaBugReparar = sqliteConsolidarHelper.obtenerDatosConsolidadosByIdProyectoProcesoAndIdTracker(item.getIdProyectoProceso(), item.getIdTracker());
                        if (!listaBugReparar.isEmpty()) {
                            for (AvanceWorkPro avanceWP : listaBugReparar) {
                                db.delete("AvanceObraConsolidacion", " _id = ? ", new String[]{avanceWP.getIdApp()});
                            }
                        }
                        try {
                            db.insert(nombreTabla, null, values);
                        } catch (Exception eTwo) {
                            Log.e(TAG, "fallo indeterminado ");
                        }
                    }
                }
            }
            db.close();
        }
        // This count is only written to the log and does not affect the chain.
        if (!TextUtils.isEmpty(proyectoActivoId)) {
            ContarRegistrosAvanceObraConsolidacion(proyectoActivoId);
        }

        // Always true for the only caller. The comments download sends the latest comment
        // modification date the comments helper finds for this project and user.
        if (nombreTabla.equals("AvanceObraConsolidacion")) {

            // Llamamos a Comentarios
            String fechaModificacionComentarios = sqliteComentariosHelper.ultimaFechaModificacionComentariosByUsuario(proyectoActivoId, usuarioLogado);
            Log.d(TAG, "Fecha modificación comentarios ====> " + fechaModificacionComentarios);

            new ObtenerComentariosAvancesTask(token, usuarioLogado, fechaModificacionComentarios).execute();
        }
    }

    /**
     * Runs COUNT(*) for the project and logs the result. Nothing is returned. COUNT(*) always
     * yields one row, so the row check passes even when the project has no progress.
     */
    private void ContarRegistrosAvanceObraConsolidacion(String idProyectoActivo) {
        SQLiteDatabase dbWrite = adminSqliteOpenHelper.getWritableDatabase();
        String selectQuery = " SELECT COUNT(*)  FROM AvanceObraConsolidacion WHERE idproyespec = ?";

        Cursor cursor = dbWrite.rawQuery(selectQuery, new String[]{idProyectoActivo});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                String count = cursor.getString(0);
                Log.d(TAG, "el resultado del count es " + count);
            }
        }
        cursor.close();
        dbWrite.close();
    }

    /**
     * Collects every page of planning by following paging.next from the first URL and reports the
     * running total in the progress dialog. The full list then goes to
     * insertaPlanificacionPaginadoCompleto; offline or on a failed page the result is null and
     * the error screen is shown instead.
     */
    public class ObtenerPlanificacionPaginadoAll extends AsyncTask<Void, String, List<PlanificacionEquipoWS>> {
        /**
         * Nothing in this task assigns errorAT, so a failure shows the error screen with empty
         * detail text.
         */
        public String errorAT = "";
        private final String mUrlPeticion;

        public ObtenerPlanificacionPaginadoAll(String urlPeticion) {
            mUrlPeticion = urlPeticion;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setMessage(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<PlanificacionEquipoWS> doInBackground(Void... voids) {
            List<PlanificacionEquipoWS> resultado = new ArrayList<PlanificacionEquipoWS>();
            if (Commons.isOnline(getApplicationContext())) {
                // The first message appears before the first request. Later messages show the
                // running total of rows collected so far.
                publishProgress(getString(R.string.descargar_a_obra));
                PlanificacionPaginado planificacion = CallPlanificacionPaginados(mUrlPeticion);

                // A failed first page yields null, so the stored planning is kept and the error
                // screen is shown. An empty first page leaves the result empty, and no further
                // pages are requested.
                if (planificacion == null) {
                    return null;
                }
                // Example: pages of 500, 500 and 120 rows publish 500, then 1000, then 1120. The
                // loop stops when the last page carries no next link.
                if (planificacion != null && planificacion.getData() != null && !planificacion.getData().isEmpty()) {
                    publishProgress(getString(R.string.descargar_a_obra) + " \n" + getString(R.string.se_han_descargado) + " " + planificacion.getData().size() + " " + getString(R.string.registros));
                    resultado.addAll(planificacion.getData());
                    // The next links come from the server's paging block and are requested exactly
                    // as given, so they must already include any token the service needs.
                    if (planificacion != null && planificacion.getPaging() != null && planificacion.getPaging().getNext() != null) {
                        do {
                            String urlGetNext = planificacion.getPaging().getNext();

                            planificacion = CallPlanificacionPaginados(urlGetNext);
                            try {
                                // A null later page makes getData() throw. The download then
                                // yields null rather than a partial or empty list.
                                resultado.addAll(planificacion.getData());
                            } catch (Exception e) {
                                return null;
                            }
                            publishProgress(getString(R.string.descargar_a_obra) + "\n" + getString(R.string.se_han_descargado) + " " + resultado.size() + " " + getString(R.string.registros));

                        } while (planificacion != null && planificacion.getPaging() != null && planificacion.getPaging().getNext() != null);
                    }
                }

            } else {
                return null;
            }

            int countPlanificacion = resultado.size();
            Log.d(TAG, "el resultado del count de la lista JAVA " + countPlanificacion);
            // This message announces the save, but the rows are written later in onPostExecute, on
            // the main thread.
            publishProgress(getString(R.string.guardando_bbdd) + "\n" + getString(R.string.tenga_paciencia) + " " + resultado.size() + " " + getString(R.string.registros));

            return resultado;
        }

        @Override
        protected void onPostExecute(List<PlanificacionEquipoWS> listaPagina) {
            // null covers three cases: offline, a failed first page and a failed later page. An
            // empty list still counts as success and clears the stored planning.
            if (listaPagina == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);
            } else     //Correcto
            {
                // Runs on the main thread, so storing a large list blocks the UI while the spinner
                // shows the saving message.
                insertaPlanificacionPaginadoCompleto(listaPagina, "Planificacion");
            }
        }
    }

    /**
     * Pages through consolidated progress in the same way ObtenerPlanificacionPaginadoAll does,
     * starting from the URL built after planning is stored. The full list goes to
     * insertarAvanceObraConsolidacionCompleto, and null shows the error screen, which ends the
     * management chain.
     */
    public class ObtenerAvanceObraConsolidadoPaginadoAll extends AsyncTask<Void, String, List<AvanceConsolidadosWS>> {
        public String errorAT = "";
        private final String mUrlPeticion;

        public ObtenerAvanceObraConsolidadoPaginadoAll(String urlPeticion) {
            mUrlPeticion = urlPeticion;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setMessage(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AvanceConsolidadosWS> doInBackground(Void... voids) {
            List<AvanceConsolidadosWS> resultado = new ArrayList<AvanceConsolidadosWS>();
            if (Commons.isOnline(getApplicationContext())) {
                publishProgress(getString(R.string.descargar_a_obra));
                AvanceConsolidadoPaginado consolidado = CallAvancesPaginados(mUrlPeticion);

                // CallAvancesPaginados already returns null for a page without a data list, and a
                // failed first page yields null so that no stored progress is touched. Unlike
                // planning, an empty first page still goes on to the paging check.
                if (consolidado == null) {
                    return null;
                }
                if (consolidado != null) {
                    // getData() is non-null here, because CallAvancesPaginados turns a page
                    // without a data list into null.
                    publishProgress(getString(R.string.descargar_a_obra) + " \n" + getString(R.string.se_han_descargado) + " " + consolidado.getData().size() + " " + getString(R.string.registros));
                    resultado.addAll(consolidado.getData());
                    if (consolidado != null && consolidado.getPaging() != null && consolidado.getPaging().getNext() != null) {
                        do {
                            String urlGetNext = consolidado.getPaging().getNext();

                            consolidado = CallAvancesPaginados(urlGetNext);
                            try {
                                // As with planning, a null later page throws here and the
                                // download yields null.
                                resultado.addAll(consolidado.getData());
                            } catch (Exception e) {
                                return null;
                            }
                            publishProgress(getString(R.string.descargar_a_obra) + "\n" + getString(R.string.se_han_descargado) + " " + resultado.size() + " " + getString(R.string.registros));

                        } while (consolidado != null && consolidado.getPaging() != null && consolidado.getPaging().getNext() != null);
                    }
                }

            } else {
                return null;
            }

            int countConsolidado = resultado.size();
            Log.d(TAG, "el resultado del count de la lista JAVA " + countConsolidado);

            publishProgress(getString(R.string.guardando_bbdd) + "\n" + getString(R.string.tenga_paciencia) + " " + resultado.size() + " " + getString(R.string.registros));

            return resultado;
        }

        @Override
        protected void onPostExecute(List<AvanceConsolidadosWS> listaPagina) {
            // An empty list counts as success. On a first load it still clears this project's
            // uploaded rows, and in the merge path it changes nothing before the comments are
            // fetched.
            if (listaPagina == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);
            } else     //Correcto
            {
                insertarAvanceObraConsolidacionCompleto(listaPagina, "AvanceObraConsolidacion");
            }
        }
    }

    /**
     * Ends one chain. The success screen comes after the last one, unless a failed step has
     * already shown the error screen.
     */
    private void pantallaConfirmacion() {
        // Each call decrements the count once. Example with an active project: the master chain
        // brings the count from 2 to 1 and returns, then the map download brings it to 0 and shows
        // success. If pantallaError already made the panel visible, success is never drawn over
        // it.
        if (--cadenasPendientes > 0 || linear.getVisibility() == View.VISIBLE) {
            return;
        }
        progress.dismiss();
        linear.setVisibility(View.VISIBLE);
        textViewMensajeSinconizacionError.setVisibility(View.GONE);
        textViewMensajeSinconizacion.setText(contexto.getString(R.string.sincronizaci_n_realizada_correctamente));
        textViewMensajeSinconizacion.setTextColor(contexto.getResources().getColor(R.color.verde_lottie_success));
        animation.setAnimation(R.raw.success_lottie);
        animation.playAnimation();
    }

    /**
     * Shows the error panel with the detail text, which is empty when the failing task set none.
     * It leaves cadenasPendientes unchanged, so the other chain keeps running, and that chain's
     * later pantallaConfirmacion returns early because the panel is visible. A second error
     * replaces the detail text.
     */
    private void pantallaError(String errorAbsoluto) {
        progress.dismiss();
        linear.setVisibility(View.VISIBLE);
        textViewMensajeSinconizacionError.setVisibility(View.VISIBLE);
        textViewMensajeSinconizacionError.setText(errorAbsoluto);
        textViewMensajeSinconizacion.setText(contexto.getString(R.string.error_sinconizacion));
        textViewMensajeSinconizacion.setTextColor(contexto.getResources().getColor(R.color.red_400));
        animation.setAnimation(R.raw.loading_error_lottie);
        animation.playAnimation();
    }

    /* Inicio de peticiones al servicio web */
    private void lanzaValidacionToken() {
        // The same preferences supply the email and password. The token service is asked again
        // each time this screen opens, and the sync starts only on a "Success" status.
        String email = settings.getString("Usuario", "");
        String password = settings.getString("Password", "");
        SincronizaActivity.VerificaTokenTask verificaTokenTask = new SincronizaActivity.VerificaTokenTask(email, password);
        verificaTokenTask.execute((Void) null);
    }

    /**
     * Shows a toast and opens LoginActivity. This activity is not finished here, so it stays on
     * the back stack behind the login screen.
     */
    public void CerrarSession() {
        // Se cierra la session del usuario
        Toast.makeText(this, "Se ha cerrado la session del usuario.", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Calls GenerarToken synchronously with the stored user and password and reduces the answer to
     * a string: "Success", null, or "Excepcion#" followed by the exception message. Only the
     * status is read from the answer, and requests keep using the token field loaded in onCreate.
     */
    public class VerificaTokenTask extends AsyncTask<Void, Void, String> {
        private final String mEmail;
        private final String mPassword;

        VerificaTokenTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        @Override
        protected String doInBackground(Void... voids) {
            ResponseToken responseToken;
            if (Commons.isOnline(contexto)) {
                try {
                    responseToken = mAPIService.GenerarToken(mEmail, mPassword).execute().body();
                    if (responseToken != null) {
                        String status = responseToken.getStatus();
                        Log.d(TAG, responseToken.toString());
                        if (!TextUtils.isEmpty(status)) {
                            // A non-empty status other than "Success" falls through to the final
                            // return null, so it also ends the session.
                            if ("Success".equals(status)) {
                                return status;
                            }
                        } else {
                            return null;
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return "Excepcion#" + e.getMessage();
                }
            } else {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String success) {
            // Only "Success" starts the sync. null, or the "Excepcion#" string from a call that
            // threw, sends the user back to the login screen.
            if (success != null && !success.startsWith("Excepcion#")) {
                lanzarSincronizacion();
            } else {
                CerrarSession();
            }
        }
    }

    /**
     * The first master download. It passes the activity's token field, which holds the value
     * mToken was built with. A null body records the status code and error body in errorAT, while
     * an exception or missing connection returns null and leaves errorAT empty.
     */
    public class ObtenerUsuariosSSFFTask extends AsyncTask<Void, String, String> {

        public final String mToken;
        public String errorAT = "";

        ObtenerUsuariosSSFFTask(String token) {
            mToken = token;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setMessage(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            JsonArray listaSSFF;
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress(getString(R.string.descarga_ssff));
                    retrofit2.Response<JsonArray> response = mAPIService.GetSSFFActiveBulk(token).execute();
                    listaSSFF = response.body();
                    if (listaSSFF != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        // The array is turned back into a JSON string, so that
                        // ActualizaDatosMaestros can parse it into typed lists with Gson.
                        return listaSSFF.toString();
                    } else {
                        String codigo = "Codigo Respuesta " + response.code() + "\n";
                        String mensaje = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerUsuariosSSFFTask\n" + codigo + mensaje;
                        return null;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String listaSSFF) {
            if (listaSSFF != null)     //Correcto
            {
                // Writes the users table, which in turn queues the projects download.
                ActualizaDatosMaestros(listaSSFF, "UsuariosSSFF");
            } else {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);
            }
        }
    }

    /**
     * The second master step. Besides the token it sends usuarioLogado, and unlike the other
     * master tasks it also requires a 2xx status before the body is accepted.
     */
    public class ObtenerProyectosTask extends AsyncTask<Void, String, String> {

        private final String mToken;
        public String errorAT = "";

        ObtenerProyectosTask(String token) {
            mToken = token;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setMessage(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            JsonArray proyectos;
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress(getString(R.string.descargando_proyectos));
                    retrofit2.Response<JsonArray> response = mAPIService.GetProyectosWorkPro(mToken, usuarioLogado).execute();
                    proyectos = response.body();
                    if (proyectos != null && response.isSuccessful()) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return proyectos.toString();
                    } else {
                        String codigo = "Codigo Respuesta " + response.code() + "\n";
                        String mensaje = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerProyectosTask\n" + codigo + mensaje;
                        return null;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String proyectos) {
            if (proyectos == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);
            } else     //Correcto
            {
                ActualizaDatosMaestros(proyectos, "Proyectos");
            }
        }
    }

    /**
     * The third master step. Its answer replaces ProcesosCategorias, and the teams download is
     * queued next.
     */
    public class ObtenerProyectosProcesosCategoriasTask extends AsyncTask<Void, String, String> {

        private final String mToken;
        public String errorAT = "";

        ObtenerProyectosProcesosCategoriasTask(String token) {
            mToken = token;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setMessage(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            JsonArray categorias;
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress(getString(R.string.descargar_procesos_categosrias));
                    retrofit2.Response<JsonArray> response = mAPIService.GetProyectosProcesosCategoriasWorkPro(mToken).execute();
                    categorias = response.body();
                    if (categorias != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return categorias.toString();
                    } else {
                        String codigo = "Codigo Respuesta " + response.code() + "\n";
                        String mensaje = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask\n" + codigo + mensaje;
                        return null;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String categorias) {
            if (categorias == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);
            } else     //Correcto
            {
                ActualizaDatosMaestros(categorias, "ProcesosCategorias");
            }
        }
    }

    /**
     * The fourth master step. Its answer replaces Equipos, and the element-type and unit download
     * is queued next.
     */
    public class ObtenerProyectosProcesosEquiposTask extends AsyncTask<Void, String, String> {

        private final String mToken;
        public String errorAT = "";

        ObtenerProyectosProcesosEquiposTask(String token) {
            mToken = token;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setMessage(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            JsonArray equipos;
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress(getString(R.string.descargando_equipos));
                    retrofit2.Response<JsonArray> response = mAPIService.GetProyProcesosEquipos(mToken).execute();
                    equipos = response.body();
                    if (equipos != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return equipos.toString();
                    } else {
                        String codigo = "Codigo Respuesta " + response.code() + "\n";
                        String mensaje = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask\n" + codigo + mensaje;
                        return null;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String equipos) {
            if (equipos == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);
            } else     //Correcto
            {
                ActualizaDatosMaestros(equipos, "Equipos");
            }
        }
    }

    /**
     * The last master download. The answer is already a typed object, so it is serialised back to
     * JSON for ActualizaDatosMaestros, which parses it again in the ElementosTipoUnidades branch.
     */
    public class ObtenerMaestrosElementosTiposUnidadesTask extends AsyncTask<Void, String, String> {

        public final String mToken;
        public String errorAT = "";

        ObtenerMaestrosElementosTiposUnidadesTask(String token) {
            mToken = token;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setMessage(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            TiposElementosUnidadesAvances elementosUnidades;
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress("Descargando Elementos Tipo y Unidades");
                    retrofit2.Response<TiposElementosUnidadesAvances> response = mAPIService.GetTiposElementosUnidadesAvances(token).execute();
                    elementosUnidades = response.body();
                    if (elementosUnidades != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return new Gson().toJson(elementosUnidades, TiposElementosUnidadesAvances.class);
                    } else {
                        String codigo = "Codigo Respuesta " + response.code() + "\n";
                        String mensaje = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerMaestrosElementosTiposUnidadesTask\n" + codigo + mensaje;
                        return null;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String elementosJSON) {
            if (elementosJSON == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);
            } else     //Correcto
            {
                ActualizaDatosMaestros(elementosJSON, "ElementosTipoUnidades");
            }
        }
    }

    /**
     * Asks for comments changed after the date found by the comments helper. The answer is merged
     * with borradoTotalTabla false, so local comments missing from it stay.
     */
    public class ObtenerComentariosAvancesTask extends AsyncTask<Void, String, String> {

        public String errorAT = "";

        private final String mIdUsuario;
        private final String mFechaModificacion;
        private final String mToken;

        ObtenerComentariosAvancesTask(String token, String idUsuario, String fechaModificacion) {
            mToken = token;
            mIdUsuario = idUsuario;
            mFechaModificacion = fechaModificacion;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setMessage(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            JsonArray comentarios;
            if (Commons.isOnline(getApplicationContext())) {
                try {
                    publishProgress(getString(R.string.descargando_comentarios));
                    retrofit2.Response<JsonArray> response = mAPIService.GetComentariosWorkPro(mToken, mIdUsuario, mFechaModificacion).execute();
                    comentarios = response.body();
                    if (comentarios != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return comentarios.toString();
                    } else {
                        String codigo = "Codigo Respuesta " + response.code() + "\n";
                        String mensaje = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask\n" + codigo + mensaje;
                        return null;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String comentarios) {
            if (comentarios == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);
            } else     //Correcto
            {
                ActualizaDatosTablasGestion(comentarios, "Comentarios", false);
            }
        }
    }

    /**
     * Reads the server's latest progress modification date for the project. Only the first array
     * element is used, stored under UltimaFechaModificacionServidor_ plus the project id, and the
     * next sync sends it as fechaModificacion and takes the merge path. An empty array keeps the
     * previous value, and the chain goes on to tracker numbering in either case.
     */
    public class ObtenerUltimaFechaModificacionTask extends AsyncTask<Void, String, String> {

        public String errorAT = "";
        private final String mToken;
        private final String mIdProyecto;

        ObtenerUltimaFechaModificacionTask(String token, String idProyecto) {
            mToken = token;
            mIdProyecto = idProyecto;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setMessage(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            JsonArray fechas;
            if (Commons.isOnline(getApplicationContext())) {
                try {

                    // No message is published before this request, so the spinner keeps the text
                    // of the previous step until the answer arrives.
                    retrofit2.Response<JsonArray> response = mAPIService.GetUltimaFechaAvance(mToken, mIdProyecto).execute();
                    fechas = response.body();
                    if (fechas != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return fechas.toString();
                    } else {
                        String codigo = "Codigo Respuesta " + response.code() + "\n";
                        String mensaje = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask\n" + codigo + mensaje;
                        return null;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String resultado) {
            if (resultado == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);
            } else     //Correcto
            {
                Type tipoUltimaFecha = new TypeToken<List<UltimaFechaSubidaAvance>>() {
                }.getType();
                final List<UltimaFechaSubidaAvance> listaFecha = new Gson().fromJson(resultado, tipoUltimaFecha);
                if (listaFecha != null && !listaFecha.isEmpty()) {
                    // commit() writes synchronously, so the date is stored before tracker
                    // numbering starts.
                    String ultimaFecha = listaFecha.get(0).getFechaAutomatica();
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("UltimaFechaModificacionServidor_" + proyectoActivoId, ultimaFecha);
                    editor.commit();
                }

                // Reuses the project id this task was built with, so the tracker numbering matches
                // the project whose date was just stored.
                new TrackersNumeracionTask(token, mIdProyecto).execute();

            }
        }
    }

    /**
     * Has no connectivity check. When offline, the call throws, the exception is logged, and null
     * is returned.
     */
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
        protected String doInBackground(Void... params) {
            JsonArray listatrackersNumeracionoWS;
            try {
                retrofit2.Response<JsonArray> response = mAPIService.GetNumeracionTrackers(mToken, mIdProyecto).execute();

                listatrackersNumeracionoWS = response.body();
                if (listatrackersNumeracionoWS != null) {
                    Log.d(TAG_TASKS, "Respuesta Correcta");
                    return listatrackersNumeracionoWS.toString();
                } else {
                    String codigo = "Codigo Respuesta " + response.code() + "\n";
                    String mensaje = "Mensaje" + response.errorBody().string() + "\n";
                    errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask\n" + codigo + mensaje;
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String listaPagina) {

            // A null answer ends the management chain on the error screen, and the map download
            // is never started.
            if (!TextUtils.isEmpty(listaPagina))     //Correcto
            {
                // true means the tracker numbering table is cleared and reloaded from this answer,
                // and the map download follows.
                ActualizaDatosTablasGestion(listaPagina, "TrackersNumeracion", true);

            } else {
                pantallaError(errorAT);
            }
        }
    }

    /**
     * A side task that fetches the server's list of deleted progress entries for the project. It
     * is not counted in cadenasPendientes, and a null or empty answer does nothing: there is no
     * error screen and no retry.
     */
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
        protected String doInBackground(Void... params) {
            JsonArray listaAvancesBorradosWS;
            try {
                retrofit2.Response<JsonArray> response = mAPIService.GetTrackersAvancesBorrados(mToken, mIdProyecto).execute();

                listaAvancesBorradosWS = response.body();
                if (listaAvancesBorradosWS != null) {
                    Log.d(TAG_TASKS, "Respuesta Correcta");
                    return listaAvancesBorradosWS.toString();
                } else {
                    String codigo = "Codigo Respuesta " + response.code() + "\n";
                    String mensaje = "Mensaje" + response.errorBody().string() + "\n";
                    errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask\n" + codigo + mensaje;
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String listaPagina) {

            if (!TextUtils.isEmpty(listaPagina))     //Correcto
            {
                // false means only rows matching each listed entry are deleted, and this branch
                // queues no further task.
                ActualizaDatosTablasGestion(listaPagina, "AvanceObraConsolidacionBorrado", false);

            }
        }
    }

    /**
     * Posts the pending progress synchronously. doInBackground returns the answer only when its
     * status is true, and a failure or false status returns null. In that case no comments are
     * uploaded in this sync.
     */
    public class AvanceTask extends AsyncTask<Void, Void, ResponseAvanceWorkPro> {

        private String mToken;
        private List<AvanceWorkPro> mListaConsolidar;

        public AvanceTask(String token, List<AvanceWorkPro> listaConsolidar) {
            mToken = token;
            mListaConsolidar = listaConsolidar;
        }

        @Override
        protected ResponseAvanceWorkPro doInBackground(Void... params) {
            ResponseAvanceWorkPro responseAvanceWorkPro;
            try {
                responseAvanceWorkPro = mAPIService.PostAvanceWorkPro(mToken, mListaConsolidar).execute().body();
                if (responseAvanceWorkPro != null) {

                    Log.d(TAG, responseAvanceWorkPro.toString());
                    if (responseAvanceWorkPro.status == true) {
                        return responseAvanceWorkPro;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(final ResponseAvanceWorkPro success) {
            // The short-circuit means the helper is only called for a non-empty server response.
            // Comments are uploaded here only if it reports the local rows as updated, so after
            // pending progress their upload follows a successful progress upload.
            if (success != null && success.response != null && !success.response.isEmpty()
                    && sqliteConsolidarHelper.actualizarDatosConsolidadosWS(success.response)) {
                // Se suben los comentarios una vez actualizados los avances
                List<ComentarioWorkPro> listaComentarios = sqliteComentariosHelper.obtenerTodosComentarioAvanceByUsuario(proyectoActivoId, usuarioLogado);
                new ComentariosTask(token, listaComentarios).execute();
            }
        }
    }

    /**
     * Posts the user's comments for the active project. A true status with a non-empty response
     * list goes to the comments helper, and any other outcome is dropped without a message. The
     * task is outside the counted chains, so it never changes the result screen.
     */
    public class ComentariosTask extends AsyncTask<Void, Void, ResponseComentariosWorkPro> {

        private String mToken;
        private List<ComentarioWorkPro> mListaComentarios;

        ComentariosTask(String token, List<ComentarioWorkPro> listaComentarios) {
            mToken = token;
            mListaComentarios = listaComentarios;
        }

        @Override
        protected ResponseComentariosWorkPro doInBackground(Void... params) {
            ResponseComentariosWorkPro responseComentariosWorkPro;
            try {
                responseComentariosWorkPro = mAPIService.PostComentariosWorkPro(mToken, mListaComentarios).execute().body();
                if (responseComentariosWorkPro != null) {

                    Log.d(TAG, responseComentariosWorkPro.toString());
                    if (responseComentariosWorkPro.status == true) {
                        return responseComentariosWorkPro;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(final ResponseComentariosWorkPro success) {
            if (success != null && success.response != null && !success.response.isEmpty()) {
                sqliteComentariosHelper.actualizarDatosComentariosWS(success.response);
            }
        }
    }
}

/*
 * Lets the user choose a project and refreshes the local SQLite data for it from the web service
 * through chains of AsyncTasks. Each task downloads one dataset, and its onPostExecute passes the
 * JSON to a writer method, which replaces or merges table rows and then starts the next task.
 * Choosing a project stores it in the "Dispositivo" preferences, checks the saved credentials and
 * then starts several chains together: master tables, removal of server-deleted progress, upload
 * of pending progress and comments, and a planning chain that ends with the map file download. All
 * tasks share the cached preference fields, the SQLite helpers and one progress dialog.
 */
package com.jalritor.workpro.ui.configuracion;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.jalritor.workpro.R;
import com.jalritor.workpro.activities.LoginActivity;
import com.jalritor.workpro.activities.MainActivity;
import com.jalritor.workpro.activities.SincronizaActivity;
import com.jalritor.workpro.adapters.ProyectosAdapter;
import com.jalritor.workpro.pojo.AvanceConsolidadoPaginado;
import com.jalritor.workpro.pojo.AvanceConsolidadosWS;
import com.jalritor.workpro.pojo.AvanceWorkPro;
import com.jalritor.workpro.pojo.ComentarioWorkPro;
import com.jalritor.workpro.pojo.ComentariosWS;
import com.jalritor.workpro.pojo.ElementoProyecto;
import com.jalritor.workpro.pojo.EliminarConsolidado;
import com.jalritor.workpro.pojo.EquiposProceso;
import com.jalritor.workpro.pojo.InformePlanificacion;
import com.jalritor.workpro.pojo.PlanificacionEquipo;
import com.jalritor.workpro.pojo.PlanificacionEquipoWS;
import com.jalritor.workpro.pojo.PlanificacionPaginado;
import com.jalritor.workpro.pojo.Proyecto;
import com.jalritor.workpro.pojo.ProyectoProcesoColores;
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
import com.jalritor.workpro.pojo.enums.InformesTipos;
import com.jalritor.workpro.pojo.reparto.RepartoProceso;
import com.jalritor.workpro.retrofit.APIService;
import com.jalritor.workpro.retrofit.ApiUtils;
import com.jalritor.workpro.sqlLite.AdminSqliteOpenHelper;
import com.jalritor.workpro.sqlLite.SqliteComentariosHelper;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.sqlLite.SqliteProyectosHelper;
import com.jalritor.workpro.utils.AlertDialogCreator;
import com.jalritor.workpro.utils.Commons;
import com.jalritor.workpro.utils.Constantes;
import com.jalritor.workpro.utils.FlashbarCreator;
import com.jalritor.workpro.utils.SpinnerObject;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.BufferedInputStream;
import java.io.File;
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
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;

/**
 * State lives in fields so the non-static inner task classes can read the token, user and active
 * project id and drive the shared dialogs. Tasks that read these fields see the values current
 * when they run, not when they were created; tasks that copy a value into a constructor field keep
 * that copy.
 */
public class ConfiguracionFragment extends Fragment {


    private static final String TAG = ConfiguracionFragment.class.getSimpleName();
    /**
     * Opened with the database name "administracion" and the version parsed from the version_bbdd
     * string resource. Each writer branch below takes a writable handle from it and closes that
     * handle at the end of the branch.
     */
    private AdminSqliteOpenHelper adminSqliteOpenHelper;
    /**
     * Table helpers for consolidated progress, projects and comments. The writers use them to look
     * up existing server ids and pending rows, while writing through their own handle from
     * adminSqliteOpenHelper.
     */
    public SqliteConsolidarHelper sqliteConsolidarHelper;
    public SqliteProyectosHelper sqliteProyectosHelper;
    public SqliteComentariosHelper sqliteComentariosHelper;
    private Button btnBotonSincroniza, btnSeleccionProyecto;
    /**
     * The "Dispositivo" preferences hold the login values (Usuario, Password, Token), the active
     * project id and name, the sincronizacionMaestros flag, a UltimaFechaModificacionServidor_
     * value per project id, and the time of the last report sync.
     */
    private SharedPreferences settings;
    /**
     * Cached copies of preference values, empty strings when a key is missing. The task chains
     * read them while running, so they must be reloaded before a sync starts.
     */
    private String usuarioLogado = "";
    private String proyectoActivoId = "";
    private String nombreProyecto = "";
    private String token = "";
    /**
     * Last server modification time stored for the active project. Null or empty means progress is
     * downloaded and stored in full; otherwise only changes after it are requested and then merged
     * row by row.
     */
    private String ultimaFechaSP;
    private APIService mAPIService;
    /**
     * Mirror of the sincronizacionMaestros preference, read by mostrarSecciones to show or hide
     * the project section.
     */
    private boolean sincronizacionMaestros;
    private LinearLayout layoutMaestrosSincronizados, linearLayoutProyectosDescargados;
    private SearchableSpinner spinnerproyecto;
    private String locale;
    private Flashbar flashbar = null;
    /**
     * Spinner dialog shared by every sync task. Each task replaces its message through
     * onProgressUpdate. It is dismissed by pantallaError, pantallaConfirmacion, the offline branch
     * of the report step, the report error and colour error toasts, and the report detail step.
     */
    private ProgressDialog progress;
    /**
     * Horizontal 0–100 dialog for the map file download, created anew by onCreateDialog each time
     * a download starts.
     */
    private ProgressDialog progressDownload;
    private RecyclerView recyclerViewProyectosDescargados;
    /**
     * Recreated by mostrarProyectosDescargados whenever it has projects to show. It receives this
     * fragment, the active project id and the user.
     */
    public ProyectosAdapter adapterProyectos;
    /**
     * Application context, used by tasks for connectivity checks, strings and toasts. It stays
     * valid while the app runs, unlike the hosting activity.
     */
    private Context contexto;
    /**
     * Active project row read from SQLite. It is read again in ActualizaDatosProcesosColores to
     * get the map file URL.
     */
    public Proyecto proyectoActivo;


    /**
     * Builds the view, opens the helpers, loads the cached preferences, wires both buttons and
     * fills the spinner and project list. No download starts here; a sync begins only from the
     * selection button or from RefrescarDatosProyecto.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_configuracion, container, false);
        settings = getActivity().getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);

        // The device language is normalised by Commons.ComprobarLocale. It is then used to filter
        // project labels and rows, and it is sent as the culture for the report request.
        locale = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        locale = Commons.ComprobarLocale(locale);

        // Integer.valueOf throws NumberFormatException if version_bbdd is not an integer string,
        // and that exception would stop the view from being created.
        adminSqliteOpenHelper = new AdminSqliteOpenHelper(getActivity(), "administracion", null, Integer.valueOf(getString(R.string.version_bbdd)));
        mAPIService = ApiUtils.getAPIService();
        contexto = getActivity().getApplicationContext();

        sqliteConsolidarHelper = new SqliteConsolidarHelper(getActivity());
        sqliteProyectosHelper = new SqliteProyectosHelper(getActivity());
        sqliteComentariosHelper = new SqliteComentariosHelper(getActivity());

        // Defaults of "" keep later string concatenation and TextUtils.isEmpty checks free of null
        // for these four values.
        usuarioLogado = settings.getString("Usuario", "");
        proyectoActivoId = settings.getString("proyectoActivoId", "");
        nombreProyecto = settings.getString("proyectoActivoNombre", "");
        token = settings.getString("Token", "");

        // One dialog instance is reused by every task in the chain. setCancelable(false) stops the
        // back button from hiding it in the middle of a sync.
        progress = new ProgressDialog(getActivity());
        progress.setMessage(getString(R.string.loading));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);

        btnSeleccionProyecto = root.findViewById(R.id.btnSeleccionProyecto);
        spinnerproyecto = root.findViewById(R.id.spinnerProyectos);
        btnBotonSincroniza = root.findViewById(R.id.btnConfiguracionSincroniza);
        layoutMaestrosSincronizados = root.findViewById(R.id.layoutConfiguracionProyecto);
        linearLayoutProyectosDescargados = root.findViewById(R.id.linearLayoutProyectosDescargados);

        recyclerViewProyectosDescargados = root.findViewById(R.id.recyclerViewProyectosDescargados);
        recyclerViewProyectosDescargados.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewProyectosDescargados.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // The manual sync button only asks for confirmation and opens SincronizaActivity. It does
        // not use any of this fragment's task chains.
        btnBotonSincroniza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialogo1 = AlertDialogCreator.crearDialogWarning(getActivity(), getString(R.string.sincro_manual),
                        getString(R.string.sincronizacion_mensaje), getActivity().getResources().getDrawable(R.drawable.ic_warning));
                dialogo1.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(getActivity(), SincronizaActivity.class);
                                startActivity(intent);

                            }
                        })
                        .setNegativeButton(
                                getString(R.string.cancelar),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                final AlertDialog alertDialog = dialogo1.create();
                // AlertDialog.getButton returns the buttons only once the dialog has been shown,
                // so the colours are set in an OnShowListener.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        btnNegative.setTextColor(getActivity().getResources().getColor(R.color.orange_700));

                        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        btnPositive.setTextColor(getActivity().getResources().getColor(R.color.orange_700));

                    }
                });

                alertDialog.show();
            }


        });


        btnSeleccionProyecto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getSelectedItem returns a SpinnerObject built by loadSpinnerData. With no stored
                // projects, it is the placeholder item whose id is "-1".
                final SpinnerObject itemSeleccionado = (SpinnerObject) spinnerproyecto.getSelectedItem();
                // The message embeds <br> and <b> tags around the selected project name.
                AlertDialog.Builder dialogo1 = AlertDialogCreator.crearDialogWarning(getActivity(), getString(R.string.seleccion_proyecto),
                        getString(R.string.seleccion_proyectos_1) + "<br><b>" + itemSeleccionado.getValue() +
                                "</b>.<br> " + getString(R.string.desea_continuar), getActivity().getResources().getDrawable(R.drawable.ic_warning));
                dialogo1.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Writing the map file to external storage needs
                                // WRITE_EXTERNAL_STORAGE, so the sync is gated on it. When it is
                                // missing, a second dialog explains why; accepting that dialog
                                // only triggers the system request. Nothing restarts the selection
                                // afterwards, so the user has to confirm the project again once
                                // permission is granted.
                                if (ContextCompat.checkSelfPermission(getActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    if (ContextCompat.checkSelfPermission(getActivity(),
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_DENIED) {

                                        AlertDialog.Builder dialogo1 = AlertDialogCreator.crearDialogWarning(getActivity(), "Permisos Necesarios",
                                                "Por favor acepte los permisos de escritura para poder sincronizar.<br> " + getString(R.string.desea_continuar), getActivity().getResources().getDrawable(R.drawable.ic_warning));
                                        dialogo1.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        Commons.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                            }
                                        });

                                        final AlertDialog alertDialog2 = dialogo1.create();
                                        alertDialog2.setOnShowListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {
                                                Button btnPositive = alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE);
                                                btnPositive.setTextColor(getActivity().getResources().getColor(R.color.orange_700));
                                            }
                                        });
                                        alertDialog2.show();
                                    }
                                } else {

                                    // With permission held, the stored credentials are checked
                                    // first. The sync itself starts only from the success path of
                                    // VerificaTokenTask.
                                    lanzaValidacionToken(itemSeleccionado);
                                }




                            }
                        })
                        .setNegativeButton(
                                getString(R.string.cancelar),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                final AlertDialog alertDialog = dialogo1.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        btnNegative.setTextColor(getActivity().getResources().getColor(R.color.orange_700));

                        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        btnPositive.setTextColor(getActivity().getResources().getColor(R.color.orange_700));

                    }
                });
                alertDialog.show();

            }


        });

        // Runs the shared permission check on entry. The selection button still checks write
        // permission itself before syncing.
        Commons.validatePermisions(getActivity());

        //Mostrar o no las secciones

        mostrarSecciones();
        // loadSpinnerData preselects the stored project, so it relies on nombreProyecto and
        // proyectoActivoId having been read from preferences above.
        loadSpinnerData();
        mostrarProyectosDescargados();

        return root;

    }

    /**
     * Switches the active project and, when online, starts the whole refresh. The tasks are only
     * started here, not awaited, so the drawer and list updates at the end run straight away,
     * possibly with data from before the download. The list is shown again when the comments step
     * finishes. If the device is offline at this point, the project is still switched but nothing
     * is downloaded and no message is shown.
     */
    private void lanzarSincronizacion(SpinnerObject itemSeleccionado) {

        // Saving comes first because the tasks read proyectoActivoId, token and usuarioLogado from
        // the fields, so the reload must happen before any task is created.
        guardarSharedPreferencesProyecto(itemSeleccionado.getId(), itemSeleccionado.getValue());
        recargarSharedPreferences();

        if (Commons.isOnline(getContext())) {
            progress.show();

            // Four independent starts follow: master tables, server deletions, the pending upload
            // or comments upload, and the planning chain. With AsyncTask's default serial executor
            // their background parts run one at a time in start order. Each follow-up task joins
            // the queue behind the others, so the chains interleave instead of running strictly
            // one after another.
            actualizacionSoloMaestros();
            borradoDeRegistrosConsolidados();

            // Read here so the field holds the newly selected project. It is read again before the
            // map download.
            proyectoActivo = sqliteProyectosHelper.getProyectoActivo(proyectoActivoId, locale);

            // Rows still waiting to be sent for this user and project, as returned by the
            // consolidation helper.
            List<AvanceWorkPro> listaConsolidadosWorkPro = sqliteConsolidarHelper.obtenerDatosConsolidadosWSByUserid(usuarioLogado, proyectoActivoId);

            // Without pending progress the comments are uploaded on their own; otherwise they
            // follow a successful progress upload.
            if (listaConsolidadosWorkPro != null && !listaConsolidadosWorkPro.isEmpty()) {
                subidaDatosSincronizacionGestion(listaConsolidadosWorkPro);
            } else {
                new ComentariosTask(token, sqliteComentariosHelper.obtenerTodosComentarioAvanceByUsuario(proyectoActivoId, usuarioLogado)).execute((Void) null);
            }

            // Starts the planning download. That leads on to progress, comments, the last-date
            // request, tracker numbering, reports, colours and the map file.
            actualizacionGestion();
        }
        //Intentar llamar al método del activity
        FragmentActivity activity = getActivity();
        // Only MainActivity has the drawer update methods; any other host activity is left
        // unchanged.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.actualizaDrawer();
            mainActivity.actualizarDatosDrawer();
        }

        if (adapterProyectos != null) {

            mostrarProyectosDescargados();
        }

        mostrarProyectosDescargados();

    }



    /**
     * Entry to the master-table chain. Each later step is started by ActualizaDatosMaestros once
     * the previous table is written. The chain does not close the progress dialog on success; only
     * the management chain does that.
     */
    private void actualizacionSoloMaestros() {
        progress.setMessage(getString(R.string.descarga_ssff));
        ObtenerUsuariosSSFFTask task = new ObtenerUsuariosSSFFTask(token);
        task.execute((Void) null);
    }


    /**
     * Asks the server which trackers had progress removed, and deletes the matching server-backed
     * rows locally. If it fails, the failure is only logged and the other chains go on.
     */
    private void borradoDeRegistrosConsolidados() {
        EliminarAvancesConsolidadosTask task = new EliminarAvancesConsolidadosTask(token, proyectoActivoId);
        task.execute((Void) null);
    }

    private void subidaDatosSincronizacionGestion(List<AvanceWorkPro> listaConsolidadosWorkPro) {

        progress.setMessage(getString(R.string.subiendo_avances));
        AvanceTask task = new AvanceTask(token, listaConsolidadosWorkPro);
        task.execute((Void) null);

    }

    /**
     * The downloaded-projects section is shown only when at least one project row exists for the
     * locale and a project is active; otherwise the whole section is hidden. A new adapter is
     * built on every call, so the rows and the active id passed to it are always re-read.
     */
    private void mostrarProyectosDescargados() {


        List<Proyecto> listaProyectos = sqliteProyectosHelper.getProyectosConfiguracion(locale );


        if (listaProyectos != null && !listaProyectos.isEmpty() && !TextUtils.isEmpty(proyectoActivoId)) {

            if (!TextUtils.isEmpty(proyectoActivoId)) {
                linearLayoutProyectosDescargados.setVisibility(View.VISIBLE);
                adapterProyectos = new ProyectosAdapter(listaProyectos, this, proyectoActivoId, usuarioLogado);

                recyclerViewProyectosDescargados.setAdapter(adapterProyectos);
            } else {
                //Enseño el titulo aunque no tenga datos
                linearLayoutProyectosDescargados.setVisibility(View.VISIBLE);
            }


        } else {
            //Escondo todo
            linearLayoutProyectosDescargados.setVisibility(View.GONE);

        }

    }


    /**
     * Re-reads the four cached values. guardarSharedPreferencesProyecto calls this, so the fields
     * follow a project change immediately.
     */
    private void recargarSharedPreferences() {


        usuarioLogado = settings.getString("Usuario", "");
        proyectoActivoId = settings.getString("proyectoActivoId", "");
        nombreProyecto = settings.getString("proyectoActivoNombre", "");
        token = settings.getString("Token", "");

    }

    private void mostrarSecciones() {

        sincronizacionMaestros = settings.getBoolean("sincronizacionMaestros", false);

        if (!sincronizacionMaestros) {

            layoutMaestrosSincronizados.setVisibility(View.GONE);

        } else {
            layoutMaestrosSincronizados.setVisibility(View.VISIBLE);
        }


    }

    /**
     * commit() writes synchronously and returns before any task is created, so a task that later
     * reads preferences sees the new project.
     */
    private void guardarSharedPreferencesProyecto(String idProyecto, String nombreProyecto) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("proyectoActivoId", idProyecto);
        editor.putString("proyectoActivoNombre", nombreProyecto);
        editor.commit();
        recargarSharedPreferences();
    }


    /**
     * First master step: downloads active users in bulk. onPostExecute passes the raw JSON array
     * text to ActualizaDatosMaestros as UsuariosSSFF, which then starts the project download.
     */
    public class ObtenerUsuariosSSFFTask extends AsyncTask<Void, String, String> {

        public final String mToken;
        /**
         * Filled only when the server answers without a body. It is read in onPostExecute on the
         * main thread, after doInBackground has finished.
         */
        public String errorAT = "";

        ObtenerUsuariosSSFFTask(String pToken) {
            this.mToken = pToken;
        }

        /**
         * Runs on the main thread, so the shared dialog's message can be changed here; the
         * background steps send their text through publishProgress.
         */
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
        protected String doInBackground(Void... params) {
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress(getString(R.string.descarga_ssff));
                    // execute() is a blocking Retrofit call. That is allowed here because
                    // doInBackground runs off the main thread.
                    retrofit2.Response<JsonArray> response = mAPIService.GetSSFFActiveBulk(token).execute();
                    JsonArray respuesta = response.body();

                    // Retrofit gives a null body for an unsuccessful response; in that case its
                    // code and error body become errorAT for the error banner. Exceptions are only
                    // logged and leave errorAT empty.
                    if (respuesta != null) {

                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));

                        return respuesta.toString();
                    } else {
                        String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                        String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerUsuariosSSFFTask\n" + codigoRespuesta + mensajeError;

                        return null;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else
                return null;


        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            // A null result covers offline, HTTP failure and exception alike, and each of them
            // ends the master chain here.
            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);


            } else {

                ActualizaDatosMaestros(respuestaWS, "UsuariosSSFF");

            }

        }
    }

    /**
     * Fills the searchable spinner from the stored project labels for the locale, or with a single
     * placeholder item, and then preselects the stored active project.
     */
    private void loadSpinnerData() {


        List<SpinnerObject> lables = sqliteProyectosHelper.getAllProyectsLabels( locale );
        ArrayAdapter<SpinnerObject> dataAdapter;

        // Creating adapter for spinner
        if (lables != null && !lables.isEmpty()) {
            dataAdapter = new ArrayAdapter<SpinnerObject>(getActivity(), android.R.layout.simple_spinner_dropdown_item, lables);
            // Drop down layout style
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            spinnerproyecto.setAdapter(dataAdapter);
        } else {
            //Sino creo un adaptador con el texto de que sin datos
            List<SpinnerObject> list = new ArrayList<>();
            // The placeholder keeps the adapter non-empty, so getSelectedItem in the selection
            // handler still returns an item.
            list.add(new SpinnerObject("-1", getString(R.string.sin_proyecto_asociado), "", "", ""));
            dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerproyecto.setAdapter(dataAdapter);
        }

        spinnerproyecto.setTitle(getString(R.string.proyectos_disponibles));
        spinnerproyecto.setPositiveButton(getString(R.string.seleccionar));

        //Si tenemos proyecto activo es el seleccionado
        if (!TextUtils.isEmpty(nombreProyecto) && !TextUtils.isEmpty(proyectoActivoId)) {
            for (int i = 0; i < dataAdapter.getCount(); i++) {
                SpinnerObject itemSp = dataAdapter.getItem(i);

                // Both the name and the id must match. If several items match, the last one stays
                // selected; with no match, the spinner keeps its first item.
                if (itemSp.getValue().equals(nombreProyecto) && itemSp.getId().equals(proyectoActivoId)) {
                    spinnerproyecto.setSelection(i);
                }
            }
        }


    }

    /**
     * Writes one master dataset and starts the next step. Most branches delete all rows of their
     * table, parse the JSON with a Gson TypeToken and insert one row per element inside a
     * transaction, so the table is replaced wholesale. The trailing ifs then launch the following
     * task, so the table name serves both as write target and as step marker. An unrecognised name
     * writes nothing and starts nothing.
     */
    private void ActualizaDatosMaestros(String mJsonResponse, String mNombreTabla) {


        // One writable handle is used by whichever branch matches, and that branch closes it. Only
        // one branch can match a given name.
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        if (mNombreTabla.equals("UsuariosSSFF")) {

            Type tipoLista = new TypeToken<List<UsuarioSSFF>>() {
            }.getType();


            // An empty JSON array gives an empty list, so the table is cleared and nothing is
            // inserted.
            final List<UsuarioSSFF> lista = new Gson().fromJson(mJsonResponse, tipoLista);

            db.delete(mNombreTabla, null, null);

            db.beginTransaction();

            for (UsuarioSSFF obj : lista) {


                ContentValues valores = new ContentValues();
                valores.put("userId", obj.getUserId());
                valores.put("defaultFullName", obj.getDefaultFullName());
                valores.put("email", obj.getEmail());

                db.insert(mNombreTabla, null, valores);

            }

            // endTransaction commits only because setTransactionSuccessful was called first;
            // without that call it would roll the inserts back.
            db.setTransactionSuccessful();
            db.endTransaction();

            db.close();
        }


        if (mNombreTabla.equals("Proyectos")) {

            Type tipoLista = new TypeToken<List<Proyecto>>() {
            }.getType();


            final List<Proyecto> lista = new Gson().fromJson(mJsonResponse, tipoLista);

            db.delete(mNombreTabla, null, null);

            db.beginTransaction();


            for (Proyecto obj : lista) {


                ContentValues valores = new ContentValues();
                valores.put("idproyespec", obj.getIdproyespec());
                valores.put("descripcion_completa", obj.getDescripcionCompleta());
                valores.put("id", obj.getId());
                valores.put("codSAP", obj.getCodSAP());
                valores.put("descripcion", obj.getDescripcion());
                valores.put("fechaInicio", obj.getFechaInicio());
                valores.put("fechaFin", obj.getFechaFin());
                valores.put("idSiteManager", obj.getIdSiteManager());
                valores.put("nombreSiteManager", obj.getNombreSiteManager());
                valores.put("idPrManager", obj.getIdPrManager());
                valores.put("nombrePrManager", obj.getNombrePrManager());
                valores.put("idRespMecanica", obj.getIdRespMecanica());
                valores.put("nombreRespMecanica", obj.getNombreRespMecanica());
                valores.put("idRespElectrico", obj.getIdRespElectrico());
                valores.put("nombreRespElectrico", obj.getNombreRespElectrico());
                valores.put("trackers", obj.getTrackers());
                valores.put("idEspecialidad", obj.getIdEspecialidad());
                valores.put("descripcion_especialidad", obj.getDescripcionEspecialidad());
                valores.put("cultura", obj.getCultura());
                // The project's GeoJSON URL is kept in the ficheroMapa column.
                valores.put("ficheroMapa", obj.getUrlGeoJson());
                valores.put("anchoTracker", obj.getAnchoTracker());

                db.insert(mNombreTabla, null, valores);


            }

            db.setTransactionSuccessful();
            db.endTransaction();

            db.close();
        }


        if (mNombreTabla.equals("ProcesosCategorias")) {

            Type tipoLista = new TypeToken<List<ProyectoProcesosCategorias>>() {
            }.getType();


            final List<ProyectoProcesosCategorias> lista = new Gson().fromJson(mJsonResponse, tipoLista);

            db.delete(mNombreTabla, null, null);

            db.beginTransaction();


            for (ProyectoProcesosCategorias obj : lista) {

                ContentValues valores = new ContentValues();
                valores.put("id", obj.getId());
                valores.put("idproyespec", obj.getIdProyectoEspecialidad());
                valores.put("idCategoria", obj.getIdCategoria());
                valores.put("idProceso", obj.getIdProceso());
                valores.put("orden", obj.getOrden());
                valores.put("dependencia", obj.getDependencia());
                valores.put("proceso", obj.getProceso());
                valores.put("categoria", obj.getCategoria());
                valores.put("idUsuario", obj.getIdUsuario());
                valores.put("cultura", obj.getCultura());
                valores.put("idET", obj.getIdET());
                valores.put("idEU", obj.getIdEU());
                valores.put("avanceCompleto", obj.getAvanceCompleto());
                valores.put("cantidad", obj.getCantidad());
                db.insert(mNombreTabla, null, valores);
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            db.close();
        }


        if (mNombreTabla.equals("Equipos")) {

            Type tipoLista = new TypeToken<List<EquiposProceso>>() {
            }.getType();


            final List<EquiposProceso> lista = new Gson().fromJson(mJsonResponse, tipoLista);
            db.delete(mNombreTabla, null, null);

            db.beginTransaction();

            for (EquiposProceso obj : lista) {

                ContentValues valores = new ContentValues();
                valores.put("id", obj.getId());
                valores.put("nombreEquipo", obj.getNombreEquipo());
                valores.put("idproyespec", obj.getIdProyectoEspecialidad());
                valores.put("idProyectoProceso", obj.getIdProyectoProceso());
                valores.put("idProceso", obj.getIdProceso());
                valores.put("idCategoria", obj.getIdCategoria());
                valores.put("alias", obj.getAlias());
                valores.put("idUsuario", obj.getIdUsuario());
                valores.put("idUsuarioDelegado", obj.getIdUsuarioDelegado());

                db.insert(mNombreTabla, null, valores);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }


        // One JSON object feeds two tables here, ElementosTipos and UnidadesTipos. Each is cleared
        // and refilled only when its list is non-empty, so an empty list from the server keeps the
        // previous rows. The transaction begins before the deletes, so clearing and refilling
        // commit together.
        if (mNombreTabla.equals("ElementosTipoUnidades")) {

            db.beginTransaction();

            // If objGeneral is null, both lists are skipped, but the empty transaction still
            // commits and the next step still starts.
            final TiposElementosUnidadesAvances objGeneral = new Gson().fromJson(mJsonResponse, TiposElementosUnidadesAvances.class);

            if (objGeneral != null && !objGeneral.getElementos().isEmpty()) {
                db.delete("ElementosTipos", null, null);

                for (Elemento objElementoTipo : objGeneral.getElementos()) {

                    ContentValues valores = new ContentValues();
                    valores.put("id", objElementoTipo.getId());
                    valores.put("cultura", objElementoTipo.getCultura());
                    valores.put("nombre", objElementoTipo.getNombre());
                    valores.put("contieneMapa", objElementoTipo.getContieneMapa());

                    db.insert("ElementosTipos", null, valores);
                }
            }

            if (objGeneral != null && !objGeneral.getUnidades().isEmpty()) {
                db.delete("UnidadesTipos", null, null);

                for (Unidades objUnidad : objGeneral.getUnidades()) {

                    ContentValues valores = new ContentValues();
                    valores.put("id", objUnidad.getId());
                    valores.put("cultura", objUnidad.getCultura());
                    valores.put("unidad", objUnidad.getUnidad());
                    valores.put("tipo", objUnidad.getTipo());

                    db.insert("UnidadesTipos", null, valores);
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }


        if (mNombreTabla.equals("ElementosProyectos")) {

            Type tipoLista = new TypeToken<List<ElementoProyecto>>() {
            }.getType();

            final List<ElementoProyecto> lista = new Gson().fromJson(mJsonResponse, tipoLista);

            db.delete(mNombreTabla, null, null);

            db.beginTransaction();

            for (ElementoProyecto obj : lista) {

                ContentValues valores = new ContentValues();
                valores.put("id", obj.getId());
                valores.put("idProyecto", obj.getIdProyecto());
                valores.put("idElementoTipo", obj.getIdElementoTipo());
                valores.put("nombre", obj.getNombre());
                valores.put("codigo", obj.getCodigo());
                db.insert(mNombreTabla, null, valores);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }


        if (mNombreTabla.equals("RepartoProceso")) {

            Type tipoLista = new TypeToken<List<RepartoProceso>>() {
            }.getType();

            final List<RepartoProceso> lista = new Gson().fromJson(mJsonResponse, tipoLista);

            db.delete(mNombreTabla, null, null);

            db.beginTransaction();

            for (RepartoProceso obj : lista) {

                ContentValues valores = new ContentValues();
                // The element-project id of a distribution row is stored in the idElementoTipo
                // column.
                valores.put("idProyectoProceso", obj.getProyectoProcesoId());
                valores.put("idElementoTipo", obj.getElementoProyectoId());
                valores.put("cantidad", obj.getCantidad());
                db.insert(mNombreTabla, null, valores);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        //Buscamos los proyectos para el usuario seleccionado

        if (mNombreTabla.equals("UsuariosSSFF")) {
            // Step order: users, then projects for the logged-in user, process categories, teams,
            // element types and units, project elements, and finally process distribution, which
            // has no follow-up.
            ObtenerProyectosTask task = new ObtenerProyectosTask(token);
            task.execute((Void) null);
        }

        //Una vez sacamos los proyectos sacamos los procesos y categorias

        if (mNombreTabla.equals("Proyectos")) {
            ObtenerProyectosProcesosCategoriasTask task = new ObtenerProyectosProcesosCategoriasTask(token);
            task.execute((Void) null);
        }


        if (mNombreTabla.equals("ProcesosCategorias")) {
            ObtenerProyectosProcesosEquiposTask task = new ObtenerProyectosProcesosEquiposTask(token);
            task.execute((Void) null);
        }


        if (mNombreTabla.equals("Equipos")) {
            ObtenerMaestrosElementosTiposUnidadesTask task = new ObtenerMaestrosElementosTiposUnidadesTask(token);
            task.execute((Void) null);
        }

        if (mNombreTabla.equals("ElementosTipoUnidades")) {
            // From here on, the steps are scoped to proyectoActivoId as it stands when this line
            // runs, not when the chain began.
            ObtenerMaestrosElementosProyectosTask task = new ObtenerMaestrosElementosProyectosTask(token, proyectoActivoId);
            task.execute((Void) null);
        }


        if (mNombreTabla.equals("ElementosProyectos")) {
            ObtenerRepertoProcesosTask task = new ObtenerRepertoProcesosTask(token, proyectoActivoId);
            task.execute((Void) null);
        }


    }

    /**
     * Writes one management dataset. Unlike ActualizaDatosMaestros, some branches merge rather
     * than replace. conBorrado decides whether AvanceObraConsolidacion, Comentarios and
     * TrackersNumeracion are cleared first; Planificacion is always cleared, and
     * AvanceObraConsolidacionBorrado only deletes. The table name again selects both the write and
     * the next step.
     */
    private void ActualizaDatosTablasGestion(String mJsonResponse, String mNombreTabla, boolean conBorrado) {


        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();
        // A Boolean because existeIdservidor returns one. Null is treated like false, so such a
        // row is inserted rather than updated.
        Boolean existeId;

        if (mNombreTabla.equals("Planificacion")) {

            Type tipoLista = new TypeToken<List<PlanificacionEquipo>>() {
            }.getType();


            final List<PlanificacionEquipo> lista = new Gson().fromJson(mJsonResponse, tipoLista);

            // Planificacion rows are inserted without a transaction, so each insert is committed
            // on its own.
            db.delete(mNombreTabla, null, null);


            for (PlanificacionEquipo obj : lista) {

                ContentValues valores = new ContentValues();
                valores.put("idEquipo", obj.getIdEquipo());
                valores.put("nombreEquipo", obj.getNombreEquipo());
                valores.put("idproyespec", obj.getIdProyectoEspecialidad());
                valores.put("idProceso", obj.getIdProceso());
                valores.put("idCategoria", obj.getIdCategoria());
                valores.put("alias", obj.getAlias());
                valores.put("idUsuario", obj.getIdUsuario());
                valores.put("rendimiento", obj.getRendimiento());
                // The replace removes a midnight time suffix, so a value shaped like
                // yyyy-MM-ddT00:00:00 is stored as yyyy-MM-dd. Any other time part is kept
                // unchanged.
                valores.put("fechaPlan", obj.getFechaPlan().replace("T00:00:00", ""));
                valores.put("idProyectoProceso", obj.getIdProyectoProceso());
                valores.put("idUsuarioDelegado", obj.getIdUsuarioDelegado());

                db.insert(mNombreTabla, null, valores);
            }

            db.close();
        }


        if (mNombreTabla.equals("AvanceObraConsolidacion")) {

            Type tipoLista = new TypeToken<List<AvanceConsolidadosWS>>() {
            }.getType();


            final List<AvanceConsolidadosWS> lista = new Gson().fromJson(mJsonResponse, tipoLista);

            if (conBorrado) {
                db.delete(mNombreTabla, null, null);
            }


            for (AvanceConsolidadosWS obj : lista) {

                ContentValues valores = new ContentValues();
                valores.put("idproyespec", obj.getIdProyectoEspecialidad());
                valores.put("idCategoria", obj.getIdCategoria());
                valores.put("idProceso", obj.getIdProceso());
                valores.put("idProyectoProceso", obj.getIdProyectoProceso());
                valores.put("idUsuario", obj.getIdUsuario());
                valores.put("idEquipo", obj.getIdEquipo());
                valores.put("idTracker", obj.getIdTracker());
                valores.put("fecha", obj.getFechaAvance().replace("T00:00:00", ""));
                valores.put("idServidor", obj.getId());
                valores.put("fechaModificacion", obj.getFechaAutomatica());

                //Antes de insertar compruebo que existe o no el registro

                existeId = sqliteConsolidarHelper.existeIdservidor(obj.getId());

                Log.d(TAG, "existeId => " + existeId);
                Log.d(TAG, "registro => " + valores.toString());

                // Upsert keyed by the server id: a row whose idServidor already exists is updated
                // in place; otherwise a new row is inserted.
                if (existeId != null && existeId) {
                    Log.d(TAG, "update de registro");
                    db.update(mNombreTabla, valores, "idServidor=?", new String[]{obj.getId()});

                } else {

                    Log.d(TAG, "insert de registro");

                    try {
                        // insertOrThrow surfaces a constraint conflict as an exception. The catch
                        // then deletes the local rows that the helper returns for the same
                        // idProyectoProceso and idTracker, by their local _id, and inserts again.
                        // That way the server row replaces what the device held for that process
                        // and tracker.
                        db.insertOrThrow(mNombreTabla, null, valores);
                    } catch (Exception ex) {

                        List<AvanceWorkPro> listaConsolidadosWorkPro = sqliteConsolidarHelper.obtenerDatosConsolidadosByIdProyectoProcesoAndIdTracker(obj.getIdProyectoProceso(), obj.getIdTracker());

                        if (!listaConsolidadosWorkPro.isEmpty()) {


                            for (AvanceWorkPro avanceConsolidado : listaConsolidadosWorkPro) {
                                db.delete("AvanceObraConsolidacion", " _id = ? ", new String[]{avanceConsolidado.getIdApp()});
                            }
                        }

                        try {
                            db.insert(mNombreTabla, null, valores);
                        } catch (Exception ex2) {

                            Log.e(TAG, "fallo indeterminado ");
                        }


                    }


                }

            }

            db.close();
        }


        // Same idServidor upsert for comments, but with a plain insert and no delete-and-retry
        // fallback.
        if (mNombreTabla.equals("Comentarios")) {

            Type tipoLista = new TypeToken<List<ComentariosWS>>() {
            }.getType();


            final List<ComentariosWS> lista = new Gson().fromJson(mJsonResponse, tipoLista);

            // The comments step passes false, so local comments that have no server id are kept.
            if (conBorrado) {
                db.delete(mNombreTabla, null, null);
            }

            for (ComentariosWS obj : lista) {

                ContentValues valores = new ContentValues();
                valores.put("idproyespec", obj.getIdProyectoEspecialidad());
                // idCategoria and idProceso are filled from the comment's project-category and
                // project-process ids.
                valores.put("idCategoria", obj.getIdProyectoCategoria());
                valores.put("idProceso", obj.getIdProyectoProceso());
                valores.put("idUsuario", obj.getIdUsuario());
                valores.put("idEquipo", obj.getIdEquipo());
                valores.put("fecha", obj.getFechaAvance().replace("T00:00:00", ""));
                valores.put("comentario", obj.getComentario());
                valores.put("tipoComentario", obj.getTipoComentario());
                valores.put("idServidor", obj.getId());
                valores.put("fechaModificacion", obj.getFechaAutomatica());

                //Antes de insertar compruebo que existe o no el registro

                existeId = sqliteComentariosHelper.existeIdservidor(obj.getId());
                Log.d(TAG, "existeId => " + existeId);
                Log.d(TAG, "registro => " + valores.toString());

                if (existeId != null && existeId) {
                    Log.d(TAG, "update de registro");
                    db.update(mNombreTabla, valores, "idServidor=?", new String[]{obj.getId()});

                } else {

                    Log.d(TAG, "insert de registro");
                    db.insert(mNombreTabla, null, valores);
                }

            }

            db.close();
        }

        // Each element names a project, process, category and tracker whose progress was removed
        // on the server. Only rows that already have an idServidor are deleted, so unsent local
        // progress for the same tracker stays. A failure on one element is logged and the loop
        // continues.
        if (mNombreTabla.equals("AvanceObraConsolidacionBorrado")) {

            Type tipoLista = new TypeToken<List<EliminarConsolidado>>() {
            }.getType();


            final List<EliminarConsolidado> lista = new Gson().fromJson(mJsonResponse, tipoLista);

            for (EliminarConsolidado obj : lista) {

                try {
                    int cantidadEliminado = db.delete("AvanceObraConsolidacion",
                            "idproyespec" + "=? AND " + "idProyectoProceso" + "=? AND " + "idCategoria" + "=? AND " + "idTracker" + "=? AND " + "idServidor NOT NULL",
                            new String[]{obj.getIdProyectoEspecialidad(), obj.getIdProyectoProceso(), obj.getIdCategoria(), obj.getIdTracker()});

                    Log.d(TAG, "Elemento borrado => " + cantidadEliminado);
                } catch (Exception exe) {
                    Log.e(TAG, "Elemento borrado EXCEPCION=> " + exe.getMessage());

                }
            }
            db.close();
        }


        if (mNombreTabla.equals("TrackersNumeracion")) {

            Type tipoLista = new TypeToken<List<TrackersNumeracion>>() {
            }.getType();


            final List<TrackersNumeracion> lista = new Gson().fromJson(mJsonResponse, tipoLista);


            // TrackersNumeracionTask passes true, so the numbering is fully replaced on each sync.
            if (conBorrado) {
                db.delete(mNombreTabla, null, null);
            }


            // The try/finally makes endTransaction run even if the loop throws. Only a loop that
            // completes reaches setTransactionSuccessful and commits.
            try {
                db.beginTransaction();

                for (TrackersNumeracion obj : lista) {

                    ContentValues valores = new ContentValues();
                    valores.put("idservidor", obj.getId());
                    valores.put("idproyespec", obj.getIdProyectoEspecialidad());
                    valores.put("idTracker", obj.getIdTracker());
                    valores.put("concepto", obj.getConcepto());
                    valores.put("valor", obj.getValor());


                    try {
                        db.insert(mNombreTabla, null, valores);
                    } catch (SQLException ex) {
                        Log.e(TAG, "fallo indeterminado ");
                    }


                }

                db.setTransactionSuccessful();
            } finally {

                // Termina la transaccion, si esta marcada con exito
                // se guardaran los cambios, si no, se pierden
                db.endTransaction();
            }

            db.close();
        }


        //cuando haya acabado de sincronizar traigo todos los avances


        if (mNombreTabla.equals("Planificacion")) {

            String url = null;

            // A stored server modification time for this project makes the progress request
            // incremental. It is appended as fechaModificacion, and
            // insertarAvanceObraConsolidacionCompleto then merges rows instead of reloading them.
            ultimaFechaSP = settings.getString("UltimaFechaModificacionServidor_" + proyectoActivoId, null);
            if (!TextUtils.isEmpty(ultimaFechaSP)) {

                Log.d(TAG, "Fecha modificación avance obra consolidación ====> " + ultimaFechaSP);
                // The first URL carries authorizeToken, idProyecto, the TAMANYO_PETICION_AVANCE
                // page size and, when present, fechaModificacion. Later pages come from the
                // server's paging next link.
                url = Constantes.URL_PETICION_AVANCES_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&pageSize=" + Constantes.TAMANYO_PETICION_AVANCE + "&fechaModificacion=" + ultimaFechaSP;
            } else {
                Log.d(TAG, "Fecha modificación avance obra consolidación ====> nula o vacia");
                url = Constantes.URL_PETICION_AVANCES_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&pageSize=" + Constantes.TAMANYO_PETICION_AVANCE;
            }

            llamarServicioPaginadoAvancesConsolidados(url);
        }


        if (mNombreTabla.equals("AvanceObraConsolidacion")) {

            // Comments are requested from the newest modification time already stored locally for
            // this user and project, so only newer ones are returned.
            String fechaModificacionServidor = sqliteComentariosHelper.ultimaFechaModificacionComentariosByUsuario(proyectoActivoId, usuarioLogado);

            Log.d(TAG, "Fecha modificación comentarios ====> " + fechaModificacionServidor);

            ObtenerComentariosAvancesTask task = new ObtenerComentariosAvancesTask(token, usuarioLogado, fechaModificacionServidor);
            task.execute((Void) null);

        }


        if (mNombreTabla.equals("Comentarios")) {
            // The list is refreshed here because the comments step is the last one that changes
            // the data the list shows before the last-date request.
            mostrarProyectosDescargados();

            // Fetches the server's latest progress time for the project. Storing that value is
            // what makes the next sync incremental.
            ObtenerUltimaFechaModificacionTask task = new ObtenerUltimaFechaModificacionTask(token, proyectoActivoId);
            task.execute((Void) null);
        }


        if (mNombreTabla.equals("TrackersNumeracion")) {
            // Tracker numbering is the last management table; the report downloads follow.
            lanzarSincronizacionDatosInforme();
        }
    }

    private void llamarServicioPaginadoAvancesConsolidados(String url) {

        ObtenerAvanceObraConsolidadoPaginadoAll task = new ObtenerAvanceObraConsolidadoPaginadoAll(url);
        task.execute((Void) null);

    }


    private void llamarServicioPaginadoPlanificacion(String url) {

        ObtenerPlanificacionPaginadoAll task = new ObtenerPlanificacionPaginadoAll(url);
        task.execute((Void) null);

    }


    /**
     * Re-checks the stored user and password by asking the server for a token before any sync. The
     * credentials come from preferences, not from a prompt.
     */
    private void lanzaValidacionToken(SpinnerObject itemSeleccionado) {
        String usuario = settings.getString("Usuario", "");
        String password = settings.getString("Password", "");
        VerificaTokenTask mAuthTask = new VerificaTokenTask(usuario, password, itemSeleccionado);
        mAuthTask.execute((Void) null);
    }


    /**
     * Shows a toast and opens LoginActivity. The current activity is not finished here.
     */
    public void CerrarSession() {
        Toast.makeText(getActivity(), "Se ha cerrado la session del usuario.", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * The result is "Success" when the server accepts the credentials, "Excepcion#" plus the
     * message when the call throws, and null when offline, when the body is missing or for any
     * other status.
     */
    public class VerificaTokenTask extends AsyncTask<Void, Void, String> {

        private final String mEmail;
        private final String mPassword;
        private final SpinnerObject mitemSeleccionado;

        VerificaTokenTask(String email, String password, SpinnerObject itemSeleccionado) {
            mEmail = email;
            mPassword = password;
            mitemSeleccionado = itemSeleccionado;
        }

        @Override
        protected String doInBackground(Void... params) {

            //Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(getActivity())) {
                try {
                    retrofit2.Response<ResponseToken> response = mAPIService.GenerarToken(mEmail, mPassword).execute();
                    ResponseToken respuesta = response.body();

                    if (respuesta != null) {
                        String status = respuesta.getStatus();

                        Log.d(TAG, respuesta.toString());
                        if (!TextUtils.isEmpty(status) && "Success".equals(status)) {

                            return status;

                        } else
                            return null;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    // The prefix lets onPostExecute tell an exception apart from the success
                    // status.
                    return "Excepcion#" + e.getMessage();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            // Only a plain success value starts the sync. Any other result while online, whether
            // rejected credentials or an exception, opens the login screen; offline, only a toast
            // is shown.
            if (respuestaWS != null && !respuestaWS.startsWith("Excepcion#")) {
                lanzarSincronizacion(mitemSeleccionado);
            } else if (!Commons.isOnline(contexto)) {
                Toast.makeText(contexto, contexto.getResources().getString(R.string.sin_datos_moviles), Toast.LENGTH_LONG).show();
            } else {
                CerrarSession();
            }

        }
    }


    /**
     * Second master step: projects for usuarioLogado, stored by ActualizaDatosMaestros under the
     * name Proyectos.
     */
    public class ObtenerProyectosTask extends AsyncTask<Void, String, String> {

        private final String mToken;
        public String errorAT = "";

        ObtenerProyectosTask(String pToken) {
            this.mToken = pToken;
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
        protected String doInBackground(Void... params) {
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress(getString(R.string.descargando_proyectos));

                    retrofit2.Response<JsonArray> response = mAPIService.GetProyectosWorkPro(mToken, usuarioLogado).execute();
                    JsonArray respuesta = response.body();

                    if (respuesta != null && response.isSuccessful()) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));

                        return respuesta.toString();
                    } else {

                        String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                        String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerProyectosTask" + "\n" + codigoRespuesta + mensajeError;

                        return null;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else
                return null;


        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);

            } else {
                ActualizaDatosMaestros(respuestaWS, "Proyectos");
            }

        }
    }


    /**
     * Third master step: process categories, written to ProcesosCategorias.
     */
    public class ObtenerProyectosProcesosCategoriasTask extends AsyncTask<Void, String, String> {

        private final String mToken;
        public String errorAT = "";

        ObtenerProyectosProcesosCategoriasTask(String pToken) {
            this.mToken = pToken;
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
        protected String doInBackground(Void... params) {
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress(getString(R.string.descargar_procesos_categosrias));
                    retrofit2.Response<JsonArray> response = mAPIService.GetProyectosProcesosCategoriasWorkPro(mToken).execute();

                    JsonArray respuesta = response.body();

                    if (respuesta != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return respuesta.toString();
                    } else {

                        String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                        String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask" + "\n" + codigoRespuesta + mensajeError;

                        return null;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else
                return null;


        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);

            } else {
                ActualizaDatosMaestros(respuestaWS, "ProcesosCategorias");
            }

        }
    }

    /**
     * Fourth master step: teams per project process, written to Equipos.
     */
    public class ObtenerProyectosProcesosEquiposTask extends AsyncTask<Void, String, String> {

        private final String mToken;
        public String errorAT = "";

        ObtenerProyectosProcesosEquiposTask(String pToken) {
            this.mToken = pToken;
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
        protected String doInBackground(Void... params) {
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress(getString(R.string.descargando_equipos));
                    retrofit2.Response<JsonArray> response = mAPIService.GetProyProcesosEquipos(mToken).execute();
                    JsonArray respuesta = response.body();

                    if (respuesta != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return respuesta.toString();
                    } else {

                        String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                        String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask" + "\n" + codigoRespuesta + mensajeError;

                        return null;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else
                return null;


        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);

            } else {
                ActualizaDatosMaestros(respuestaWS, "Equipos");
            }

        }
    }


    /**
     * Fifth master step: element types and units, returned as a single object rather than an
     * array.
     */
    public class ObtenerMaestrosElementosTiposUnidadesTask extends AsyncTask<Void, String, String> {

        public final String mToken;
        public String errorAT = "";

        ObtenerMaestrosElementosTiposUnidadesTask(String pToken) {
            this.mToken = pToken;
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
        protected String doInBackground(Void... params) {
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress("Descargando Elementos Tipo y Unidades");
                    retrofit2.Response<TiposElementosUnidadesAvances> response = mAPIService.GetTiposElementosUnidadesAvances(token).execute();

                    TiposElementosUnidadesAvances respuesta = response.body();

                    if (respuesta != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));

                        // The typed body is turned back into JSON, so onPostExecute can pass a
                        // String as every other step does.
                        return new Gson().toJson(respuesta, TiposElementosUnidadesAvances.class);

                    } else {

                        String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                        String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerMaestrosElementosTiposUnidadesTask" + "\n" + codigoRespuesta + mensajeError;

                        return null;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else
                return null;


        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);

            } else {
                ActualizaDatosMaestros(respuestaWS, "ElementosTipoUnidades");
            }

        }
    }


    /**
     * Sixth master step: elements of the project given at construction.
     */
    public class ObtenerMaestrosElementosProyectosTask extends AsyncTask<Void, String, String> {

        public final String mToken;
        public final String mIdProyecto;
        public String errorAT = "";

        ObtenerMaestrosElementosProyectosTask(String pToken, String pIdProyecto) {
            this.mToken = pToken;
            this.mIdProyecto = pIdProyecto;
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
        protected String doInBackground(Void... params) {
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress("Descargando Elementos de Proyectos");
                    retrofit2.Response<JsonArray> response = mAPIService.GetElementosProyectos(mToken, mIdProyecto).execute();
                    JsonArray respuesta = response.body();

                    if (respuesta != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return respuesta.toString();
                    } else {

                        String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                        String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerMaestrosElementosProyectosTask" + "\n" + codigoRespuesta + mensajeError;

                        return null;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else
                return null;


        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);

            } else {
                ActualizaDatosMaestros(respuestaWS, "ElementosProyectos");
            }

        }
    }


    /**
     * Last master step: process distribution for the project. Its table write has no follow-up
     * task.
     */
    public class ObtenerRepertoProcesosTask extends AsyncTask<Void, String, String> {

        public final String mToken;
        public final String mIdProyecto;
        public String errorAT = "";

        ObtenerRepertoProcesosTask(String pToken, String pIdProyecto) {
            this.mToken = pToken;
            this.mIdProyecto = pIdProyecto;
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
        protected String doInBackground(Void... params) {
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress("Descargando Reparto de los Procesos");
                    retrofit2.Response<JsonArray> response = mAPIService.GetRepartoProceso(mToken, mIdProyecto).execute();
                    JsonArray respuesta = response.body();

                    if (respuesta != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return respuesta.toString();
                    } else {

                        String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                        String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerMaestrosElementosProyectosTask" + "\n" + codigoRespuesta + mensajeError;

                        return null;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else
                return null;


        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);

            } else {
                ActualizaDatosMaestros(respuestaWS, "RepartoProceso");
            }

        }
    }


    /**
     * Downloads every page of consolidated progress and returns them as one list, so the database
     * is written once with everything or not at all. A failed page returns null, and then nothing
     * is stored.
     */
    public class ObtenerAvanceObraConsolidadoPaginadoAll extends AsyncTask<Void, String, List<AvanceConsolidadosWS>> {

        private final String mUrlPeticion;
        public String errorAT = "";

        public ObtenerAvanceObraConsolidadoPaginadoAll(String mUrlPeticion) {
            this.mUrlPeticion = mUrlPeticion;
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
        protected List<AvanceConsolidadosWS> doInBackground(Void... params) {

            final List<AvanceConsolidadosWS> listaConsolidado = new ArrayList<>();
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(getContext())) {

                publishProgress(getString(R.string.descargar_a_obra));

                AvanceConsolidadoPaginado respuesta = CallAvancesPaginados(mUrlPeticion);

                // A failed page or no connection yields null: the stored progress is kept and the
                // error is shown.
                if (respuesta == null) {
                    return null;
                }
                if (respuesta != null) {
                    publishProgress(getString(R.string.descargar_a_obra) + " \n" + getString(R.string.se_han_descargado) + " " + respuesta.getData().size() + " " + getString(R.string.registros));
                }

                // CallAvancesPaginados only returns pages whose data is non-null. An empty first
                // page skips the paging and returns an empty list, which still goes to the writer;
                // in full-reload mode that clears the project's server-backed rows.
                if (respuesta != null && respuesta.getData().size() > 0) {
                    listaConsolidado.addAll(respuesta.getData());

                    if (respuesta != null && respuesta.getPaging() != null && respuesta.getPaging().getNext() != null) {

                        while (true) {

                            String urlSiguienteElemento = respuesta.getPaging().getNext();

                            // Each next URL is read from the previous page before that page is
                            // replaced. A null page makes addAll throw, and the catch turns that
                            // into a null result, discarding the pages already gathered.
                            respuesta = CallAvancesPaginados(urlSiguienteElemento);

                            try {
                                listaConsolidado.addAll(respuesta.getData());
                            } catch (Exception ex) {
                                return null;
                            }
                            publishProgress(getString(R.string.descargar_a_obra) + "\n" + getString(R.string.se_han_descargado) + " " + listaConsolidado.size() + " " + getString(R.string.registros));

                            // The loop ends when a page has no paging info or no next link. For
                            // example, three pages where the first two carry next links make three
                            // calls in total and give one combined list.
                            if (!(respuesta != null && respuesta.getPaging() != null && respuesta.getPaging().getNext() != null)) {
                                break;
                            }

                        }

                    }
                }

            } else {
                return null;
            }

            Log.d(TAG, "el resultado del count de la lista JAVA " + listaConsolidado.size());
            publishProgress(getString(R.string.guardando_bbdd) + "\n" + getString(R.string.tenga_paciencia) + " " + listaConsolidado.size() + " " + getString(R.string.registros));
            return listaConsolidado;


        }

        @Override
        protected void onPostExecute(final List<AvanceConsolidadosWS> respuestaWS) {

            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);

            } else {

                //Insertamos de una sola vez al estar todos los datos
                insertarAvanceObraConsolidacionCompleto(respuestaWS, "AvanceObraConsolidacion");
            }

        }
    }


    /**
     * OkHttp log lines pass through this logger, which masks the value of the authorizeToken query
     * parameter. For example, "?authorizeToken=abc&idProyecto=7" is logged as
     * "?authorizeToken=***&idProyecto=7". The match stops at the next & or at whitespace.
     */
    private HttpLoggingInterceptor crearLoggingInterceptor() {
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d(TAG, message.replaceAll("([?&]authorizeToken=)[^&\\s]*", "$1***"));
            }
        });
    }

    /**
     * Fetches one progress page by URL using a new OkHttpClient. It returns the parsed page only
     * when the body is non-empty, the status is 2xx and the JSON has a data list. Every other
     * outcome, including offline and any exception, returns null, which the caller treats as
     * failure.
     */
    private AvanceConsolidadoPaginado CallAvancesPaginados(String mUrl) {

        AvanceConsolidadoPaginado avanceConsolidado = null;

        if (Commons.isOnline(getContext())) {
            try {

                HttpLoggingInterceptor logging = crearLoggingInterceptor();
                // set your desired log level
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

                // BASIC logging records the request line and the response status; the token in
                // that line is masked by crearLoggingInterceptor.
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();

                Request request = new Request.Builder()
                        .url(mUrl)
                        .build();


                try {

                    Response response = client.newCall(request).execute();

                    // string() reads the whole body into memory and closes it. It can be called
                    // only once per response.
                    String res = response.body().string();


                    if (!TextUtils.isEmpty(res) && response.isSuccessful()) {
                        Log.d(TAG, "Respuesta Correcta");
                        final Gson gson = new Gson();
                        avanceConsolidado = gson.fromJson(res, AvanceConsolidadoPaginado.class);

                        if (avanceConsolidado != null && avanceConsolidado.getData() != null) {
                            return avanceConsolidado;
                        }


                    }
                } catch (IOException ioException) {
                    Log.e(TAG, ioException.getMessage());
                }


            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

        }

        return null;
    }

    /**
     * Writes the downloaded progress in one of two modes, chosen by whether a server modification
     * time is stored for the project: none means a full reload, and one means a merge. Afterwards
     * it logs the row count and starts the comments download.
     */
    private void insertarAvanceObraConsolidacionCompleto(final List<AvanceConsolidadosWS> lista, String mNombreTabla) {


        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();
        Boolean existeId;


        ultimaFechaSP = settings.getString("UltimaFechaModificacionServidor_" + proyectoActivoId, null);

        // Full reload: the project's server-backed rows are removed, and the list is inserted in
        // one transaction. A row whose insert fails makes insert return -1 and is skipped.
        if (TextUtils.isEmpty(ultimaFechaSP)) {

            Log.d(TAG, "insert de registro via transaciones ");


            try {

                // Rows not yet uploaded (no idServidor) are kept.
                db.delete(mNombreTabla, "idproyespec" + "=? AND " + "idServidor NOT NULL", new String[]{proyectoActivoId});

                db.beginTransaction();


                for (AvanceConsolidadosWS obj : lista) {

                    ContentValues valores = new ContentValues();
                    valores.put("idproyespec", obj.getIdProyectoEspecialidad());
                    valores.put("idCategoria", obj.getIdCategoria());
                    valores.put("idProceso", obj.getIdProceso());
                    valores.put("idProyectoProceso", obj.getIdProyectoProceso());
                    valores.put("idUsuario", obj.getIdUsuario());
                    valores.put("idEquipo", obj.getIdEquipo());
                    valores.put("idTracker", obj.getIdTracker());
                    valores.put("fecha", obj.getFechaAvance().replace("T00:00:00", ""));
                    valores.put("idServidor", obj.getId());
                    valores.put("fechaModificacion", obj.getFechaAutomatica());
                    valores.put("subcampo", obj.getSubcampo());
                    valores.put("idElementoProyecto", obj.getIdElementoProyecto());
                    valores.put("cantidad", obj.getCantidad());

                    try {
                        db.insert(mNombreTabla, null, valores);
                    } catch (SQLException ex) {
                        Log.e(TAG, "fallo indeterminado ");
                    }


                }

                db.setTransactionSuccessful();
            } finally {

                // Termina la transaccion, si esta marcada con exito
                // se guardaran los cambios, si no, se pierden
                db.endTransaction();
            }

            db.close();

        } else {

            // Merge: the same per-row upsert as the AvanceObraConsolidacion branch of
            // ActualizaDatosTablasGestion, plus the subcampo, idElementoProyecto and cantidad
            // columns, and without a transaction.
            Log.d(TAG, "insert de registro via verificacion con select ");

            for (AvanceConsolidadosWS obj : lista) {


                ContentValues valores = new ContentValues();
                valores.put("idproyespec", obj.getIdProyectoEspecialidad());
                valores.put("idCategoria", obj.getIdCategoria());
                valores.put("idProceso", obj.getIdProceso());
                valores.put("idProyectoProceso", obj.getIdProyectoProceso());
                valores.put("idUsuario", obj.getIdUsuario());
                valores.put("idEquipo", obj.getIdEquipo());
                valores.put("idTracker", obj.getIdTracker());
                valores.put("fecha", obj.getFechaAvance().replace("T00:00:00", ""));
                valores.put("idServidor", obj.getId());
                valores.put("fechaModificacion", obj.getFechaAutomatica());
                valores.put("subcampo", obj.getSubcampo());
                valores.put("idElementoProyecto", obj.getIdElementoProyecto());
                valores.put("cantidad", obj.getCantidad());

                //Antes de insertar compruebo que existe o no el registro

                existeId = sqliteConsolidarHelper.existeIdservidor(obj.getId());

                Log.d(TAG, "existeId => " + existeId);
                Log.d(TAG, "registro => " + valores.toString());

                if (existeId != null && existeId) {
                    Log.d(TAG, "update de registro");
                    db.update(mNombreTabla, valores, "idServidor=?", new String[]{obj.getId()});

                } else {

                    Log.d(TAG, "insert de registro");

                    try {
                        db.insertOrThrow(mNombreTabla, null, valores);
                    } catch (Exception ex) {

                        // Conflict fallback: the rows returned for the same process and tracker
                        // are deleted by their local _id (getIdApp) before the insert is retried.
                        List<AvanceWorkPro> listaConsolidadosWorkPro = sqliteConsolidarHelper.obtenerDatosConsolidadosByIdProyectoProcesoAndIdTracker(obj.getIdProyectoProceso(), obj.getIdTracker());

                        if (!listaConsolidadosWorkPro.isEmpty()) {


                            for (AvanceWorkPro avanceConsolidado : listaConsolidadosWorkPro) {
                                db.delete("AvanceObraConsolidacion", " _id = ? ", new String[]{avanceConsolidado.getIdApp()});
                            }
                        }

                        try {
                            db.insert(mNombreTabla, null, valores);
                        } catch (Exception ex2) {

                            Log.e(TAG, "fallo indeterminado ");
                        }


                    }


                }

            }

            db.close();
        }

        //Para comprobar los datos

        if (!TextUtils.isEmpty(proyectoActivoId)) {
            // Debug aid only: the count is logged and nothing depends on it.
            ContarRegistrosAvanceObraConsolidacion(proyectoActivoId);
        }

        // This holds for the call from ObtenerAvanceObraConsolidadoPaginadoAll, so the comments
        // step follows every progress write made from there.
        if (mNombreTabla.equals("AvanceObraConsolidacion")) {

            String fechaModificacionServidor = sqliteComentariosHelper.ultimaFechaModificacionComentariosByUsuario(proyectoActivoId, usuarioLogado);

            Log.d(TAG, "Fecha modificación comentarios ====> " + fechaModificacionServidor);

            ObtenerComentariosAvancesTask task = new ObtenerComentariosAvancesTask(token, usuarioLogado, fechaModificacionServidor);
            task.execute((Void) null);

        }

    }


    private void ContarRegistrosAvanceObraConsolidacion(String proyectoActivoId) {

        String consultaSelectAvanceObraConsolidado = null;
        consultaSelectAvanceObraConsolidado = " SELECT COUNT(*)  FROM AvanceObraConsolidacion WHERE idproyespec = ?";

        String registroEncontrado = "";
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();
        Cursor fila = db.rawQuery(consultaSelectAvanceObraConsolidado, new String[]{proyectoActivoId});
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds the
        // count.
        if (fila.getCount() > 0) {
            if (fila.moveToFirst()) {
                registroEncontrado = fila.getString(0);
                Log.d(TAG, "el resultado del count es " + registroEncontrado);
            }
        }


        fila.close();
        db.close();


    }


    /**
     * Downloads comments changed after mFechaModificacion for the user. They are written without
     * clearing the table, and then the last-date step follows.
     */
    public class ObtenerComentariosAvancesTask extends AsyncTask<Void, String, String> {

        private final String mToken;
        private final String mIdUsuario;
        private final String mFechaModificacion;
        public String errorAT = "";

        ObtenerComentariosAvancesTask(String pToken, String pIdUsuario, String pFechaModificacion) {
            this.mToken = pToken;
            this.mIdUsuario = pIdUsuario;
            this.mFechaModificacion = pFechaModificacion;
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
        protected String doInBackground(Void... params) {
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(getContext())) {
                try {
                    publishProgress(getString(R.string.descargando_comentarios));

                    retrofit2.Response<JsonArray> response = mAPIService.GetComentariosWorkPro(mToken, mIdUsuario, mFechaModificacion).execute();
                    JsonArray respuesta = response.body();

                    if (respuesta != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return respuesta.toString();
                    } else {

                        String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                        String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask" + "\n" + codigoRespuesta + mensajeError;

                        return null;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else
                return null;


        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);

            } else {

                // Passing false keeps local comments; only rows with a matching server id are
                // overwritten.
                ActualizaDatosTablasGestion(respuestaWS, "Comentarios", false);
            }

        }
    }

    /**
     * First step of the management chain. The planning URL carries the user as well as the
     * project, and the page size comes from TAMANYO_PETICION_PLANIFICACION.
     */
    private void actualizacionGestion() {

        String url = Constantes.URL_PETICION_PLANIFICACION_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&idUsuario=" + usuarioLogado + "&pageSize=" + Constantes.TAMANYO_PETICION_PLANIFICACION;

        llamarServicioPaginadoPlanificacion(url);

    }

    /**
     * Same paging scheme as ObtenerAvanceObraConsolidadoPaginadoAll, applied to planning rows.
     */
    public class ObtenerPlanificacionPaginadoAll extends AsyncTask<Void, String, List<PlanificacionEquipoWS>> {

        private final String mUrlPeticion;
        public String errorAT = "";

        public ObtenerPlanificacionPaginadoAll(String mUrlPeticion) {
            this.mUrlPeticion = mUrlPeticion;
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
        protected List<PlanificacionEquipoWS> doInBackground(Void... params) {

            final List<PlanificacionEquipoWS> listaPlanificacion = new ArrayList<>();
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(getContext())) {

                publishProgress(getString(R.string.descargar_a_obra));

                PlanificacionPaginado respuesta = CallPlanificacionPaginados(mUrlPeticion);
                // A failed page or no connection yields null: the stored planning is kept and the
                // error is shown. An empty first page yields an empty list.
                if (respuesta == null) {
                    return null;
                }
                if (respuesta != null && respuesta.getData() != null && !respuesta.getData().isEmpty()) {

                    publishProgress(getString(R.string.descargar_a_obra) + " \n" + getString(R.string.se_han_descargado) + " " + respuesta.getData().size() + " " + getString(R.string.registros));

                    listaPlanificacion.addAll(respuesta.getData());

                    if (respuesta != null && respuesta.getPaging() != null && respuesta.getPaging().getNext() != null) {

                        while (true) {

                            String urlSiguienteElemento = respuesta.getPaging().getNext();

                            // As with progress, a null later page throws in addAll, and the whole
                            // download then returns null.
                            respuesta = CallPlanificacionPaginados(urlSiguienteElemento);
                            try {
                                listaPlanificacion.addAll(respuesta.getData());
                            } catch (Exception ex) {
                                return null;
                            }
                            publishProgress(getString(R.string.descargar_a_obra) + "\n" + getString(R.string.se_han_descargado) + " " + listaPlanificacion.size() + " " + getString(R.string.registros));

                            if (!(respuesta != null && respuesta.getPaging() != null && respuesta.getPaging().getNext() != null)) {
                                break;
                            }

                        }

                    }
                }

            } else {
                return null;
            }

            Log.d(TAG, "el resultado del count de la lista JAVA " + listaPlanificacion.size());
            publishProgress(getString(R.string.guardando_bbdd) + "\n" + getString(R.string.tenga_paciencia) + " " + listaPlanificacion.size() + " " + getString(R.string.registros));
            return listaPlanificacion;


        }

        @Override
        protected void onPostExecute(final List<PlanificacionEquipoWS> respuestaWS) {

            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);

            } else {

                //Insertamos de una sola vez al estar todos los datos
                insertaPlanificacionPaginadoCompleto(respuestaWS, "Planificacion");


            }

        }
    }

    /**
     * Same request and checks as CallAvancesPaginados, but the body is parsed as
     * PlanificacionPaginado.
     */
    private PlanificacionPaginado CallPlanificacionPaginados(String mUrl) {

        PlanificacionPaginado planificacionPaginado = null;

        if (Commons.isOnline(getContext())) {
            try {

                HttpLoggingInterceptor logging = crearLoggingInterceptor();
                // set your desired log level
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();

                Request request = new Request.Builder()
                        .url(mUrl)
                        .build();


                try {

                    Response response = client.newCall(request).execute();

                    String res = response.body().string();


                    if (!TextUtils.isEmpty(res) && response.isSuccessful()) {
                        Log.d(TAG, "Respuesta Correcta");
                        final Gson gson = new Gson();
                        planificacionPaginado = gson.fromJson(res, PlanificacionPaginado.class);

                        if (planificacionPaginado != null && planificacionPaginado.getData() != null) {
                            return planificacionPaginado;
                        }


                    }
                } catch (IOException ioException) {
                    Log.e(TAG, ioException.getMessage());
                }


            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

        }

        return null;
    }

    /**
     * Replaces the whole Planificacion table, not just this project's rows, with the downloaded
     * list inside one transaction. It then starts the progress download, choosing a full or
     * incremental URL in the same way as ActualizaDatosTablasGestion.
     */
    private void insertaPlanificacionPaginadoCompleto(final List<PlanificacionEquipoWS> lista, String mNombreTabla) {


        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();


        // An empty list still clears the table, so a project with no planning ends up with none
        // stored.
        db.delete(mNombreTabla, null, null);

        try {

            db.beginTransaction();

            for (PlanificacionEquipoWS obj : lista) {

                ContentValues valores = new ContentValues();
                valores.put("idEquipo", obj.getIdEquipo());
                valores.put("nombreEquipo", obj.getNombreEquipo());
                valores.put("idproyespec", obj.getIdProyectoEspecialidad());
                valores.put("idProceso", obj.getIdProceso());
                valores.put("idCategoria", obj.getIdCategoria());
                valores.put("alias", obj.getAlias());
                valores.put("idUsuario", obj.getIdUsuario());
                valores.put("rendimiento", obj.getRendimiento());
                valores.put("fechaPlan", obj.getFechaPlan().replace("T00:00:00", ""));
                valores.put("idProyectoProceso", obj.getIdProyectoProceso());
                valores.put("idUsuarioDelegado", obj.getIdUsuarioDelegado());
                try {
                    db.insert(mNombreTabla, null, valores);
                } catch (SQLException ex) {
                    Log.e(TAG, "fallo indeterminado ");
                }


            }

            db.setTransactionSuccessful();
        } finally {

            // Termina la transaccion, si esta marcada con exito
            // se guardaran los cambios, si no, se pierden
            db.endTransaction();
        }

        db.close();

        // The only caller passes "Planificacion", so this branch runs after every planning write.
        if (mNombreTabla.equals("Planificacion")) {

            String url = null;

            // Read from preferences again instead of reusing the field, because the last-date step
            // of an earlier sync may have stored a newer value.
            ultimaFechaSP = settings.getString("UltimaFechaModificacionServidor_" + proyectoActivoId, null);
            if (!TextUtils.isEmpty(ultimaFechaSP)) {

                Log.d(TAG, "Fecha modificación avance obra consolidación ====> " + ultimaFechaSP);
                url = Constantes.URL_PETICION_AVANCES_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&pageSize=" + Constantes.TAMANYO_PETICION_AVANCE + "&fechaModificacion=" + ultimaFechaSP;
            } else {
                Log.d(TAG, "Fecha modificación avance obra consolidación ====> nula o vacia");
                url = Constantes.URL_PETICION_AVANCES_PAGINADA + "?authorizeToken=" + token + "&idProyecto=" + proyectoActivoId + "&pageSize=" + Constantes.TAMANYO_PETICION_AVANCE;
            }

            llamarServicioPaginadoAvancesConsolidados(url);
        }


    }

    /**
     * Downloads tracker numbering for the project and, on a non-empty result, replaces the local
     * table. An empty or failed result shows the error banner with errorAT.
     */
    public class TrackersNumeracionTask extends AsyncTask<Void, Void, String> {

        private final String TAG_TASKS = TrackersNumeracionTask.class.getSimpleName();
        private String mToken;
        private String mIdProyecto;
        public String errorAT = "";


        public TrackersNumeracionTask(String mToken, String mIdProyecto) {
            this.mToken = mToken;
            this.mIdProyecto = mIdProyecto;
        }


        @Override
        protected String doInBackground(Void... params) {
            try {

                retrofit2.Response<JsonArray> response = mAPIService.GetNumeracionTrackers(mToken, mIdProyecto).execute();
                JsonArray respuesta = response.body();

                if (respuesta != null) {
                    Log.d(TAG_TASKS, "Respuesta Correcta");

                    return respuesta.toString();
                } else {
                    String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                    String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                    errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask" + "\n" + codigoRespuesta + mensajeError;

                    return null;
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            // TextUtils.isEmpty treats null and "" alike, so an empty body string also counts as
            // failure. An empty JSON array arrives as "[]" and still passes.
            if (!TextUtils.isEmpty(respuestaWS)) {

                ActualizaDatosTablasGestion(respuestaWS, "TrackersNumeracion", true);

            } else {
                pantallaError(errorAT);
            }


        }

    }

    /**
     * Fetches the progress removed on the server. A failure is silent: errorAT is filled but not
     * shown, and no other step waits for this task.
     */
    public class EliminarAvancesConsolidadosTask extends AsyncTask<Void, Void, String> {

        private final String TAG_TASKS = EliminarAvancesConsolidadosTask.class.getSimpleName();
        private String mToken;
        private String mIdProyecto;
        public String errorAT = "";


        public EliminarAvancesConsolidadosTask(String mToken, String mIdProyecto) {
            this.mToken = mToken;
            this.mIdProyecto = mIdProyecto;
        }


        @Override
        protected String doInBackground(Void... params) {
            try {

                retrofit2.Response<JsonArray> response = mAPIService.GetTrackersAvancesBorrados(mToken, mIdProyecto).execute();
                JsonArray respuesta = response.body();

                if (respuesta != null) {
                    Log.d(TAG_TASKS, "Respuesta Correcta");

                    return respuesta.toString();
                } else {
                    String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                    String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                    errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask" + "\n" + codigoRespuesta + mensajeError;

                    return null;
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            if (!TextUtils.isEmpty(respuestaWS)) {

                ActualizaDatosTablasGestion(respuestaWS, "AvanceObraConsolidacionBorrado", false);

            }


        }

    }

    /**
     * Uploads the pending progress list. Success needs a body whose status flag is true and a
     * non-empty response list. Only then are the local rows updated from that list and the
     * comments upload started, so a failed or empty upload leaves the comments unsent for this
     * run.
     */
    public class AvanceTask extends AsyncTask<Void, Void, ResponseAvanceWorkPro> {

        private List<AvanceWorkPro> mListaConsolidar;
        private String mToken;

        public AvanceTask(String mToken, List<AvanceWorkPro> pListaConsolidar) {
            this.mToken = mToken;
            this.mListaConsolidar = pListaConsolidar;
        }

        @Override
        protected ResponseAvanceWorkPro doInBackground(Void... params) {
            try {

                retrofit2.Response<ResponseAvanceWorkPro> response = mAPIService.PostAvanceWorkPro(mToken, mListaConsolidar).execute();
                ResponseAvanceWorkPro respuesta = response.body();

                if (respuesta != null) {

                    Log.d(TAG, respuesta.toString());
                    if (respuesta.status) {
                        return respuesta;
                    } else
                        return null;
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(final ResponseAvanceWorkPro respuestaAvance) {


            if (respuestaAvance != null && respuestaAvance.response != null && !respuestaAvance.response.isEmpty()) {


                // The helper applies the server's response entries to the local rows. A false
                // result stops the chain before the comments upload.
                boolean resultado = sqliteConsolidarHelper.actualizarDatosConsolidadosWS(respuestaAvance.response);


                if (resultado) {
                    //Despues de subir los datos de consolidacion a gestion, subo los comentarios que tenga

                    List<ComentarioWorkPro> listaComentarios = sqliteComentariosHelper.obtenerTodosComentarioAvanceByUsuario(proyectoActivoId, usuarioLogado);

                    ComentariosTask task = new ComentariosTask(token, listaComentarios);
                    task.execute((Void) null);


                }
            }


        }

    }

    /**
     * Uploads the user's comments for the project and passes the server's response list to the
     * comments helper. A failure is only logged.
     */
    public class ComentariosTask extends AsyncTask<Void, Void, ResponseComentariosWorkPro> {

        private List<ComentarioWorkPro> mListaComentarios;
        private String mToken;

        ComentariosTask(String mToken, List<ComentarioWorkPro> pListaComentarios) {
            this.mToken = mToken;
            this.mListaComentarios = pListaComentarios;
        }

        @Override
        protected ResponseComentariosWorkPro doInBackground(Void... params) {
            try {

                retrofit2.Response<ResponseComentariosWorkPro> response = mAPIService.PostComentariosWorkPro(mToken, mListaComentarios).execute();
                ResponseComentariosWorkPro respuesta = response.body();

                if (respuesta != null) {

                    Log.d(TAG, respuesta.toString());
                    if (respuesta.status) {
                        return respuesta;
                    } else
                        return null;
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(final ResponseComentariosWorkPro respuestaComentario) {


            if (respuestaComentario != null && respuestaComentario.response != null && !respuestaComentario.response.isEmpty()) {

                sqliteComentariosHelper.actualizarDatosComentariosWS(respuestaComentario.response);
            }


        }

    }

    /**
     * Reads the server's newest progress modification time for the project. It stores the first
     * element's fechaAutomatica under UltimaFechaModificacionServidor_ plus the project id; an
     * empty list keeps the previous value. The tracker step starts in either case.
     */
    public class ObtenerUltimaFechaModificacionTask extends AsyncTask<Void, String, String> {

        private final String mToken;
        private final String mIdProyecto;
        public String errorAT = "";

        ObtenerUltimaFechaModificacionTask(String pToken, String pIdProyecto) {
            this.mToken = pToken;
            this.mIdProyecto = pIdProyecto;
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
        protected String doInBackground(Void... params) {
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(getContext())) {
                try {

                    retrofit2.Response<JsonArray> response = mAPIService.GetUltimaFechaAvance(mToken, mIdProyecto).execute();
                    JsonArray respuesta = response.body();

                    if (respuesta != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return respuesta.toString();
                    } else {

                        String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                        String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask" + "\n" + codigoRespuesta + mensajeError;

                        return null;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else
                return null;


        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(errorAT);

            } else {

                Type tipoLista = new TypeToken<List<UltimaFechaSubidaAvance>>() {
                }.getType();

                final List<UltimaFechaSubidaAvance> lista = new Gson().fromJson(respuestaWS, tipoLista);

                if (lista != null && !lista.isEmpty()) {

                    String fechaModificacion = lista.get(0).getFechaAutomatica();

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("UltimaFechaModificacionServidor_" + proyectoActivoId, fechaModificacion);
                    editor.commit();

                }

                // Uses the token field together with the project passed to this task.
                TrackersNumeracionTask task = new TrackersNumeracionTask(token, mIdProyecto);
                task.execute((Void) null);


            }


        }
    }


    /**
     * Together with onResume, this rebuilds the section, spinner and list each time the fragment
     * becomes visible, so data written while it was hidden is shown on return.
     */
    @Override
    public void onStart() {
        super.onStart();

        mostrarSecciones();

        loadSpinnerData();

        mostrarProyectosDescargados();

    }


    @Override
    public void onResume() {
        super.onResume();

        mostrarSecciones();
        loadSpinnerData();
        mostrarProyectosDescargados();
    }


    /**
     * Detaching and reattaching destroys and recreates the view, so onCreateView runs again and
     * reloads preferences and helpers. Nothing happens when the fragment has no manager.
     */
    public void refreshFragment() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }


    /**
     * Runs the same refresh as lanzarSincronizacion for the project currently in proyectoActivoId.
     * It does not change the selection or check credentials first.
     */
    public void RefrescarDatosProyecto(String idProyecto) {

        if (Commons.isOnline(getContext())) {
            progress.show();

            actualizacionSoloMaestros();
            borradoDeRegistrosConsolidados();

            proyectoActivo = sqliteProyectosHelper.getProyectoActivo(proyectoActivoId, locale);

            List<AvanceWorkPro> listaConsolidadosWorkPro = sqliteConsolidarHelper.obtenerDatosConsolidadosWSByUserid(usuarioLogado, proyectoActivoId);

            // Without pending progress the comments are uploaded on their own; otherwise they
            // follow a successful progress upload.
            if (listaConsolidadosWorkPro != null && !listaConsolidadosWorkPro.isEmpty()) {
                subidaDatosSincronizacionGestion(listaConsolidadosWorkPro);
            } else {
                new ComentariosTask(token, sqliteComentariosHelper.obtenerTodosComentarioAvanceByUsuario(proyectoActivoId, usuarioLogado)).execute((Void) null);
            }

            actualizacionGestion();
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.actualizaDrawer();
            mainActivity.actualizarDatosDrawer();
        }

        if (adapterProyectos != null) {

            mostrarProyectosDescargados();
        }

        mostrarProyectosDescargados();

    }


    /**
     * Success ending: closes the shared dialog and shows a three-second banner.
     */
    private void pantallaConfirmacion() {

        progress.dismiss();

        flashbar = FlashbarCreator.CrearFlashbarSuccess(getActivity(), getString(R.string.datos_sin_proyecto),
                getString(R.string.se_ha_sincro_exito), 3000,
                getResources().getDrawable(R.drawable.ic_success_simple));

        flashbar.show();


    }

    /**
     * Closes the shared dialog and shows the message for six seconds. The message may be empty
     * when a step failed without an HTTP error.
     */
    private void pantallaError(String mensaje) {
        progress.dismiss();
        flashbar = FlashbarCreator.CrearFlashbarError(getActivity(), getString(R.string.error_sincronizacion),
                mensaje, 6000,
                getResources().getDrawable(R.drawable.ic_error_simple));

        flashbar.show();
    }


    /**
     * Showing Dialog
     */
    protected Dialog onCreateDialog(int id, String nombreFichero) {
        // Only progress_bar_type (0) builds a dialog. It is shown here and stored in
        // progressDownload, which the download task's onProgressUpdate and onPostExecute then use.
        switch (id) {
            case progress_bar_type:
                progressDownload = new ProgressDialog(getActivity());
                progressDownload.setMessage(getString(R.string.donwload_file_message) + "\n\n" + getString(R.string.nombre_fichero) + " " + nombreFichero);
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

    public static final int progress_bar_type = 0;

    /**
     * Downloads the map file while showing a percentage, always writing to plano.txt in external
     * storage whatever the remote name is. It returns null on success or the exception text on
     * failure.
     */
    private class DownloadFileFromURLTask extends AsyncTask<String, String, String> {

        private final String nombreFichero;

        public DownloadFileFromURLTask(String nombre) {
            this.nombreFichero = nombre;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onCreateDialog(progress_bar_type, nombreFichero);

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;

            // Any previous copy is deleted first, so a failed download leaves no old file behind.
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + "plano" + ".txt");

            if (file.exists()) {
                if (file.delete()) {
                    System.out.println("file Deleted :" + file.getPath());
                } else {
                    System.out.println("file not Deleted :" + file.getPath());
                }
            }

            try {

                // An empty URL skips the transfer and returns null, which onPostExecute shows as
                // success.
                if (!TextUtils.isEmpty(f_url[0])) {

                    URL url = new URL(f_url[0]);
                    URLConnection conection = url.openConnection();
                    // getContentLength returns -1 when the server sends no length.
                    conection.connect();
                    // getting file length
                    int lenghtOfFile = conection.getContentLength();

                    // input stream to read file - with 4k buffer
                    input = new BufferedInputStream(conection.getInputStream(), 4096);

                    // Output stream to write file
                    output = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/" + "plano" + ".txt");

                    byte data[] = new byte[4096];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called. Without a known length
                        // (-1 or 0) no percentage is shown.
                        if (lenghtOfFile > 0) {
                            // Example: 2048 of 8192 bytes gives (2048 × 100) / 8192 = 25. total is
                            // a long, so total * 100 stays within range for large files.
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        }

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                }


            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // The failure is returned so that it is shown instead of the success message.
                return e.toString();
            } finally {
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

            // null tells onPostExecute that the download succeeded.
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
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            progressDownload.dismiss();
            if (file_url == null) {
                pantallaConfirmacion();
            } else {
                pantallaError(file_url);
            }
        }

    }


    /**
     * Starts the report step for the active project. Offline, it closes the dialog and shows a
     * toast; with no active project, nothing starts and the dialog stays open.
     */
    private void lanzarSincronizacionDatosInforme() {


        if (Commons.isOnline(this.contexto)) {

            if (!TextUtils.isEmpty(proyectoActivoId)) {
                ObtenerDatosInformeTask getInformeTask = new ObtenerDatosInformeTask(token, proyectoActivoId, locale, InformesTipos.RESUMEN.getTipo());
                getInformeTask.execute((Void) null);
            }

        } else {

            progress.dismiss();
            Toast.makeText(contexto, this.contexto.getResources().getString(R.string.sin_datos_moviles), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Downloads one report type. RESUMEN is written first, and its writer then starts DETALLE.
     * Failures show a toast instead of the error banner.
     */
    public class ObtenerDatosInformeTask extends AsyncTask<Void, String, String> {

        public final String mToken;
        public final String mIdProyectoEspecialidad;
        public final String mCulture;
        public final String mTipoInforme;
        public String errorAT = "";

        ObtenerDatosInformeTask(String pToken, String pIdProyectoEspecialidad, String pCulture, String pTipoInforme) {
            this.mToken = pToken;
            this.mIdProyectoEspecialidad = pIdProyectoEspecialidad;
            this.mCulture = pCulture;
            this.mTipoInforme = pTipoInforme;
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
        protected String doInBackground(Void... params) {
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress(contexto.getResources().getString(R.string.loading));

                    // The culture sent is the normalised locale from onCreateView.
                    retrofit2.Response<JsonArray> response = mAPIService.GetInformePlanificacionProyecto(mToken, mIdProyectoEspecialidad, mCulture, mTipoInforme).execute();

                    JsonArray respuesta = response.body();

                    if (respuesta != null) {

                        Log.d(TAG, "Respuesta Correcta");

                        return respuesta.toString();
                    } else {

                        String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                        String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerUsuariosSSFFTask" + "\n" + codigoRespuesta + mensajeError;

                        return null;
                    }


                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else
                return null;


        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                // errorAT stays empty after an exception or when offline, so this toast can be
                // blank.
                Toast.makeText(contexto, errorAT, Toast.LENGTH_LONG).show();

            } else {


                // mTipoInforme picks the target table. A type other than RESUMEN or DETALLE writes
                // nothing and ends the chain.
                if (mTipoInforme.equals(InformesTipos.RESUMEN.getTipo())) {
                    ActualizaDatosInforme(respuestaWS, "InformePlanificacionResumen");
                }

                if (mTipoInforme.equals(InformesTipos.DETALLE.getTipo())) {
                    ActualizaDatosInforme(respuestaWS, "InformePlanificacionDetalle");
                }
            }


        }
    }

    /**
     * Replaces one report table with the downloaded rows, tagging every row with proyectoActivoId
     * rather than a value from the JSON. Then it continues: the summary leads to the detail, and
     * the detail closes the dialog, stores the sync time and starts the colour step.
     */
    private void ActualizaDatosInforme(String mJsonResponse, String mNombreTabla) {


        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        if (mNombreTabla.equals("InformePlanificacionResumen")) {

            Type tipoLista = new TypeToken<List<InformePlanificacion>>() {
            }.getType();


            final List<InformePlanificacion> lista = new Gson().fromJson(mJsonResponse, tipoLista);

            db.delete(mNombreTabla, null, null);

            db.beginTransaction();


            for (InformePlanificacion obj : lista) {


                ContentValues valores = new ContentValues();
                valores.put("idproyespec", proyectoActivoId);
                valores.put("idEquipo", obj.getIdEquipo());
                valores.put("idProyectoProceso", obj.getIdProyectoProceso());
                valores.put("idCategoria", obj.getIdCategoria());
                valores.put("planTotal", obj.getPlanTotal());
                valores.put("consolidadoTotal", obj.getConsolidadoTotal());
                valores.put("mes", obj.getMes());
                valores.put("anyo", obj.getAnyo());


                db.insert(mNombreTabla, null, valores);


            }

            db.setTransactionSuccessful();
            db.endTransaction();

            db.close();
        }


        if (mNombreTabla.equals("InformePlanificacionDetalle")) {

            Type tipoLista = new TypeToken<List<InformePlanificacion>>() {
            }.getType();


            final List<InformePlanificacion> lista = new Gson().fromJson(mJsonResponse, tipoLista);

            db.delete(mNombreTabla, null, null);

            db.beginTransaction();


            for (InformePlanificacion obj : lista) {


                ContentValues valores = new ContentValues();
                valores.put("idproyespec", proyectoActivoId);
                valores.put("idEquipo", obj.getIdEquipo());
                valores.put("idProyectoProceso", obj.getIdProyectoProceso());
                valores.put("idCategoria", obj.getIdCategoria());
                valores.put("planTotal", obj.getPlanTotal());
                valores.put("consolidadoTotal", obj.getConsolidadoTotal());
                valores.put("mes", obj.getMes());
                valores.put("anyo", obj.getAnyo());


                db.insert(mNombreTabla, null, valores);


            }

            db.setTransactionSuccessful();
            db.endTransaction();

            db.close();
        }

        if (mNombreTabla.equals("InformePlanificacionResumen")) {
            ObtenerDatosInformeTask getInformeTask = new ObtenerDatosInformeTask(token, proyectoActivoId, locale, InformesTipos.DETALLE.getTipo());
            getInformeTask.execute((Void) null);
        }

        if (mNombreTabla.equals("InformePlanificacionDetalle")) {


            progress.dismiss();

            Date currentTime = Calendar.getInstance().getTime();
            // Stored as day-month-year with 24-hour time, in the device's default locale and time
            // zone.
            SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            String fechaNueva = formato.format(currentTime);

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("UltimaFechaSincronizacionInforme", fechaNueva);
            editor.commit();
            lanzarSincronizacionColores();
        }


    }

    /**
     * Offline, it only shows a toast. The dialog has already been closed by the report detail
     * step, so nothing else is closed here.
     */
    private void lanzarSincronizacionColores() {

        if (Commons.isOnline(this.contexto)) {

            if (!TextUtils.isEmpty(proyectoActivoId)) {
                ObtenerDatosProcesosColoresTask getColoresTask = new ObtenerDatosProcesosColoresTask(token, proyectoActivoId);
                getColoresTask.execute((Void) null);
            }

        } else {

            Toast.makeText(contexto, this.contexto.getResources().getString(R.string.sin_datos_moviles), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Downloads the process colours for the project. Failures show a toast.
     */
    public class ObtenerDatosProcesosColoresTask extends AsyncTask<Void, String, String> {

        public final String mToken;
        public final String mIdProyectoEspecialidad;

        public String errorAT = "";

        ObtenerDatosProcesosColoresTask(String pToken, String pIdProyectoEspecialidad) {
            this.mToken = pToken;
            this.mIdProyectoEspecialidad = pIdProyectoEspecialidad;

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
        protected String doInBackground(Void... params) {
            // Comprobamos si hay red en el dispositivo
            if (Commons.isOnline(contexto)) {
                try {
                    publishProgress(contexto.getResources().getString(R.string.loading));

                    retrofit2.Response<JsonArray> response = mAPIService.GetProyectosProcesosColores(mToken, mIdProyectoEspecialidad).execute();

                    JsonArray respuesta = response.body();

                    if (respuesta != null) {

                        Log.d(TAG, "Respuesta Correcta");

                        return respuesta.toString();
                    } else {

                        String codigoRespuesta = "Codigo Respuesta " + response.code() + "\n";
                        String mensajeError = "Mensaje" + response.errorBody().string() + "\n";
                        errorAT = "Metodo ObtenerDatosProcesosColoresTask" + "\n" + codigoRespuesta + mensajeError;

                        return null;
                    }


                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else
                return null;


        }

        @Override
        protected void onPostExecute(final String respuestaWS) {

            if (respuestaWS == null) {

                Log.d(TAG, "ERROR");
                progress.dismiss();
                Toast.makeText(contexto, errorAT, Toast.LENGTH_LONG).show();

            } else {

                ActualizaDatosProcesosColores(respuestaWS, "ProcesosColores");

            }


        }
    }


    /**
     * Replaces ProcesosColores with the downloaded rows, then starts the map file download for the
     * active project.
     */
    private void ActualizaDatosProcesosColores(String mJsonResponse, String mNombreTabla) {


        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        if (mNombreTabla.equals("ProcesosColores")) {

            Type tipoLista = new TypeToken<List<ProyectoProcesoColores>>() {
            }.getType();


            final List<ProyectoProcesoColores> lista = new Gson().fromJson(mJsonResponse, tipoLista);

            db.delete(mNombreTabla, null, null);

            db.beginTransaction();


            for (ProyectoProcesoColores obj : lista) {


                ContentValues valores = new ContentValues();
                valores.put("idproyespec", obj.getIdProyectoEspecialidad());
                valores.put("idProyectoProceso", obj.getIdProyectoProceso());
                valores.put("idCategoria", obj.getIdCategoria());
                valores.put("idProceso", obj.getIdProceso());
                valores.put("hexColor", obj.getHexColor());
                valores.put("color", obj.getColor());


                db.insert(mNombreTabla, null, valores);


            }

            db.setTransactionSuccessful();
            db.endTransaction();

            db.close();
        }


        if (mNombreTabla.equals("ProcesosColores")) {

            String nombreFichero = "";
            // Read again so the map URL comes from the current project row.
            proyectoActivo = sqliteProyectosHelper.getProyectoActivo(proyectoActivoId, locale);

            if (!StringUtils.isEmpty(proyectoActivo.getUrlGeoJson())) {

                // The displayed file name is the part after the last '/'. For "a/b/plano.json",
                // lastIndexOf gives 3 and the name is "plano.json"; with no '/', the index is -1,
                // so the whole string is used.
                nombreFichero = proyectoActivo.getUrlGeoJson().substring(proyectoActivo.getUrlGeoJson().lastIndexOf('/') + 1);

            }

            // The download starts even when the URL is empty. DownloadFileFromURLTask then skips
            // the transfer and reports success, so the chain ends with the success banner.
            DownloadFileFromURLTask downloadFile = new DownloadFileFromURLTask(nombreFichero);
            downloadFile.execute(proyectoActivo.getUrlGeoJson());


        }


    }

}

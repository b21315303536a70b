/*
 * Shows a project plan in a WebView and colors tracker progress on it, filtered by category and
 * process. onCreateView reads the user and active project id from the "Dispositivo" preferences,
 * shows either the map or a no-map layout, and fills a category spinner whose choice fills a
 * process spinner. Each spinner change stores the chosen ids and calls refrescarDatosPlano, which
 * queries the latest tracker states, serializes them with Gson and passes them to page JavaScript
 * through ejecutarScript. The page calls back through the AndroidFunction bridge to read the plan
 * text and tracker width, then signals mapaCargado, which closes the progress dialog and pushes
 * progress and tracker numbering.
 */
package com.jalritor.workpro.ui.maps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalritor.workpro.R;
import com.jalritor.workpro.adapters.CategoriasAdapter;
import com.jalritor.workpro.adapters.ProcesosAdapter;
import com.jalritor.workpro.pojo.Proyecto;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.sqlLite.SqliteProcesosCategoriasHelper;
import com.jalritor.workpro.sqlLite.SqliteProcesosColoresHelper;
import com.jalritor.workpro.sqlLite.SqliteProyectosHelper;
import com.jalritor.workpro.sqlLite.SqliteTrackersNumeracionHelper;
import com.jalritor.workpro.sqlLite.pojo.EstadoTrackerColores;
import com.jalritor.workpro.sqlLite.pojo.NumeracionTrackers;
import com.jalritor.workpro.sqlLite.pojo.ProcesosColores;
import com.jalritor.workpro.utils.Commons;
import com.jalritor.workpro.utils.SpinnerObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Holds the spinners, WebView, SQLite helpers and current filter ids that the spinner listeners,
 * the JavaScript bridge and refrescarDatosPlano all share.
 */
public class MapsFragment  extends Fragment {

    private static final String TAG = "MapsFragment";
    private SharedPreferences settings;
    private Spinner spinnerCategoria;
    private Spinner spinnerProceso;
    private LinearLayout linearLayoutProcesos;
    private LinearLayout layoutSinMapaProyecto;
    private LinearLayout layoutMapaProyecto;
    private CategoriasAdapter arrayAdapter;
    private ProcesosAdapter arrayAdapterProcesos;
    /**
     * Language code from the device configuration after Commons.ComprobarLocale has adjusted it;
     * it is passed to every localized category, process, color and project query.
     */
    private String locale;
    private WebView webViewMapaProyecto;
    /**
     * Created in CargarWebViewPlano and closed either by the page calling mapaCargado or by
     * onDestroyView.
     */
    public  ProgressDialog progress;
    /**
     * Loaded once in onCreateView; it decides whether the legend button is shown and supplies the
     * legend rows.
     */
    public List<ProcesosColores> listadoColores;
    public ImageButton imageButtonLeyendaMapComplete;

    /**
     * Both ids start as null and are passed as null to the first refresh; an empty string means
     * the "-1" entry was chosen.
     */
    private String idCategoria;
    private String idProceso;

    private String usuarioLogado = "";
    /**
     * Defaults to an empty string when the preference is missing; every database query in this
     * fragment filters by it.
     */
    private String proyectoActivoId = "";

    public SqliteProcesosCategoriasHelper sqliteProcesosCategoriasHelper;
    public SqliteConsolidarHelper sqliteConsolidarHelper;
    public SqliteTrackersNumeracionHelper sqliteTrackersNumeracionHelper;
    public SqliteProyectosHelper sqliteProyectosHelper;
    public SqliteProcesosColoresHelper sqliteProcesosColoresHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate el layout para este fragmento
        View root = inflater.inflate(R.layout.fragment_maps, container, false);
        spinnerCategoria = root.findViewById(R.id.spinnerCategoria);
        spinnerProceso = root.findViewById(R.id.spinnerProceso);
        linearLayoutProcesos = root.findViewById(R.id.linearLayoutProcesos);
        layoutSinMapaProyecto = root.findViewById(R.id.LayoutSinMapaProyecto);
        layoutMapaProyecto = root.findViewById(R.id.LayoutMapaProyecto);

        imageButtonLeyendaMapComplete = root.findViewById(R.id.imageButtonLeyendaMapComplete);

        // All helpers are built with the host activity as context, so getActivity() must be
        // non-null here.
        sqliteProcesosCategoriasHelper = new SqliteProcesosCategoriasHelper(getActivity());
        sqliteConsolidarHelper = new SqliteConsolidarHelper(getActivity());
        sqliteTrackersNumeracionHelper = new SqliteTrackersNumeracionHelper(getActivity());
        sqliteProyectosHelper = new SqliteProyectosHelper(getActivity());
        sqliteProcesosColoresHelper = new SqliteProcesosColoresHelper(getActivity());

        // Get the application's shared preferences
        settings = getActivity().getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        usuarioLogado = settings.getString("Usuario", "");
        proyectoActivoId = settings.getString("proyectoActivoId","");
        locale = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        locale = Commons.ComprobarLocale(locale);


        // Runs before any refresh so that the WebView is configured and loading whenever the plan
        // file exists.
        visualizacionMapa(root);

        // spinnerCategoria ------> Lista de Categoria
        List<SpinnerObject> listaCategoria = sqliteProcesosCategoriasHelper.getCategoriasLabelsByidProyecto(proyectoActivoId, locale);
        arrayAdapter = new CategoriasAdapter(getActivity(),
                android.R.layout.simple_spinner_item, listaCategoria);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategoria.setAdapter(arrayAdapter);
        spinnerCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                SpinnerObject label = (SpinnerObject) parent.getSelectedItem();
                if (label != null) {
                    Log.d(TAG, "Categoria seleccionado : " + label.getId() + " - " + label.getValue());

                    // The "-1" entry hides the process row and clears both filters, so the refresh
                    // shows the whole project.
                    if (label.getId().equals("-1")) {
                        linearLayoutProcesos.setVisibility(View.GONE);
                        idCategoria = "";
                        idProceso = "";
                    } else {
                        // A real category rebuilds the process spinner with only the processes of
                        // that category.
                        idCategoria = label.getId();
                        linearLayoutProcesos.setVisibility(View.VISIBLE);
                        // spinnerProceso
                        List<SpinnerObject> listaProcesos = sqliteProcesosCategoriasHelper.getProcesosLabelsByidCategoria(label.getId(), proyectoActivoId, locale);
                        arrayAdapterProcesos = new ProcesosAdapter(getActivity(), android.R.layout.simple_spinner_item, listaProcesos);
                        arrayAdapterProcesos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerProceso.setAdapter(arrayAdapterProcesos);
                    }
                    // Both branches end in a refresh with the ids as they now stand.
                    refrescarDatosPlano(idProceso, idCategoria);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                throw new UnsupportedOperationException("UPSSSS!!!");
            }

        });
        spinnerProceso.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerObject label = (SpinnerObject) parent.getSelectedItem();
                if (label != null) {
                    Log.d(TAG, "Proceso seleccionado : " + label.getId() + " - " + label.getValue());

                    // "-1" drops only the process filter; the category filter stays.
                    if (label.getId().equals("-1")) {
                        idProceso = "";
                    } else {
                        idProceso = label.getId();
                    }
                    refrescarDatosPlano(idProceso, idCategoria);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                throw new UnsupportedOperationException("UPSSSS!!!");
            }
        });
        listadoColores = sqliteProcesosColoresHelper.obtenerProcesosColoresbyIdproyecto(proyectoActivoId, locale);
        // The legend button is made visible and wired only when at least one color exists;
        // otherwise its visibility from the layout is left as it is.
        if (listadoColores != null && listadoColores.size() > 0) {
            imageButtonLeyendaMapComplete.setVisibility(View.VISIBLE);
            imageButtonLeyendaMapComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    generarAlertLeyenda();
                }
            });
        }
        // Initial refresh before any spinner has stored an id.
        refrescarDatosPlano(idProceso, idCategoria);


        return root;
    }

    @Override
    public void onDestroyView() {
        // Closing the dialog here keeps it from outliving the fragment's view when the page never
        // reported it had loaded.
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Checks for plano.txt at the root of external storage, the same path cargarMapaFromFile later
     * reads.
     */
    private void visualizacionMapa(View view){
        File archivoPlano = new File(Environment.getExternalStorageDirectory().toString() + "/plano.txt");
        if (archivoPlano.exists()) {
            layoutSinMapaProyecto.setVisibility(View.GONE);
            layoutMapaProyecto.setVisibility(View.VISIBLE);
            CargarWebViewPlano(view);
        }else{
            layoutSinMapaProyecto.setVisibility(View.VISIBLE);
            layoutMapaProyecto.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a non-cancelable spinner dialog that stays up until the page calls mapaCargado, then
     * configures the WebView and loads the bundled index.html.
     */
    private void CargarWebViewPlano(View root) {
        progress = new ProgressDialog(getActivity());
        progress.setMessage(Html.fromHtml("<b>"+getString(R.string.loading)+"<br/>"
                + getString(R.string.datosproyecto)+"</b>"));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        webViewMapaProyecto = root.findViewById(R.id.webViewMapaProyecto);

        MyJavaScriptInterface mjsi = new MyJavaScriptInterface(getActivity(),this);
        webViewMapaProyecto.getSettings().setLoadsImagesAutomatically(true);
        webViewMapaProyecto.getSettings().setDomStorageEnabled(true);
        webViewMapaProyecto.getSettings().setJavaScriptEnabled(true);
        webViewMapaProyecto.setWebViewClient(new WebViewClient());

        Log.d(TAG,"isHardwareAccelerated ========> "+webViewMapaProyecto.isHardwareAccelerated());
        webViewMapaProyecto.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Enables content and file access for the WebView, while pages loaded from file URLs get
        // neither cross-file nor universal access.
        webViewMapaProyecto.getSettings().setAllowContentAccess(true);
        webViewMapaProyecto.getSettings().setAllowFileAccess(true);
        webViewMapaProyecto.getSettings().setAllowFileAccessFromFileURLs(false);
        webViewMapaProyecto.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Hardware layer on API 19 and above, software layer on older versions.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        {// for api 19 and above
            webViewMapaProyecto.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else
        {// below api 19
            webViewMapaProyecto.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The bridge is registered before loadUrl so the page script can call AndroidFunction from
        // its first run.
        webViewMapaProyecto.addJavascriptInterface(mjsi, "AndroidFunction");
        webViewMapaProyecto.loadUrl("file:///android_asset/index.html");
    }

    /**
     * An inner, non-static class, so its methods use the fragment's helpers, proyectoActivoId,
     * locale and filter ids directly.
     */
    public class MyJavaScriptInterface
    {

        public Context mContext;
        public MapsFragment fragment;

        /** Instantiate the interface and set the context */
        MyJavaScriptInterface(Context c, MapsFragment fragment) {
            mContext = c;
            this.fragment = fragment;

        }

        /**
         * Called from page JavaScript, which runs bridge methods on a WebView background thread;
         * the database read happens there, and the script calls are posted to the UI thread.
         */
        @JavascriptInterface
        public void mapaCargado()
        {
            fragment.progress.dismiss();
            Toast.makeText(mContext,R.string.carga_datos_mapa_correcta ,Toast.LENGTH_LONG).show();
            // Tracker numbering for the active project is read before the hop to the UI thread and
            // captured as final for the Runnable.
            final List<NumeracionTrackers> listanumeracion = sqliteTrackersNumeracionHelper.obtenerNnumeracionTrackersByIdproyespec(proyectoActivoId);
            final java.lang.reflect.Type listType = new TypeToken<List<NumeracionTrackers>>() {}.getType();
            final Gson gson = new Gson();

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Both branches do the same work; ejecutarScript makes the API-level choice of
                    // how the script is sent.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                        refrescarDatosPlano(idProceso, idCategoria);
                        if(listanumeracion != null && !listanumeracion.isEmpty()) {
                            // The list is turned into JSON text, and then that text is passed
                            // through toJson again, giving a quoted, escaped JavaScript string
                            // literal; for example [{"a":1}] becomes "[{\"a\":1}]", so
                            // mostrarNumeracion receives a string, not an array.
                            String jsonNumeracion = gson.toJson(listanumeracion, listType);
                            Log.d(TAG, " jsonNumeracion => " + jsonNumeracion);
                            ejecutarScript("mostrarNumeracion( " + gson.toJson(jsonNumeracion) + " )");
                        }
                    }else {
                        refrescarDatosPlano(idProceso, idCategoria);
                        if(listanumeracion != null && !listanumeracion.isEmpty()){
                            String jsonNumeracion = gson.toJson(listanumeracion, listType);
                            Log.d(TAG, " jsonNumeracion => " + jsonNumeracion);
                            ejecutarScript("mostrarNumeracion( " + gson.toJson(jsonNumeracion) + " )");
                        }
                    }
                }
            });
        }

        /**
         * Returns the whole plan file with "\n" after every line, so lines "a" and "b" give
         * "a\nb\n" even when the file has no final newline; it returns "" when storage is not
         * mounted or reading fails.
         */
        @JavascriptInterface
        public String cargarMapaFromFile() {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(getActivity(), "There is no any sd card", Toast.LENGTH_LONG).show();
            } else {
                BufferedReader br = null;
                try {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + File.separator + "plano.txt");

                    br = new BufferedReader(new FileReader(dir));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // Reads line by line; readLine strips the terminators, and the loop appends
                    // "\n" after each line.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                        sb.append("\n");
                    }
                    Log.d(TAG, "fichero leido");
                    return sb.toString();

                } catch (FileNotFoundException e) {
                    Log.e(TAG, e.getMessage());
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }finally {
                    // The reader is closed on both the success and the failure path; a failure
                    // while closing is only logged.
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            }
            return "";
        }

        /**
         * Returns the active project's tracker width as text, or "7" when there is no project or
         * no width.
         */
        @JavascriptInterface
        public String getAnchoTracker() {

            Proyecto proyecto = sqliteProyectosHelper.getProyectoActivo(proyectoActivoId,locale);
            if(proyecto != null && proyecto.getAnchoTracker() != null){
                return proyecto.getAnchoTracker().toString();
            }

            //Valor por defecto
            return String.valueOf(7);
        }
    }

    /**
     * Builds a dialog with a scroll view holding one row per process color and a close button; the
     * button that opens it is wired only when listadoColores is non-empty.
     */
    private void generarAlertLeyenda(){

        // Construir un diálogo
        AlertDialog.Builder myBuild = new AlertDialog.Builder(getActivity());

        // Título
        myBuild.setTitle(R.string.leyenda_mapa_completa_tittle);

        // Icono
        myBuild.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_info_azul));

        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout layoutContenido = new LinearLayout(getActivity());

        generarAlertLeyendaLayout(layoutContenido,listadoColores);
        scrollView.addView(layoutContenido);

        // Se indica el contenido.
        myBuild.setView(scrollView);

        // Creación del botón positivo.
        myBuild.setPositiveButton(getActivity().getResources().getString(R.string.cerrar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        // Construir el diálogo.
        AlertDialog dialog = myBuild.create();
        // Mostrar el diálogo.
        dialog.show();
    }

    /**
     * Each row pairs a 30 by 30 swatch inside a bordered wrapper with the process name, stacked
     * vertically in layoutContenido.
     */
    private void generarAlertLeyendaLayout(LinearLayout layoutContenido, List<ProcesosColores> listado){

        layoutContenido.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
        layoutContenido.setOrientation(LinearLayout.VERTICAL);
        layoutContenido.setPadding(25,25,5,25);
        for (ProcesosColores procesosColores: listado) {

            LinearLayout trFila = new LinearLayout(getActivity());
            trFila.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams paramsRow = (LinearLayout.LayoutParams)trFila.getLayoutParams();
            // Margins are set on the params object taken back from the row and then reapplied.
            paramsRow.setMargins(5, 5, 5, 5);trFila.setLayoutParams(paramsRow);
            trFila.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout lytColor = new LinearLayout(getActivity());
            lytColor.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lytColor.setPadding(1,1,1,1);
            lytColor.setBackground(getActivity().getResources().getDrawable(R.drawable.borde_negro_leyenda));
            lytColor.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout rlContenedorColor = new LinearLayout(getActivity());
            rlContenedorColor.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
            // getHexColor must be in a form Color.parseColor accepts, such as "#RRGGBB", or
            // parseColor throws IllegalArgumentException.
            rlContenedorColor.setBackgroundColor(Color.parseColor(procesosColores.getHexColor()));
            rlContenedorColor.setOrientation(LinearLayout.HORIZONTAL);

            lytColor.addView(rlContenedorColor);
            trFila.addView(lytColor);

            TextView tvTexto = new TextView(getActivity());
            // TableRow.LayoutParams extends LinearLayout.LayoutParams, so the row accepts it; the
            // weight of 1 lets the text take the space left beside the swatch.
            TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(15,0,0,0);
            tvTexto.setLayoutParams(params);
            tvTexto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            tvTexto.setText(procesosColores.getNombre());
            trFila.addView(tvTexto);
            layoutContenido.addView(trFila);

        }


    }

    /**
     * Queries the latest tracker state for the project under the given category and process
     * filters, and sends it to mostrarAvanceMapaGeneral along with the final process and the
     * dependent process.
     */
    public void refrescarDatosPlano(String idProcesoSeleccionado, String idCategoriaSeleccionada){


        List<EstadoTrackerColores> totalTramosEstadoColores;

        //Obtenemos el último estado de los trackers en base al proyecto
        totalTramosEstadoColores = sqliteConsolidarHelper.ultimoEstadoTrackersMapaCompleto(proyectoActivoId, idCategoriaSeleccionada, idProcesoSeleccionado);

        Gson gson = new Gson();
        String jsonTotal;

        try {
            //Parseamos la lista de tramos - estados - colores a JSON
            java.lang.reflect.Type listType = new TypeToken<List<EstadoTrackerColores>>() {}.getType();
            jsonTotal = gson.toJson(totalTramosEstadoColores, listType);

            // Gson writes a null list as "null", which is replaced with "[]" here; an empty list
            // already gives "[]", so the page always receives an array text.
            if(!TextUtils.isEmpty(jsonTotal) && !"null".equals(jsonTotal)){
                Log.d(TAG, "JsonTotal ===> " + jsonTotal);
            }else{
                jsonTotal = "[]";
                Log.d(TAG, "JsonTotal ===> " + "[]");
            }

            // This local idProceso shadows the field; it is only logged, not sent to the page.
            String idProceso = sqliteProcesosCategoriasHelper.getIdProceso(proyectoActivoId,idProcesoSeleccionado, idCategoriaSeleccionada);
            String idProcesoDependiente = sqliteProcesosCategoriasHelper.getIdProcesoDependiente(proyectoActivoId,idProcesoSeleccionado, idCategoriaSeleccionada);
            String procesoFinal = sqliteProcesosCategoriasHelper.getprocesoFinalByOrden(proyectoActivoId, locale);

            Log.d(TAG, "IdPP ===> " + idProceso);
            Log.d(TAG, "Dependencia ===> " + idProcesoDependiente);
            Log.d(TAG, "ProcesoFinalByOrden ===> " + procesoFinal);

            // A missing dependency is sent as an empty string rather than a JSON null.
            if (idProcesoDependiente == null)
                idProcesoDependiente = "";

            // Each argument is a JSON string literal, so the JSON array goes in as text;
            // String.valueOf turns a null procesoFinal into "null", which arrives as the string
            // "null". For example, an empty result, final process "5" and no dependency produce
            // mostrarAvanceMapaGeneral( "[]","5","" ).
            ejecutarScript("mostrarAvanceMapaGeneral( " + gson.toJson(jsonTotal) + "," + gson.toJson(String.valueOf(procesoFinal)) + ","+gson.toJson(idProcesoDependiente)+" )");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 19 and above the script is evaluated with no result callback; older versions load it
     * as a javascript: URL.
     */
    private void ejecutarScript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webViewMapaProyecto.evaluateJavascript(script, null);
        } else {
            // The URL form is percent-decoded, so each "%" is first encoded as "%25"; "50%"
            // becomes "50%25" and decodes back to "50%".
            webViewMapaProyecto.loadUrl("javascript:" + script.replace("%", "%25"));
        }
    }
}

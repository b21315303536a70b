/*
 * Builds an on-screen progress report as tables read from local SQLite and refreshes those tables
 * from a web service. Filter widgets (category spinner, process spinner, "my data" check,
 * negatives-only check) write the shared fields idCategoria, idProyectoProceso and usuarioLogado,
 * and every change goes through aplicarFiltros, which clears the container and has generarTablas
 * append one table per category and process. The sync button runs VerificaTokenTask, then
 * lanzarSincronizacionDatos, then two chained ObtenerDatosInformeTask downloads (summary, then
 * detail). ActualizaDatosInforme stores each download and, after the detail download, records the
 * sync time. recalcularValoresByScreenSize must run before any table is built, because every cell
 * reads the row height, text size and name length it sets.
 */
package com.jalritor.workpro.ui.informe;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.jalritor.workpro.R;
import com.jalritor.workpro.activities.LoginActivity;
import com.jalritor.workpro.adapters.CategoriasAdapter;
import com.jalritor.workpro.adapters.ProcesosAdapter;
import com.jalritor.workpro.pojo.InformePlanificacion;
import com.jalritor.workpro.pojo.ResponseToken;
import com.jalritor.workpro.pojo.enums.InformesTipos;
import com.jalritor.workpro.retrofit.APIService;
import com.jalritor.workpro.retrofit.ApiUtils;
import com.jalritor.workpro.sqlLite.AdminSqliteOpenHelper;
import com.jalritor.workpro.sqlLite.SqliteInformesHelper;
import com.jalritor.workpro.sqlLite.SqliteProcesosCategoriasHelper;
import com.jalritor.workpro.sqlLite.pojo.InformeEquipoResumenDia;
import com.jalritor.workpro.sqlLite.pojo.InformeEquipoResumenDiaFaldon;
import com.jalritor.workpro.sqlLite.pojo.InformeEquipoResumenGlobal;
import com.jalritor.workpro.utils.Commons;
import com.jalritor.workpro.utils.SpinnerObject;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

/**
 * Fragment whose filter state lives in instance fields read by every listener; any filter change
 * discards all generated tables and rebuilds them from the database rather than updating rows in
 * place.
 */
public class InformeAvanceFragment extends Fragment {
    private static final String TAG = "InformeAvanceFragment";

    /**
     * layoutInformeCabezera is the filter header that the hide button shows or hides;
     * layoutInformeTablas is the container that aplicarFiltros empties and generarTablas refills.
     */
    private LinearLayout layoutInformeCabezera, layoutInformeTablas;

    private Spinner spinnerInfCategoria, spinnerInfProceso;
    private ImageButton botonOcultar;
    private TextView  textViewLabelProceso, textViewUltimaSincronizacion;
    private ImageButton imageButtonSincroniza;
    private CheckBox checkBoxInformeMisDatos,checkBoxSoloNegativos;
    private Button buttonAplicarFiltros;

    private Context contexto;
    private SharedPreferences settings;

    private SqliteProcesosCategoriasHelper sqliteProcesosCategoriasHelper;
    private SqliteInformesHelper sqliteInformesHelper;
    private AdminSqliteOpenHelper adminSqliteOpenHelper;

    private APIService mAPIService;
    private ProgressDialog progress;

    /**
     * An empty string in idCategoria, idProyectoProceso or a passed user means "no filter on this
     * field". idProyectoProceso holds the process item's getValue2(), not its getId().
     */
    private String usuarioLogado = "", proyectoActivoId = "", token = "", idCategoria = "", idProyectoProceso="";
    /**
     * Defaults used until recalcularValoresByScreenSize overwrites them. altoFila is passed as a
     * pixel height to TableRow.LayoutParams, textSize goes to setTextSize in sp, and
     * maxLenghtAbbreviate caps team names before StringUtils.abbreviate adds an ellipsis.
     */
    private int altoFila = 70, textSize = 9, maxLenghtAbbreviate = 22;
    private String locale;


    /**
     * Adapters are rebuilt rather than updated: the category adapter once per view, the process
     * adapter on each category choice and on state restore.
     */
    private CategoriasAdapter arrayAdapter;
    private ProcesosAdapter arrayAdapterProcesos;

    private View root;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_informe, container, false);

        // Application context used for resources, colours, toasts and online checks, including
        // from the async tasks below.
        contexto = getActivity().getApplicationContext();

        layoutInformeTablas = root.findViewById(R.id.layoutInformeTablas);

        spinnerInfCategoria = root.findViewById(R.id.spinnerInfCategoria);
        spinnerInfProceso = root.findViewById(R.id.spinnerInfProceso);

        layoutInformeCabezera = root.findViewById(R.id.layoutInformeCabezera);
        botonOcultar = root.findViewById(R.id.imageButtonOcultarFiltros);
        buttonAplicarFiltros = root.findViewById(R.id.buttonAplicarFiltros);
        textViewLabelProceso = root.findViewById(R.id.textViewLabelProceso);

        checkBoxInformeMisDatos = root.findViewById(R.id.checkBoxInformeMisDatos);
        checkBoxSoloNegativos = root.findViewById(R.id.checkBoxSoloNegativos);

        textViewUltimaSincronizacion = root.findViewById(R.id.textViewUltimaSincronizacion);

        imageButtonSincroniza = root.findViewById(R.id.imageButtonSincroniza);

        // Reads contexto, so it has to follow the assignment above, and it has to precede the
        // first generarTablas call at the end of this method.
        recalcularValoresByScreenSize();

        mAPIService = ApiUtils.getAPIService();
        // The database version comes from a string resource, so Integer.valueOf throws
        // NumberFormatException if that resource is not a plain integer.
        adminSqliteOpenHelper = new AdminSqliteOpenHelper(getActivity(), "administracion", null, Integer.valueOf(getString(R.string.version_bbdd)));

        // The "Dispositivo" preferences supply user, active project, token, stored credentials and
        // last sync time; a missing key yields "", which the rest of the code treats as "not set".
        settings = getActivity().getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        usuarioLogado = settings.getString("Usuario", "");
        proyectoActivoId = settings.getString("proyectoActivoId", "");
        token = settings.getString("Token", "");

        // Obtenemos el idioma actual del equipo.
        locale = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        // The device language is passed through Commons.ComprobarLocale before it is used as the
        // language argument of every label query below and in onSaveInstanceState.
        locale = Commons.ComprobarLocale(locale);

        // Shows the last-sync label at once, with an empty date if no sync has been stored yet.
        String ultimaSincronizacion = settings.getString("UltimaFechaSincronizacionInforme", "");
        textViewUltimaSincronizacion.setText(contexto.getResources().getString(R.string.ultima_sincronizacion)+"\n"+ultimaSincronizacion);

        sqliteProcesosCategoriasHelper = new SqliteProcesosCategoriasHelper(getActivity());
        sqliteInformesHelper = new SqliteInformesHelper(getActivity());


        // Non-cancelable spinner shown by lanzarSincronizacionDatos and dismissed either by
        // ActualizaDatosInforme once the detail table is stored or by
        // ObtenerDatosInformeTask.onPostExecute on failure.
        progress = new ProgressDialog(getActivity());
        progress.setMessage(getString(R.string.loading));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);

        String ultimaSincronizacionGuardada = settings.getString("UltimaFechaSincronizacionInforme", "");

        if(!TextUtils.isEmpty(ultimaSincronizacionGuardada)){
            textViewUltimaSincronizacion.setText(contexto.getResources().getString(R.string.ultima_sincronizacion)+"\n"+ultimaSincronizacionGuardada);
        }

        /* Listener Imagen Sincronizar */
        imageButtonSincroniza.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Clears the tables and both filter ids before validating, so the unfiltered
                // report rebuilt after a download matches these fields. The spinners themselves
                // keep their visible selection.
                layoutInformeTablas.removeAllViews();
                idCategoria = "";
                idProyectoProceso = "";
                lanzaValidacionToken();
            }
        });

        /* Listener Check Solo Negativos */
        checkBoxSoloNegativos.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The negatives-only box is not passed as an argument; generarDatosEquipos reads
                // checkBoxSoloNegativos while building each row. This listener only triggers a
                // rebuild with the current filters.
                if(checkBoxInformeMisDatos.isChecked()){
                    aplicarFiltros(idCategoria, idProyectoProceso, usuarioLogado);
                }else{
                    aplicarFiltros(idCategoria, idProyectoProceso, "");
                }
            }
        });

        /* Listener Check Mis Datos */
        checkBoxInformeMisDatos.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // When checked, usuarioLogado restricts the report to that user's data; "" asks
                // aplicarFiltros for all users.
                if(checkBoxInformeMisDatos.isChecked()){
                    aplicarFiltros(idCategoria, idProyectoProceso, usuarioLogado);
                }else{
                    aplicarFiltros(idCategoria, idProyectoProceso, "");
                }
            }
        });


        /* Listener Boton Ocultar */
        botonOcultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles between GONE and VISIBLE only. onSaveInstanceState stores the resulting
                // constant so a recreated view can restore it.
                if (layoutInformeCabezera.getVisibility() == View.GONE) {
                    layoutInformeCabezera.setVisibility(View.VISIBLE);
                } else {
                    layoutInformeCabezera.setVisibility(View.GONE);
                }
            }
        });

        /* Spinner CATEGORIAS */
        arrayAdapter = new CategoriasAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getCategoriasLabelsByidProyecto(proyectoActivoId, locale));
        // Category items come from the local database for the active project and language; an item
        // with id "-1" is handled below as "all categories".
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerInfCategoria.setAdapter(arrayAdapter);

        spinnerInfCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // getSelectedItem is cast to SpinnerObject, so both adapters must hold
                // SpinnerObject items; a null selection skips the rebuild entirely.
                SpinnerObject categoriaSeleccionada = (SpinnerObject) adapterView.getSelectedItem();
                if(categoriaSeleccionada != null) {
                    Log.d(TAG, "Categoria seleccionado : " + categoriaSeleccionada.getId() + " - " + categoriaSeleccionada.getValue());
                    // The "-1" entry hides the process controls and clears both filters, so the
                    // rebuild below covers all categories.
                    if (categoriaSeleccionada.getId().equals("-1")) {
                        textViewLabelProceso.setVisibility(View.GONE);
                        spinnerInfProceso.setVisibility(View.GONE);
                        idCategoria = "";
                        idProyectoProceso = "";
                    } else {
                        // In this branch idProyectoProceso keeps its previous value until the
                        // process spinner reports a selection from the new adapter.
                        idCategoria = categoriaSeleccionada.getId();
                        textViewLabelProceso.setVisibility(View.VISIBLE);
                        spinnerInfProceso.setVisibility(View.VISIBLE);
                        // Processes are loaded for the chosen category, active project and
                        // language; replacing the adapter resets the process spinner's choices.
                        arrayAdapterProcesos = new ProcesosAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getProcesosLabelsByidCategoria(idCategoria,proyectoActivoId, locale));
                        arrayAdapterProcesos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        spinnerInfProceso.setAdapter(arrayAdapterProcesos);
                    }

                    // Rebuilds immediately with the current check state, using the same user rule
                    // as the checkbox listeners.
                    if(checkBoxInformeMisDatos.isChecked()){
                        aplicarFiltros(idCategoria, idProyectoProceso, usuarioLogado);
                    }else{
                        aplicarFiltros(idCategoria, idProyectoProceso, "");
                    }
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                throw new UnsupportedOperationException("UPSSSS!!!");
            }
        });

        /* Spinner PROCESOS */
        spinnerInfProceso.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                SpinnerObject procesoSeleccionado = (SpinnerObject) adapterView.getSelectedItem();
                if(procesoSeleccionado != null) {
                    Log.d(TAG, "Proceso seleccionado : " + procesoSeleccionado.getId() + " - " + procesoSeleccionado.getValue2());
                    // "-1" means all processes of the category. Any other item filters by
                    // getValue2(), the key that generarTablas and the helper queries receive as
                    // idProcesoProyecto.
                    if (procesoSeleccionado.getId().equals("-1")) {
                        idProyectoProceso = "";
                    } else {
                        idProyectoProceso = procesoSeleccionado.getValue2();
                    }

                    if(checkBoxInformeMisDatos.isChecked()){
                        aplicarFiltros(idCategoria, idProyectoProceso, usuarioLogado);
                    }else{
                        aplicarFiltros(idCategoria, idProyectoProceso, "");
                    }

                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                throw new UnsupportedOperationException("UPSSSS!!!");
            }
        });


        /* CASO PARAMETROS NAVEGACION */
        if (getArguments() != null) {
            // The "myArg" navigation argument is only logged; nothing else in this class reads it.
            Bundle bundle = getArguments();
            String valor = bundle.getString("myArg");

            Log.d(TAG, "bundle => "+valor);
        }

        // primero que compruebe si se ha guardado estado
        if (savedInstanceState == null) {
            // A fresh view shows every stored category with all its processes and no user filter.
            generarTablas(sqliteInformesHelper.getCategoriasInforme() , null, null);
        } else {
            // restaura los datos que han sido guardados.

            if(savedInstanceState.getInt("estadoOcultarFiltros") == View.GONE){
                // The saved int is the View visibility constant captured in onSaveInstanceState;
                // anything other than GONE shows the header.
                layoutInformeCabezera.setVisibility(View.GONE);
            }else{
                layoutInformeCabezera.setVisibility(View.VISIBLE);
            }

            checkBoxInformeMisDatos.setChecked(savedInstanceState.getBoolean("check"));

            // The process list is rebuilt from the saved category, project and language so that
            // the saved spinner position below indexes the same list.
            arrayAdapterProcesos = new ProcesosAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getProcesosLabelsByidCategoria(savedInstanceState.getString("idCategoria"),savedInstanceState.getString("proyectoActivoId"), savedInstanceState.getString("locale")));
            arrayAdapterProcesos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerInfProceso.setAdapter(arrayAdapterProcesos);
            // Restores the saved process position; the second argument animates the change.
            spinnerInfProceso.setSelection(savedInstanceState.getInt("spinnerProceso"), true);

            // The saved check state decides whether the saved user or "" is passed, mirroring the
            // live listeners.
            if(savedInstanceState.getBoolean("check")){
                aplicarFiltros(savedInstanceState.getString("idCategoria"), savedInstanceState.getString("idProyectoProceso"), savedInstanceState.getString("usuarioLogado"));
            }else{
                aplicarFiltros(savedInstanceState.getString("idCategoria"), savedInstanceState.getString("idProyectoProceso"), "");
            }
        }

        return root;
    }



    /** Recalcula el tipo de letra y tamaño de la celda basado en el tipo de dispositivo. */
    private void recalcularValoresByScreenSize(){
        // The mask keeps only the screen-size bits. Example: a LARGE screen gives 90 px rows, 10
        // sp text and names cut at 30 characters; XLARGE and undefined sizes fall to the default
        // branch.
        int numScreenSize = contexto.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (numScreenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                altoFila =  90;
                textSize = 10;
                maxLenghtAbbreviate = 30;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                altoFila =  75;
                textSize = 9;
                maxLenghtAbbreviate = 22;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                altoFila =  65;
                textSize = 9;
                maxLenghtAbbreviate = 18;
                break;
            default:
                altoFila =  70;
                textSize = 9;
                maxLenghtAbbreviate = 22;
                break;
        }
    }

    /*
     * guardar los estados de la vista
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Each key written here is read back under the same name in onCreateView when
        // savedInstanceState is not null.
        savedInstanceState.putString("idCategoria", idCategoria);
        savedInstanceState.putString("idProyectoProceso", idProyectoProceso);
        savedInstanceState.putString("proyectoActivoId", proyectoActivoId);
        savedInstanceState.putString("locale", locale);
        savedInstanceState.putString("usuarioLogado", usuarioLogado);
        savedInstanceState.putBoolean("check", checkBoxInformeMisDatos.isChecked());
        savedInstanceState.putInt("spinnerProceso", spinnerInfProceso.getSelectedItemPosition());
        // Stores the raw visibility constant, which onCreateView compares with View.GONE.
        savedInstanceState.putInt("estadoOcultarFiltros", layoutInformeCabezera.getVisibility());
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Turns the filter values into generarTablas arguments. Example: category "5", process "",
     * user "" gives (["5"], null, null), one table per stored process of category 5; category "",
     * process "", user "u" gives all categories with a user filter.
     */
    private void aplicarFiltros(String idCategoria, String idProyectoProceso, String usuario){
        // generarTablas only appends, so the old tables must be removed first or they would stay
        // above the new ones.
        layoutInformeTablas.removeAllViews();

        // With neither a category nor a user, any process value is ignored and the full unfiltered
        // report is built.
        if(TextUtils.isEmpty(idCategoria) && TextUtils.isEmpty(usuario)){
            generarTablas(sqliteInformesHelper.getCategoriasInforme() , null, null);
        }else{
            List<String> categorias = new ArrayList<>();
            List<String> procesos = new ArrayList<>();

            // A chosen category becomes a one-element list; otherwise the else branch below loads
            // every stored category.
            if(!TextUtils.isEmpty(idCategoria)){
                categorias.add(idCategoria);

                if(!TextUtils.isEmpty(idProyectoProceso)) {
                    procesos.add(idProyectoProceso);
                }else{
                    // null, not an empty list: generarTablas reads null as "load each category's
                    // own processes", while an empty list would produce no tables at all.
                    procesos = null;
                }

                if(!TextUtils.isEmpty(usuario)){
                    generarTablas(categorias , procesos, usuario);
                }else{
                    generarTablas(categorias , procesos, null);
                }


            }else{
                // Without a category but with a user, every stored category is used; a set process
                // id is then applied to each of them.
                categorias = sqliteInformesHelper.getCategoriasInforme();

                if(!TextUtils.isEmpty(idProyectoProceso)) {
                    procesos.add(idProyectoProceso);
                }else{
                    procesos = null;
                }

                if(!TextUtils.isEmpty(usuario)) {
                    generarTablas(categorias, procesos, usuario);
                }else{
                    generarTablas(categorias, procesos, null);
                }
            }


        }
    }

    /**
     * For each category and each process, appends one block: a heading label, the header row, team
     * rows and the totals row. A null procesos list means per-category lookup, while a non-null
     * list is reused for every category. categorias must not be null, and an empty list adds
     * nothing.
     */
    private void generarTablas(List<String> categorias, List<String> procesos, String usuario){

        if(!categorias.isEmpty()){
            for(String idCategoria: categorias) {
                List<String> listaProcesos = new ArrayList<>();

                // Each category gets a fresh list, so processes loaded for one category never leak
                // into the next.
                if(procesos == null) {
                    listaProcesos = sqliteInformesHelper.getProcesosInformeByIdCategoria(idCategoria);
                }else{
                    listaProcesos.addAll(procesos);
                }

                if(!listaProcesos.isEmpty()){
                    for(String idProcesoProyecto: listaProcesos) {

                        // The horizontal scroll wrapper lets a table wider than the screen scroll
                        // sideways instead of being clipped.
                        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getActivity());

                        LinearLayout linearLayout = new LinearLayout(getActivity());
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setPadding(10, 15, 10, 15);

                        LinearLayout linearLayoutCategorias = new LinearLayout(getActivity());
                        linearLayoutCategorias.setOrientation(LinearLayout.HORIZONTAL);

                        TextView categoriasText = new TextView(getActivity());
                        // TableRow.LayoutParams extends LinearLayout.LayoutParams, so width 0 with
                        // weight 1 stretches the heading across the horizontal LinearLayout.
                        categoriasText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1));

                        // Label Categorias
                        String labelEncabezadoTabla = sqliteInformesHelper.getLabelTablaEncabezadoCatPro(idCategoria, idProcesoProyecto, locale);

                        categoriasText.setTextColor(getResources().getColor(R.color.color_primary_dark));
                        categoriasText.setText(labelEncabezadoTabla);

                        linearLayoutCategorias.addView(categoriasText);

                        linearLayout.addView(linearLayoutCategorias);

                        // Stretching all columns spreads the five columns over the table width.
                        TableLayout tl = new TableLayout(getActivity());
                        tl.setStretchAllColumns(true);

                        // Agrega la fila con las cabezeras.
                        TableRow trCabezera = new TableRow(getActivity());

                        // The header row has to be added before generarDatosEquipos, because that
                        // method appends its rows to the same TableLayout after whatever is
                        // already there.
                        generarCabezerasTabla(trCabezera, tl);

                        linearLayout.addView(tl);

                        // usuario is passed through unchanged; null means the team query is not
                        // restricted to one user.
                        generarDatosEquipos(tl, idCategoria, idProcesoProyecto, usuario);

                        horizontalScrollView.addView(linearLayout);

                        layoutInformeTablas.addView(horizontalScrollView);
                    }
                }
            }
        }
    }

    /**
     * Adds a five-cell bold header row to tl. The team column has weight 1 and each number column
     * 0.5, the same weights and altoFila height used by data and totals rows.
     */
    private void generarCabezerasTabla(TableRow tr, TableLayout tl){

        // Cabecera
        TextView c1 = new TextView(getActivity());
        TextView c2 = new TextView(getActivity());
        TextView c3 = new TextView(getActivity());
        TextView c4 = new TextView(getActivity());
        TextView c5 = new TextView(getActivity());

        c1.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 1));
        c2.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
        c3.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
        c4.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
        c5.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));

        c1.setTextColor(getActivity().getResources().getColor(R.color.white));
        c2.setTextColor(getActivity().getResources().getColor(R.color.white));
        c3.setTextColor(getActivity().getResources().getColor(R.color.white));
        c4.setTextColor(getActivity().getResources().getColor(R.color.white));
        c5.setTextColor(getActivity().getResources().getColor(R.color.white));

        // Header text is one sp larger than body text; with the NORMAL screen values that is 10 sp
        // against 9 sp.
        c1.setTextSize(textSize+1);
        c2.setTextSize(textSize+1);
        c3.setTextSize(textSize+1);
        c4.setTextSize(textSize+1);
        c5.setTextSize(textSize+1);

        c1.setTypeface(c1.getTypeface(), Typeface.BOLD);
        c2.setTypeface(c1.getTypeface(), Typeface.BOLD);
        c3.setTypeface(c1.getTypeface(), Typeface.BOLD);
        c4.setTypeface(c1.getTypeface(), Typeface.BOLD);
        c5.setTypeface(c1.getTypeface(), Typeface.BOLD);

        c1.setGravity(Gravity.CENTER);
        c2.setGravity(Gravity.CENTER);
        c3.setGravity(Gravity.CENTER);
        c4.setGravity(Gravity.CENTER);
        c5.setGravity(Gravity.CENTER);

        // The trailing line break gives single-line headers two lines, matching the height of the
        // two-line headers beside them.
        c1.setText(getString(R.string.equipos)+"\n");

        c2.setText(getString(R.string.plan)+"\n"+getString(R.string.total));
        c3.setText(getString(R.string.plan)+"\n"+getString(R.string.a_origen));
        c4.setText(getString(R.string.real)+"\n"+getString(R.string.a_origen));
        c5.setText(getString(R.string.diferencia)+"\n");

        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable; the same split recurs for every cell below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            c1.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border_head));
            c2.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border_head));
            c3.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border_head));
            c4.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border_head));
            c5.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border_head));
        } else {
            c1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
            c2.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
            c3.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
            c4.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
            c5.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
        }

        tr.addView(c1);
        tr.addView(c2);
        tr.addView(c3);
        tr.addView(c4);
        tr.addView(c5);

        tl.addView(tr);
    }


    /**
     * Appends one row per team summary matching category, process, active project and user (null
     * means any), then a totals row for the process. If the query returns no teams, only a single
     * "no data" row is added.
     */
    private void generarDatosEquipos(TableLayout tl, String idCategoria, String idProcesoProyecto, String usuario){
        List<InformeEquipoResumenGlobal> equiposGlobalDatos = sqliteInformesHelper.getDatosEquipoGlobalResumen(idCategoria, idProcesoProyecto, proyectoActivoId, usuario);

        if(!equiposGlobalDatos.isEmpty()){

            String idEquipo = "";
            String nombreEquipo  = "";

            // The row is built in full for each team; the negatives-only check decides at the end
            // whether it is added.
            for(InformeEquipoResumenGlobal equipo: equiposGlobalDatos){

                TableRow trDatos = new TableRow(getActivity());

                TextView equipoName = new TextView(getActivity());
                TextView planTotal = new TextView(getActivity());
                TextView planDia = new TextView(getActivity());
                TextView realDia = new TextView(getActivity());
                TextView diferenciaDia = new TextView(getActivity());

                equipoName.setTextSize(textSize);
                planTotal.setTextSize(textSize);
                planDia.setTextSize(textSize);
                realDia.setTextSize(textSize);
                diferenciaDia.setTextSize(textSize);

                // Same widths and height as the header cells, so data lines up under the header
                // columns.
                equipoName.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 1));
                planTotal.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
                planDia.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
                realDia.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
                diferenciaDia.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));

                // Columna Equipos
                idEquipo = equipo.getIdEquipo();
                // idEquipo is declared outside the loop and reassigned each pass, so it cannot be
                // captured by the click listener; _idequipo below is the per-row copy.
                nombreEquipo = equipo.getNombreEquipo();

                // Example: with a limit of 22, a 30-character name shows its first 19 characters
                // plus "..."; names within the limit are shown unchanged.
                equipoName.setText(StringUtils.abbreviate(equipo.getNombreEquipo(), maxLenghtAbbreviate));
                equipoName.setTextColor(contexto.getResources().getColor(R.color.color_primary_dark));

                // NOTA : Pone Underline Style al texto.
                equipoName.setPaintFlags(equipoName.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);



                // Columna Plan Total
                planTotal.setText(equipo.getTotalPlan().toString());

                // Obtenemos datos del equipo para el dia
                InformeEquipoResumenDia equipoResumenDia = sqliteInformesHelper.getDatosEquipoGlobalResumenDia(equipo.getIdEquipo(), idCategoria, idProcesoProyecto);

                // Columna Plan Hoy
                if(equipoResumenDia != null && equipoResumenDia.getPlanTotalDia() != null && !TextUtils.isEmpty(equipoResumenDia.getPlanTotalDia().toString())){
                    // Today's plan is shown only when the day record and its value exist;
                    // otherwise the cell shows "-".
                    planDia.setText(equipoResumenDia.getPlanTotalDia().toString());
                }else{
                    planDia.setText("-");
                }

                // Columna Real Hoy
                if(equipoResumenDia != null && equipoResumenDia.getConsolidadoTotalDia() != null && !TextUtils.isEmpty(equipoResumenDia.getConsolidadoTotalDia().toString())){
                    // Same rule as the plan cell: missing day data gives "-".
                    realDia.setText(equipoResumenDia.getConsolidadoTotalDia().toString());
                }else{
                    realDia.setText("-");
                }

                // Columna Diferencia
                if(equipoResumenDia != null && equipoResumenDia.getDiferencia() != null && !TextUtils.isEmpty(equipoResumenDia.getDiferencia().toString())) {
                    // Only a strictly positive difference is green. Example: 2 shows green, while
                    // 0 and -3 show red.
                    if(equipoResumenDia.getDiferencia() > 0) {
                        diferenciaDia.setTextColor(contexto.getResources().getColor(R.color.green_400));
                    }else{
                        diferenciaDia.setTextColor(contexto.getResources().getColor(R.color.red_400));
                    }
                    diferenciaDia.setText(equipoResumenDia.getDiferencia().toString());
                }else{
                    diferenciaDia.setText("-");
                }

                // Seteamos el listener del Nombre Equipo
                String _idequipo = idEquipo;
                String _idcategoria = equipo.getIdCategoria();
                String _idproyectoProceso = equipo.getIdProyectoProceso();

                // Tapping the underlined name opens the detail destination with the team, category
                // and process ids in a Bundle.
                equipoName.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view){

                        Bundle bundle = new Bundle();
                        bundle.putString("idEquipo", _idequipo);
                        bundle.putString("idCategoria", _idcategoria);
                        bundle.putString("idProyectoProceso", _idproyectoProceso);

                        // root is the fragment's inflated view, used to find the NavController
                        // that owns this screen.
                        Navigation.findNavController(root).navigate(R.id.nav_informe_avance_detalle, bundle);
                    }
                });


                equipoName.setGravity(Gravity.CENTER);
                planTotal.setGravity(Gravity.CENTER);
                planDia.setGravity(Gravity.CENTER);
                realDia.setGravity(Gravity.CENTER);
                diferenciaDia.setGravity(Gravity.CENTER);

                // These three values drive the warning border below; plan and difference become
                // null when the day record is missing.
                Integer planTotalEquipo = equipo.getTotalPlan();
                Integer planFechaActual = equipoResumenDia != null ? equipoResumenDia.getPlanTotalDia() : null;
                Integer diferencia = equipoResumenDia != null ? equipoResumenDia.getDiferencia() : null;

                boolean isColorRed = false;

                // A row is marked red only when today's planned amount equals the total plan and
                // the difference is non-null and non-zero. Example: total 100, today's plan 100,
                // difference -5 gives red; today's plan 80 with the same difference stays normal.
                if(equipo != null && equipoResumenDia != null){
                    if(planTotalEquipo.equals(planFechaActual)){
                        Log.d(TAG, "Comprueba true");

                        Integer cero = new Integer(0);

                        if(diferencia != null && !diferencia.equals(cero)){
                            isColorRed = true;
                        }
                    }
                }

                // Applies border_warning to all five cells of a flagged row and border to all five
                // otherwise, choosing the setter by API level as in the header.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if(isColorRed){
                        Log.d(TAG, "Comprueba true");
                        equipoName.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border_warning));
                        planTotal.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border_warning));
                        planDia.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border_warning));
                        realDia.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border_warning));
                        diferenciaDia.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border_warning));
                    }else{
                        Log.d(TAG, "Comprueba FALSE");
                        equipoName.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border));
                        planTotal.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border));
                        planDia.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border));
                        realDia.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border));
                        diferenciaDia.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border));
                    }
                } else {
                    if(isColorRed){
                        Log.d(TAG, "Comprueba true");
                        equipoName.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_warning));
                        planTotal.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_warning));
                        planDia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_warning));
                        realDia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_warning));
                        diferenciaDia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_warning));
                    }else {
                        Log.d(TAG, "Comprueba FALSE");
                        equipoName.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                        planTotal.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                        planDia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                        realDia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                        diferenciaDia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                    }
                }

                // Cells are added in header order: name, total plan, today's plan, today's real,
                // difference.
                trDatos.addView(equipoName);
                trDatos.addView(planTotal);
                trDatos.addView(planDia);
                trDatos.addView(realDia);
                trDatos.addView(diferenciaDia);

                // Filtra los registros.
                if(checkBoxSoloNegativos.isChecked()){
                    // With negatives-only on, a row is kept only when its difference is strictly
                    // below zero. Null and zero differences are dropped, and the totals row below
                    // is added regardless.
                    if(diferencia != null && diferencia < 0){
                        tl.addView(trDatos);
                    }
                }else{
                    // Without the negatives-only filter every team row is shown.
                    tl.addView(trDatos);
                }

            }

            // Fila Faldon
            TableRow trDatos = new TableRow(getActivity());

            // Totals row for the process. Its first cell stays empty and gets no border, and its
            // figures come from queries keyed only by idProcesoProyecto, so the user and
            // negatives-only filters do not change them.
            TextView equipoName = new TextView(getActivity());
            TextView planTotal = new TextView(getActivity());
            TextView planDia = new TextView(getActivity());
            TextView realDia = new TextView(getActivity());
            TextView diferenciaDia = new TextView(getActivity());

            equipoName.setTextSize(textSize);
            planTotal.setTextSize(textSize);
            planDia.setTextSize(textSize);
            realDia.setTextSize(textSize);
            diferenciaDia.setTextSize(textSize);

            equipoName.setGravity(Gravity.CENTER);
            planTotal.setGravity(Gravity.CENTER);
            planDia.setGravity(Gravity.CENTER);
            realDia.setGravity(Gravity.CENTER);
            diferenciaDia.setGravity(Gravity.CENTER);


            equipoName.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 1));
            planTotal.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
            planDia.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
            realDia.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
            diferenciaDia.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                planTotal.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border));
                planDia.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border));
                realDia.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border));
                diferenciaDia.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border));
            } else {
                planTotal.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                planDia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                realDia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                diferenciaDia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
            }

            // Bold face built from the empty first cell's typeface, giving the totals the same
            // weight as the header.
            planTotal.setTypeface(equipoName.getTypeface(), Typeface.BOLD);
            planDia.setTypeface(equipoName.getTypeface(), Typeface.BOLD);
            realDia.setTypeface(equipoName.getTypeface(), Typeface.BOLD);
            diferenciaDia.setTypeface(equipoName.getTypeface(), Typeface.BOLD);


            // A null total plan is shown as "-".
            Integer faldonTotalPlan = sqliteInformesHelper.getDatosEquipoGlobalFaldonResumenTotalPlan(idProcesoProyecto);

            // Columna Plan Total | FALDON
            if(faldonTotalPlan != null) {
                planTotal.setText(faldonTotalPlan.toString());
            }else{
                planTotal.setText("-");
            }

            // Obtenemos datos del faldon para el dia
            InformeEquipoResumenDiaFaldon informeEquipoResumenDiaFaldon = sqliteInformesHelper.getDatosEquipoGlobalFaldonResumenTotalHoy(idProcesoProyecto);


            // Two different placeholders: "-" when there is no day record for the process at all,
            // "0" when the record exists but a field is null.
            if(informeEquipoResumenDiaFaldon != null){
                // Columna Plan Hoy | FALDON
                if(informeEquipoResumenDiaFaldon.getTotalPlanHoy() != null){
                        planDia.setText(informeEquipoResumenDiaFaldon.getTotalPlanHoy().toString());
                }else{
                    planDia.setText("0");
                }

                // Columna Real Hoy | FALDON
                if(informeEquipoResumenDiaFaldon.getTotalConsolidadoHoy() != null){
                    realDia.setText(informeEquipoResumenDiaFaldon.getTotalConsolidadoHoy().toString());
                }else{
                    realDia.setText("0");
                }

                // Columna Diferencia | FALDON


                if(informeEquipoResumenDiaFaldon.getTotalDiferencia() != null) {
                    diferenciaDia.setText(informeEquipoResumenDiaFaldon.getTotalDiferencia().toString());
                    // Same colour rule as team rows: positive is green, zero or negative is red.
                    if(informeEquipoResumenDiaFaldon.getTotalDiferencia() > 0) {
                        diferenciaDia.setTextColor(contexto.getResources().getColor(R.color.green_400));
                    }else{
                        diferenciaDia.setTextColor(contexto.getResources().getColor(R.color.red_400));
                    }
                }else{
                    diferenciaDia.setText("0");
                }

            }else{
                planDia.setText("-");
                realDia.setText("-");
                diferenciaDia.setText("-");
            }

            trDatos.addView(equipoName);
            trDatos.addView(planTotal);
            trDatos.addView(planDia);
            trDatos.addView(realDia);
            trDatos.addView(diferenciaDia);

            // Added after all team rows, so it is the last row of every non-empty table.
            tl.addView(trDatos);

        }else{

            // Empty-result placeholder: one bordered bold cell with the "no data" text, filling
            // the row at altoFila height.
            TableRow tr = new TableRow(getActivity());
            TextView datosSincronizar = new TextView(getActivity());
            datosSincronizar.setTextSize(textSize);
            datosSincronizar.setGravity(Gravity.CENTER);
            datosSincronizar.setText(contexto.getResources().getString(R.string.no_datos));
            // FILL_PARENT with weight 1 makes the single cell span the whole table width.
            datosSincronizar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, altoFila, 1));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                datosSincronizar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.border));
            } else {
                datosSincronizar.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
            }

            datosSincronizar.setTypeface(datosSincronizar.getTypeface(), Typeface.BOLD);

            tr.addView(datosSincronizar);

            tl.addView(tr);
        }
    }

    /**
     * Online, shows the spinner and starts the summary download, which later chains the detail
     * download. Offline, shows a toast and rebuilds from stored data, which is needed because the
     * sync button has already emptied the tables.
     */
    private void lanzarSincronizacionDatos(){
        if(Commons.isOnline(contexto)){
            progress.show();
            // RESUMEN is the first of the two report types; ActualizaDatosInforme starts the
            // DETALLE task only after this one is stored.
            new InformeAvanceFragment.ObtenerDatosInformeTask(token, proyectoActivoId, locale, InformesTipos.RESUMEN.getTipo()).execute();
        }else{
            Toast.makeText(contexto, contexto.getResources().getString(R.string.sin_datos_moviles), Toast.LENGTH_LONG).show();

            // Rebuilds the unfiltered report from data already in the database.
            generarTablas(sqliteInformesHelper.getCategoriasInforme() , null, null);
        }
    }

    /**
     * Replaces the contents of the table named by tabla with the parsed JSON and then drives the
     * next sync step. After the summary is stored it starts the detail download. After the detail
     * is stored it dismisses the spinner and saves and shows the sync time. Both tables take the
     * same columns from the same InformePlanificacion fields.
     */
    private void ActualizaDatosInforme(String jsonData, String tabla){
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        // tabla selects both the branch and the SQLite table written to; any other name writes
        // nothing and triggers no follow-up step.
        if(tabla.equals("InformePlanificacionResumen")){
            Type collectionType = new TypeToken<List<InformePlanificacion>>(){}.getType();
            // Gson maps the JSON array text straight onto a list of InformePlanificacion.
            List<InformePlanificacion>  listado = new Gson().fromJson(jsonData, collectionType);

            // Borrado de datos
            db.delete(tabla, null, null);

            // Pone el indicador de inicio transaccion.
            db.beginTransaction();

                // Each record is written with the active project id added as idproyespec rather
                // than taken from the JSON. The delete above runs before beginTransaction, so only
                // these inserts share one transaction.
                for(InformePlanificacion informe: listado){
                    ContentValues values = new ContentValues();
                    values.put("idproyespec", proyectoActivoId);
                    values.put("idEquipo", informe.getIdEquipo());
                    values.put("idProyectoProceso", informe.getIdProyectoProceso());
                    values.put("idCategoria", informe.getIdCategoria());
                    values.put("planTotal", informe.getPlanTotal());
                    values.put("consolidadoTotal", informe.getConsolidadoTotal());
                    values.put("mes", informe.getMes());
                    values.put("anyo", informe.getAnyo());

                    db.insert(tabla, null, values);
                }

            // Marca la transaccion como satisfactoria.
            db.setTransactionSuccessful();

            // Pone el indicador de fin de la transaccion.
            db.endTransaction();

            // Closes the handle obtained from getWritableDatabase at the top of this method.
            db.close();
        }

        // Same write sequence as the summary branch, targeting the detail table.
        if(tabla.equals("InformePlanificacionDetalle")){
            Type collectionType = new TypeToken<List<InformePlanificacion>>(){}.getType();
            List<InformePlanificacion>  listado = new Gson().fromJson(jsonData, collectionType);

            // Borrado de datos
            db.delete(tabla, null, null);

            // Pone el indicador de inicio transaccion.
            db.beginTransaction();

                for(InformePlanificacion informe: listado){
                    ContentValues values = new ContentValues();
                    values.put("idproyespec", proyectoActivoId);
                    values.put("idEquipo", informe.getIdEquipo());
                    values.put("idProyectoProceso", informe.getIdProyectoProceso());
                    values.put("idCategoria", informe.getIdCategoria());
                    values.put("planTotal", informe.getPlanTotal());
                    values.put("consolidadoTotal", informe.getConsolidadoTotal());
                    values.put("mes", informe.getMes());
                    values.put("anyo", informe.getAnyo());

                    db.insert(tabla, null, values);
                }

            // Marca la transaccion como satisfactoria.
            db.setTransactionSuccessful();

            // Pone el indicador de fin de la transaccion.
            db.endTransaction();

            db.close();
        }

        if(tabla.equals("InformePlanificacionResumen")){
            // Started only after the summary rows are written, so the two downloads run one after
            // the other and the spinner stays up between them.
            new InformeAvanceFragment.ObtenerDatosInformeTask(token, proyectoActivoId, locale, InformesTipos.DETALLE.getTipo()).execute();
        }

        if(tabla.equals("InformePlanificacionDetalle")){
            // The detail table is the last step, so the spinner closes here; the table rebuild
            // follows in ObtenerDatosInformeTask.onPostExecute once this method returns.
            progress.dismiss();

            // Actualiza la fecha de sincronizacion en el sharedpreferences y la muestra.

            // obtenemos la fecha de sincronizacion.
            Date date = Calendar.getInstance().getTime();
            // Day-month-year followed by 24-hour time, in the device's default locale and time
            // zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            String strDate = dateFormat.format(date);

            // Guarda el nuevo valor en sharedPreferenc
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("UltimaFechaSincronizacionInforme", strDate);
            // commit writes synchronously, so the next onCreateView reads this value under the
            // same key.
            editor.commit();

            // Updates the label at once, in the same format onCreateView uses when it shows the
            // stored value.
            textViewUltimaSincronizacion.setText(contexto.getResources().getString(R.string.ultima_sincronizacion)+"\n"+strDate);
        }
    }

    // Valida las credenciales guardadas antes de sincronizar los datos del informe.
    private void lanzaValidacionToken(){
        // Uses the stored username and password; empty strings are passed as-is when they were
        // never saved.
        String usuario = settings.getString("Usuario", "");
        String password = settings.getString("Password", "");
        new VerificaTokenTask(usuario, password).execute((Void) null);
    }

    /**
     * Downloads one report type for the project and language. doInBackground returns the JSON text
     * or null, leaving any error text in errorAT. onPostExecute runs on the UI thread, shows
     * errorAT on null, and otherwise passes the text to ActualizaDatosInforme for the table
     * matching mTipoInforme.
     */
    public class ObtenerDatosInformeTask extends AsyncTask<Void, String, String> {
        public final String mToken;
        public final String mIdProyectoEspecialidad;
        public final String mCulture;
        public final String mTipoInforme;
        /**
         * Written on the background thread and read in onPostExecute; it stays "" when the device
         * is offline.
         */
        public String errorAT = "";

        ObtenerDatosInformeTask(String token, String idProyectoEspecialidad, String culture, String tipoInforme) {
            mToken = token;
            mIdProyectoEspecialidad = idProyectoEspecialidad;
            mCulture = culture;
            mTipoInforme = tipoInforme;
        }

        @Override
        protected void onProgressUpdate(String... progreso){
            super.onProgressUpdate(progreso);
            // Only the first published string is used as the new spinner message.
            progress.setMessage(progreso[0]);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            JsonArray body = null;

            // Rechecks connectivity on the worker thread; offline returns null without touching
            // errorAT.
            if(Commons.isOnline(contexto)){
                try {
                    publishProgress(contexto.getResources().getString(R.string.mensaje_informe_descarga));
                    // Retrofit's execute() is a blocking call, acceptable here because
                    // doInBackground runs off the main thread.
                    Response<JsonArray> responseResult = mAPIService.GetInformePlanificacionProyecto(mToken, mIdProyectoEspecialidad, mCulture, mTipoInforme).execute();
                    //  comprobamos y devuelve resultado
                    body = responseResult.body();
                    if (body != null) {
                        Log.d(TAG, "Respuesta Correcta");

                        publishProgress(getString(R.string.guardando_bbdd));

                        // The JsonArray is serialised back to text because ActualizaDatosInforme
                        // parses a String with Gson.
                        return body.toString();
                    }else{
                        // A null body marks an unsuccessful HTTP response; the status code and
                        // error body text are collected into errorAT for the toast.
                        String codigoRespuesta = "Codigo Respuesta " + responseResult.code() + "\n";
                        String respuesta = "Mensaje" + responseResult.errorBody().string() + "\n";

                        errorAT = "Metodo ObtenerUsuariosSSFFTask" + "\n" +
                                codigoRespuesta + respuesta;

                        return null;
                    }
                } catch (Exception e) {

                    // guarda en log de error el mensaje
                    errorAT = String.valueOf(e.getMessage());
                    // Any failure in the call or in reading the error body ends up here, and the
                    // exception message becomes the toast text.
                    Log.e(TAG, errorAT);
                    return null;
                }
            }else{
                return null;
            }

        }

        @Override
        protected void onPostExecute(String response) {
            // Null covers offline, HTTP error and exception; the spinner is closed so the
            // non-cancelable dialog does not stay up.
            if (response == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                Toast.makeText(contexto, errorAT, Toast.LENGTH_LONG).show();
            } else {


                // Comprueba si se necesita ActualizaDatosInforme el Resumen
                if(mTipoInforme.equals(InformesTipos.RESUMEN.getTipo())){
                    // Stores the summary, and ActualizaDatosInforme then starts the detail task.
                    ActualizaDatosInforme(response, "InformePlanificacionResumen");
                }

                // Comprueba si se necesita ActualizaDatosInforme el Detalle
                if(mTipoInforme.equals(InformesTipos.DETALLE.getTipo())){
                    // Stores the detail; only this second step redraws the report.
                    ActualizaDatosInforme(response, "InformePlanificacionDetalle");

                    // Rebuilds the unfiltered report to match the filter fields cleared by the
                    // sync button.
                    generarTablas(sqliteInformesHelper.getCategoriasInforme() , null, null);
                }


            }
        }
    }


    /**
     * Tarea asincrona que valida las credenciales del usuario contra el servicio.
     */
    public class VerificaTokenTask extends AsyncTask<Void, Void, String> {

        /**
         * Credentials read from preferences by lanzaValidacionToken and sent to GenerarToken.
         */
        private final String mEmail;
        private final String mPassword;

        VerificaTokenTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        /**
         * Returns "Success" when the service's status is exactly that, "Excepcion#" plus the
         * message on any exception, and null otherwise, including offline or a null body.
         */
        @Override
        protected String doInBackground(Void... params) {
            String status = null;
            ResponseToken mResult = null;
            Response<ResponseToken> response = null;

            // Online check against the hosting activity; offline falls through to the final null.
            if(Commons.isOnline(getActivity())){
                try {
                    response = mAPIService.GenerarToken(mEmail, mPassword).execute();
                    //  comprobamos y devuelve resultado
                    mResult = response.body();
                    if (mResult != null) {
                        status = mResult.getStatus();
                        Log.d(TAG, mResult.toString());
                        // Only the exact string "Success" counts; any other status, including an
                        // empty one, returns null.
                        if (!TextUtils.isEmpty(status) && "Success".equals(status)) {
                            return status;
                        }else{
                            return null;
                        }
                    }
                } catch (Exception e) {

                    // guarda en log de error el mensaje
                    Log.e(TAG, e.getMessage());

                    // retorna como mensaje al usuario el error
                    return "Excepcion#"+e.getMessage();
                }
            }

            // Reached offline and when the response has no body.
            return null;


        }

        /**
         * Goes on with the sync when validation succeeded or the device is offline; offline,
         * lanzarSincronizacionDatos shows a toast and stored data. Example: online with status
         * null or "Excepcion#..." closes the session; offline with null proceeds to show stored
         * data.
         */
        @Override
        protected void onPostExecute(String status) {
            // Sin red, lanzarSincronizacionDatos avisa y muestra los datos guardados.
            if ((status != null && !status.startsWith("Excepcion#")) || !Commons.isOnline(contexto)) {
                // actualizamos los datos del informe
                lanzarSincronizacionDatos();
            } else {
                // Any online failure to validate, including exceptions, sends the user to the
                // login screen.
                CerrarSession();
            }
        }
    }

    /**
     * Shows a short notice and starts LoginActivity; nothing here clears stored preferences or
     * finishes the current activity.
     */
    public void CerrarSession(){

        Toast.makeText(getActivity(), "Se ha cerrado la session del usuario.", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

}

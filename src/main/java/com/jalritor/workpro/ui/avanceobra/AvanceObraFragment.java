/*
 * Runs the daily work-progress entry screen for the active project, using the user and project ids
 * read from the "Dispositivo" preferences and a set of SQLite helpers. A spinner picks the
 * activity (process plus category) and a calendar picks the day. Together they rebuild the team
 * list as either editable or consolidated. Tapping a team opens one of two views: a plan drawn in
 * a WebView, if that team records progress on a map, or a quantity form with an element-type
 * spinner and stacked progress bars. The fragment pushes JSON state into the page through
 * javascript: URLs, and the page calls back through MyJavaScriptInterface to store or delete
 * selections. The selected day, activity ids and team ids live in shared fields that every one of
 * these paths reads, so each must be set before the view that uses it is shown.
 */
package com.jalritor.workpro.ui.avanceobra;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalritor.workpro.R;
import com.jalritor.workpro.adapters.ElementosEquiposSeleccionAdapter;
import com.jalritor.workpro.adapters.EquipoVacioAdapter;
import com.jalritor.workpro.adapters.EquiposAdapter;
import com.jalritor.workpro.adapters.ItemListener;
import com.jalritor.workpro.adapters.ProcesosCategoriasAdapter;
import com.jalritor.workpro.adapters.TiposElementosAdapter;
import com.jalritor.workpro.pojo.Equipos;
import com.jalritor.workpro.pojo.PlanificacionEquipo;
import com.jalritor.workpro.pojo.Proyecto;
import com.jalritor.workpro.sqlLite.SqliteAvanceObraHelper;
import com.jalritor.workpro.sqlLite.SqliteComentariosHelper;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.sqlLite.SqliteEquiposHelper;
import com.jalritor.workpro.sqlLite.SqlitePlanificacionHelper;
import com.jalritor.workpro.sqlLite.SqliteProcesosCategoriasHelper;
import com.jalritor.workpro.sqlLite.SqliteProyectosHelper;
import com.jalritor.workpro.sqlLite.SqliteRepartoProcesoHelper;
import com.jalritor.workpro.sqlLite.SqliteTrackersNumeracionHelper;
import com.jalritor.workpro.sqlLite.pojo.Consolidacion;
import com.jalritor.workpro.sqlLite.pojo.ConsolidacionDia;
import com.jalritor.workpro.sqlLite.pojo.ElementosSeleccion;
import com.jalritor.workpro.sqlLite.pojo.EstadoTracker;
import com.jalritor.workpro.sqlLite.pojo.FormularioAvance;
import com.jalritor.workpro.sqlLite.pojo.NumeracionTrackers;
import com.jalritor.workpro.utils.AlertDialogCreator;
import com.jalritor.workpro.utils.Commons;
import com.jalritor.workpro.utils.Constantes;
import com.jalritor.workpro.utils.SpinnerObject;

import github.nisrulz.stackedhorizontalprogressbar.StackedHorizontalProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AvanceObraFragment extends Fragment {

    private static final String TAG = "AvanceObraFragment";
    public EquiposAdapter mAdapter;
    public EquipoVacioAdapter mAdapterVacio;
    public ElementosEquiposSeleccionAdapter mAdapterEES;
    public RecyclerView.LayoutManager mLayoutManager;
    public RecyclerView.LayoutManager mLayoutManager2;
    /**
     * Replaced on each non-placeholder team-list build by the planning query for the selected day,
     * process and category. The item click listener indexes into it, so it must be the same list
     * the current EquiposAdapter was given.
     */
    public List<PlanificacionEquipo> equipoList = new ArrayList<>();
    /**
     * Filled from preferences in onCreateView, with "" when missing. idUsuario and idproyespec
     * receive the same two values and the queries use both pairs interchangeably.
     */
    public String usuarioLogado = "";
    public String proyectoActivoId = "";
    /**
     * Created and shown only when the plan file exists. It is dismissed by the page's mapaCargado
     * callback or, at the latest, in onDestroyView.
     */
    public ProgressDialog progress;
    public String idUsuario;
    /**
     * Set together with idEquipo and trackersPlanificados when a team row is tapped. The map view,
     * the clear dialog and every JavaScript callback read these three.
     */
    public String idproyespec;
    public String nombreEquipoSeleccionado;
    public String idEquipo;
    public TextView tvUnidad;
    /**
     * idProceso, idCategoria and idProyectoProceso come from the selected activity spinner item:
     * id, value2 and value3. They stay null until an item has been selected.
     */
    public String idCategoria;
    public String idProceso;
    public String idProyectoProceso;
    public SqliteProcesosCategoriasHelper sqliteProcesosCategoriasHelper;
    public SqliteConsolidarHelper sqliteConsolidarHelper;
    public SqlitePlanificacionHelper sqlitePlanificacionHelper;
    public SqliteComentariosHelper sqliteComentariosHelper;
    public SqliteProyectosHelper sqliteProyectosHelper;
    public SqliteTrackersNumeracionHelper sqliteTrackersNumeracionHelper;
    public SqliteAvanceObraHelper sqliteAvanceObraHelper;
    public SqliteEquiposHelper sqliteEquiposHelper;
    public SqliteRepartoProcesoHelper sqliteRepartoProcesoHelper;
    /**
     * Rendimiento of the tapped team; RefrescarDatosPlano shows 0 when it is null.
     */
    public Integer trackersPlanificados;
    public TextView tvActividadSeleccionadaAO;
    public TextView tvEquipoSeleccionadoAO;
    public TextView tvTrackersPlanificados;
    public TextView tvTrackersSeleccionados;
    public TextView tvFechaSeleccionadaAO;
    public TextView tvAlertaGris;
    public WebView webViewMapaProyecto;
    public Switch switchAvanceCompleto;
    public Switch switchForzarAvance;
    public LinearLayout layoutDiaAvance;
    public LinearLayout layoutDiaFuturo;
    public LinearLayout linearLayoutFaldonCalAO;
    public LinearLayout layoutBotoneraAvance;
    public LinearLayout layoutCantidadFormAvance;
    public LinearLayout layoutAvanceCompletoFormAvance;
    public LinearLayout layoutProgressGrah;
    public LinearLayout layoutProgressGrahElement;
    public LinearLayout layoutProgressGrahElementNR;
    public LinearLayout idLayoutAvanceObraFormulario;
    public LinearLayout idLayoutAvanceObraPlano;
    public LinearLayout idLayoutFormularioAvancesObra;
    public ImageButton buttonOcultarCalendarioConsolidacion;
    public Button buttonMoverAO;
    public Button buttonMarcarAO;
    public Button buttonConsolidaAvance;
    public Button buttonVolverFormulario;
    public Button buttonLimpiarFormulario;
    public Button buttonVolverFormAvance;
    public Button buttonGuardarFormAvance;
    public ProcesosCategoriasAdapter arrayAdapter;
    public TiposElementosAdapter arrayAdapterTiposElem;
    public ImageView imageViewConsolidado;
    public ImageView imageViewComentarioConsolidado;
    public ImageButton bottonLeyenda;
    public Spinner spinner;
    public Spinner spinnerTiposElementos;
    public CompactCalendarView compactCalendarView;
    public TextView textViewDiaSeleccionadoCalCons;
    /**
     * Tracks the toggle state of the calendar collapse button, starting expanded.
     */
    public Boolean calendarioOculto = false;
    /**
     * Language code after Commons.ComprobarLocale; used for the month header format and passed to
     * helper queries that return translated labels.
     */
    public String locale;
    public TextView textViewMesSeleccionadoCalCons;
    /**
     * dateFormatMes labels the month header in the device language. dateFormatDia ("dd-MM-yyyy")
     * is for display. dateFormatDiaSql ("yyyy-MM-dd") produces the strings passed to queries and
     * navigation.
     */
    public DateFormat dateFormatMes;
    public DateFormat dateFormatDia;
    public DateFormat dateFormatDiaSql;
    /**
     * Kept in step by CargaDiaCalendario and onDayClick. Both are "" until the first of those
     * runs, and selectedDay stays null until then.
     */
    public String selectedDaySqlString = "";
    public String selectedDayString = "";
    public Date selectedDay;
    public EditText editTextCantidad;
    public String nombreActividadSeleccionada;
    /**
     * Consolidation markers shown on the calendar, refetched by recargarEventosCalendario.
     */
    public List<Event> eventos = new ArrayList<>();
    public TextView tvProcesoForm;
    public TextView tvEquipoForm;
    public StackedHorizontalProgressBar stackedHorizontalProgressBar;
    public StackedHorizontalProgressBar stackedHorizontalProgressBarElement;
    public RecyclerView recyclerView;
    public RecyclerView rvElementosSeleccionadoEquipo;
    public TextView txt_primary;
    public TextView txt_secondary;
    public TextView txt_terciary;
    public TextView txt_primary_element;
    public TextView txt_secondary_element;
    public TextView txt_terciary_element;
    public TextView tvCantidadSobrepasada;
    public SharedPreferences settings;
    /**
     * Last element type picked in the form spinner. The quantity watcher and the save button pass
     * it to CargarDatosGraficaElemento so the element graph follows edits.
     */
    public SpinnerObject itemSpinnerSeleccionadoElemento;
    /**
     * Loaded once at the end of onCreateView. CrearListViewEquipos reads its speciality id when
     * building the team adapter.
     */
    private Proyecto proyectoActivo;

    public AvanceObraFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        // The order below matters. Preferences fill the ids, the helpers must exist before
        // anything queries, the views must be bound before buttons and spinners are wired, and
        // GenerarCalendario sets the selected day that later list builds use.
        final View root = inflater.inflate(R.layout.fragment_avance_obra, container, false);
        // Instanciación preferencias.
        locale = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        // Normalises the device language so it matches the locales the helpers expect.
        locale = Commons.ComprobarLocale(locale);
        settings = getActivity().getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        usuarioLogado = settings.getString("Usuario", "");
        proyectoActivoId = settings.getString("proyectoActivoId", "");
        idUsuario = usuarioLogado;
        idproyespec = proyectoActivoId;
        InstanciasBBDD();
        InstanciasComponentesVisuales(root);
        GenerarBotones();
        // The map is prepared only when the project records progress with a map and the plan file
        // exists at the external storage root. Otherwise the WebView is never loaded and a toast
        // explains why.
        if (sqliteProcesosCategoriasHelper.avanceConMapa(proyectoActivoId, locale, idUsuario)) {
            Log.d(TAG, "AVANCE CON MAPA TRUE");
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/plano.txt");
            if (file.exists()) {
                Log.d(TAG, "tiene mapa en fichero");
                // A non-cancelable spinner blocks the screen until the page reports back through
                // mapaCargado.
                progress = new ProgressDialog(getActivity());
                progress.setMessage(Html.fromHtml("<b>" + getString(R.string.loading) + "<br/>" + getString(R.string.datosproyectoyavance) + "</b>"));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
                GenerarWebView();
            } else {
                Log.e(TAG, "NO tiene mapa en fichero");
                Toast.makeText(getActivity(), getString(R.string.no_tiene_configurado_un_mapa_a_nivel_de_proyecto), Toast.LENGTH_LONG).show();
            }
        }
        GenerarSpinner();
        GenerarCalendario();
        GenerarBotonesMapa(root);

        // Fetched after the calendar and spinner are set up; any team-list build reached from
        // their listeners dereferences this field.
        proyectoActivo = sqliteProyectosHelper.getProyectoActivo(proyectoActivoId, locale);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog window from outliving the fragment's view if the page
        // never calls mapaCargado.
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Binds every widget once per view creation. Each RecyclerView gets its own
     * LinearLayoutManager because a layout manager can be attached to only one RecyclerView at a
     * time.
     */
    private void InstanciasComponentesVisuales(View root) {
        spinner = root.findViewById(R.id.spinnerActividades);
        spinnerTiposElementos = root.findViewById(R.id.spinnerTiposElementos);
        idLayoutAvanceObraFormulario = root.findViewById(R.id.idLayoutAvanceObraFormulario);
        idLayoutAvanceObraPlano = root.findViewById(R.id.idLayoutAvanceObraPlano);
        idLayoutFormularioAvancesObra = root.findViewById(R.id.idLayoutFormularioAvancesObra);
        layoutDiaAvance = root.findViewById(R.id.LayoutDiaAvance);
        layoutDiaFuturo = root.findViewById(R.id.LayoutDiaFuturo);
        linearLayoutFaldonCalAO = root.findViewById(R.id.linearLayoutFaldonCalAO);
        layoutBotoneraAvance = root.findViewById(R.id.layoutBotoneraAvance);
        layoutCantidadFormAvance = root.findViewById(R.id.layoutCantidadFormAvance);
        layoutAvanceCompletoFormAvance = root.findViewById(R.id.layoutAvanceCompletoFormAvance);
        switchForzarAvance = root.findViewById(R.id.switchSobreEscribirAvance);
        webViewMapaProyecto = root.findViewById(R.id.webViewMapaProyecto);
        buttonConsolidaAvance = root.findViewById(R.id.buttonConsolidaAvance);
        buttonVolverFormulario = root.findViewById(R.id.buttonVolverFormulario);
        buttonLimpiarFormulario = root.findViewById(R.id.buttonLimpiarFormulario);
        buttonMarcarAO = root.findViewById(R.id.buttonMarcarAO);
        buttonMoverAO = root.findViewById(R.id.buttonMoverAO);
        buttonVolverFormAvance = root.findViewById(R.id.buttonVolverFormAvance);
        buttonGuardarFormAvance = root.findViewById(R.id.buttonGuardarFormAvance);
        imageViewConsolidado = root.findViewById(R.id.imageViewConsolidadoAO);
        imageViewComentarioConsolidado = root.findViewById(R.id.imageViewComentarioConsolidado);
        bottonLeyenda = root.findViewById(R.id.bottonLeyendaAO);
        buttonOcultarCalendarioConsolidacion = root.findViewById(R.id.buttonOcultarCalendarioConsolidacionAO);
        tvActividadSeleccionadaAO = root.findViewById(R.id.tvActividadSeleccionadaAO);
        tvEquipoSeleccionadoAO = root.findViewById(R.id.tvEquipoSeleccionadoAO);
        tvFechaSeleccionadaAO = root.findViewById(R.id.tvFechaSeleccionadaAO);
        tvTrackersPlanificados = root.findViewById(R.id.tvTrackersPlanificados);
        tvTrackersSeleccionados = root.findViewById(R.id.tvTrackersSeleccionados);
        tvAlertaGris = root.findViewById(R.id.tvAlertaGris);
        textViewMesSeleccionadoCalCons = root.findViewById(R.id.textViewMesSeleccionadoCalConsAO);
        textViewDiaSeleccionadoCalCons = root.findViewById(R.id.textViewDiaSeleccionadoCalConsAO);
        tvUnidad = root.findViewById(R.id.tvUnidad);

        recyclerView = root.findViewById(R.id.recyclerViewEquipos);
        rvElementosSeleccionadoEquipo = root.findViewById(R.id.rvElementosSeleccionadoEquipo);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mLayoutManager2 = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        rvElementosSeleccionadoEquipo.setLayoutManager(mLayoutManager2);
        rvElementosSeleccionadoEquipo.setItemAnimator(new DefaultItemAnimator());
        rvElementosSeleccionadoEquipo.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        // CALENDARIO
        compactCalendarView = root.findViewById(R.id.compactCalendarAO);
        switchAvanceCompleto = root.findViewById(R.id.switchAvanceCompleto);
        editTextCantidad = root.findViewById(R.id.editTextCantidad);
        tvProcesoForm = root.findViewById(R.id.tvProcesoForm);
        tvEquipoForm = root.findViewById(R.id.tvEquipoForm);
        layoutProgressGrah = root.findViewById(R.id.layoutProgressGrah);
        txt_primary = root.findViewById(R.id.txt_primary);
        txt_secondary = root.findViewById(R.id.txt_secondary);
        txt_terciary = root.findViewById(R.id.txt_terciary);
        stackedHorizontalProgressBar = root.findViewById(R.id.stackedhorizontalprogressbar);
        layoutProgressGrahElement = root.findViewById(R.id.layoutProgressGrahElement);
        layoutProgressGrahElementNR = root.findViewById(R.id.layoutProgressGrahElementNR);
        txt_primary_element = root.findViewById(R.id.txt_primary_element);
        txt_secondary_element = root.findViewById(R.id.txt_secondary_element);
        txt_terciary_element = root.findViewById(R.id.txt_terciary_element);
        stackedHorizontalProgressBarElement = root.findViewById(R.id.stackedHorizontalProgressBarElement);
        tvCantidadSobrepasada = root.findViewById(R.id.tvCantidadSobrepasada);
    }

    /**
     * One helper per data area, each built on the activity context. This must run before any
     * method that queries, including the map check and spinner fill in onCreateView.
     */
    private void InstanciasBBDD() {
        sqliteConsolidarHelper = new SqliteConsolidarHelper(getActivity());
        sqliteProcesosCategoriasHelper = new SqliteProcesosCategoriasHelper(getActivity());
        sqlitePlanificacionHelper =  new SqlitePlanificacionHelper(getActivity());
        sqliteComentariosHelper = new SqliteComentariosHelper(getActivity());
        sqliteProyectosHelper = new SqliteProyectosHelper(getActivity());
        sqliteTrackersNumeracionHelper= new SqliteTrackersNumeracionHelper(getActivity());
        sqliteAvanceObraHelper = new SqliteAvanceObraHelper(getActivity());
        sqliteEquiposHelper = new SqliteEquiposHelper(getActivity());
        sqliteRepartoProcesoHelper = new SqliteRepartoProcesoHelper(getActivity());
    }

    /**
     * Wires the map toolbar: legend, mark/unmark, move, consolidate and force switch. root is kept
     * so the consolidate button can find the NavController.
     */
    private void GenerarBotonesMapa(final View root) {
        // setBackgroundTintList exists only from API 21, so tinting is skipped on older devices;
        // the same guard repeats wherever buttons are tinted.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buttonMoverAO.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.color_accent));
        }

        bottonLeyenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Legend dialog whose body is the inflated layout_leyenda with no parent, closed
                // by its single positive button.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.leyenda_ma_titulo));
                builder.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_info_azul));

                LayoutInflater inflater = getLayoutInflater();

                builder.setView(inflater.inflate(R.layout.layout_leyenda, null));

                builder.setPositiveButton(getActivity().getResources().getString(R.string.cerrar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        buttonMarcarAO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "boton text " + buttonMarcarAO.getText());
                int marcar = 0;
                // Marking mode is chosen only when the label equals the literal "Marcar", the text
                // PonerBotoneraEnModoMarcar sets and R.string.marcar holds. Any other label, such
                // as R.string.desmarcar, sends 0 and unmarks.
                if (buttonMarcarAO.getText().equals("Marcar")) {
                    marcar = 1;
                }
                Log.d(TAG, "boton marcar" + marcar);
                DefinirComportamientoBotonMarcar(marcar);
            }
        });

        // Returns the page to pan mode. PonerBotoneraEnModoMarcar also resets the mark button
        // label to "Marcar", so the next mark tap enters marking again.
        buttonMoverAO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PonerBotoneraEnModoMarcar();
            }
        });

        buttonConsolidaAvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates to consolidation for the day currently selected, passed as yyyy-MM-dd
                // under "fecha_consolidacion"; it is "" if no day has been set yet.
                Bundle args = new Bundle();
                args.putString("fecha_consolidacion", selectedDaySqlString);
                Navigation.findNavController(root).navigate(R.id.nav_consolidacion, args);
            }
        });

        // Sends the flag to the page as the string 'true' or 'false'; the two branches differ only
        // in the toast. Leaving the map view or going back to the main form resets the switch to
        // off.
        switchForzarAvance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(getActivity(), R.string.forzar_avance_activo, Toast.LENGTH_LONG).show();
                    webViewMapaProyecto.loadUrl("javascript:WVforzarAvance('"+isChecked+"')");
                } else {
                    Toast.makeText(getActivity(), R.string.forzar_avance_desactivo, Toast.LENGTH_LONG).show();
                    webViewMapaProyecto.loadUrl("javascript:WVforzarAvance('"+isChecked+"')");
                }
            }
        });
    }

    /**
     * marcar 1 puts the page in marking mode and relabels the button to R.string.desmarcar, so the
     * next tap sends 0. Any other value runs WVdesmarcar and restores R.string.marcar. In both
     * cases the move button stays visible, the mark button is tinted accent and the move button
     * primary dark.
     */
    private void DefinirComportamientoBotonMarcar(int marcar) {
        if (marcar == 1) {
            webViewMapaProyecto.loadUrl("javascript:WVmarcaravance()");
            buttonMoverAO.setVisibility(View.VISIBLE);
            buttonMarcarAO.setText(R.string.desmarcar);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                buttonMarcarAO.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.color_accent));
                buttonMoverAO.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.color_primary_dark));
            }
        } else {
            webViewMapaProyecto.loadUrl("javascript:WVdesmarcar()");
            buttonMoverAO.setVisibility(View.VISIBLE);
            buttonMarcarAO.setText(R.string.marcar);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                buttonMarcarAO.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.color_accent));
                buttonMoverAO.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.color_primary_dark));
            }
        }
    }

    /**
     * Clears and refetches the consolidation markers so days consolidated since the last fetch
     * show up. The fresh ArrayList is immediately replaced by the query result.
     */
    private void recargarEventosCalendario() {
        compactCalendarView.removeAllEvents();
        eventos = new ArrayList<Event>();
        eventos = sqliteConsolidarHelper.obtenerEventosCalendarioConsolidacion(idUsuario, idproyespec);
        compactCalendarView.addEvents(eventos);
    }

    private void GenerarCalendario() {
        // Markers are added before formats and listeners are set up. The selected day is loaded
        // last, once the formats it needs exist.
        eventos = sqliteConsolidarHelper.obtenerEventosCalendarioConsolidacion(idUsuario, idproyespec);
        compactCalendarView.addEvents(eventos);
        dateFormatMes = new SimpleDateFormat("MMMM - yyyy", new Locale(locale));
        // The two day formats use a fixed Spanish locale while the month header follows the device
        // language.
        dateFormatDia = new SimpleDateFormat("dd-MM-yyyy", new Locale("es"));
        dateFormatDiaSql = new SimpleDateFormat("yyyy-MM-dd", new Locale("es"));
        // Weeks start on Monday and weekday headers use three-letter abbreviations.
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendarView.setUseThreeLetterAbbreviation(true);

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onDayClick(Date dateClicked) {
                // Updates selectedDay and both date strings before anything else, because the
                // consolidation check and the list build below read the fields, not the parameter.
                selectedDay = dateClicked;
                Log.d(TAG, getString(R.string.dia_seleccionado) + dateClicked);
                selectedDayString = dateFormatDia.format(dateClicked);
                selectedDaySqlString = dateFormatDiaSql.format(dateClicked);
                textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_seleccionado) + " " + dateFormatDia.format(dateClicked));

                Log.d(TAG, "Day was clicked events: onDayClick " + compactCalendarView.getEvents(dateClicked).toString());

                // True only for a day between project start and now that is not before the user's
                // first consolidated day for this activity, unless that earlier day has
                // consolidated data itself.
                if (VerificarConsolidacionPasado(selectedDaySqlString)) {
                    List<Consolidacion> datosConsolidados = sqliteConsolidarHelper.obtenerDatosConsolidadosByDate(selectedDaySqlString, idUsuario, idproyespec, locale);
                    // With no consolidated rows for the day, the list is built editable and the
                    // action buttons are shown. Otherwise the list is read-only, the buttons are
                    // hidden and the day's consolidation comment, if any, becomes viewable.
                    if (datosConsolidados == null || datosConsolidados.isEmpty()) {
                        // Que desde la pantalla de consolidación se recargue el proceso de formulario de avance
                        CrearListViewEquipos(idProceso, idCategoria, false);
                        MostrarEstilosNoConsolidado(selectedDayString);
                        MostrarBotonesAvance();
                        imageViewComentarioConsolidado.setVisibility(View.GONE);
                    } else {
                        CrearListViewEquipos(idProceso, idCategoria, true);
                        MostrarEstilosConsolidado(selectedDayString);
                        OcultarBotonesAvance();
                        String comentarioConsolidado = sqliteComentariosHelper.obtenerComentarioConsolidadoByDate(idproyespec, idUsuario, "Consolidacion", selectedDaySqlString);
                        // Hidden first so an icon left from a previous day disappears;
                        // MostrarModalConComentarioConsolidado shows it again only for a non-empty
                        // comment.
                        imageViewComentarioConsolidado.setVisibility(View.GONE);
                        MostrarModalConComentarioConsolidado(comentarioConsolidado);
                    }
                    layoutDiaAvance.setVisibility(View.VISIBLE);
                    layoutDiaFuturo.setVisibility(View.GONE);
                } else {
                    // Vuelvo a mostrar el layoutDiaFuturo:
                    layoutDiaAvance.setVisibility(View.GONE);
                    layoutDiaFuturo.setVisibility(View.VISIBLE);
                    imageViewConsolidado.setVisibility(View.GONE);
                    imageViewComentarioConsolidado.setVisibility(View.GONE);
                    linearLayoutFaldonCalAO.setBackgroundColor(getActivity().getResources().getColor(R.color.color_primary_dark));
                    textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_seleccionado) + " " + selectedDayString);
                    textViewDiaSeleccionadoCalCons.setTextColor(getActivity().getResources().getColor(R.color.white));
                }

                // Markers are reloaded on every click, whichever branch ran.
                recargarEventosCalendario();

            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.d(TAG, "Month was scrolled to: " + firstDayOfNewMonth);
                // Only the month header changes on scroll; the selected day stays as it was.
                textViewMesSeleccionadoCalCons.setText(dateFormatMes.format(firstDayOfNewMonth));
            }
        });

        buttonOcultarCalendarioConsolidacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag and collapses or expands the calendar to match.
                if (calendarioOculto) {
                    calendarioOculto = false;
                    compactCalendarView.showCalendar();
                } else {
                    calendarioOculto = true;
                    compactCalendarView.hideCalendar();
                }
            }
        });

        // Cargar la fecha seleccionada, bien si viene por parámetro o si se puede definir por código en el momento.
        if (getArguments() != null) {
            // "fecha_avance" must be in yyyy-MM-dd; a string that fails to parse falls back to the
            // current moment.
            Bundle args = getArguments();
            try {
                Date selectedDay = dateFormatDiaSql.parse(args.getString("fecha_avance"));
                CargaDiaCalendario(selectedDay);
            } catch (ParseException e) {
                e.printStackTrace();
                CargaDiaCalendario(Calendar.getInstance().getTime());
            }
        } else {
            // CARGO LA FECHA ACTUAL TANTO EN DATO COMO EN TEXTO.
            CargaDiaCalendario(Calendar.getInstance().getTime());
        }

    }

    /**
     * Shows the map toolbar, mark, move and force controls; used for days that are not
     * consolidated.
     */
    private void MostrarBotonesAvance() {
        layoutBotoneraAvance.setVisibility(View.VISIBLE);
        buttonMarcarAO.setVisibility(View.VISIBLE);
        buttonMoverAO.setVisibility(View.VISIBLE);
        switchForzarAvance.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the same four controls so consolidated days can't be edited from the map.
     */
    private void OcultarBotonesAvance() {
        layoutBotoneraAvance.setVisibility(View.GONE);
        buttonMoverAO.setVisibility(View.GONE);
        buttonMarcarAO.setVisibility(View.GONE);
        switchForzarAvance.setVisibility(View.GONE);
    }

    /**
     * The listener captures this comment, so the icon always opens the text of the day it was set
     * for. An empty or null comment leaves the icon and its old listener untouched.
     */
    private void MostrarModalConComentarioConsolidado(final String comentario) {
        //BOTON QUE MUESTRA LOS COMENTARIOS CONSOLIDADOS DE ESE DIA.
        if (!TextUtils.isEmpty(comentario)) {
            imageViewComentarioConsolidado.setVisibility(View.VISIBLE);
            imageViewComentarioConsolidado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = AlertDialogCreator.crearDialogDefault(getActivity(), getString(R.string.comentaio_consolidacion), comentario, getActivity().getResources().getDrawable(R.drawable.ic_ic_search));
                    builder.setPositiveButton(getString(R.string.cerrar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Create the AlertDialog:
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Green header, "consolidated day" label in accent colour and the consolidated icon visible.
     */
    private void MostrarEstilosConsolidado(String dia) {
        linearLayoutFaldonCalAO.setBackgroundColor(getActivity().getResources().getColor(R.color.green_50));
        textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_consolidado) + " " + dia);
        textViewDiaSeleccionadoCalCons.setTextColor(getActivity().getResources().getColor(R.color.color_accent));
        imageViewConsolidado.setVisibility(View.VISIBLE);
    }

    /**
     * Primary-dark header, plain "selected day" label in white and the consolidated icon hidden.
     */
    private void MostrarEstilosNoConsolidado(String dia) {
        linearLayoutFaldonCalAO.setBackgroundColor(getActivity().getResources().getColor(R.color.color_primary_dark));
        textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_seleccionado) + " " + dia);
        textViewDiaSeleccionadoCalCons.setTextColor(getActivity().getResources().getColor(R.color.white));
        imageViewConsolidado.setVisibility(View.GONE);
    }

    private void GenerarBotones() {
        // Going back also turns off the force switch so forcing never carries over to the next map
        // session.
        buttonVolverFormulario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchForzarAvance.setChecked(false);
                CambiarVistaFormularioPrincipal();
            }
        });

        buttonLimpiarFormulario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LimpiarDatosSeleccion();
            }
        });

        // Clear starts hidden; PublicarSeleccion and RefrescarDatosPlano show it once the day has
        // selections.
        buttonLimpiarFormulario.setVisibility(View.GONE);
    }

    // EL SPINNER INICIAL DE SELECCION DE AVANCE
    private void GenerarSpinner() {
        // Each SpinnerObject carries the process id in id, the label in value, the category in
        // value2 and the project-process id in value3.
        arrayAdapter = new ProcesosCategoriasAdapter(getActivity(), R.layout.multiline_spinner_row,
                sqliteProcesosCategoriasHelper.getProcesosCategoriasLabelsByUserid(usuarioLogado, proyectoActivoId, locale));
        arrayAdapter.setDropDownViewResource(R.layout.multiline_spinner_row_dialog);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Aquí cambiar la vista del recyclerView con el listado de equipos del usuario con ese proceso y categoria
                SpinnerObject item = (SpinnerObject) adapterView.getSelectedItem();
                if (item != null) {
                    nombreActividadSeleccionada = item.getValue();
                    Log.d(TAG, item.toString());

                    idProceso = item.getId();
                    idCategoria = item.getValue2();
                    idProyectoProceso = item.getValue3();

                    // En función de si se puede marcar o no se dibujará un recyclerview u otro
                    List<Consolidacion> datosConsolidados = sqliteConsolidarHelper.obtenerDatosConsolidadosByDate(selectedDaySqlString, idUsuario, idproyespec, locale);
                    if (datosConsolidados == null || datosConsolidados.isEmpty()) {
                        // Que desde la pantalla de consolidación se recargue el proceso de formulario de avance
                        CrearListViewEquipos(idProceso, idCategoria, false);
                        MostrarEstilosNoConsolidado(selectedDayString);
                        MostrarBotonesAvance();
                    } else {
                        CrearListViewEquipos(idProceso, idCategoria, true);
                        MostrarEstilosConsolidado(selectedDayString);
                        OcultarBotonesAvance();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                throw new UnsupportedOperationException();
            }
        });
    }

    // EL SPINNER DE SELECCION DE TIPOS DE ELEMENTOS
    private void GenerarSpinnerTiposElementos(List<SpinnerObject> listadoTipos) {
        // Element types for the chosen team, listed in the form spinner. value3 is the unit and
        // value4 the number kind.
        arrayAdapterTiposElem = new TiposElementosAdapter(getActivity(), android.R.layout.simple_spinner_item, listadoTipos);
        arrayAdapterTiposElem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTiposElementos.setAdapter(arrayAdapterTiposElem);
        spinnerTiposElementos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Aquí saber el tipo elemento seleccionado y si es decimal hacer que el edit text solo acepte números.
                itemSpinnerSeleccionadoElemento = (SpinnerObject) adapterView.getSelectedItem();
                if (itemSpinnerSeleccionadoElemento != null) {
                    // Only "decimal" changes the keyboard, to number with decimal point. Any other
                    // kind leaves the input type as it was, including a decimal type set by an
                    // earlier pick.
                    if (itemSpinnerSeleccionadoElemento.getValue4() != null) {
                        if (itemSpinnerSeleccionadoElemento.getValue4().equals("decimal")) {
                            editTextCantidad.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }
                    }
                    // A unit "m" shows as "(m)"; an empty unit leaves a single space.
                    if (!TextUtils.isEmpty(itemSpinnerSeleccionadoElemento.getValue3())) {
                        tvUnidad.setText("(" + itemSpinnerSeleccionadoElemento.getValue3() + ")");
                    } else {
                        tvUnidad.setText(" ");
                    }

                    // Mostrar el avance del elemento seleccionado respecto a su máximo
                    CargarDatosGraficaElemento(itemSpinnerSeleccionadoElemento, idProyectoProceso);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                throw new UnsupportedOperationException();
            }
        });
    }

    @SuppressLint("AddJavascriptInterface")
    private void GenerarWebView() {

        MyJavaScriptInterface javaScriptInterface = new MyJavaScriptInterface(getActivity(), this);
        webViewMapaProyecto.getSettings().setLoadsImagesAutomatically(true);
        webViewMapaProyecto.getSettings().setDomStorageEnabled(true);
        webViewMapaProyecto.getSettings().setJavaScriptEnabled(true);
        webViewMapaProyecto.setWebViewClient(new WebViewClient());
        Log.d(TAG, "isHardwareAccelerated ========> " +  webViewMapaProyecto.isHardwareAccelerated());
        webViewMapaProyecto.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewMapaProyecto.getSettings().setAllowContentAccess(true);
        webViewMapaProyecto.getSettings().setAllowFileAccess(true);
        webViewMapaProyecto.getSettings().setAllowFileAccessFromFileURLs(false);
        webViewMapaProyecto.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //Setting the layer type for WevView
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webViewMapaProyecto.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webViewMapaProyecto.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webViewMapaProyecto.addJavascriptInterface(javaScriptInterface, "AndroidFunction");
        webViewMapaProyecto.loadUrl("file:///android_asset/index.html");

    }

    /**
     * Asks for confirmation with an HTML message naming the team and the day. Accept deletes that
     * day's progress for the current process, category, user and team, then redraws the map from
     * the database.
     */
    private void LimpiarDatosSeleccion() {
        AlertDialog.Builder builder = AlertDialogCreator.crearDialogError(getActivity(), getString(R.string.eliminar_avance_1),
                getString(R.string.eliminar_avance_2) + " <font color='#EF5350'> <b>" + nombreEquipoSeleccionado + "</b> </font> " +
                        getString(R.string.eliminar_avance_3) +  " <font color='#EF5350'> <b>" +
                        selectedDayString + "</b></font>.<br> " + getString(R.string.eliminar_avance_4) + " </font>", getActivity().getResources().getDrawable(R.drawable.ic_delete));
        builder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sqliteConsolidarHelper.borrarAvanceDiaProcesoCategoria(idproyespec, idProceso, idCategoria, idUsuario, selectedDaySqlString, idEquipo);
                RefrescarDatosPlano(idProceso, idCategoria);
            }
        });
        builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        // Buttons exist only once the dialog is shown, so their colours are set in onShow: red for
        // accept, grey for cancel.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.red_400));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.grey_400));

            }
        });
        alertDialog.show();
    }

    /**
     * Keeps selectedDay, both date strings and both header labels in sync and moves the calendar
     * to the date. Unlike onDayClick, it neither checks consolidation nor rebuilds the list.
     */
    private void CargaDiaCalendario(Date dia) {
        selectedDay = dia;
        compactCalendarView.setCurrentDate(dia);
        textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_seleccionado) + " " + dateFormatDia.format(dia));
        selectedDayString = dateFormatDia.format(dia);
        selectedDaySqlString = dateFormatDiaSql.format(dia);
        textViewMesSeleccionadoCalCons.setText(dateFormatMes.format(dia));
    }

    private void CambiarVistaFormularioPrincipal() {

        // Duplicate ELEMENTO_TIPO_MESA rows are removed before the main form is shown again, and
        // both list adapters are notified so rows reflect any change made in the map or form.
        sqliteConsolidarHelper.borrarElementosDuplicados(Constantes.ELEMENTO_TIPO_MESA);
        idLayoutAvanceObraPlano.setVisibility(View.GONE);
        idLayoutFormularioAvancesObra.setVisibility(View.GONE);
        idLayoutAvanceObraFormulario.setVisibility(View.VISIBLE);
        if (mAdapter != null) { mAdapter.notifyDataSetChanged(); }
        if (mAdapterVacio !=null) {mAdapterVacio.notifyDataSetChanged(); }

    }

    /**
     * Needs selectedDay to be set, since its time is formatted for the date label.
     */
    private void CambiarVistaMapa() {
        switchForzarAvance.setChecked(false);
        idLayoutAvanceObraFormulario.setVisibility(View.GONE);
        idLayoutFormularioAvancesObra.setVisibility(View.GONE);
        idLayoutAvanceObraPlano.setVisibility(View.VISIBLE);
        // Actualizar el contenido del mapa con la seleccion
        tvActividadSeleccionadaAO.setText(getString(R.string.actividad_seleccionada) + " " + nombreActividadSeleccionada);
        tvEquipoSeleccionadoAO.setText(getString(R.string.equipo_seleccionado) + " " + nombreEquipoSeleccionado);
        tvFechaSeleccionadaAO.setText(getString(R.string.fecha_seleccionada) + " " + dateFormatDia.format(selectedDay.getTime()));
        tvAlertaGris.setVisibility(View.GONE);

        // REVISAR SI ESOTOY DANDO ALGÚN RENDIMIENTO
        Integer valorConsolidado = sqliteConsolidarHelper.obtenerTrackersSeleccionadosEquipoConsolidado(selectedDaySqlString, idUsuario, idproyespec, idEquipo, idProceso, idCategoria);
        if (valorConsolidado != null && valorConsolidado > 0) {
            tvTrackersSeleccionados.setText(getString(R.string.track_selec) + " " + valorConsolidado);
        } else {
            Integer valorSelecionado = ObtenerSeleccionados(idproyespec, idCategoria, idProceso, idProyectoProceso, selectedDaySqlString, idUsuario, idEquipo);
            if (valorSelecionado != null) {
                Log.d(TAG, "valorSelecionado : "+ valorSelecionado);
            }
            tvTrackersSeleccionados.setText(getString(R.string.track_selec) + " " + valorSelecionado);
        }
    }

    /**
     * Counts the team's pending selections for the given day in AvanceObra; the initial 0 is
     * always replaced by the helper result.
     */
    public Integer ObtenerSeleccionados(String idproyespec, String idCategoria, String idProceso, String idProyectoProceso, String dia, String idUsuario, String idEquipo) {
        Integer valorSelecionado = 0;
        //BUSCAR EN AvanceObra
        valorSelecionado = sqliteAvanceObraHelper.obtenerSeleccionadosbyDateCategoryProcess(idproyespec, idCategoria, idProceso, idProyectoProceso, dia, idUsuario, idEquipo);

        return valorSelecionado;
    }

    /**
     * valorSeleccionado is a decimal integer string. "3" shows the clear button, while "0" or ""
     * hides it. Both list adapters are then notified so their rows refresh.
     */
    public void PublicarSeleccion(String valorSeleccionado) {
        tvTrackersSeleccionados.setText(getString(R.string.track_selec) + " " + valorSeleccionado);
        if (!TextUtils.isEmpty(valorSeleccionado) && Integer.valueOf(valorSeleccionado) > 0) {
            buttonLimpiarFormulario.setVisibility(View.VISIBLE);
        } else {
            buttonLimpiarFormulario.setVisibility(View.GONE);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mAdapterVacio !=null) {
            mAdapterVacio.notifyDataSetChanged();
        }
    }

    /**
     * Process id "-1" marks an activity with no team. A single placeholder row with "not
     * applicable" texts is shown and consolidation is hidden.
     */
    private void CrearListViewEquipos(String proceso, String categoria, final boolean consolidado) {
        // Cargar los datos de Planificacion para ese proceso y categoria del equipo del usuario
        if (!TextUtils.isEmpty(proceso) && proceso.equals("-1")) {
            List<Equipos> equipos = new ArrayList<>();
            equipos.add(new Equipos("-1", getString(R.string.no_equipos_asignados), getString(R.string.no_aplica),getString(R.string.no_aplica)));
            mAdapterVacio = new EquipoVacioAdapter(equipos);
            recyclerView.setAdapter(mAdapterVacio);
            buttonConsolidaAvance.setVisibility(View.GONE);
        } else {
            // Empties the list the previous adapter still holds before the reference is replaced
            // by the fresh query result.
            if (equipoList != null) {
                equipoList.clear();
            }
            equipoList = sqlitePlanificacionHelper.getPlanificacionByUsuario(idUsuario, idproyespec, selectedDaySqlString, proceso,categoria);
            mAdapter = new EquiposAdapter(equipoList,this,idUsuario, idproyespec, selectedDaySqlString, proceso, categoria, consolidado, proyectoActivo.getIdEspecialidad(), locale);
            // IDs estables para los elementos del recyclerView
            mAdapter.setHasStableIds(true);
            recyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new ItemListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onItemClick(int position) {
                    // Reads from equipoList at the tapped position, so that list must be the one
                    // this adapter was built with.
                    nombreEquipoSeleccionado = equipoList.get(position).getNombreEquipo();
                    idEquipo = equipoList.get(position).getIdEquipo();
                    trackersPlanificados = equipoList.get(position).getRendimiento();

                    // Map teams always open the plan, even on consolidated days; the page receives
                    // the state through RefrescarDatosPlano. Form teams open the form only when
                    // the day is not consolidated.
                    if (sqliteEquiposHelper.avanceConMapabyIdEquipo(idproyespec, locale, idEquipo)) {
                        // CAMBIAR ESTILOS DE SELECCION DE EQUIPO DEL MAPA
                        Toast.makeText(getActivity(), getString(R.string.equipo_seleccionado) + " " + nombreEquipoSeleccionado, Toast.LENGTH_SHORT).show();
                        RefrescarDatosPlano(proceso, categoria);
                        PonerBotoneraEnModoMarcar();
                    } else {
                        if (!consolidado) {
                            CambiarVistaFormularioAvance(idEquipo, selectedDaySqlString);
                            Toast.makeText(getActivity(), getString(R.string.equipo_seleccionado) + " " + nombreEquipoSeleccionado, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.dia_consolidado_mensaje_1), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the page to pan mode and highlights move. The literal "Marcar" is exactly what the
     * mark listener compares against, so the next mark tap enters marking.
     */
    private void PonerBotoneraEnModoMarcar() {
        // CUANDO SE LE DA A MOVER MAPA PONGO EN MODO POR DEFECTO.
        // CUANDO SE SALE DEL MODO DESMARCADO SE PONE A MARCAR.
        webViewMapaProyecto.loadUrl("javascript:WVmovermapa()");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buttonMoverAO.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.color_accent));
            buttonMarcarAO.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.color_primary_dark));
        }
        buttonMarcarAO.setText("Marcar");
    }

    /**
     * Gathers tracker state for the process and passes it to the page as JSON: trackers of the
     * dependent process, trackers already done, today's progress and other days' progress. It then
     * switches to the map view, even when the date parse failed.
     */
    private void RefrescarDatosPlano(String proceso, String categoria) {
        // Aquí comprobar si tengo consolidados datos para esa categoria y proceso
        // IdentificadorDependencia.
        String dependencia = sqliteProcesosCategoriasHelper.getIdProcesoDependiente(idproyespec, proceso, categoria);
        List<EstadoTracker> estadoTrackerDependientes = sqliteConsolidarHelper.trackersDependientes(idproyespec, null, proceso, dependencia);
        List<EstadoTracker> estadoTrackerHechos = sqliteConsolidarHelper.trackersProcesoHecho(idproyespec, null, proceso);

        Gson gson = new Gson();

        try {
            // Identificar para basarme en el tono si puede o no modificar sin avisar.
            Date ultimaFechaConsolidacion = sqliteConsolidarHelper.ultimaFechaConsolidacionByUsuario(idproyespec, idUsuario);

            // Esto es para comprobar si debo o no avisar a la hora de modificar el avance dado.
            boolean modificarSinAviso = true;
            String jsonAvanceDia = ""; // voy a dar los datos de AvanceObra
            String jsonOtroDia = "";
            // Today's pending selections and selections from other days for the same process and
            // category.
            List<ConsolidacionDia> avanceTrackersDia = sqliteConsolidarHelper.datosAvanceObraSeleccionbyDatebyEquipo(idproyespec, idUsuario, selectedDaySqlString, proceso, categoria);
            List<ConsolidacionDia> avanceOtroDia = sqliteConsolidarHelper.datosAvanceObraSeleccionDistintoDiabyEquipo(idproyespec, idUsuario, selectedDaySqlString, proceso, categoria);
            // Pending selections today make editing silent and allow clearing. With none,
            // consolidated rows for the day are drawn instead, and editing them needs a warning
            // (false).
            if (avanceTrackersDia != null && !avanceTrackersDia.isEmpty()) {
                buttonLimpiarFormulario.setVisibility(View.VISIBLE);
                modificarSinAviso = true;
            } else {
                // TE LO PINTO PERO NO TE DEJO BORRARLO SI SELECCIONAS OTRO TONO
                // PUEDES MODIFICAR ESE DIA PERO AVISANDOLE
                buttonLimpiarFormulario.setVisibility(View.GONE);
                avanceTrackersDia = sqliteConsolidarHelper.datosAvanceObraConsolidacionbyDatebyEquipo(idproyespec, idUsuario, selectedDaySqlString, proceso, categoria);
                if (avanceTrackersDia != null && !avanceTrackersDia.isEmpty()) {
                    modificarSinAviso = false;
                } else {
                    modificarSinAviso = true;
                }
            }
            Date dateSeleccionada = Constantes.format.parse(selectedDaySqlString);
            // Si la última fecha de consolidación no es anterior a la seleccionada, se modifica sin avisar
            if (ultimaFechaConsolidacion != null && !ultimaFechaConsolidacion.before(dateSeleccionada)) {
                modificarSinAviso = true;
            }

            Type tipoAvanceTrackersDia = new TypeToken<List<ConsolidacionDia>>(){}.getType();
            jsonAvanceDia = gson.toJson(avanceTrackersDia, tipoAvanceTrackersDia);
            // Gson writes a null list as "null"; replacing it and empty output with "[]" gives the
            // page an array in every case. The three checks below do the same.
            if (TextUtils.isEmpty(jsonAvanceDia) || "null".equals(jsonAvanceDia)) {
                jsonAvanceDia = "[]";
                Log.d(TAG, "Json ===> " + jsonAvanceDia);
            } else {
                Log.d(TAG, "Json ===> " + jsonAvanceDia);
            }

            Type tipoEstadoTracker = new TypeToken<List<EstadoTracker>>(){}.getType();
            String jsonEstadoTracker = gson.toJson(estadoTrackerDependientes, tipoEstadoTracker);

            if (TextUtils.isEmpty(jsonEstadoTracker) || "null".equals(jsonEstadoTracker)) {
                jsonEstadoTracker = "[]";
                Log.d(TAG, "Json ===> " + jsonEstadoTracker);
            } else {
                Log.d(TAG, "JsonTotal ===> " + jsonEstadoTracker);
            }

            String jsonTrackersHechos = gson.toJson(estadoTrackerHechos, tipoEstadoTracker);

            if (TextUtils.isEmpty(jsonTrackersHechos) || "null".equals(jsonTrackersHechos)) {
                jsonTrackersHechos = "[]";
                Log.d(TAG, "Json ===> " + jsonAvanceDia);
            } else {
                Log.d(TAG, "JsonTotal ===> " + jsonTrackersHechos);
            }

            jsonOtroDia = gson.toJson(avanceOtroDia, tipoAvanceTrackersDia);
            if (TextUtils.isEmpty(jsonOtroDia) || "null".equals(jsonOtroDia)) {
                jsonOtroDia = "[]";
                Log.d(TAG, "Json ===> " + jsonAvanceDia);
            } else {
                Log.d(TAG, "JsonOtroDia ===> " + jsonOtroDia);
            }

            String idProyectoEspecialidadProceso = sqliteProcesosCategoriasHelper.getIdProceso(idproyespec, proceso, categoria);
            String idProcesoFinal = sqliteProcesosCategoriasHelper.getprocesoFinalByOrden(idproyespec, locale);
            Log.d(TAG, "IdPP ===> " + idProyectoEspecialidadProceso);
            Log.d(TAG, "Dependencia ===> " + dependencia);
            Log.d(TAG, "ProcesoFinalByOrden ===> " + idProcesoFinal);

            // Argument order the page expects: dependent trackers, done trackers, today's
            // progress, other days, team id, warning flag, final process id, dependency (or ""),
            // project-process id.
            webViewMapaProyecto.loadUrl("javascript:mostrarAvance( '"+ jsonEstadoTracker +"','"+ jsonTrackersHechos +"','"+ jsonAvanceDia +"','"+ jsonOtroDia +"','" +idEquipo+"','" + modificarSinAviso + "' ,'"
                                                                    + idProcesoFinal + "','" + (dependencia == null ? "" : dependencia) + "','"+ idProyectoProceso +"')");

            // Shows 0 when the tapped team had no rendimiento.
            if (trackersPlanificados!=null) {
                tvTrackersPlanificados.setText(getString(R.string.track_plan) + " " + trackersPlanificados);
            } else {
                tvTrackersPlanificados.setText(getString(R.string.track_plan) + " " + 0);
            }

        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }


        //ABRO EL MAPA DONDE DIBUJAR LA SELECCION YA QUE HE SELECCIONADO ACTIVIDAD Y EQUIPO
        CambiarVistaMapa();
    }

    /**
     * Returns false for an empty or unparsable day, a day after now, or a day before the project
     * start. The parsed day is midnight and "hoy" carries the current time, so today itself passes
     * and goes on to the next check.
     */
    private boolean VerificarConsolidacionPasado(String diaSql) {
        if (!TextUtils.isEmpty(diaSql)) {
            Calendar hoy = Calendar.getInstance();
            try {
                Calendar diaSeleccionado = Calendar.getInstance();
                diaSeleccionado.setTime(Constantes.format.parse(diaSql));
                // FECHA INICIO PROYECTO
                Proyecto proyectoActivo = sqliteProyectosHelper.getProyectoActivo(proyectoActivoId, locale);
                Calendar dateInicio = Calendar.getInstance();
                dateInicio.setTime(Constantes.format.parse(proyectoActivo.getFechaInicio()));
                if (diaSeleccionado.after(hoy) || diaSeleccionado.before(dateInicio)) {
                    return false;
                } else {
                    return ComprobarDiaAvanceAnteriorUltimoAvance(diaSeleccionado);
                }
            } catch (ParseException e) {
                Log.e(TAG, e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Gets the earliest consolidated day for this user, process and category. A selected day
     * earlier than that is allowed only if selectedDaySqlString has consolidated rows. No earliest
     * day, or a day on or after it, returns true.
     */
    private boolean ComprobarDiaAvanceAnteriorUltimoAvance(Calendar diaSeleccionado) throws ParseException {
        String fechaMinimaTodas = sqliteConsolidarHelper.obtenerDiaMinimoConsolidadoByUsuario(idUsuario, idproyespec, idProceso, idCategoria);

        if (!TextUtils.isEmpty(fechaMinimaTodas)) {
            Calendar dateFechaMinimaTotal = Calendar.getInstance();
            dateFechaMinimaTotal.setTime(Constantes.format.parse(fechaMinimaTodas));
            // Antes del primer día consolidado solo se admite si ese día tiene datos consolidados
            if (diaSeleccionado.before(dateFechaMinimaTotal)) {
                List<Consolidacion> avanceConsolidado = sqliteConsolidarHelper.obtenerDatosConsolidadosByDate(selectedDaySqlString, idUsuario, idproyespec, locale);
                return !avanceConsolidado.isEmpty();
            }
        }

        return true;

    }

    /**
     * Switches to the quantity form for the team and sets it up. The back and save listeners are
     * replaced on each call, while the focus listener and text watcher are attached again.
     */
    private void CambiarVistaFormularioAvance(String idEquipo, String tiempoDia) {
        // De entrada cargar los datos de unidad de acuerdo al proceso y categoria.
        idLayoutAvanceObraFormulario.setVisibility(View.GONE);
        idLayoutAvanceObraPlano.setVisibility(View.GONE);
        idLayoutFormularioAvancesObra.setVisibility(View.VISIBLE);
        if (mAdapter != null) { mAdapter.notifyDataSetChanged(); }
        if (mAdapterVacio !=null) {mAdapterVacio.notifyDataSetChanged(); }

        buttonVolverFormAvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(editTextCantidad.getText())) {
                    editTextCantidad.setText(null);
                }
                CambiarVistaFormularioPrincipal();
            }
        });
        // CARGUE DATOS DE CABECERA

        final FormularioAvance detalle = sqliteAvanceObraHelper.detalleFormularioAvance(idEquipo, locale);
        //unidad y cant planificada
        tvProcesoForm.setText(detalle.nombreCompleto);
        tvEquipoForm.setText(detalle.nombreLabelEquipo);

        //BUSCO LOS TIPOS DE ELEMENTOS
        List<SpinnerObject> elementosTipos = sqliteAvanceObraHelper.listadoElementosTiposEquipo(detalle.getIdEquipo(), locale, idproyespec, detalle.idET);
        // Without element types, neither the type spinner nor the quantity field is offered.
        if (elementosTipos != null && !elementosTipos.isEmpty()) {
            GenerarSpinnerTiposElementos(elementosTipos);
            spinnerTiposElementos.setVisibility(View.VISIBLE);
            editTextCantidad.setVisibility(View.VISIBLE);
            editTextCantidad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocus) {
                    // Closes the soft keyboard when the quantity field loses focus.
                    if (!isFocus) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //HIDE
                    }
                }
            });
        } else {
            spinnerTiposElementos.setVisibility(View.GONE);
            editTextCantidad.setVisibility(View.GONE);
        }
        // Clears the field and hides the over-quantity warning before the watcher below is added,
        // so this reset is not seen by that watcher.
        editTextCantidad.setError(null);
        editTextCantidad.setText("");
        tvCantidadSobrepasada.setVisibility(View.GONE);

        editTextCantidad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit reruns the quantity warning and both graphs. The text is parsed as a
                // whole number, so a value like "2.5" throws, is logged, and skips those
                // refreshes.
                if (s.length() > 0) {
                    try {
                        // Avisar si la cantidad introducida sobrepasa el máximo.
                        Integer cantidad = Integer.parseInt(s.toString());
                        Log.d(TAG, "Cantidad ==> " + cantidad);
                        ComprobarValorConsolidacion(cantidad);
                        // AQUÍ TAMBIEN LO HAGO PARA EL RESTO DE GRÁFICOS
                        CargarGraficoProceso(idProyectoProceso);
                        CargarDatosGraficaElemento(itemSpinnerSeleccionadoElemento, idProyectoProceso);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        // avanceCompleto "0" means the team reports quantities, with the process graph shown. Any
        // other value means it reports only a completed switch and the graph is hidden.
        if (detalle != null && detalle.getAvanceCompleto() != null) {
            if (detalle.getAvanceCompleto().equals("0")) {
                layoutCantidadFormAvance.setVisibility(View.VISIBLE);
                layoutAvanceCompletoFormAvance.setVisibility(View.GONE);
                CargarGraficoProceso(idProyectoProceso);
                CargarDatosGraficaElemento(itemSpinnerSeleccionadoElemento, idProyectoProceso);
                layoutProgressGrah.setVisibility(View.VISIBLE);
            } else {
                layoutCantidadFormAvance.setVisibility(View.GONE);
                layoutAvanceCompletoFormAvance.setVisibility(View.VISIBLE);
                layoutProgressGrah.setVisibility(View.GONE);
            }
        }

        // Botón con acción guardar. Verificar que exite cantidad valida, si es superior para que lo cargue o simplemente sea avance completo.
        buttonGuardarFormAvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Verificar campos de cantidad avance completo
                String cantidad = "";
                // Quantity mode needs text that parses as a double; otherwise an error is shown
                // and cantidad stays "". In completed mode, an unchecked switch deletes the day's
                // progress and returns to the main form, and a checked switch saves the quantity
                // "1".
                if (detalle.getAvanceCompleto().equals("0")) {
                    // Verificar si el campo es un número decimal si o no puesto que depende dle tipo de plano
                    if (TextUtils.isEmpty(editTextCantidad.getText())) {
                        editTextCantidad.setError(getString(R.string.indique_valor));
                    } else {
                        cantidad = editTextCantidad.getText().toString();
                        // Saber si es decima o entera para lo cual ver la uniddad del spinner de tipos.
                        // dejaría validación para todos.
                        try {
                            Double.parseDouble(cantidad);
                        } catch (Exception e) {
                            editTextCantidad.setError(getString(R.string.valor_numerico_valido));
                            cantidad = "";
                        }
                    }
                } else {
                    if (!switchAvanceCompleto.isChecked()) {
                        String fechaInsert = Constantes.format.format(selectedDay.getTime());
                        // En caso de que se quite el check, se borra el avance completo
                        sqliteAvanceObraHelper.borrarAvanceObrabyFecha(fechaInsert, proyectoActivoId, detalle.idCategoria, detalle.idProceso, detalle.idProyectoProceso, detalle.idUsuario, detalle.idEquipo);
                        CambiarVistaFormularioPrincipal();
                    } else {
                        cantidad = "1";
                    }

                }
                // Verificar tipo de elemento puede estar o no vacío
                SpinnerObject tipoElementoSeleccionado = (SpinnerObject) spinnerTiposElementos.getSelectedItem();
                String tipoElemento = "";
                if (tipoElementoSeleccionado != null && !"-1".equals(tipoElementoSeleccionado.getId())) {
                    tipoElemento = tipoElementoSeleccionado.getId();
                } else {
                    TextView errorText = (TextView) spinnerTiposElementos.getSelectedView();
                    if (errorText != null) {
                        errorText.setError("");
                        errorText.setTextColor(Color.RED); //just to highlight that this is an error
                        errorText.setText(R.string.seleccione_opcion_valida);//changes the selected item text to this
                    }
                }
                if (!"".equals(cantidad) && !"".equals(tipoElemento)) {

                    // SI EL ELEMENTO HA SIDO MARCADO SOLO SE PUEDE CAMBIAR CON MARCAR / DESMARCAR
                    if (sqliteAvanceObraHelper.obtenerSeleccionadosbyDateAndIdEquipoAndIdElemento(idEquipo, tiempoDia, tipoElemento) != null) {
                        // EXISTE UN ELEMENTO EN LA SELECCION NO LO PUEDOS DUPLICAR
                        Toast.makeText(getContext(), "Existe un elemento en la seleccion por favor si quiere editar el valor por favor borrelo antes", Toast.LENGTH_LONG).show();
                    } else {
                        String fechaInsert = Constantes.format.format(selectedDay.getTime());
                        Log.d(TAG, "Fecha Insertar ====> " + fechaInsert);
                        // Form rows carry an element type and quantity but no tracker, state or
                        // midpoint, which the map path fills instead. The field is cleared only
                        // when the insert reports success.
                        boolean inser = sqliteAvanceObraHelper.grabaAvanceObra(null, idproyespec, idCategoria, idProceso, idProyectoProceso, idUsuario, idEquipo, fechaInsert, null, tipoElemento, cantidad, null);
                        if (inser) {
                            editTextCantidad.setText("");
                        }
                        // CARGAR EL RECYCLERVIEW DE CANTIDADES
                        CargarListadoSeleccionDia(idEquipo, tiempoDia);
                        // REFRESCAR EL DIBUJO DEL PROCESO.
                        CargarGraficoProceso(idProyectoProceso);
                        CargarDatosGraficaElemento(itemSpinnerSeleccionadoElemento, idProyectoProceso);

                    }

                }
            }
        });

        // Loads the day's saved rows as soon as the form opens.
        CargarListadoSeleccionDia(idEquipo, tiempoDia);


    }

    /**
     * Shows the warning when consolidated + typed + pending exceeds the project-process maximum.
     * With max 100, consolidated 60 and pending 30, typing 15 gives 105 and shows it, while typing
     * 10 gives exactly 100 and hides it. A null or non-numeric value throws and leaves the warning
     * as it was.
     */
    private void ComprobarValorConsolidacion(Integer cantidad) {
        // Obtenerl Max avance
        String maxCantidad = sqliteProcesosCategoriasHelper.getCantidadByIdProyectoProceso(proyectoActivoId, idProyectoProceso);
        String cantidadConsolidadaTodas = sqliteConsolidarHelper.getCantidadConsolidadaByIdProyectoProceso(proyectoActivoId, idProyectoProceso);
        String cantidadSeleccionadaTotal = sqliteConsolidarHelper.getCantidadSeleccionadaByIdProyectoProceso(proyectoActivoId, idProyectoProceso);
        try {
            Integer maximo = Integer.valueOf(maxCantidad);
            Integer consolidadasTotal = Integer.valueOf(cantidadConsolidadaTodas);
            Integer seleccionadasTotal = Integer.valueOf(cantidadSeleccionadaTotal);

            Integer total = consolidadasTotal + cantidad + seleccionadasTotal;
            if (total > maximo) {
                tvCantidadSobrepasada.setVisibility(View.VISIBLE);
            } else {
                tvCantidadSobrepasada.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Shows the team's saved rows for the day. When there are none, a single placeholder row with
     * a null id and "N/A" is shown, so the list is never blank.
     */
    public void CargarListadoSeleccionDia(String idEquipo, String dia) {

        List<ElementosSeleccion> elementosSeleccions = new ArrayList<>();
        // Obtener la información del día para ese equipo para que se cargue ne el recyclerview
        elementosSeleccions = sqliteAvanceObraHelper.obtenerListaSeleccionadosbyDateAndIdEquipo(idEquipo, dia);
        if (!elementosSeleccions.isEmpty()) {
            mAdapterEES = new ElementosEquiposSeleccionAdapter(elementosSeleccions,getContext(),this, idEquipo, dia, idProyectoProceso);
            rvElementosSeleccionadoEquipo.setAdapter(mAdapterEES);
        } else {
            elementosSeleccions = new ArrayList<>();
            elementosSeleccions.add(new ElementosSeleccion(null,"No tiene elementos seleccionados", "N/A"));
            mAdapterEES = new ElementosEquiposSeleccionAdapter(elementosSeleccions,getContext(),this, idEquipo, dia, idProyectoProceso);
            rvElementosSeleccionadoEquipo.setAdapter(mAdapterEES);
        }


    }

    /**
     * Primary progress is the consolidated amount, and secondary is pending plus any typed
     * quantity. With max 100, consolidated 40, pending 20 and typed 10, the bars show 40 and 30.
     * Remaining is 100 - (40 + 20) = 40, since typed text is not subtracted, and it never drops
     * below 0.
     */
    public void CargarGraficoProceso(String idProyectoProceso) {

        String maxim = sqliteProcesosCategoriasHelper.getCantidadByIdProyectoProceso(proyectoActivoId, idProyectoProceso);
        String conso = sqliteConsolidarHelper.getCantidadConsolidadaByIdProyectoProceso(proyectoActivoId, idProyectoProceso);
        String selecc = sqliteConsolidarHelper.getCantidadSeleccionadaByIdProyectoProceso(proyectoActivoId, idProyectoProceso);

        try {
            Integer intmax = Integer.valueOf(maxim);
            Integer intconso = Integer.valueOf(conso);
            // A null pending amount counts as 0, but a null maximum or consolidated amount throws
            // and hides the whole graph.
            Integer intselecc = Integer.parseInt(selecc == null ? "0" : selecc);
            Integer restante = intmax - (intconso + intselecc);

            if (restante < 0) {
                restante = 0;
            }

            stackedHorizontalProgressBar.setMax(intmax);
            stackedHorizontalProgressBar.setProgress(intconso);
            txt_primary.setText(getString(R.string.consolidado) + " " + intconso);
            if (!TextUtils.isEmpty(editTextCantidad.getText())) {
                Integer intcantIntroducida = Integer.parseInt(editTextCantidad.getText().toString());
                stackedHorizontalProgressBar.setSecondaryProgress(intcantIntroducida + intselecc);
                txt_secondary.setText(getString(R.string.seleccionado) + " " + (intcantIntroducida + intselecc));
            } else {
                stackedHorizontalProgressBar.setSecondaryProgress(0 + intselecc);
                txt_secondary.setText(getString(R.string.seleccionado) + " " + (0 + intselecc));
            }

            txt_terciary.setText(getString(R.string.maximo) + " " + maxim + " " + getString(R.string.restante) + " " + restante);
            layoutProgressGrah.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            layoutProgressGrah.setVisibility(View.GONE);
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Same bars for one element type, using its share of the process. A null, empty or "-1" id
     * hides both element layouts.
     */
    public void CargarDatosGraficaElemento(SpinnerObject elemento, String idProyectoProceso) {

        if (elemento != null && !TextUtils.isEmpty(elemento.getId())) {
            if (!"-1".equals(elemento.getId())) {
                try {
                    String maxim = sqliteRepartoProcesoHelper.obtenerRepartoProcesoByIdElemento(elemento.getId(), idProyectoProceso);
                    String conso = sqliteRepartoProcesoHelper.obtenerConsolidadoByIdElemento(elemento.getId(), idProyectoProceso, idproyespec);
                    String selecc = sqliteRepartoProcesoHelper.obtenerSeleccionByIdElemento(elemento.getId(), idProyectoProceso, idproyespec);


                    Integer intmax = Integer.valueOf(maxim);
                    Integer intconso = Integer.valueOf(conso);
                    Integer intselecc = Integer.parseInt(selecc == null ? "0" : selecc);
                    Integer restante =  intmax - (intconso + intselecc);
                    if (restante < 0) {
                        restante = 0;
                    }
                    stackedHorizontalProgressBarElement.setMax(intmax);
                    stackedHorizontalProgressBarElement.setProgress(intconso);
                    txt_primary_element.setText(getString(R.string.consolidado) + " " + intconso);
                    if (!TextUtils.isEmpty(editTextCantidad.getText())) {
                        Integer intcantIntroducida = Integer.parseInt(editTextCantidad.getText().toString());
                        stackedHorizontalProgressBarElement.setSecondaryProgress(intcantIntroducida + intselecc);
                        txt_secondary_element.setText(getString(R.string.seleccionado) + " " + (intcantIntroducida + intselecc));
                    } else {
                        stackedHorizontalProgressBarElement.setSecondaryProgress(0 + intselecc);
                        txt_secondary_element.setText(getString(R.string.seleccionado) + " " + (0 + intselecc));
                    }


                    txt_terciary_element.setText(getString(R.string.maximo) + " " + intmax + " " + getString(R.string.restante) + " " + restante);
                    // A maximum of 0 shows the alternate NR layout instead of the bars.
                    if (intmax !=null && intmax > 0) {
                        layoutProgressGrahElement.setVisibility(View.VISIBLE);
                        layoutProgressGrahElementNR.setVisibility(View.GONE);
                    } else {
                        layoutProgressGrahElement.setVisibility(View.GONE);
                        layoutProgressGrahElementNR.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    layoutProgressGrahElement.setVisibility(View.GONE);
                    layoutProgressGrahElementNR.setVisibility(View.GONE);
                    Log.e(TAG, e.getMessage());
                }
            } else {
                layoutProgressGrahElement.setVisibility(View.GONE);
                layoutProgressGrahElementNR.setVisibility(View.GONE);
            }
        } else {
            layoutProgressGrahElement.setVisibility(View.GONE);
            layoutProgressGrahElementNR.setVisibility(View.GONE);
        }


    }

    /**
     * Bridge object the page calls as AndroidFunction. As an inner class it reads and writes the
     * fragment's selection fields directly. Its methods run on the WebView's bridge thread, which
     * is why view updates are posted with runOnUiThread.
     */
    public class MyJavaScriptInterface {

        public final Context mContext;
        public final AvanceObraFragment fragment;

        /**
         * Instantiate the interface and set the context
         */
        MyJavaScriptInterface(Context context, AvanceObraFragment f) {
            mContext = context;
            fragment = f;
        }

        @JavascriptInterface
        public void grabarTrackerId(String idTracker, String estado, String idpuntomedio) {
            // ACCIÓN A REALIZAR EN EL PLANO
            String fechaInsert = Constantes.format.format(selectedDay.getTime());
            Log.d(TAG, "Fecha Insertar ====> " + fechaInsert);
            Log.d(TAG, "puntoMedio ====> " + idpuntomedio);
            // Insert
            sqliteAvanceObraHelper.grabaAvanceObra(idTracker, idproyespec, idCategoria, idProceso, idProyectoProceso, idUsuario, idEquipo, fechaInsert, estado, null,null, idpuntomedio);

            // Actualizar el notifyDataSetChanged del adaptador de seleccionados
            getActivity().runOnUiThread(() -> {
                Integer valorSelecionado = ObtenerSeleccionados(idproyespec, idCategoria, idProceso, idProyectoProceso, selectedDaySqlString, idUsuario, idEquipo);
                if (valorSelecionado != null) {
                    Log.d(TAG, "valorSelecionado : "+ valorSelecionado);
                }
                fragment.PublicarSeleccion(String.valueOf(valorSelecionado));
            });
        }

        @JavascriptInterface
        public void borraTrackerId(String idTracker) {
            // ACCIÓN A REALIZAR EN EL PLANO

            sqliteAvanceObraHelper.borrarAvanceObra(idTracker, idproyespec, idCategoria, idProceso, idProyectoProceso, idUsuario, idEquipo);
            getActivity().runOnUiThread(() -> {
                Integer valorSelecionado = ObtenerSeleccionados(idproyespec, idCategoria, idProceso, idProyectoProceso, selectedDaySqlString, idUsuario, idEquipo);
                if (valorSelecionado != null) {
                    Log.d(TAG, "valorSelecionado : "+ valorSelecionado);
                }
                fragment.PublicarSeleccion(String.valueOf(valorSelecionado));
            });
        }

        @JavascriptInterface
        public void mapaCargado() {
            // Carga la numeración
            fragment.progress.dismiss();
            Toast.makeText(mContext, R.string.carga_datos_mapa_correcta, Toast.LENGTH_LONG).show();
            List<NumeracionTrackers> numeracionTrackers = sqliteTrackersNumeracionHelper.obtenerNnumeracionTrackersByIdproyespec(proyectoActivoId);
            Type tipoNumeracionTrackers = new TypeToken<List<NumeracionTrackers>>(){}.getType();
            Gson gson = new Gson();


            getActivity().runOnUiThread(() -> {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (numeracionTrackers != null && !numeracionTrackers.isEmpty()) {
                        String jsonNumeracion = gson.toJson(numeracionTrackers, tipoNumeracionTrackers);
                        Log.d(TAG, " jsonNumeracion => "+ jsonNumeracion);
                        webViewMapaProyecto.loadUrl("javascript:mostrarNumeracion( '" + jsonNumeracion + "' )");
                    }

                } else {
                    if (numeracionTrackers != null && !numeracionTrackers.isEmpty()) {
                        String jsonNumeracion = gson.toJson(numeracionTrackers, tipoNumeracionTrackers);
                        Log.d(TAG, " jsonNumeracion => "+ jsonNumeracion);
                        webViewMapaProyecto.loadUrl("javascript:mostrarNumeracion( '" + jsonNumeracion + "' )");
                    }
                }
            });
        }

        @JavascriptInterface
        public void alertaTrackerGris() {
            Log.d(TAG, "se activa el mensaje de alerta");
            // No se muestra ninguna alerta en pantalla
            getActivity().runOnUiThread(() -> {
            });
        }

        @JavascriptInterface
        public String getAnchoTracker() {
            // ACCIÓN A REALIZAR EN EL PLANO
            Proyecto infoProyecto = sqliteProyectosHelper.getProyectoActivo(idproyespec, locale);
            if (infoProyecto!=null && infoProyecto.getAnchoTracker() != null) {
                return infoProyecto.getAnchoTracker().toString();
            } else {
                return String.valueOf(7);
            }
        }

        @JavascriptInterface
        public String cargarMapaFromFile() {

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                BufferedReader reader = null;

                try {
                    File root = Environment.getExternalStorageDirectory();
                    File file = new File(root.getAbsolutePath() + File.separator + "plano.txt");
                    reader = new BufferedReader(new FileReader(file));
                    StringBuilder text = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    Log.d(TAG, "fichero leido");
                    return text.toString();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }

            } else {
                Toast.makeText(getActivity(), "There is no any sd card", Toast.LENGTH_LONG).show();
            }

            return "";
        }
    }

}

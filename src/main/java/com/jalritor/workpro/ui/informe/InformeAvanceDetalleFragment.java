/*
 * Shows a per-equipo progress report as a table that the user builds by choosing a category, then
 * a process, then an equipo in three cascading spinners. Each spinner listener writes its choice
 * into the shared midCategoria, midProyectoProceso and midEquipo fields. It also shows or hides
 * the next spinner and reloads that spinner's list from the SQLite helpers. Once all three ids are
 * non-empty, aplicarFiltros empties the container and generarTablaEquipo stacks a title, a header
 * row from generarCabezerasTabla, and the data and totals rows from generarDatosEquipos. The
 * checkbox swaps in lists and listeners limited to the logged-in user, and the screen size bucket
 * sets the row height, text size and name length of every cell.
 */
package com.jalritor.workpro.ui.informe;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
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
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalritor.workpro.R;
import com.jalritor.workpro.adapters.CategoriasAdapter;
import com.jalritor.workpro.adapters.EquiposSpinnerAdapter;
import com.jalritor.workpro.adapters.ProcesosAdapter;
import com.jalritor.workpro.sqlLite.SqliteEquiposHelper;
import com.jalritor.workpro.sqlLite.SqliteInformesHelper;
import com.jalritor.workpro.sqlLite.SqliteProcesosCategoriasHelper;
import com.jalritor.workpro.sqlLite.pojo.InformeEquipoDetalle;
import com.jalritor.workpro.sqlLite.pojo.InformeEquipoResumenDiaFaldon;
import com.jalritor.workpro.utils.Commons;
import com.jalritor.workpro.utils.SpinnerObject;

import java.text.DateFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Every view, helper and adapter here is created through getActivity(), so these methods need the
 * fragment to be attached to its activity when they run. All selection state lives in fields
 * shared by the anonymous listeners, not in the spinners alone.
 */
public class InformeAvanceDetalleFragment extends Fragment {

    private static final String TAG = "InformeAvanceDetalleFragment";
    /**
     * These three values are read from the "Dispositivo" preferences in onCreateView, replacing
     * the empty initialisers. A missing key leaves an empty string, which is then passed unchanged
     * into the queries that use it.
     */
    private String usuarioLogado = "";
    private String proyectoActivoId = "";
    private String token = "";
    private View root;
    /**
     * This is assigned to the host activity before recalcularValoresByScreenSize runs, because
     * that method reads the screen configuration through it. Toasts and cell text colours also use
     * it.
     */
    private Context contexto;
    private TextView textViewLabelDetProceso;
    private TextView textViewLabelDetEquipos;
    private Spinner spinnerInfDetCategoria;
    private Spinner spinnerInfDetProceso;
    private Spinner spinnerInfDetEquipo;
    /**
     * This container holds the generated table. aplicarFiltros and the unchecked branch of the
     * checkbox both call removeAllViews on it, and only generarTablaEquipo adds to it, so at most
     * one table is shown at a time.
     */
    private LinearLayout layoutInformeDetTablas;
    /**
     * The button is hidden right after setup and gets no click handler in this class. The table is
     * built from the spinner listeners and the single call at the end of onCreateView.
     */
    private Button buttonAplicarFiltrosDe;

    /**
     * The checkbox chooses between lists of categories, processes and equipos for every user and
     * lists limited to usuarioLogado. Its click handler rewires all three spinners.
     */
    private CheckBox checkBoxInformeDetMisDatosDe;

    /**
     * The helpers are created anew on each onCreateView with the activity as context, and they
     * provide every list and report row shown here.
     */
    private SqliteEquiposHelper sqliteEquiposHelper;
    private SqliteProcesosCategoriasHelper sqliteProcesosCategoriasHelper;

    /**
     * Each adapter is replaced whenever a selection one level up changes. Because the listeners
     * read these fields, each getPosition call right after a setAdapter acts on the adapter just
     * built.
     */
    private CategoriasAdapter arrayAdapterCategorias;
    private ProcesosAdapter arrayAdapterProcesos;
    private EquiposSpinnerAdapter arrayAdapterEquipos;

    /**
     * These fields hold the current selection, shared by every listener and read by
     * aplicarFiltros. An empty string means nothing is chosen at that level. Without fragment
     * arguments they stay null until a listener assigns them. midProyectoProceso takes the process
     * item's value2, not its id.
     */
    private String midCategoria;
    private String midProyectoProceso;
    private String midEquipo;
    private SharedPreferences settings;

    /**
     * This keeps only the language code of the device locale, after it passes through
     * Commons.ComprobarLocale. It is used by the label queries and by getMonth to build a Locale.
     */
    private String locale;
    private SqliteInformesHelper sqliteInformesHelper;

    /**
     * These defaults match the default branch of recalcularValoresByScreenSize, and onCreateView
     * overwrites them before any cell is built. altoFila is in pixels and textSize in sp.
     * maxLenghtAbbreviate goes to StringUtils.abbreviate, which needs at least 4, and every value
     * assigned here is 18 or more.
     */
    private int altoFila = 70;
    private int textSize = 9;
    private int maxLenghtAbbreviate = 22;

    /**
     * Inflates the layout, reads the preferences, wires the three spinners and the checkbox, then
     * makes one attempt to build the table from the current ids. There are two wirings. With
     * fragment arguments the spinners are preselected from idCategoria, idProyectoProceso and
     * idEquipo, and choosing an equipo rebuilds the table. Without arguments nothing is
     * preselected, and choosing an equipo only records it until the checkbox is clicked.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_informe_detalle, container, false);
        contexto = getActivity();

        // This call must come after contexto is set, since it reads the screen configuration
        // through contexto. The sizes it picks are used by every header, data, totals and no-data
        // cell built later.
        recalcularValoresByScreenSize();

        // The preferences file is opened in private mode. The user name, active project id and
        // token come from it, and every lookup falls back to an empty string when its key is
        // absent.
        settings = getActivity().getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        usuarioLogado = settings.getString("Usuario", "");
        proyectoActivoId = settings.getString("proyectoActivoId", "");
        token = settings.getString("Token", "");

        locale = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        locale = Commons.ComprobarLocale(locale);

        spinnerInfDetCategoria = root.findViewById(R.id.spinnerInfDetCategoria);
        spinnerInfDetProceso = root.findViewById(R.id.spinnerInfDetProceso);
        spinnerInfDetEquipo = root.findViewById(R.id.spinnerInfDetEquipo);
        layoutInformeDetTablas = root.findViewById(R.id.layoutInformeDetTablas);
        checkBoxInformeDetMisDatosDe = root.findViewById(R.id.checkBoxInformeDetMisDatosDe);
        buttonAplicarFiltrosDe = root.findViewById(R.id.buttonAplicarFiltrosDe);
        textViewLabelDetProceso = root.findViewById(R.id.textViewLabelDetProceso);
        textViewLabelDetEquipos = root.findViewById(R.id.textViewLabelDetEquipos);

        sqliteProcesosCategoriasHelper = new SqliteProcesosCategoriasHelper(getActivity());
        sqliteEquiposHelper = new SqliteEquiposHelper(getActivity());
        sqliteInformesHelper = new SqliteInformesHelper(getActivity());

        // With arguments, the three ids arrive already chosen. Bundle.getString returns null for a
        // missing key, and aplicarFiltros treats that the same as empty.
        if (getArguments() != null) {
            Bundle bundle = this.getArguments();
            midEquipo = bundle.getString("idEquipo");
            midProyectoProceso = bundle.getString("idProyectoProceso");
            midCategoria = bundle.getString("idCategoria");

            arrayAdapterCategorias = new CategoriasAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getCategoriasLabelsByidProyecto(proyectoActivoId, locale));
            arrayAdapterCategorias.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerInfDetCategoria.setAdapter(arrayAdapterCategorias);
            // The category spinner is preselected from the argument id before its listener is
            // attached. A Spinner reports its selection to the current listener when it is laid
            // out, so the cascade below still runs once for this preselected category.
            spinnerInfDetCategoria.setSelection(arrayAdapterCategorias.getPosition(midCategoria));

            spinnerInfDetCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Choosing the item with id "-1" hides the process and equipo levels and clears
                // all three ids, so a later aplicarFiltros only shows the toast. Any other id
                // becomes midCategoria. The process list is then reloaded for that category and
                // midProyectoProceso is reselected in it.
                @Override
                public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                    SpinnerObject spin = (SpinnerObject) parent.getSelectedItem();
                    if (spin != null) {
                        Log.d(TAG, "Categoria seleccionado : " + spin.getId() + " - " + spin.getValue());
                        if (spin.getId().equals("-1")) {
                            textViewLabelDetProceso.setVisibility(View.GONE);
                            spinnerInfDetProceso.setVisibility(View.GONE);
                            textViewLabelDetEquipos.setVisibility(View.GONE);
                            spinnerInfDetEquipo.setVisibility(View.GONE);
                            midCategoria = "";
                            midProyectoProceso = "";
                            midEquipo = "";
                        } else {
                            midCategoria = spin.getId();
                            textViewLabelDetProceso.setVisibility(View.VISIBLE);
                            spinnerInfDetProceso.setVisibility(View.VISIBLE);
                            arrayAdapterProcesos = new ProcesosAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getProcesosLabelsByidCategoria(midCategoria, proyectoActivoId, locale));
                            arrayAdapterProcesos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerInfDetProceso.setAdapter(arrayAdapterProcesos);
                            // getPosition receives the remembered process value. On the first
                            // callback this restores the argument idProyectoProceso. After the
                            // user changes category it tries to reselect whatever process was
                            // chosen before.
                            spinnerInfDetProceso.setSelection(arrayAdapterProcesos.getPosition(midProyectoProceso));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    throw new UnsupportedOperationException("UPSSSS!!!");
                }
            });

            // This builds a first process list from the argument category so the spinner has
            // content before the category callback fires. The callback then replaces this adapter
            // with a fresh one for the same or a new category.
            arrayAdapterProcesos = new ProcesosAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getProcesosLabelsByidCategoria(midCategoria, proyectoActivoId, locale));
            arrayAdapterProcesos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerInfDetProceso.setAdapter(arrayAdapterProcesos);

            spinnerInfDetProceso.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // The "-1" item hides the equipo level and clears the process and equipo ids but
                // keeps the category. Any other item stores its value2 as midProyectoProceso. It
                // then reads the equipo list, limited to usuarioLogado or not depending on the
                // checkbox state at that moment, and reselects midEquipo in the new list.
                @Override
                public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                    SpinnerObject spin = (SpinnerObject) parent.getSelectedItem();
                    if (spin != null) {
                        Log.d(TAG, "Proceso seleccionado : " + spin.getId() + " - " + spin.getValue() + " - " + spin.getValue2());
                        if (spin.getId().equals("-1")) {
                            textViewLabelDetEquipos.setVisibility(View.GONE);
                            spinnerInfDetEquipo.setVisibility(View.GONE);
                            midProyectoProceso = "";
                            midEquipo = "";
                        } else {
                            textViewLabelDetEquipos.setVisibility(View.VISIBLE);
                            spinnerInfDetEquipo.setVisibility(View.VISIBLE);
                            midProyectoProceso = spin.getValue2();
                            if (checkBoxInformeDetMisDatosDe.isChecked()) {
                                arrayAdapterEquipos = new EquiposSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteEquiposHelper.getEquiposLabelsByIdCategoriaIdProyectoProcesoAndidUsuario(midCategoria, proyectoActivoId, midProyectoProceso, usuarioLogado));
                            } else {
                                arrayAdapterEquipos = new EquiposSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteEquiposHelper.getEquiposLabelsByIdCategoriaIdProyectoProceso(midCategoria, proyectoActivoId, midProyectoProceso));
                            }
                            arrayAdapterEquipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerInfDetEquipo.setAdapter(arrayAdapterEquipos);
                            spinnerInfDetEquipo.setSelection(arrayAdapterEquipos.getPosition(midEquipo));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    throw new UnsupportedOperationException("UPSSSS!!!");
                }
            });

            // The first equipo list ignores the checkbox and uses the argument ids. It is replaced
            // as soon as the process callback fires with a real process.
            arrayAdapterEquipos = new EquiposSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteEquiposHelper.getEquiposLabelsByIdCategoriaIdProyectoProceso(midCategoria, proyectoActivoId, midProyectoProceso));
            arrayAdapterEquipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerInfDetEquipo.setAdapter(arrayAdapterEquipos);

            spinnerInfDetEquipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Choosing a real equipo stores its id and rebuilds the table at once, passing an
                // empty user id instead of usuarioLogado. The "-1" item only clears midEquipo, so
                // the table already on screen stays.
                @Override
                public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                    SpinnerObject spin = (SpinnerObject) parent.getSelectedItem();
                    if (spin != null) {
                        Log.d(TAG, "Equipo seleccionado : " + spin.getId() + " - " + spin.getValue());
                        if (spin.getId().equals("-1")) {
                            midEquipo = "";
                        } else {
                            midEquipo = spin.getId();
                            aplicarFiltros(midCategoria, midProyectoProceso, midEquipo, "");
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    throw new UnsupportedOperationException("UPSSSS!!!");
                }
            });
        } else {
            arrayAdapterCategorias = new CategoriasAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getCategoriasLabelsByidProyecto(proyectoActivoId, locale));
            arrayAdapterCategorias.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerInfDetCategoria.setAdapter(arrayAdapterCategorias);

            // This branch matches the category listener above, except that the process spinner is
            // not reselected after reloading. The first process in the new list becomes current on
            // the next layout.
            spinnerInfDetCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                    SpinnerObject spin = (SpinnerObject) parent.getSelectedItem();
                    if (spin != null) {
                        Log.d(TAG, "Categoria seleccionado : " + spin.getId() + " - " + spin.getValue());
                        if (spin.getId().equals("-1")) {
                            textViewLabelDetProceso.setVisibility(View.GONE);
                            spinnerInfDetProceso.setVisibility(View.GONE);
                            textViewLabelDetEquipos.setVisibility(View.GONE);
                            spinnerInfDetEquipo.setVisibility(View.GONE);
                            midCategoria = "";
                            midProyectoProceso = "";
                            midEquipo = "";
                        } else {
                            midCategoria = spin.getId();
                            textViewLabelDetProceso.setVisibility(View.VISIBLE);
                            spinnerInfDetProceso.setVisibility(View.VISIBLE);
                            arrayAdapterProcesos = new ProcesosAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getProcesosLabelsByidCategoria(midCategoria, proyectoActivoId, locale));
                            arrayAdapterProcesos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerInfDetProceso.setAdapter(arrayAdapterProcesos);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    throw new UnsupportedOperationException("UPSSSS!!!");
                }
            });

            arrayAdapterProcesos = new ProcesosAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getProcesosLabelsByidCategoria(midCategoria, proyectoActivoId, locale));
            arrayAdapterProcesos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerInfDetProceso.setAdapter(arrayAdapterProcesos);

            // The equipo list here ignores the checkbox state and does not reselect midEquipo.
            // These listeners stay in effect only until the checkbox is first clicked and installs
            // its own.
            spinnerInfDetProceso.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                    SpinnerObject spin = (SpinnerObject) parent.getSelectedItem();
                    if (spin != null) {
                        Log.d(TAG, "Proceso seleccionado : " + spin.getId() + " - " + spin.getValue() + " - " + spin.getValue2());
                        if (spin.getId().equals("-1")) {
                            textViewLabelDetEquipos.setVisibility(View.GONE);
                            spinnerInfDetEquipo.setVisibility(View.GONE);
                            midProyectoProceso = "";
                            midEquipo = "";
                        } else {
                            textViewLabelDetEquipos.setVisibility(View.VISIBLE);
                            spinnerInfDetEquipo.setVisibility(View.VISIBLE);
                            midProyectoProceso = spin.getValue2();
                            arrayAdapterEquipos = new EquiposSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteEquiposHelper.getEquiposLabelsByIdCategoriaIdProyectoProceso(midCategoria, proyectoActivoId, midProyectoProceso));
                            arrayAdapterEquipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerInfDetEquipo.setAdapter(arrayAdapterEquipos);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    throw new UnsupportedOperationException("UPSSSS!!!");
                }
            });

            arrayAdapterEquipos = new EquiposSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteEquiposHelper.getEquiposLabelsByIdCategoriaIdProyectoProceso(midCategoria, proyectoActivoId, midProyectoProceso));
            arrayAdapterEquipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerInfDetEquipo.setAdapter(arrayAdapterEquipos);

            // In this wiring, choosing an equipo only records its id. Nothing rebuilds the table
            // from here, so the table appears only through the checkbox-installed listeners or the
            // call at the end of onCreateView.
            spinnerInfDetEquipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                    SpinnerObject spin = (SpinnerObject) parent.getSelectedItem();
                    if (spin != null) {
                        Log.d(TAG, "Equipo seleccionado : " + spin.getId() + " - " + spin.getValue());
                        if (spin.getId().equals("-1")) {
                            midEquipo = "";
                        } else {
                            midEquipo = spin.getId();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    throw new UnsupportedOperationException("UPSSSS!!!");
                }
            });
        }

        buttonAplicarFiltrosDe.setVisibility(View.GONE);

        // Each click rebuilds all three adapters and replaces all three listeners.
        // setOnItemSelectedListener keeps only the latest listener, so after the first click the
        // wiring from either branch above, including the argument preselection, no longer applies.
        checkBoxInformeDetMisDatosDe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked state: categories come only from
                // getCategoriasLabelsByidProyectoAndIdUsuario. The current mid* values are kept,
                // not cleared, in this branch.
                if (((CompoundButton) view).isChecked()) {
                    arrayAdapterCategorias = new CategoriasAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getCategoriasLabelsByidProyectoAndIdUsuario(proyectoActivoId, locale, usuarioLogado));
                    arrayAdapterCategorias.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerInfDetCategoria.setAdapter(arrayAdapterCategorias);

                    spinnerInfDetCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // The category choice works as in the earlier listeners, but the process
                        // list it loads is the user-limited one from
                        // getProcesosLabelsByidCategoriaAndIdUsuario. The process spinner is not
                        // reselected after that reload.
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                            SpinnerObject spin = (SpinnerObject) parent.getSelectedItem();
                            if (spin != null) {
                                Log.d(TAG, "Categoria seleccionado : " + spin.getId() + " - " + spin.getValue());
                                if (spin.getId().equals("-1")) {
                                    textViewLabelDetProceso.setVisibility(View.GONE);
                                    spinnerInfDetProceso.setVisibility(View.GONE);
                                    textViewLabelDetEquipos.setVisibility(View.GONE);
                                    spinnerInfDetEquipo.setVisibility(View.GONE);
                                    midCategoria = "";
                                    midProyectoProceso = "";
                                    midEquipo = "";
                                } else {
                                    midCategoria = spin.getId();
                                    textViewLabelDetProceso.setVisibility(View.VISIBLE);
                                    spinnerInfDetProceso.setVisibility(View.VISIBLE);
                                    arrayAdapterProcesos = new ProcesosAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getProcesosLabelsByidCategoriaAndIdUsuario(midCategoria, proyectoActivoId, locale, usuarioLogado));
                                    arrayAdapterProcesos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinnerInfDetProceso.setAdapter(arrayAdapterProcesos);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            throw new UnsupportedOperationException("UPSSSS!!!");
                        }
                    });

                    // Until the category spinner next reports a selection, the process list is the
                    // unrestricted one for the current midCategoria. The category callback then
                    // swaps in the user-limited list.
                    arrayAdapterProcesos = new ProcesosAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getProcesosLabelsByidCategoria(midCategoria, proyectoActivoId, locale));
                    arrayAdapterProcesos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerInfDetProceso.setAdapter(arrayAdapterProcesos);

                    spinnerInfDetProceso.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // A real process stores its value2 and loads only the equipos tied to
                        // usuarioLogado. midEquipo is then reselected in that list, so an equipo
                        // chosen earlier stays current if it is still listed.
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                            SpinnerObject spin = (SpinnerObject) parent.getSelectedItem();
                            if (spin != null) {
                                Log.d(TAG, "Proceso seleccionado : " + spin.getId() + " - " + spin.getValue() + " - " + spin.getValue2());
                                if (spin.getId().equals("-1")) {
                                    textViewLabelDetEquipos.setVisibility(View.GONE);
                                    spinnerInfDetEquipo.setVisibility(View.GONE);
                                    midProyectoProceso = "";
                                    midEquipo = "";
                                } else {
                                    textViewLabelDetEquipos.setVisibility(View.VISIBLE);
                                    spinnerInfDetEquipo.setVisibility(View.VISIBLE);
                                    midProyectoProceso = spin.getValue2();
                                    arrayAdapterEquipos = new EquiposSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteEquiposHelper.getEquiposLabelsByIdCategoriaIdProyectoProcesoAndidUsuario(midCategoria, proyectoActivoId, midProyectoProceso, usuarioLogado));
                                    arrayAdapterEquipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinnerInfDetEquipo.setAdapter(arrayAdapterEquipos);
                                    spinnerInfDetEquipo.setSelection(arrayAdapterEquipos.getPosition(midEquipo));
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            throw new UnsupportedOperationException("UPSSSS!!!");
                        }
                    });

                    arrayAdapterEquipos = new EquiposSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteEquiposHelper.getEquiposLabelsByIdCategoriaIdProyectoProceso(midCategoria, proyectoActivoId, midProyectoProceso));
                    arrayAdapterEquipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerInfDetEquipo.setAdapter(arrayAdapterEquipos);

                    spinnerInfDetEquipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // Both outcomes call aplicarFiltros. For the "-1" item midEquipo is empty,
                        // so the call only shows the mandatory-selection toast. A real equipo
                        // builds the table with usuarioLogado as the user filter.
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                            SpinnerObject spin = (SpinnerObject) parent.getSelectedItem();
                            if (spin != null) {
                                Log.d(TAG, "Equipo seleccionado : " + spin.getId() + " - " + spin.getValue());
                                if (spin.getId().equals("-1")) {
                                    midEquipo = "";
                                    aplicarFiltros(midCategoria, midProyectoProceso, midEquipo, "");
                                } else {
                                    midEquipo = spin.getId();
                                    aplicarFiltros(midCategoria, midProyectoProceso, midEquipo, usuarioLogado);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            throw new UnsupportedOperationException("UPSSSS!!!");
                        }
                    });
                } else {
                    // Unchecked state: the table, the hidden levels and all three ids are reset
                    // before the full lists are reloaded. Nothing from the user-limited view
                    // remains on screen.
                    layoutInformeDetTablas.removeAllViews();
                    textViewLabelDetProceso.setVisibility(View.GONE);
                    spinnerInfDetProceso.setVisibility(View.GONE);
                    textViewLabelDetEquipos.setVisibility(View.GONE);
                    spinnerInfDetEquipo.setVisibility(View.GONE);
                    midCategoria = "";
                    midProyectoProceso = "";
                    midEquipo = "";
                    arrayAdapterCategorias = new CategoriasAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getCategoriasLabelsByidProyecto(proyectoActivoId, locale));
                    arrayAdapterCategorias.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerInfDetCategoria.setAdapter(arrayAdapterCategorias);

                    spinnerInfDetCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                            SpinnerObject spin = (SpinnerObject) parent.getSelectedItem();
                            if (spin != null) {
                                Log.d(TAG, "Categoria seleccionado : " + spin.getId() + " - " + spin.getValue());
                                if (spin.getId().equals("-1")) {
                                    textViewLabelDetProceso.setVisibility(View.GONE);
                                    spinnerInfDetProceso.setVisibility(View.GONE);
                                    textViewLabelDetEquipos.setVisibility(View.GONE);
                                    spinnerInfDetEquipo.setVisibility(View.GONE);
                                    midCategoria = "";
                                    midProyectoProceso = "";
                                    midEquipo = "";
                                } else {
                                    midCategoria = spin.getId();
                                    textViewLabelDetProceso.setVisibility(View.VISIBLE);
                                    spinnerInfDetProceso.setVisibility(View.VISIBLE);
                                    arrayAdapterProcesos = new ProcesosAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getProcesosLabelsByidCategoria(midCategoria, proyectoActivoId, locale));
                                    arrayAdapterProcesos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinnerInfDetProceso.setAdapter(arrayAdapterProcesos);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            throw new UnsupportedOperationException("UPSSSS!!!");
                        }
                    });

                    // midCategoria was just set to "", so this first process list is queried with
                    // an empty category until the category callback replaces it.
                    arrayAdapterProcesos = new ProcesosAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteProcesosCategoriasHelper.getProcesosLabelsByidCategoria(midCategoria, proyectoActivoId, locale));
                    arrayAdapterProcesos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerInfDetProceso.setAdapter(arrayAdapterProcesos);

                    spinnerInfDetProceso.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                            SpinnerObject spin = (SpinnerObject) parent.getSelectedItem();
                            if (spin != null) {
                                Log.d(TAG, "Proceso seleccionado : " + spin.getId() + " - " + spin.getValue() + " - " + spin.getValue2());
                                if (spin.getId().equals("-1")) {
                                    textViewLabelDetEquipos.setVisibility(View.GONE);
                                    spinnerInfDetEquipo.setVisibility(View.GONE);
                                    midProyectoProceso = "";
                                    midEquipo = "";
                                } else {
                                    textViewLabelDetEquipos.setVisibility(View.VISIBLE);
                                    spinnerInfDetEquipo.setVisibility(View.VISIBLE);
                                    midProyectoProceso = spin.getValue2();
                                    arrayAdapterEquipos = new EquiposSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteEquiposHelper.getEquiposLabelsByIdCategoriaIdProyectoProceso(midCategoria, proyectoActivoId, midProyectoProceso));
                                    arrayAdapterEquipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinnerInfDetEquipo.setAdapter(arrayAdapterEquipos);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            throw new UnsupportedOperationException("UPSSSS!!!");
                        }
                    });

                    arrayAdapterEquipos = new EquiposSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, sqliteEquiposHelper.getEquiposLabelsByIdCategoriaIdProyectoProceso(midCategoria, proyectoActivoId, midProyectoProceso));
                    arrayAdapterEquipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerInfDetEquipo.setAdapter(arrayAdapterEquipos);

                    // Both outcomes call aplicarFiltros with an empty user id. For the "-1" item
                    // the empty midEquipo makes it show only the toast, leaving the previous table
                    // in place.
                    spinnerInfDetEquipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                            SpinnerObject spin = (SpinnerObject) parent.getSelectedItem();
                            if (spin != null) {
                                Log.d(TAG, "Equipo seleccionado : " + spin.getId() + " - " + spin.getValue());
                                if (spin.getId().equals("-1")) {
                                    midEquipo = "";
                                    aplicarFiltros(midCategoria, midProyectoProceso, midEquipo, "");
                                } else {
                                    midEquipo = spin.getId();
                                    aplicarFiltros(midCategoria, midProyectoProceso, midEquipo, "");
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            throw new UnsupportedOperationException("UPSSSS!!!");
                        }
                    });
                }
            }
        });

        // This is one attempt with whatever ids exist now. With all three argument ids present,
        // the table appears at once. Otherwise the null or empty ids make aplicarFiltros show the
        // toast.
        aplicarFiltros(midCategoria, midProyectoProceso, midEquipo, "");

        return root;
    }

    /**
     * Builds the table only when all three ids are non-empty. TextUtils.isEmpty treats null and ""
     * alike, so a half-finished selection shows R.string.seleccion_obligada_informe as a long
     * toast and leaves the current table untouched. The container is emptied before building so
     * only the new table is shown. idUsuario goes unchanged to the report queries, and callers
     * pass either "" or usuarioLogado.
     */
    private void aplicarFiltros(String midCategoria, String midProyectoProceso, String midEquipo, String idUsuario) {
        if (!TextUtils.isEmpty(midCategoria) && !TextUtils.isEmpty(midProyectoProceso) && !TextUtils.isEmpty(midEquipo)) {
            layoutInformeDetTablas.removeAllViews();
            generarTablaEquipo(midCategoria, midProyectoProceso, midEquipo, idUsuario);
        } else {
            Toast.makeText(contexto, R.string.seleccion_obligada_informe, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Nesting is: a horizontal scroller, then a vertical layout, then a title row, then the table.
     * The header row is added to the table before generarDatosEquipos appends data rows, because
     * TableLayout shows rows in the order they were added. The scroller wraps the whole block so
     * it can scroll sideways when wider than the container.
     */
    private void generarTablaEquipo(String midCategoria, String midProyectoProceso, String midEquipo, String idUsuario) {
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getActivity());

        LinearLayout layoutPpal = new LinearLayout(getActivity());
        layoutPpal.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels: 10 left and right, 15 top and bottom.
        layoutPpal.setPadding(10, 15, 10, 15);

        LinearLayout layoutHorizontal = new LinearLayout(getActivity());
        layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);

        TextView textViewTitulo = new TextView(getActivity());
        // TableRow.LayoutParams extends LinearLayout.LayoutParams, so a width of 0 with weight 1
        // makes the title take all of the horizontal row it sits in.
        textViewTitulo.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        // The title text comes from the report helper, built from the three selected ids plus the
        // active project and language.
        String labelTablaEncabezadoCatProEqu = sqliteInformesHelper.getLabelTablaEncabezadoCatProEqu(midCategoria, midProyectoProceso, midEquipo, proyectoActivoId, locale);
        textViewTitulo.setTextColor(getResources().getColor(R.color.color_primary_dark));
        textViewTitulo.setText(labelTablaEncabezadoCatProEqu);
        layoutHorizontal.addView(textViewTitulo);

        layoutPpal.addView(layoutHorizontal);

        TableLayout tabla = new TableLayout(getActivity());
        // Stretching all columns shares any spare width among the five columns instead of leaving
        // it after the last one.
        tabla.setStretchAllColumns(true);

        TableRow filaCabecera = new TableRow(getActivity());
        generarCabezerasTabla(filaCabecera, tabla);

        layoutPpal.addView(tabla);

        generarDatosEquipos(tabla, midCategoria, midProyectoProceso, midEquipo, idUsuario);

        horizontalScrollView.addView(layoutPpal);

        layoutInformeDetTablas.addView(horizontalScrollView);
    }

    /**
     * Adds one header row of five bold, centred, white cells on the border_head background. Their
     * size is textSize + 1 in sp, which setTextSize(float) uses; for example that is 10 on a
     * normal screen and 11 on a large one. The cell order here must match the order in
     * generarDatosEquipos, since the table lines cells up by position.
     */
    private void generarCabezerasTabla(TableRow filaCabecera, TableLayout tabla) {

        TextView celdaEquipo = new TextView(getActivity());
        TextView celdaMesAnyo = new TextView(getActivity());
        TextView celdaPlanMes = new TextView(getActivity());
        TextView celdaRealMes = new TextView(getActivity());
        TextView celdaDiferencia = new TextView(getActivity());

        // The height is altoFila pixels, not dp. The equipo column gets weight 1 and the other
        // four get 0.5. Data and total rows repeat these exact params.
        celdaEquipo.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 1f));
        celdaMesAnyo.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
        celdaPlanMes.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
        celdaRealMes.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
        celdaDiferencia.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));

        celdaEquipo.setTextColor(getActivity().getResources().getColor(R.color.white));
        celdaMesAnyo.setTextColor(getActivity().getResources().getColor(R.color.white));
        celdaPlanMes.setTextColor(getActivity().getResources().getColor(R.color.white));
        celdaRealMes.setTextColor(getActivity().getResources().getColor(R.color.white));
        celdaDiferencia.setTextColor(getActivity().getResources().getColor(R.color.white));

        celdaEquipo.setTextSize(textSize+1);
        celdaMesAnyo.setTextSize(textSize+1);
        celdaPlanMes.setTextSize(textSize+1);
        celdaRealMes.setTextSize(textSize+1);
        celdaDiferencia.setTextSize(textSize+1);

        celdaEquipo.setTypeface(celdaEquipo.getTypeface(), Typeface.BOLD);
        celdaMesAnyo.setTypeface(celdaEquipo.getTypeface(), Typeface.BOLD);
        celdaPlanMes.setTypeface(celdaEquipo.getTypeface(), Typeface.BOLD);
        celdaRealMes.setTypeface(celdaEquipo.getTypeface(), Typeface.BOLD);
        celdaDiferencia.setTypeface(celdaEquipo.getTypeface(), Typeface.BOLD);

        celdaEquipo.setGravity(Gravity.CENTER);
        celdaMesAnyo.setGravity(Gravity.CENTER);
        celdaPlanMes.setGravity(Gravity.CENTER);
        celdaRealMes.setGravity(Gravity.CENTER);
        celdaDiferencia.setGravity(Gravity.CENTER);

        celdaEquipo.setText(getString(R.string.equipos));
        celdaMesAnyo.setText(getString(R.string.mes_anyo));
        celdaPlanMes.setText(getString(R.string.plan_mes));
        celdaRealMes.setText(getString(R.string.real_mes));
        celdaDiferencia.setText(getString(R.string.diferencia));

        // setBackground exists only from API 16 (JELLY_BEAN), so older devices take the deprecated
        // setBackgroundDrawable path. Both paths apply the same drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            celdaEquipo.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
            celdaMesAnyo.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
            celdaPlanMes.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
            celdaRealMes.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
            celdaDiferencia.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
        } else {
            celdaEquipo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
            celdaMesAnyo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
            celdaPlanMes.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
            celdaRealMes.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
            celdaDiferencia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_head));
        }

        filaCabecera.addView(celdaEquipo);
        filaCabecera.addView(celdaMesAnyo);
        filaCabecera.addView(celdaPlanMes);
        filaCabecera.addView(celdaRealMes);
        filaCabecera.addView(celdaDiferencia);

        tabla.addView(filaCabecera);

    }

    /**
     * Queries the detail records for the selection and user, appends one row per record, and then
     * appends a totals row from getDatosEquipoFaldon. When there are no records it appends a
     * single no_datos cell instead and makes no totals query.
     */
    private void generarDatosEquipos(TableLayout tabla, String midCategoria, String midProyectoProceso, String midEquipo, String idUsuario) {

        List<InformeEquipoDetalle> listDetalleEquipo = sqliteInformesHelper.getDatosEquipoDetalle(midCategoria, midProyectoProceso, midEquipo, proyectoActivoId, idUsuario);

        if (!listDetalleEquipo.isEmpty()) {
            TableRow fila;
            TextView celdaEquipo;
            TextView celdaMesAnyo;
            TextView celdaPlan;
            TextView celdaReal;
            TextView celdaDiferencia;

            for (InformeEquipoDetalle ied : listDetalleEquipo) {
                fila = new TableRow(getActivity());

                celdaEquipo = new TextView(getActivity());
                celdaMesAnyo = new TextView(getActivity());
                celdaPlan = new TextView(getActivity());
                celdaReal = new TextView(getActivity());
                celdaDiferencia = new TextView(getActivity());

                // Data cells use textSize without the +1 of the header, for example 9 sp against
                // 10 sp on a normal screen.
                celdaEquipo.setTextSize(textSize);
                celdaMesAnyo.setTextSize(textSize);
                celdaPlan.setTextSize(textSize);
                celdaReal.setTextSize(textSize);
                celdaDiferencia.setTextSize(textSize);

                celdaEquipo.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 1f));
                celdaMesAnyo.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
                celdaPlan.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
                celdaReal.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
                celdaDiferencia.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));

                // StringUtils.abbreviate keeps long names within the column. With
                // maxLenghtAbbreviate at 22, a 30-character name becomes its first 19 characters
                // plus "...", 22 in all. Names of 22 characters or fewer stay whole, and a null
                // name stays null.
                celdaEquipo.setText(StringUtils.abbreviate(ied.getNombreEquipo(), maxLenghtAbbreviate));
                celdaEquipo.setTextColor(contexto.getResources().getColor(R.color.color_primary_dark));
                // The month cell shows the short month name, a dash, then the year. For example,
                // mes 3 in an English locale gives "Mar - " followed by the year.
                celdaMesAnyo.setText(getMonth(ied.getMes().intValue()) + " - " + ied.getAnyo().toString());

                celdaEquipo.setTypeface(celdaEquipo.getTypeface(), Typeface.BOLD);
                celdaMesAnyo.setTypeface(celdaEquipo.getTypeface(), Typeface.BOLD);

                // The plan value is shown only when it is non-null and its text is non-empty.
                // Otherwise the cell shows "-". The real value below follows the same rule.
                if (ied != null && ied.getPlantotal() != null && !TextUtils.isEmpty(ied.getPlantotal().toString())) {
                    celdaPlan.setText(ied.getPlantotal().toString());
                } else {
                    celdaPlan.setText("-");
                }

                if (ied != null && ied.getConsolidadototal() != null && !TextUtils.isEmpty(ied.getConsolidadototal().toString())) {
                    celdaReal.setText(ied.getConsolidadototal().toString());
                } else {
                    celdaReal.setText("-");
                }
                // A positive difference is drawn green, and zero or a negative one red: 4 is
                // green, while 0 and -2 are red. The test uses intValue(), so only the
                // whole-number part decides the colour, while the full value is what is displayed.
                if (ied != null && ied.getDiferencia() != null && !TextUtils.isEmpty(ied.getDiferencia().toString())) {
                    if (ied.getDiferencia().intValue() > 0) {
                        celdaDiferencia.setTextColor(contexto.getResources().getColor(R.color.green_400));
                    } else {
                        celdaDiferencia.setTextColor(contexto.getResources().getColor(R.color.red_400));
                    }
                    celdaDiferencia.setText(ied.getDiferencia().toString());
                } else {
                    celdaDiferencia.setText("-");
                }

                celdaEquipo.setGravity(Gravity.CENTER);
                celdaMesAnyo.setGravity(Gravity.CENTER);
                celdaPlan.setGravity(Gravity.CENTER);
                celdaReal.setGravity(Gravity.CENTER);
                celdaDiferencia.setGravity(Gravity.CENTER);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    celdaEquipo.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                    celdaMesAnyo.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                    celdaPlan.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                    celdaReal.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                    celdaDiferencia.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                } else {
                    celdaEquipo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                    celdaMesAnyo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                    celdaPlan.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                    celdaReal.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                    celdaDiferencia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                }

                fila.addView(celdaEquipo);
                fila.addView(celdaMesAnyo);
                fila.addView(celdaPlan);
                fila.addView(celdaReal);
                fila.addView(celdaDiferencia);

                tabla.addView(fila);
            }

            // The totals row leaves the equipo and month cells empty, borderless and without a
            // text size. They still get the same layout params, so the three totals line up under
            // the plan, real and difference columns.
            fila = new TableRow(getActivity());

            celdaEquipo = new TextView(getActivity());
            celdaMesAnyo = new TextView(getActivity());
            celdaPlan = new TextView(getActivity());
            celdaReal = new TextView(getActivity());
            celdaDiferencia = new TextView(getActivity());

            celdaPlan.setTextSize(textSize);
            celdaReal.setTextSize(textSize);
            celdaDiferencia.setTextSize(textSize);

            celdaPlan.setGravity(Gravity.CENTER);
            celdaReal.setGravity(Gravity.CENTER);
            celdaDiferencia.setGravity(Gravity.CENTER);

            celdaEquipo.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 1f));
            celdaMesAnyo.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
            celdaPlan.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
            celdaReal.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));
            celdaDiferencia.setLayoutParams(new TableRow.LayoutParams(0, altoFila, 0.5f));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                celdaPlan.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                celdaReal.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                celdaDiferencia.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border));
            } else {
                celdaPlan.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                celdaReal.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
                celdaDiferencia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
            }

            celdaPlan.setTypeface(celdaEquipo.getTypeface(), Typeface.BOLD);
            celdaReal.setTypeface(celdaEquipo.getTypeface(), Typeface.BOLD);
            celdaDiferencia.setTypeface(celdaEquipo.getTypeface(), Typeface.BOLD);

            // The totals row reads the same selection and user. A null result shows "-" in all
            // three totals. A null field inside a result shows "0" for that field, and a null
            // total difference keeps the default text colour instead of green or red.
            InformeEquipoResumenDiaFaldon iedf = sqliteInformesHelper.getDatosEquipoFaldon(midCategoria, midProyectoProceso, midEquipo, proyectoActivoId, idUsuario);
            if(iedf != null){
                if(iedf.getTotalPlanHoy() != null){
                    celdaPlan.setText(iedf.getTotalPlanHoy().toString());
                }else{
                    celdaPlan.setText("0");
                }
                if(iedf.getTotalConsolidadoHoy() != null){
                    celdaReal.setText(iedf.getTotalConsolidadoHoy().toString());
                }else{
                    celdaReal.setText("0");
                }
                if(iedf.getTotalDiferencia() != null){
                    celdaDiferencia.setText(iedf.getTotalDiferencia().toString());
                    if(iedf.getTotalDiferencia().intValue() > 0){
                        celdaDiferencia.setTextColor(contexto.getResources().getColor(R.color.green_400));
                    }else{
                        celdaDiferencia.setTextColor(contexto.getResources().getColor(R.color.red_400));
                    }
                }else{
                    celdaDiferencia.setText("0");
                }
            }else{
                celdaPlan.setText("-");
                celdaReal.setText("-");
                celdaDiferencia.setText("-");
            }

            fila.addView(celdaEquipo);
            fila.addView(celdaMesAnyo);
            fila.addView(celdaPlan);
            fila.addView(celdaReal);
            fila.addView(celdaDiferencia);

            tabla.addView(fila);

        } else {
            // With no records, one bordered cell with the no_datos text is added. It has no span
            // set, so it sits in the first column of the five-column table.
            TableRow filaSinDatos = new TableRow(getActivity());
            TextView celdaSinDatos = new TextView(getActivity());

            celdaSinDatos.setTextSize(textSize);
            celdaSinDatos.setGravity(Gravity.CENTER);
            celdaSinDatos.setText(contexto.getResources().getString(R.string.no_datos));
            celdaSinDatos.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, altoFila, 1f));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                celdaSinDatos.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.border));
            } else {
                celdaSinDatos.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border));
            }
            celdaSinDatos.setTypeface(celdaSinDatos.getTypeface(), Typeface.BOLD);

            filaSinDatos.addView(celdaSinDatos);

            tabla.addView(filaSinDatos);
        }
    }

    /**
     * This adds nothing beyond the base Fragment state. The mid* fields and the generated table
     * are not stored, and onCreateView rebuilds them from the arguments and preferences.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks the row height in pixels, the text size in sp and the abbreviation length from the
     * screen size bucket: large gives 90/10/30, normal 75/9/22 and small 65/9/18. Any other
     * bucket, including xlarge and undefined, falls to the default 70/9/22, which matches the
     * field initialisers.
     */
    private void recalcularValoresByScreenSize() {
        // The mask keeps only the size bits of screenLayout. Without it, the other flags packed
        // into the same int would make the switch miss every size case.
        int tamPantalla = contexto.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (tamPantalla) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                altoFila = 90;
                textSize = 10;
                maxLenghtAbbreviate = 30;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                altoFila = 75;
                textSize = 9;
                maxLenghtAbbreviate = 22;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                altoFila = 65;
                textSize = 9;
                maxLenghtAbbreviate = 18;
                break;
            default:
                altoFila = 70;
                textSize = 9;
                maxLenghtAbbreviate = 22;
                break;
        }
    }

    /**
     * Maps a 1-based month number to its short name in the current language. For example, 3 gives
     * index 2, which is "Mar" for English. The argument must be 1 or more, since 0 or a negative
     * number throws ArrayIndexOutOfBoundsException.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols(new Locale(locale)).getShortMonths()[month - 1];
    }
}

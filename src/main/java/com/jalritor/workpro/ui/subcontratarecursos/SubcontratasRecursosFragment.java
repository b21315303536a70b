/*
 * Shows the active project's subcontractor processes and their daily progress entries on a
 * calendar, keeps them in local SQLite and syncs them with the server. When the view is created, a
 * spinner appears and a chain of background tasks runs. The master data download replaces the
 * local resource and process tables. The progress download then inserts or updates entries, and
 * the newest server date is stored in preferences before the list is rebuilt. Picking a day sets
 * the two selected-day strings, and gestionarAutorizacion decides what that day allows. Deleting
 * works on the day's pending entries locally; consolidating uploads them and writes the returned
 * server ids back onto the local rows.
 */
package com.jalritor.workpro.ui.subcontratarecursos;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.andrognito.flashbar.Flashbar;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.jalritor.workpro.R;
import com.jalritor.workpro.adapters.EquipoVacioAdapter;
import com.jalritor.workpro.adapters.SubcontratasAdapter;
import com.jalritor.workpro.pojo.Equipos;
import com.jalritor.workpro.pojo.Proyecto;
import com.jalritor.workpro.pojo.subcontrata.AvanceSubcontratasPOST;
import com.jalritor.workpro.pojo.subcontrata.GetAvancesSubcontratasRecurso;
import com.jalritor.workpro.pojo.subcontrata.RecursoSubcontrata;
import com.jalritor.workpro.pojo.subcontrata.Response;
import com.jalritor.workpro.pojo.subcontrata.ResponseAvanceSubcontrataPost;
import com.jalritor.workpro.pojo.subcontrata.SubcontrataProyectoProceso;
import com.jalritor.workpro.pojo.subcontrata.SubcontratasGET;
import com.jalritor.workpro.retrofit.APIService;
import com.jalritor.workpro.retrofit.ApiUtils;
import com.jalritor.workpro.sqlLite.AdminSqliteOpenHelper;
import com.jalritor.workpro.sqlLite.SqliteProyectosHelper;
import com.jalritor.workpro.sqlLite.SqliteSubcontratasHelper;
import com.jalritor.workpro.sqlLite.pojo.SubcontrataSQL;
import com.jalritor.workpro.ui.maps.MapsFragment;
import com.jalritor.workpro.utils.AlertDialogCreator;
import com.jalritor.workpro.utils.Commons;
import com.jalritor.workpro.utils.FlashbarCreator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubcontratasRecursosFragment extends Fragment {
    private static final String TAG = MapsFragment.class.getSimpleName();
    private String token = "";
    private String usuarioLogado = "";
    /**
     * Read once from the "Dispositivo" preferences in onCreateView. It scopes the local queries,
     * the server requests and the preference key for the last sync date.
     */
    private String proyectoActivoId = "";
    private APIService mAPIService;
    private AdminSqliteOpenHelper adminSqliteOpenHelper;
    private Context contexto;
    private SharedPreferences settings;
    /**
     * One spinner dialog, created by precargarSpinner and shared by all three background tasks and
     * the upload. Each task's progress messages replace its text, and each chain ends by
     * dismissing it, on success or on error.
     */
    private ProgressDialog progress;
    private Flashbar flashbar = null;
    private String locale;
    private TextView twTextoAnimacionConsolidacionSub;
    private LottieAnimationView animacionWarning;
    /**
     * Tracks whether the calendar is collapsed; the hide button flips it, so taps alternate
     * between hiding and showing.
     */
    private Boolean calendarioOculto = Boolean.FALSE;
    private ImageButton buttonOcultarCalendario;
    private TextView textViewDiaSeleccionadoCalCons;
    private TextView textViewMesSeleccionadoCalCons;
    private DateFormat dateFormatMes;
    private DateFormat dateFormatDia;
    private DateFormat dateFormatDiaSql;
    /**
     * Parses both the selected SQL day and the project start date in verificarConsolidacionPasado.
     * A string that doesn't start with this pattern throws ParseException, which makes the check
     * return false.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Last sync date for the active project, read from preferences at the start of
     * ActualizaDatosMaestrosSubcontratas. Null or empty selects the bulk insert of progress rows
     * instead of the per-row update-or-insert.
     */
    private String ultimaFechaSPAvaSub;
    /**
     * The selected day as yyyy-MM-dd, used for every SQLite query and for deletion and
     * consolidation. selectedDayString holds the same day as dd-MM-yyyy for on-screen text. Both
     * stay empty until cargaDiaCalendario or a day tap sets them.
     */
    private String selectedDaySqlString = "";
    private String selectedDayString = "";
    private Date selectedDay;
    private CompactCalendarView compactCalendarView;
    private LinearLayout layoutDiaFuturo;
    private LinearLayout layoutDiaAvance;
    private ImageView imageViewConsolidado;
    private LinearLayout linearLayoutFaldonCalSub;
    private Button buttonEliminarAvanceSubcontratas;
    private Button buttonConsolidaAvanceSubcontratas;
    private SubcontratasAdapter mAdapter;
    private RecyclerView recyclerViewProcesosSubcontrata;
    /**
     * Calendar markers: eventos are the logged-in user's entries and eventosConsolidados are all
     * users' entries for the project. recargarEventosCalendario reloads both together.
     */
    private List<Event> eventos = new ArrayList<>();
    private List<Event> eventosConsolidados = new ArrayList<>();
    private SqliteProyectosHelper sqliteProyectosHelper;
    private SqliteSubcontratasHelper sqliteSubcontratasHelper;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subcontratas, container, false);
        // User, active project and token come from this private preferences file; missing keys
        // fall back to empty strings.
        settings = getActivity().getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        locale = Commons.ComprobarLocale(getActivity().getApplicationContext().getResources().
                getConfiguration().locale.getLanguage());

        // The database version comes from a string resource, which must hold an integer; otherwise
        // Integer.valueOf throws NumberFormatException and no view is returned.
        adminSqliteOpenHelper = new AdminSqliteOpenHelper(
                getActivity(), "administracion", null, Integer.valueOf(getString(R.string.version_bbdd)));

        usuarioLogado = settings.getString("Usuario", "");
        proyectoActivoId = settings.getString("proyectoActivoId", "");
        token = settings.getString("Token", "");
        mAPIService = ApiUtils.getAPIService();
        contexto = getActivity().getApplicationContext();

        textViewMesSeleccionadoCalCons = rootView.findViewById(R.id.textViewMesSeleccionadoCalConsSub);
        textViewDiaSeleccionadoCalCons = rootView.findViewById(R.id.textViewDiaSeleccionadoCalConsSub);
        buttonOcultarCalendario = rootView.findViewById(R.id.buttonOcultarCalendarioSub);
        layoutDiaAvance = rootView.findViewById(R.id.LayoutDiaAvanceSub);
        layoutDiaFuturo = rootView.findViewById(R.id.LayoutDiaFuturoSub);
        imageViewConsolidado = rootView.findViewById(R.id.imageViewConsolidadoSub);
        linearLayoutFaldonCalSub = rootView.findViewById(R.id.linearLayoutFaldonCalSub);
        buttonEliminarAvanceSubcontratas = rootView.findViewById(R.id.buttonEliminarAvanceSubcontratas);
        buttonConsolidaAvanceSubcontratas = rootView.findViewById(R.id.buttonConsolidaAvanceSubcontratas);
        twTextoAnimacionConsolidacionSub = rootView.findViewById(R.id.twTextoAnimacionConsolidacionSub);
        animacionWarning = rootView.findViewById(R.id.animation_view_consolidacion_sub);
        sqliteProyectosHelper = new SqliteProyectosHelper(getActivity());
        sqliteSubcontratasHelper = new SqliteSubcontratasHelper(getActivity());
        compactCalendarView = rootView.findViewById(R.id.compactCalendarSub);
        recyclerViewProcesosSubcontrata = rootView.findViewById(R.id.recyclerViewProcesosSubcontrata);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerViewProcesosSubcontrata.setLayoutManager(mLayoutManager);
        recyclerViewProcesosSubcontrata.setItemAnimator(new DefaultItemAnimator());
        recyclerViewProcesosSubcontrata.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Starts the background sync, showing the spinner first, and then builds the list from
        // what is already stored locally. At this point selectedDaySqlString is still empty. The
        // list is rebuilt again when the sync chain finishes.
        LanzarSincronizacionSubcontratas();
        crearListViewSubcontratas();


        buttonEliminarAvanceSubcontratas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the entries still pending consolidation for the selected day. Deletion
                // is offered only when at least one exists; a null or empty result shows a toast
                // instead.
                List<AvanceSubcontratasPOST> avances = sqliteSubcontratasHelper.obtenerAvanceSubcontratasPorConsolidarbyDay(selectedDaySqlString, locale, proyectoActivoId);
                if (avances == null || avances.isEmpty()) {
                    Toast.makeText(contexto, "No tiene informado aun nada para este dia (" + selectedDayString + "), no hay nada que eliminar", Toast.LENGTH_LONG).show();
                } else {
                    dialogBorradoDiaAvanceSub(selectedDaySqlString);
                }
            }
        });

        buttonConsolidaAvanceSubcontratas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup as the delete button. The list found here goes to the dialog and, if
                // the user accepts, is exactly what gets uploaded.
                List<AvanceSubcontratasPOST> avances = sqliteSubcontratasHelper.obtenerAvanceSubcontratasPorConsolidarbyDay(selectedDaySqlString, locale, proyectoActivoId);
                if (avances == null || avances.isEmpty()) {
                    Toast.makeText(contexto, "No tiene informado aun nada para este dia (" + selectedDayString + "), por favor informe y luego consolide", Toast.LENGTH_LONG).show();
                } else {
                    dialogConsolidarDiaAvanceSub(selectedDaySqlString, avances);
                }
            }
        });

        // generarCalendario must run before cargaDiaCalendario because it creates the date
        // formatters that cargaDiaCalendario formats with. The screen opens on today.
        Date currentDate = Calendar.getInstance().getTime();
        generarCalendario();
        cargaDiaCalendario(currentDate);
        return rootView;
    }

    public void crearListViewSubcontratas() {
        // Rebuilds the adapter from SQLite for the active project and selected day. It is called
        // after every change that can alter the rows or the day's consolidation state.
        List<SubcontrataSQL> procesosRecursos = sqliteSubcontratasHelper.obtenerProcesosSubcontratas(proyectoActivoId, locale);
        List<RecursoSubcontrata> recursosSubcontratas = sqliteSubcontratasHelper.obtenerRecursosSubcontratas(locale);
        // diaConsolidadoAvanceSubcontrata decides both buttons: hidden for a consolidated day,
        // shown otherwise. The same flag is also passed to the adapter.
        boolean consolidado = sqliteSubcontratasHelper.diaConsolidadoAvanceSubcontrata(selectedDaySqlString, locale, proyectoActivoId);
        if (consolidado == true) {
            buttonEliminarAvanceSubcontratas.setVisibility(View.GONE);
            buttonConsolidaAvanceSubcontratas.setVisibility(View.GONE);
        } else {
            buttonEliminarAvanceSubcontratas.setVisibility(View.VISIBLE);
            buttonConsolidaAvanceSubcontratas.setVisibility(View.VISIBLE);
        }

        // With no processes (null or empty), a one-row placeholder adapter with id "-1" shows the
        // no-subcontractor message instead of SubcontratasAdapter, and mAdapter keeps any earlier
        // value.
        if (procesosRecursos == null || procesosRecursos.isEmpty()) {
            List<Equipos> equipo = new ArrayList<>();
            equipo.add(new Equipos("-1", "No tiene Subcontratas asignadas", getString(R.string.no_aplica), ""));
            EquipoVacioAdapter equipoVacio = new EquipoVacioAdapter(equipo);
            recyclerViewProcesosSubcontrata.setAdapter(equipoVacio);
        } else {
            // The adapter receives the processes, the resource catalogue, the user, the selected
            // day, the consolidation flag, the project and this fragment itself.
            mAdapter = new SubcontratasAdapter(procesosRecursos, recursosSubcontratas, usuarioLogado, selectedDaySqlString, locale, this, consolidado, proyectoActivoId);
            recyclerViewProcesosSubcontrata.setAdapter(mAdapter);
        }
    }

    /**
     * The spinner must exist before the task starts, because every task callback writes to it or
     * dismisses it.
     */
    private void LanzarSincronizacionSubcontratas() {
        precargarSpinner();
        // Entry point of the sync chain; when the master data task succeeds,
        // ActualizaDatosMaestrosSubcontratas starts the progress download.
        ObtenerMaestrosSubcontratasTask download = new ObtenerMaestrosSubcontratasTask(token);
        download.execute();
    }

    private void precargarSpinner() {
        progress = new ProgressDialog(getActivity());
        progress.setMessage(getString(R.string.loading));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // Not cancelable, so the screen stays blocked until a task path dismisses it.
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * Returns true only when the yyyy-MM-dd day lies between the project start date and now. The
     * parsed day is midnight, which is never after the current instant, so today passes. Tomorrow
     * fails, and so does any day before the project's start. Empty input or a parse error also
     * gives false.
     */
    @SuppressLint("LongLogTag")
    private boolean verificarConsolidacionPasado(String selectedDayString) {
        if (!TextUtils.isEmpty(selectedDayString)) {
            Calendar hoy = Calendar.getInstance();
            try {
                Calendar diaMov = Calendar.getInstance();
                diaMov.setTime(format.parse(selectedDayString));
                // The active project's start date is the lower bound, parsed with the same
                // yyyy-MM-dd format.
                Proyecto proyecto = sqliteProyectosHelper.getProyectoActivo(proyectoActivoId, locale);
                Calendar diaProyecto = Calendar.getInstance();
                diaProyecto.setTime(format.parse(proyecto.getFechaInicio()));

                if (diaMov.after(hoy)) {
                    return false;
                } else if (diaMov.before(diaProyecto)) {
                    return false;
                } else {
                    return true;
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
     * Loads the markers, builds the three formatters and wires the calendar and hide-button
     * listeners. The month header uses the app locale, while both day formats are fixed to Spanish
     * and contain only digits.
     */
    private void generarCalendario() {
        recargarEventosCalendario();
        dateFormatMes = new SimpleDateFormat("MMMM - yyyy", new Locale(locale));
        dateFormatDia = new SimpleDateFormat("dd-MM-yyyy", new Locale("es"));
        dateFormatDiaSql = new SimpleDateFormat("yyyy-MM-dd", new Locale("es"));
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendarView.setUseThreeLetterAbbreviation(true);

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // A tap updates the shared selection fields the same way cargaDiaCalendario does,
                // then re-evaluates what the day allows.
                selectedDay = dateClicked;
                Log.d(TAG, getString(R.string.dia_seleccionado) + dateClicked);
                selectedDayString = dateFormatDia.format(dateClicked);
                selectedDaySqlString = dateFormatDiaSql.format(dateClicked);
                textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_seleccionado) + " " + dateFormatDia.format(dateClicked));

                Log.d(TAG, "Day was clicked events: " + "onDayClick " + compactCalendarView.getEvents(dateClicked).toString());

                gestionarAutorizacion();
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.d(TAG, "Month was scrolled to: " + firstDayOfNewMonth);
                // Scrolling only changes the month header; the selected day and the list stay as
                // they were.
                textViewMesSeleccionadoCalCons.setText(dateFormatMes.format(firstDayOfNewMonth));
            }
        });

        buttonOcultarCalendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag mirrors the calendar state, so each tap reverses the previous one.
                if (calendarioOculto) {
                    calendarioOculto = Boolean.FALSE;
                    compactCalendarView.showCalendar();
                } else {
                    calendarioOculto = Boolean.TRUE;
                    compactCalendarView.hideCalendar();
                }
            }
        });
    }

    /**
     * Starts by setting the red warning as the default. If obtenerConsolidacionDia is true and the
     * day is in the project range, the list is rebuilt and styled as consolidated or pending. If
     * the day is out of range, or the first check is false, the editing layout is hidden. In that
     * case only the warning differs: orange not-consolidated text for an in-range day, red
     * otherwise.
     */
    private void gestionarAutorizacion() {
        Boolean consolidado = sqliteSubcontratasHelper.obtenerConsolidacionDia(proyectoActivoId, selectedDaySqlString);
        twTextoAnimacionConsolidacionSub.setText(R.string.prohibido_operar_consolidacion);
        twTextoAnimacionConsolidacionSub.setTextColor(getResources().getColor(R.color.red_200));
        animacionWarning.setAnimation(R.raw.warning_sign_lottie);
        animacionWarning.playAnimation();
        if (consolidado) {
            Boolean permitir = verificarConsolidacionPasado(selectedDaySqlString);
            if (permitir) {
                boolean consolidadoSubcontrata = false;
                consolidadoSubcontrata = sqliteSubcontratasHelper.diaConsolidadoAvanceSubcontrata(selectedDaySqlString, locale, proyectoActivoId);
                // The list is rebuilt before styling. The style method then sets the same two
                // buttons again from the same consolidation check, so both agree.
                crearListViewSubcontratas();
                if (consolidadoSubcontrata == true) {
                    mostrarEstilosConsolidado(selectedDayString);
                } else {
                    mostrarEstilosNoConsolidado(selectedDayString);
                }

                layoutDiaAvance.setVisibility(View.VISIBLE);
                layoutDiaFuturo.setVisibility(View.GONE);
            } else {
                layoutDiaAvance.setVisibility(View.GONE);
                layoutDiaFuturo.setVisibility(View.VISIBLE);
                twTextoAnimacionConsolidacionSub.setText(R.string.prohibido_operar_consolidacion);
                imageViewConsolidado.setVisibility(View.GONE);
                linearLayoutFaldonCalSub.setBackgroundColor(getActivity().getResources().getColor(R.color.color_primary_dark));
                textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_seleccionado) + " " + selectedDayString);
                textViewDiaSeleccionadoCalCons.setTextColor(getActivity().getResources().getColor(R.color.white));
            }
        } else {
            Boolean permitir = verificarConsolidacionPasado(selectedDaySqlString);
            if (permitir) {
                twTextoAnimacionConsolidacionSub.setTextColor(getResources().getColor(R.color.orange_600));
                twTextoAnimacionConsolidacionSub.setText(R.string.sub_no_consolidado);
                animacionWarning.setAnimation(R.raw.warning_sign_lottie_orange);
                animacionWarning.playAnimation();
            } else {
                twTextoAnimacionConsolidacionSub.setTextColor(getResources().getColor(R.color.red_200));
                twTextoAnimacionConsolidacionSub.setText(R.string.prohibido_operar_consolidacion);
                animacionWarning.setAnimation(R.raw.warning_sign_lottie);
                animacionWarning.playAnimation();
            }
            layoutDiaAvance.setVisibility(View.GONE);
            layoutDiaFuturo.setVisibility(View.VISIBLE);
            imageViewConsolidado.setVisibility(View.GONE);
            linearLayoutFaldonCalSub.setBackgroundColor(getActivity().getResources().getColor(R.color.color_primary_dark));
            textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_seleccionado) + " " + selectedDayString);
            textViewDiaSeleccionadoCalCons.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
    }

    /**
     * Clears all markers and re-adds them from SQLite, all users' events first and then the
     * current user's. This way markers from before a sync or upload don't linger.
     */
    private void recargarEventosCalendario() {
        compactCalendarView.removeAllEvents();
        eventos = new ArrayList<Event>();
        eventos = sqliteSubcontratasHelper.obtenerEventosCalendarioConsolidacionAvanceObra(usuarioLogado, proyectoActivoId);
        eventosConsolidados = new ArrayList<>();
        eventosConsolidados = sqliteSubcontratasHelper.obtenerEventosCalendarioConsolidacionAllUsers(proyectoActivoId);
        compactCalendarView.addEvents(eventosConsolidados);
        compactCalendarView.addEvents(eventos);
    }

    /**
     * Selects a day from code, used at start-up. It does what onDayClick does, and also moves the
     * calendar to the date and sets the month header.
     */
    private void cargaDiaCalendario(Date fecha) {
        selectedDay = fecha;
        compactCalendarView.setCurrentDate(fecha);
        textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_seleccionado) + " " + dateFormatDia.format(fecha));
        selectedDayString = dateFormatDia.format(fecha);
        selectedDaySqlString = dateFormatDiaSql.format(fecha);
        textViewMesSeleccionadoCalCons.setText(dateFormatMes.format(fecha));

        gestionarAutorizacion();
    }

    /**
     * Asks for confirmation, then deletes the day's entries locally and rebuilds the list; nothing
     * is sent to the server. The message text wraps the dd-MM-yyyy day in HTML tags.
     */
    private void dialogBorradoDiaAvanceSub(String daySelectedSql) {
        final AlertDialog.Builder builder = AlertDialogCreator.crearDialogError(getActivity(), "Borrar Avance", "Esta a punto de borrar el avance del dia  <font color='#EF5350'> <b>" + selectedDayString + "</b></font>.<br> " + getString(R.string.eliminar_avance_4) + " </font>", getActivity().getResources().getDrawable(R.drawable.ic_delete));

        builder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the day is passed; the first two arguments are null.
                sqliteSubcontratasHelper.borrarAvancesSubcontratasbyDay(null, null, daySelectedSql);
                crearListViewSubcontratas();
            }
        });
        builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Button colours are set in an OnShowListener because AlertDialog.getButton returns the
        // buttons only once the dialog has been shown.
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.red_400));
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.grey_400));
            }
        });
        alertDialog.show();
    }

    /**
     * Confirmation for consolidation; if the user accepts, the given pending entries are uploaded
     * in the background.
     */
    private void dialogConsolidarDiaAvanceSub(String daySelectedSql, List<AvanceSubcontratasPOST> avances) {
        final AlertDialog.Builder builder = AlertDialogCreator.crearDialogDefault(getActivity(), "Consolidar Avance", "Esta a punto de consolidar el avance del dia  <font color='#66BB6A'> <b>" + selectedDayString + "</b></font>.<br> " + getString(R.string.eliminar_avance_4) + " </font>", getActivity().getResources().getDrawable(R.drawable.ic_component));

        builder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                enviarAvancesAlServidor(daySelectedSql, dialog, avances);
                // Runs as soon as the upload starts, not when it finishes, so it shows the state
                // before upload. ActualizaDatosSubcontratas rebuilds the list again once the
                // server replies.
                crearListViewSubcontratas();
            }
        });
        builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.green_400));
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.grey_400));
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the shared spinner and starts the upload of the given entries;
     * SubirAvancesRecursosSubcontratas.onPostExecute handles the reply.
     */
    @SuppressLint("LongLogTag")
    private void enviarAvancesAlServidor(String selectedDaySqlString, DialogInterface dialog, List<AvanceSubcontratasPOST> avances) {
        Log.d(TAG, "enviarAvancesAlServidor");
        progress.show();
        SubirAvancesRecursosSubcontratas envioClinte = new SubirAvancesRecursosSubcontratas(token, avances);
        envioClinte.execute();
    }

    /**
     * Common error end of every task: dismisses the spinner and shows a six-second error flashbar.
     * Its body is the task's errorAT, which stays empty when offline or when an exception came
     * before errorAT was set.
     */
    private void pantallaError(String stackTrace) {
        progress.dismiss();
        flashbar = FlashbarCreator.CrearFlashbarError(getActivity(), getString(R.string.error_sincronizacion), stackTrace, 6000, getResources().getDrawable(R.drawable.ic_error_simple));
        flashbar.show();
    }

    /**
     * Stores the date under a per-project key, so each project keeps its own sync point. commit
     * writes synchronously before the list is rebuilt.
     */
    private void guardarSPFechaActualizacionAvancesSub(String fechaActualizacion) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("UltimaFechaModAvaSubServidor_" + proyectoActivoId, fechaActualizacion);
        editor.commit();
    }

    /**
     * First step of the sync chain, downloading master data. doInBackground returns the reply
     * re-serialised as JSON, or null when offline, on a null body or on any exception.
     * onPostExecute either shows the error or hands the JSON to
     * ActualizaDatosMaestrosSubcontratas, which starts the next task.
     */
    public class ObtenerMaestrosSubcontratasTask extends AsyncTask<Void, String, String> {
        public final String mToken;
        /**
         * Set only when the server answers without a body; read on the UI thread in onPostExecute.
         */
        public String errorAT = "";

        ObtenerMaestrosSubcontratasTask(String Token) {
            mToken = Token;
        }

        /**
         * Runs on the UI thread; the first published string replaces the spinner's message.
         */
        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
            progress.setMessage(text[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            boolean isOnline = Commons.isOnline(contexto);
            if (isOnline) {
                try {
                    publishProgress("Descargando Subcontratas");
                    // A blocking Retrofit call, which is allowed because doInBackground runs off
                    // the main thread. It sends the fragment's token, project and user.
                    retrofit2.Response<SubcontratasGET> response = mAPIService.GetSubcontratasProyectoProceso(token, proyectoActivoId, usuarioLogado).execute();
                    SubcontratasGET subcontratas = response.body();
                    if (subcontratas != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        // The object is turned back into a JSON string so the result type stays
                        // String; ActualizaDatosMaestrosSubcontratas parses it again.
                        return new Gson().toJson(subcontratas, SubcontratasGET.class);
                    } else {
                        String codigo = "Codigo Respuesta " + response.code() + "\n";
                        // A non-success reply has a null body, so the message is read from
                        // errorBody. errorAT joins the method name, HTTP code and message.
                        String respuesta = "Mensaje" + response.errorBody().string() + "\n";
                        this.errorAT = "Metodo " + "ObtenerMaestrosSubcontratasTask" + "\n" + codigo + respuesta;
                    }

                    return null;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String JSONSync) {
            if (JSONSync == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(this.errorAT);
            } else {
                ActualizaDatosMaestrosSubcontratas(JSONSync, "MaestrosSubContratas");
            }
        }
    }

    /**
     * Second step, downloading progress entries changed since mFechaModificacion, the stored sync
     * date, which is null on a first load. The raw JSON array string goes to
     * ActualizaDatosMaestrosSubcontratas with the AvanceSubcontratas type.
     */
    public class ObtenerAvancesSubcontratasTask extends AsyncTask<Void, String, String> {
        public final String mToken;
        public final String mIdProyectoEspecialidad;
        public final String mIdUsuario;
        public final String mFechaModificacion;
        public String errorAT = "";

        ObtenerAvancesSubcontratasTask(String Token, String proyectoActivoId, String usuarioLogado, String fechaModificacion) {
            mToken = Token;
            mIdProyectoEspecialidad = proyectoActivoId;
            mIdUsuario = usuarioLogado;
            mFechaModificacion = fechaModificacion;
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
            progress.setMessage(text[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            boolean isOnline = Commons.isOnline(contexto);
            if (isOnline) {
                try {
                    publishProgress("Descargando Avances Subcontratas");
                    retrofit2.Response<JsonArray> response = mAPIService.GetAvancesSubcontratasRecursos(mToken, mIdProyectoEspecialidad, mIdUsuario, mFechaModificacion).execute();
                    JsonArray avances = response.body();
                    if (avances != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return avances.toString();
                    } else {
                        String codigo = "Codigo Respuesta " + response.code() + "\n";
                        String respuesta = "Mensaje" + response.errorBody().string() + "\n";
                        this.errorAT = "Metodo " + "ObtenerAvancesSubcontratasTask" + "\n" + codigo + respuesta;
                    }
                    return null;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String JSONSync) {
            if (JSONSync == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(this.errorAT);
            } else {
                ActualizaDatosMaestrosSubcontratas(JSONSync, "AvanceSubcontratas");
            }
        }
    }

    /**
     * Uploads the entries being consolidated. On success, the reply re-serialised as JSON goes to
     * ActualizaDatosSubcontratas, which writes the server ids back. Failure follows the same
     * null/errorAT path as the download tasks.
     */
    public class SubirAvancesRecursosSubcontratas extends AsyncTask<Void, String, String> {
        public final String mToken;
        public List<AvanceSubcontratasPOST> mAvances;
        public String errorAT = "";

        SubirAvancesRecursosSubcontratas(String token, List<AvanceSubcontratasPOST> avances) {
            mToken = token;
            mAvances = avances;
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
            progress.setMessage(text[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            boolean isOnline = Commons.isOnline(contexto);
            if (isOnline) {
                try {
                    publishProgress("Subiendo Avances");
                    retrofit2.Response<ResponseAvanceSubcontrataPost> response = mAPIService.PostSubcontrataRecursos(mToken, mAvances).execute();
                    ResponseAvanceSubcontrataPost avances = response.body();
                    if (avances != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        publishProgress(getString(R.string.guardando_bbdd));
                        return new Gson().toJson(avances, ResponseAvanceSubcontrataPost.class);
                    } else {
                        String codigo = "Codigo Respuesta " + response.code() + "\n";
                        String respuesta = "Mensaje" + response.errorBody().string() + "\n";
                        this.errorAT = "Metodo " + "SubirAvancesRecursosSubcontratas" + "\n" + codigo + respuesta;
                    }
                    return null;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String JSONSync) {
            if (JSONSync == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                pantallaError(this.errorAT);
            } else {
                ActualizaDatosSubcontratas(JSONSync, "AvanceSubcontratas");
            }
        }
    }

    /**
     * Footer for an editable day: dark background, white text, check icon hidden and both action
     * buttons shown.
     */
    private void mostrarEstilosNoConsolidado(String Fecha) {
        linearLayoutFaldonCalSub.setBackgroundColor(getActivity().getResources().getColor(R.color.color_primary_dark));
        textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_seleccionado) + " " + Fecha);
        textViewDiaSeleccionadoCalCons.setTextColor(getActivity().getResources().getColor(R.color.white));
        imageViewConsolidado.setVisibility(View.GONE);
        buttonConsolidaAvanceSubcontratas.setVisibility(View.VISIBLE);
        buttonEliminarAvanceSubcontratas.setVisibility(View.VISIBLE);
    }

    /**
     * Footer for a consolidated day: light green background, accent text with the consolidated
     * label, check icon shown and both action buttons hidden.
     */
    private void mostrarEstilosConsolidado(String Fecha) {
        linearLayoutFaldonCalSub.setBackgroundColor(getActivity().getResources().getColor(R.color.green_50));
        textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_consolidado) + " " + Fecha);
        textViewDiaSeleccionadoCalCons.setTextColor(getActivity().getResources().getColor(R.color.color_accent));
        imageViewConsolidado.setVisibility(View.VISIBLE);
        buttonConsolidaAvanceSubcontratas.setVisibility(View.GONE);
        buttonEliminarAvanceSubcontratas.setVisibility(View.GONE);
    }

    /**
     * Handles the upload reply. For each returned item, it sets idServidor and fechaModificacion
     * on the local AvanceSubcontratas row whose _id equals the item's app id; a reply with no
     * items changes nothing. It then saves the newest server date for the project, dismisses the
     * spinner and refreshes the list and calendar.
     */
    @SuppressLint("LongLogTag")
    private void ActualizaDatosSubcontratas(String json, String tipoDes) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();
        if (tipoDes.equals("AvanceSubcontratas")) {
            Log.d(TAG, "AvanceSubcontratas" + " insert de registro via transaciones ");
            ResponseAvanceSubcontrataPost avance = new Gson().fromJson(json, ResponseAvanceSubcontrataPost.class);
            /** Se itera por la lista de objetos serializados, y despues se guarda en la bd interna*/
            if (avance == null || avance.getResponse() == null || avance.getResponse().isEmpty()) {
            } else {
                for (Response response : avance.getResponse()) {
                    //se guardan los datos de forma individual en la bd interna
                    ContentValues registro = new ContentValues();
                    registro.put("idServidor", response.getIdServidor());
                    registro.put("fechaModificacion", response.getFechaModificacion());

                    int resultadoUpdate = 0;
                    // update returns the number of affected rows; 0 means no local row had that
                    // app id, which is only logged.
                    resultadoUpdate = db.update(tipoDes, registro, "_id" + " = ?", new String[]{response.getIdApp()});
                    if (resultadoUpdate > 0) {
                        Log.d(TAG, "AvanceSubcontratas" + " Resultado Update true");
                    } else {
                        Log.e(TAG, tipoDes + " Resultado Update false");
                    }
                }
                db.close();
            }
        }

        //guardamos la more reciente fecha
        String fecha = sqliteSubcontratasHelper.ultimoDiaConsolidadoServidor(proyectoActivoId);
        // Runs whether or not any row was updated, so the stored sync point always follows what
        // the helper finds in the database.
        guardarSPFechaActualizacionAvancesSub(fecha);
        progress.dismiss();
        crearListViewSubcontratas();
        recargarEventosCalendario();
    }

    /**
     * Writes a downloaded JSON payload into SQLite according to tipoDes. MaestrosSubContratas
     * replaces the resource and process tables, then starts the progress download.
     * AvanceSubcontratas stores progress rows and ends the chain. ultimaFechaSPAvaSub is read
     * first because it both picks the insert mode and is sent with the next request.
     */
    @SuppressLint("LongLogTag")
    private void ActualizaDatosMaestrosSubcontratas(String json, String tipoDes) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        ultimaFechaSPAvaSub = settings.getString("UltimaFechaModAvaSubServidor_" + proyectoActivoId, null);

        if (tipoDes.equals("MaestrosSubContratas")) {
            /** Se obtienen todos los datos que va a mandar el servidor*/
            db.beginTransaction();
            //Actualizo los recursos de subcontratas
            SubcontratasGET subcontrataGETS = new Gson().fromJson(json, SubcontratasGET.class);
            // Each table is cleared only when its new list is non-empty, so an empty server list
            // keeps the old rows instead of wiping them.
            if (subcontrataGETS == null || subcontrataGETS.getListaRecursos().isEmpty()) {
            } else {
                // The delete and inserts run inside the open transaction, so both tables commit
                // together only at setTransactionSuccessful.
                db.delete("RecursosSubcontratas", null, null);
                for (RecursoSubcontrata row : subcontrataGETS.getListaRecursos()) {
                    ContentValues registro = new ContentValues();
                    registro.put("id", row.getId());
                    registro.put("cultura", row.getCultura());
                    registro.put("descripcion", row.getDescripcion());

                    db.insert("RecursosSubcontratas", null, registro);
                }
            }
            //Actualizo el resto de Subcontratas
            if (subcontrataGETS == null || subcontrataGETS.getListaSubcontratas().isEmpty()) {
            } else {
                db.delete("SubcontratasProyectoProceso", null, null);
                for (SubcontrataProyectoProceso row : subcontrataGETS.getListaSubcontratas()) {
                    ContentValues registro1 = new ContentValues();
                    registro1.put("idproyespec", row.getIdProyectoEspecialidad());
                    registro1.put("idProyectoProceso", row.getIdProyectoProceso());
                    registro1.put("categoria", row.getCategoria());
                    registro1.put("proceso", row.getProceso());
                    registro1.put("cultura", row.getCultura());
                    registro1.put("idSubcontrata", row.getIdSubcontrata());
                    registro1.put("nombreSubcontrata", row.getNombreSubcontrata());
                    registro1.put("idUsuario", row.getIdUsuario());
                    registro1.put("idUsuarioDelegado", row.getIdUsuDelegado());

                    db.insert("SubcontratasProyectoProceso", null, registro1);
                }

            }
            db.setTransactionSuccessful();
            db.endTransaction();

            //guardamos los cambios
            db.close();
        }

        if (tipoDes.equals("AvanceSubcontratas")) {
            /** Se obtienen todos los datos que va a mandar el servidor*/
            TypeToken<List<GetAvancesSubcontratasRecurso>> listaAvancesTT = new TypeToken<List<GetAvancesSubcontratasRecurso>>() {
            };
            // Parses the raw array with a TypeToken, because without it Gson can't know the list's
            // element type at runtime.
            List<GetAvancesSubcontratasRecurso> listaAvancesSubcontratas = new Gson().fromJson(json, listaAvancesTT.getType());
            // With a stored sync date this is an incremental update. Each row is matched by its
            // server id, updated if it already exists locally and inserted otherwise, so rows sent
            // again don't duplicate.
            if (!TextUtils.isEmpty(ultimaFechaSPAvaSub)) {
                Log.d(TAG, "insert de registro via verificacion con select ");
                for (GetAvancesSubcontratasRecurso row : listaAvancesSubcontratas) {
                    ContentValues registro1 = new ContentValues();
                    registro1.put("idProyectoProceso", row.getIdProyectoProceso());
                    registro1.put("idSubcontrata", row.getIdSubcontrata());
                    // Server dates with a midnight time part are cut to yyyy-MM-dd, the form the
                    // local day queries use; any other time part is left as it is.
                    registro1.put("fecha", row.getFecha().replace("T00:00:00", ""));
                    registro1.put("idTipo", row.getIdTipo());
                    registro1.put("cantidad", row.getCantidad());
                    registro1.put("idUsuario", row.getIdUsuarioSubida());
                    registro1.put("idServidor", row.getId());
                    registro1.put("fechaModificacion", row.getFechaAutomatica());

                    Boolean existeId = sqliteSubcontratasHelper.existeIdservidor(row.getId().toString());
                    Log.d(TAG, "existeId => " + existeId);
                    Log.d(TAG, "registro => " + registro1.toString());
                    // A null from the helper counts as not found and leads to an insert.
                    if (existeId != null && existeId) {
                        Log.d(TAG, "update de registro");
                        db.update(tipoDes, registro1, "idServidor" + "=?", new String[]{row.getId().toString()});
                    } else {
                        Log.d(TAG, "insert de registro");
                        db.insert(tipoDes, null, registro1);
                    }
                }
                db.close();

            }else {
                     //Cuando mi app borro toda la informacion en la bd me actualizo todos los registros desde el inicio del proyecto
            try {
                // With no sync date, all rows are bulk-inserted in one transaction without the
                // per-row lookup. An insert that throws SQLException is logged and skipped, and
                // the finally block always ends the transaction.
                db.beginTransaction();
                for (GetAvancesSubcontratasRecurso row : listaAvancesSubcontratas) {
                    ContentValues registro1 = new ContentValues();
                    registro1.put("idProyectoProceso", row.getIdProyectoProceso());
                    registro1.put("idSubcontrata", row.getIdSubcontrata());
                    registro1.put("fecha", row.getFecha().replace("T00:00:00", ""));
                    registro1.put("idTipo", row.getIdTipo());
                    registro1.put("cantidad", row.getCantidad());
                    registro1.put("idUsuario", row.getIdUsuarioSubida());
                    registro1.put("idServidor", row.getId());
                    registro1.put("fechaModificacion", row.getFechaAutomatica());

                    try {
                        db.insert(tipoDes, null, registro1);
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
        }

        if (tipoDes.equals("MaestrosSubContratas")) {
            // Starts the progress download only after master data is committed, passing the date
            // read before any writes.
            ObtenerAvancesSubcontratasTask download = new ObtenerAvancesSubcontratasTask(token, proyectoActivoId, usuarioLogado, ultimaFechaSPAvaSub);
            download.execute();
        }
        if (tipoDes.equals("AvanceSubcontratas")) {
            // Final step: the newest server date becomes the next request's sync point, then the
            // spinner closes and the list is rebuilt.
            String fecha = sqliteSubcontratasHelper.ultimoDiaConsolidadoServidor(proyectoActivoId);
            guardarSPFechaActualizacionAvancesSub(fecha);
            progress.dismiss();
            crearListViewSubcontratas();
        }
    }


}

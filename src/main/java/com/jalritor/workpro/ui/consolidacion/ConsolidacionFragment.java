/*
 * Drives a calendar screen where a user reviews one day of work progress for the active project
 * and closes (consolidates) it. Picking a day, either by a calendar click or through
 * cargaDiaCalendario, stores that day in selectedDay and selectedDaySql. It then asks
 * cargarDatosConsolidacionDia to show the pending rows, the already consolidated rows, or an empty
 * state. The buttons open progress entry, delete the day's progress and comments, or consolidate
 * the day; consolidating writes to SQLite and, when online, starts a chain of AsyncTasks that
 * fetches server-side deletions, checks the stored credentials, uploads progress, then uploads
 * comments. Deleting a day and finishing the comment upload both end by detaching and reattaching
 * the fragment, so onCreateView rebuilds everything from the database.
 */
package com.jalritor.workpro.ui.consolidacion;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.jalritor.workpro.R;
import com.jalritor.workpro.activities.LoginActivity;
import com.jalritor.workpro.adapters.ConsolidacionDiaAdapter;
import com.jalritor.workpro.pojo.AvanceWorkPro;
import com.jalritor.workpro.pojo.ComentarioWorkPro;
import com.jalritor.workpro.pojo.EliminarConsolidado;
import com.jalritor.workpro.pojo.Proyecto;
import com.jalritor.workpro.pojo.ResponseAvanceWorkPro;
import com.jalritor.workpro.pojo.ResponseComentariosWorkPro;
import com.jalritor.workpro.pojo.ResponseToken;
import com.jalritor.workpro.pojo.enums.TypeComentario;
import com.jalritor.workpro.retrofit.APIService;
import com.jalritor.workpro.retrofit.ApiUtils;
import com.jalritor.workpro.sqlLite.AdminSqliteOpenHelper;
import com.jalritor.workpro.sqlLite.SqliteComentariosHelper;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.sqlLite.SqliteProyectosHelper;
import com.jalritor.workpro.sqlLite.pojo.Consolidacion;
import com.jalritor.workpro.utils.AlertDialogCreator;
import com.jalritor.workpro.utils.Commons;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * User, project and token values come from the "Dispositivo" shared preferences in onCreateView.
 * The inner task classes are non-static and read fragment fields such as selectedDaySql, idUsuario
 * and idproyespec when their callbacks run, so changing those fields while an upload is in flight
 * changes what later steps query.
 */
public class ConsolidacionFragment extends Fragment {

    private static final String TAG = ConsolidacionFragment.class.getSimpleName();

    private CompactCalendarView compactCalendarView;
    /**
     * Header texts: the selected month, the selected day, the status message shown above the list,
     * and the message under the empty-state animation.
     */
    private TextView textViewMesSeleccionadoCalCons,
            textViewDiaSeleccionadoCalCons,
            twinformacionTopDia,
            twTextoAnimacionConsolidacion;
    private ImageView ivTopDiaImage;
    private ImageButton buttonOcultarCalendarioConsolidacion;
    private Button buttonAvance, buttonConsolidar, buttonBorrarAvance;
    /**
     * Three panels switched purely by visibility: the empty-state or warning panel, the action
     * button bar, and the day status banner that marks a day as pending or consolidated.
     */
    private LinearLayout layoutSinResultadosConsolidacion, linearLayoutBotoneraConsolidacion, layoutDiaConsolidado;

    /**
     * Mirrors whether the calendar is collapsed, so the toggle button knows whether to call
     * showCalendar or hideCalendar; recargaConsolidacionFragment resets it to false before the
     * view is rebuilt.
     */
    private Boolean calendarioOculto = false;
    /**
     * The month header formatter uses the device language; the two day formatters use a Spanish
     * locale with numeric patterns, giving dd-MM-yyyy for display and yyyy-MM-dd for SQLite
     * queries, navigation arguments and server calls.
     */
    private DateFormat dateFormatMes, dateFormatDia, dateFormatDiaSql;
    private LottieAnimationView animacion;

    //RecyclerView
    private RecyclerView recyclerViewConsolidacionDia;
    /**
     * Recreated on every day load; it receives listaConsolidacion, whose previous instance is
     * cleared before the field is pointed at the new query result.
     */
    private ConsolidacionDiaAdapter mAdapterRelleno;
    //Data Set
    private List<Consolidacion> listaConsolidacion = null;

    /**
     * Loaded from SQLite with the stored project id and language; cargarDatosConsolidacionDia
     * calls getIdEspecialidad on it in every branch, so the lookup has to return a project.
     */
    public Proyecto proyectoActivo;
    /**
     * Copies of the stored project and user ids; these are the filters the SQLite helpers and the
     * upload tasks use.
     */
    public String idproyespec;
    public String idUsuario;

    private SharedPreferences settings;
    private String usuarioLogado = "";
    private String proyectoActivoId = "";

    /**
     * Language code of the device configuration, passed through Commons.ComprobarLocale, then used
     * for the month header and the localized SQLite queries.
     */
    public String locale;

    /**
     * Shared, non-cancelable spinner for the upload chain. It is dismissed by the empty-list
     * branch of insertarConsolidacion, by either failure branch of AvanceTask, or at the end of
     * ComentariosTask.
     */
    private ProgressDialog progress;

    public APIService mAPIService;
    public SqliteProyectosHelper sqliteProyectosHelper;
    public SqliteConsolidarHelper sqliteConsolidarHelper;
    private SqliteComentariosHelper sqliteComentariosHelper;
    /**
     * Opens the "administracion" database with the version number taken from a string resource; in
     * this class only ActualizaDatosTablasGestion uses it, for direct deletes.
     */
    private AdminSqliteOpenHelper adminSqliteOpenHelper;

    /**
     * The selected day in display and yyyy-MM-dd form. cargaDiaCalendario and a click on a
     * non-future day always set both together. The buttons, the dialogs and the tasks read them
     * later.
     */
    private String selectedDay = "";
    private String selectedDaySql = "";
    /**
     * Read once from preferences. The upload tasks send this stored value; VerificaTokenTask only
     * checks the credentials and does not replace it.
     */
    private String token = "";

    /**
     * Calendar markers for consolidation days, reloaded from SQLite in onCreateView and again
     * after a successful comment upload.
     */
    private List<Event> eventos = new ArrayList<>();

    /**
     * Parser used by verificarConsolidacionPasado; unlike the day formatters it relies on the
     * default locale.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    @SuppressLint("StringFormatInvalid")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Everything below runs on each view creation, including the rebuild from
        // recargaConsolidacionFragment. Preferences, helpers, the active project and calendar
        // events are therefore re-read every time.
        final View root = inflater.inflate(R.layout.fragment_consolidacion, container, false);

        settings = getActivity().getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        usuarioLogado = settings.getString("Usuario","");
        proyectoActivoId = settings.getString("proyectoActivoId","");
        idUsuario = usuarioLogado;
        idproyespec = proyectoActivoId;

        token = settings.getString("Token","");

        locale = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        locale = Commons.ComprobarLocale(locale);

        adminSqliteOpenHelper = new AdminSqliteOpenHelper(getActivity(),
                "administracion",
                null,
                Integer.valueOf(getActivity().getResources().getString(R.string.version_bbdd)));

        // The message set here is replaced with the upload text in insertarConsolidacion before
        // the spinner is shown.
        progress = new ProgressDialog(this.getActivity());
        progress.setMessage(getString(R.string.loading));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);

        sqliteComentariosHelper = new SqliteComentariosHelper(getActivity());
        sqliteConsolidarHelper = new SqliteConsolidarHelper(getActivity());
        sqliteProyectosHelper = new SqliteProyectosHelper(getActivity());
        proyectoActivo = sqliteProyectosHelper.getProyectoActivo(proyectoActivoId, locale);

        mAPIService = ApiUtils.getAPIService();

        compactCalendarView = root.findViewById(R.id.compactcalendar_view_consolidacion);
        textViewMesSeleccionadoCalCons = root.findViewById(R.id.textViewMesSeleccionadoCalCons);
        textViewDiaSeleccionadoCalCons = root.findViewById(R.id.textViewDiaSeleccionadoCalCons);
        twinformacionTopDia = root.findViewById(R.id.twinformacionTopDia);
        ivTopDiaImage = root.findViewById(R.id.ivTopDiaImage);
        buttonOcultarCalendarioConsolidacion = root.findViewById(R.id.buttonOcultarCalendarioConsolidacion);
        recyclerViewConsolidacionDia = root.findViewById(R.id.recyclerViewConsolidacionDia);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerViewConsolidacionDia.setLayoutManager(layoutManager);
        recyclerViewConsolidacionDia.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));

        twTextoAnimacionConsolidacion = root.findViewById(R.id.twTextoAnimacionConsolidacion);
        animacion = root.findViewById(R.id.animation_view_consolidacion);
        buttonAvance = root.findViewById(R.id.buttonAvance);
        buttonConsolidar = root.findViewById(R.id.buttonConsolidar);
        buttonBorrarAvance = root.findViewById(R.id.buttonBorrarAvance);
        layoutSinResultadosConsolidacion = root.findViewById(R.id.LayoutSinResultadosConsolidacion);
        linearLayoutBotoneraConsolidacion = root.findViewById(R.id.linearLayoutBotoneraConsolidacion);
        layoutDiaConsolidado = root.findViewById(R.id.LayoutDiaConsolidado);

        dateFormatMes = new SimpleDateFormat("MMMM - yyyy", new Locale(locale));
        dateFormatDia = new SimpleDateFormat("dd-MM-yyyy", new Locale("es"));
        dateFormatDiaSql = new SimpleDateFormat("yyyy-MM-dd", new Locale("es"));

        // Weeks start on Monday and the weekday headers use three-letter abbreviations.
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendarView.setUseThreeLetterAbbreviation(true);

        eventos = sqliteConsolidarHelper.obtenerEventosCalendarioConsolidacion(idUsuario, idproyespec);

        compactCalendarView.addEvents(eventos);

        // A day click either shows a warning for a future date or loads the day normally; a month
        // scroll only rewrites the month header and does not change the selected day.
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                /**INICIO DE VALIDACION DE FECHAS **/
                Calendar calendarHoy = Calendar.getInstance();
                Date today = new Date();
                calendarHoy.setTime(today);

                Calendar cal = Calendar.getInstance();
                cal.setTime(dateClicked);

                Log.d(TAG, getString(R.string.dia_seleccionado) + dateClicked);
                // Compares the clicked date with the current moment, so only dates later than now
                // are refused. In this branch selectedDay and selectedDaySql keep their previous
                // values, and the list and button bar are hidden so those stale values cannot be
                // acted on.
                if (cal.after(calendarHoy)) {
                    twTextoAnimacionConsolidacion.setText(getString(R.string.prohibido_operar_consolidacion));
                    twTextoAnimacionConsolidacion.setTextColor(getResources().getColor(R.color.red_400));
                    animacion.setAnimation(R.raw.warning_sign_lottie);
                    animacion.playAnimation();
                    layoutSinResultadosConsolidacion.setVisibility(View.VISIBLE);
                    recyclerViewConsolidacionDia.setVisibility(View.GONE);
                    linearLayoutBotoneraConsolidacion.setVisibility(View.GONE);
                    layoutDiaConsolidado.setVisibility(View.GONE);
                    Log.d(TAG, "Day was clicked events: onDayClick " + compactCalendarView.getEvents(dateClicked).toString());
                } else {

                    // Both forms of the day are stored before loading, because the buttons and the
                    // upload chain read these fields later rather than the clicked date.
                    selectedDay = dateFormatDia.format(dateClicked);
                    selectedDaySql = dateFormatDiaSql.format(dateClicked);

                    twTextoAnimacionConsolidacion.setText(getString(R.string.no_hay_datos_de_avance_ni_consolidaci_n_para_este_d_a));
                    twTextoAnimacionConsolidacion.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    // The loader animation is only set here; cargarDatosConsolidacionDia plays it
                    // when the day turns out to have no data.
                    animacion.setAnimation(R.raw.legoloader_lottie);
                    layoutSinResultadosConsolidacion.setVisibility(View.GONE);
                    recyclerViewConsolidacionDia.setVisibility(View.VISIBLE);
                    // The button bar is shown first. cargarDatosConsolidacionDia hides it again
                    // when the day is already consolidated or has no rows.
                    linearLayoutBotoneraConsolidacion.setVisibility(View.VISIBLE);

                    textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_seleccionado) + " " + dateFormatDia.format(dateClicked));

                    Log.d(TAG, "Day was clicked events: onDayClick " + compactCalendarView.getEvents(dateClicked).toString());
                    cargarDatosConsolidacionDia(dateFormatDiaSql.format(dateClicked), dateClicked);
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.d(TAG, "Month was scrolled to: " + firstDayOfNewMonth);
                textViewMesSeleccionadoCalCons.setText(dateFormatMes.format(firstDayOfNewMonth));
            }
        });

        buttonOcultarCalendarioConsolidacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarioOculto) {
                    calendarioOculto = false;
                    compactCalendarView.showCalendar();
                } else {
                    calendarioOculto = true;
                    compactCalendarView.hideCalendar();
                }
            }
        });


        // An incoming "fecha_consolidacion" argument in yyyy-MM-dd form selects that day; an
        // unparsable value falls back to today, as does having no arguments. Because arguments
        // persist, a reload returns to the argument date rather than to the day last clicked.
        if(getArguments() != null){

            Bundle args = getArguments();
            try {
                String fechaEntrada = args.getString("fecha_consolidacion");
                Date fechaConsolidacionEntrada = dateFormatDiaSql.parse(fechaEntrada);
                cargaDiaCalendario(fechaConsolidacionEntrada);
            } catch (ParseException e) {
                e.printStackTrace();
                cargaDiaCalendario(Calendar.getInstance().getTime());
            }
        }else{
            cargaDiaCalendario(Calendar.getInstance().getTime());
        }


        /**BOTONES DE FUNCIONALIDAD SOBRE LA SELECCIÓN ACTUAL*/
        buttonAvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the selected day to the progress screen as "fecha_avance", in yyyy-MM-dd
                // form.
                Bundle bundle = new Bundle();
                bundle.putString("fecha_avance", selectedDaySql);
                Navigation.findNavController(root).navigate(R.id.nav_avance_obra,bundle);

            }
        });

        buttonConsolidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. First, the day must not be later than the minimum date from
                // SQLite. Then, if any planned teams lack progress, the dialog that requires a
                // justification opens; otherwise the one with an optional comment opens.
                if (verificarConsolidacionPasado(selectedDaySql)) {
                    String equiposSinAvance = sqliteConsolidarHelper.obtenerPlanificacionPendienteByUsuario(usuarioLogado, idproyespec, selectedDaySql);
                    if (TextUtils.isEmpty(equiposSinAvance)) {
                        mostrarDialogo();
                    } else {
                        mostrarDialogoPlanPendiente(equiposSinAvance);
                    }
                } else {
                    mostrarDialogoNoPermiteConsolidacionFutura();
                }
            }
        });
        /**FIN DE FUNCIONALIDAD SOBRE SELECCION ACTUAL**/

        buttonBorrarAvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is HTML built around selectedDay; nothing is deleted unless the
                // positive button is pressed.
                AlertDialog.Builder alertDialogBuilder = AlertDialogCreator.crearDialogError(getActivity(),
                        getString(R.string.eliminar_avance_titulo),
                        getString(R.string.eliminar_avance_mensaje1) + " <font color='#EF5350'><b> " + selectedDay + " </b></font>.<br> "+ getString(R.string.eliminar_avance_mensaje2) + " </font>",
                        getActivity().getResources().getDrawable(R.drawable.ic_delete)
                );

                alertDialogBuilder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Progress rows and comments for the day are deleted together, then the
                        // fragment is rebuilt so the list and the calendar markers are re-read
                        // from the database.
                        sqliteConsolidarHelper.borrarAvanceDia(idproyespec, idUsuario, selectedDaySql);
                        sqliteComentariosHelper.borrarComentarios(idproyespec,idUsuario,selectedDaySql);
                        recargaConsolidacionFragment();
                    }
                });

                alertDialogBuilder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog alertDialog = alertDialogBuilder.create();

                // Button colours are applied in onShow because getButton returns the buttons only
                // once the dialog has been shown.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    public void onShow(DialogInterface dialog) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(getActivity().getResources()
                                        .getColor(R.color.red_400));

                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setTextColor(getActivity().getResources()
                                        .getColor(R.color.grey_400));
                    }
                });
                alertDialog.show();
            }
        });
        return root;
    }

    /**
     * Selects a day from code: moves the calendar to it, fills both day fields and the headers,
     * then loads the day's rows. Unlike a click, it applies no future-date check.
     */
    private void cargaDiaCalendario(Date dia) {
        compactCalendarView.setCurrentDate(dia);
        /**Obetenemos la fecha en format dd-MM-yyyy **/
        selectedDay = dateFormatDia.format(dia);
        /** Obetenemos la fecha en formato yyyy-MM-dd **/
        selectedDaySql = dateFormatDiaSql.format(dia);

        textViewMesSeleccionadoCalCons.setText(dateFormatMes.format(dia));
        textViewDiaSeleccionadoCalCons.setText(getString(R.string.dia_seleccionado) + " " + dateFormatDia.format(dia));
        cargarDatosConsolidacionDia(dateFormatDiaSql.format(dia), dia);
    }

    /**
     * Returns true when fechaAvance falls on or before the date returned by
     * obtenerFechasMinimaConsolidacionSeleccion, and false when it is later, empty or unparsable.
     * For example, with that date at some day D, the parsed midnight of D is not after it, so the
     * result is true; D plus one day is after it, so the result is false and the refusal dialog
     * opens.
     */
    private boolean verificarConsolidacionPasado(String fechaAvance) {
        if (!TextUtils.isEmpty(fechaAvance)) {
            Calendar cal = sqliteConsolidarHelper.obtenerFechasMinimaConsolidacionSeleccion();
            boolean sePuede;
            try {
                Date fechaAvanceDate = formatter.parse(fechaAvance);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(fechaAvanceDate);
                sePuede = calendar.after(cal);
            } catch (ParseException e) {
                Log.e(TAG, e.getMessage());
                return false;
            }
            return !sePuede;
        } else {
            return false;
        }
    }

    /**
     * Shows, in dd-MM-yyyy form, the limit date from the same SQLite call that
     * verificarConsolidacionPasado compares against.
     */
    private void mostrarDialogoNoPermiteConsolidacionFutura() {
        Calendar cal = sqliteConsolidarHelper.obtenerFechasMinimaConsolidacionSeleccion();
        String minima = dateFormatDia.format(cal.getTime());

        AlertDialog.Builder alertDialogBuilder = AlertDialogCreator.crearDialogError(getActivity(),
                getString(R.string.avance_anterior),
                getString(R.string.avance_anterior_m_1) + "<font color='#EF5350'><b> " + minima + "</b></font>.<br> "+getString(R.string.avance_anterior_m_2),
                getActivity().getResources().getDrawable(R.drawable.ic_prohibido));

        alertDialogBuilder.setPositiveButton(getString(R.string.cerrar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getActivity().getResources()
                                .getColor(R.color.red_400));
            }
        });
        alertDialog.show();
    }

    /**
     * Confirmation dialog for a day with no pending planning; the comment typed here is optional.
     */
    private void mostrarDialogo() {

        AlertDialog.Builder alertDialogBuilder = AlertDialogCreator.crearDialogDefault(getActivity(),
                getString(R.string.confirmacion_consolidacion),
                getString(R.string.cedrrar_dia_1) +  " <font color='#4CAF50'>" + selectedDay + " </font>. " + getString(R.string.cedrrar_dia_2),
                getActivity().getResources().getDrawable(R.drawable.ic_component)
        );

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null root; the parent check detaches the view from any existing parent
        // before setView, since a view can belong to only one parent.
        View customAlert = inflater.inflate(R.layout.textarea_edit_text, null);
        if (customAlert.getParent() != null)
            ((ViewGroup) customAlert.getParent()).removeView(customAlert);
        final EditText input = customAlert.findViewById(R.id.etObservacionesEquipo);
        input.setHint(R.string.hint_comentarios_consolidacion);

        alertDialogBuilder.setView(customAlert);
        // Not cancelable, so the dialog closes only through the close button or through
        // insertarConsolidacion.
        alertDialogBuilder.setCancelable(false);
        // Left empty on purpose. The real handler is attached to the button after show(), which
        // stops a click from closing the dialog automatically and lets insertarConsolidacion
        // decide when to dismiss.
        alertDialogBuilder.setPositiveButton(getString(R.string.boton_consolidar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        alertDialogBuilder.setNegativeButton(getActivity().getString(R.string.cerrar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // getButton returns a button only after show(), which is why this override follows
        // alertDialog.show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Line breaks are removed, so a comment typed over two lines is stored joined,
                // with no separator.
                String textoFinal = input.getText().toString().replaceAll("\n", "");
                insertarConsolidacion(alertDialog, textoFinal);
            }
        });
        // android.R.id.message can be found only after show(); setTextSize with a single argument
        // uses scaled pixels.
        TextView textViewMensaje = alertDialog.findViewById(android.R.id.message);
        textViewMensaje.setTextSize(12);
        textViewMensaje.setTypeface(null, Typeface.BOLD);
    }

    @SuppressLint("SetTextI18n")
    private void mostrarDialogoPlanPendiente(final String equiposSinAvance) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(Html.fromHtml("<font color='#FF0000'>" + getString(R.string.equipos_sin_avance) + "</font>"))
                .setCancelable(false)
                .setIcon(getActivity().getResources().getDrawable(R.drawable.ic_warning_red));


        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.alert_dialog_scrollable, null);

        final EditText input = view.findViewById(R.id.edittextADS);
        input.setHint(R.string.hint_equipos_sin_avance);

        builder.setView(view);
        builder.setPositiveButton(getString(R.string.boton_consolidar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.setNegativeButton(getActivity().getString(R.string.cerrar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialogComentario = builder.create();
        alertDialogComentario.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                alertDialogComentario.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getActivity().getResources()
                                .getColor(R.color.red_400));

                alertDialogComentario.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getActivity().getResources()
                                .getColor(R.color.grey_400));
            }
        });
        alertDialogComentario.show();

        // Same post-show override as in mostrarDialogo, so a justification that is too short keeps
        // the dialog open and puts an error on the field.
        alertDialogComentario.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is measured after newlines are removed: "abc de" has 6 characters and
                // is accepted, while "abcde" has 5 and is rejected.
                String textoFinal = input.getText().toString().replaceAll("\n", "");
                // Se exige una justificación de más de 5 caracteres
                if (!TextUtils.isEmpty(textoFinal) && textoFinal.length() > 5) {
                    insertarConsolidacion(alertDialogComentario, textoFinal);
                } else {
                    input.setError(getString(R.string.campo_requerido_5carc));
                }
            }
        });

        // This message view sits inside the custom layout, so it is found through view, not the
        // dialog. It combines the day and the pending-teams string as HTML.
        TextView textViewMensaje = view.findViewById(R.id.textviewMessageADS);
        textViewMensaje.setTextSize(10);
        textViewMensaje.setTypeface(null, Typeface.BOLD);
        textViewMensaje.setText(Html.fromHtml(getString(R.string.cedrrar_dia_1)
                + "<font color='#4CAF50'> " + selectedDay + " </font>. "
                + getString(R.string.cedrrar_dia_2)
                + "<br>" + "<br>" + "<font color='#FF0000'>"
                + getString(R.string.plan_equipos_mensaje_error) + "<br>"
                + equiposSinAvance + "</font>"));
    }

    /**
     * Stores the comment, if any, as a TypeComentario.C row, then the consolidation row for the
     * day. If that insert reports failure, nothing else runs and the dialog stays open. Offline,
     * the dialog closes and the data stays only in SQLite. Online, the spinner is shown and the
     * server-deletions task is started. The credential check, which continues into the uploads,
     * starts only when there are rows to send.
     */
    private void insertarConsolidacion(AlertDialog alertDialog, String observaciones) {
        /**Comprobamos el campo de observaciones */
        if (!TextUtils.isEmpty(observaciones)) {
            sqliteComentariosHelper.insertarComentario(idproyespec, null, null, idUsuario, null, selectedDaySql, observaciones, TypeComentario.C);
        }

        // A fresh helper bound to getContext replaces the field; the tasks started below use this
        // instance through the field.
        sqliteConsolidarHelper = new SqliteConsolidarHelper(getContext());

        boolean operacionCorrecta = sqliteConsolidarHelper.insertarConsolidacion(selectedDaySql, idUsuario, idproyespec);

        if(operacionCorrecta){
            if (Commons.isOnline(getActivity())) {
                progress.setMessage(getActivity().getResources().getString(R.string.subiendo_datos_servidor));
                progress.show();
                // Started ahead of the upload chain; its result is applied on its own through
                // ActualizaDatosTablasGestion, and nothing below waits for it.
                borradoDeRegistrosConsolidados();

                List<AvanceWorkPro> listaConsolidar =
                        sqliteConsolidarHelper.obtenerDatosConsolidadosWSByDate(selectedDaySql, idUsuario, idproyespec);
                // This list only decides whether to start the chain; VerificaTokenTask reads it
                // from SQLite again when it continues.
                if (listaConsolidar != null && !listaConsolidar.isEmpty()) {
                    lanzaValidacionToken();
                    alertDialog.dismiss();
                } else {
                    Log.e(TAG, "Lista vacia cuando deberia tener resultados");
                    progress.dismiss();
                    alertDialog.dismiss();
                }
            }else {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Loads the day with up to two queries: the pending, not yet consolidated rows first, and only
     * when there are none, the consolidated rows. The result selects one of three states: pending
     * rows with an orange banner, consolidated rows with a green banner and hidden buttons, or the
     * empty-state animation with everything else hidden. The adapter is rebuilt each time, and its
     * last argument is true only for consolidated rows.
     */
    private void cargarDatosConsolidacionDia(String fechaSql, Date dia) {
        Boolean actualizarListaConsolidacion = false;
        // Clearing empties the list the previous adapter holds before the field is pointed at the
        // new query result.
        if (listaConsolidacion != null) {
            listaConsolidacion.clear();
        }
        listaConsolidacion =
                sqliteConsolidarHelper.obtenerDatosConsolidacionSeleccionByDate(fechaSql, idUsuario, idproyespec, locale);
        if (listaConsolidacion != null && !listaConsolidacion.isEmpty()) {
            /** Muestra en el recycler los datos aún no consolidados **/
            layoutSinResultadosConsolidacion.setVisibility(View.GONE);
            recyclerViewConsolidacionDia.setVisibility(View.VISIBLE);

            mAdapterRelleno = new ConsolidacionDiaAdapter(listaConsolidacion,
                    this,
                    dia,
                    proyectoActivo.getIdEspecialidad(),
                    proyectoActivoId,
                    locale,
                    usuarioLogado,
                    actualizarListaConsolidacion);
            mAdapterRelleno.setHasStableIds(true);
            recyclerViewConsolidacionDia.setAdapter(mAdapterRelleno);

            // The button bar's visibility is not changed here; it keeps whatever the caller or the
            // layout set.
            layoutDiaConsolidado.setVisibility(View.VISIBLE);
            layoutDiaConsolidado.setBackgroundColor(getResources().getColor(R.color.orange_50));
            ivTopDiaImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_cone));
            twinformacionTopDia.setText(getResources().getString(R.string.aun_no_consolidado));
            twinformacionTopDia.setTextColor(getResources().getColor(R.color.orange_400));
            recyclerViewConsolidacionDia.setBackground(getResources().getDrawable(R.drawable.rectangle));
        } else {

            if (listaConsolidacion != null) {
                listaConsolidacion.clear();
            }

            actualizarListaConsolidacion = true;

            listaConsolidacion =
                    sqliteConsolidarHelper.obtenerDatosConsolidadosByDate(fechaSql, idUsuario, idproyespec, locale);

            if(listaConsolidacion != null && !listaConsolidacion.isEmpty()){
                /** Comprueba si hubiese datos consolidados y los muestra en el recycler **/
                layoutSinResultadosConsolidacion.setVisibility(View.GONE);
                recyclerViewConsolidacionDia.setVisibility(View.VISIBLE);

                mAdapterRelleno = new ConsolidacionDiaAdapter(listaConsolidacion,
                        this,
                        dia,
                        proyectoActivo.getIdEspecialidad(),
                        proyectoActivoId,
                        locale,
                        usuarioLogado,
                        actualizarListaConsolidacion);
                mAdapterRelleno.setHasStableIds(true);
                recyclerViewConsolidacionDia.setAdapter(mAdapterRelleno);

                // Consolidated days cannot be changed, so the buttons are hidden and the list gets
                // the disabled background.
                linearLayoutBotoneraConsolidacion.setVisibility(View.GONE);
                layoutDiaConsolidado.setVisibility(View.VISIBLE);
                layoutDiaConsolidado.setBackgroundColor(getResources().getColor(R.color.green_50));
                ivTopDiaImage.setImageDrawable(getResources().getDrawable(R.drawable.success));
                twinformacionTopDia.setText(getResources().getString(R.string.el_d_a_esta_consolidado_ya_no_puede_realizar_ninguna));
                twinformacionTopDia.setTextColor(getResources().getColor(R.color.colorAccent));
                recyclerViewConsolidacionDia.setBackground(getResources().getDrawable(R.drawable.rectangle_disable));
            }else{
                if (listaConsolidacion != null){
                    listaConsolidacion.clear();
                }

                // An adapter over the empty or null result still replaces the previous one, so
                // rows from an earlier day do not stay attached.
                mAdapterRelleno =  new ConsolidacionDiaAdapter(listaConsolidacion,
                        this,
                        dia,
                        proyectoActivo.getIdEspecialidad(),
                        proyectoActivoId,
                        locale,
                        usuarioLogado,
                        false);
                mAdapterRelleno.setHasStableIds(true);
                recyclerViewConsolidacionDia.setAdapter(mAdapterRelleno);

                recyclerViewConsolidacionDia.setVisibility(View.GONE);
                layoutSinResultadosConsolidacion.setVisibility(View.VISIBLE);
                animacion.playAnimation();
                linearLayoutBotoneraConsolidacion.setVisibility(View.GONE);
                layoutDiaConsolidado.setVisibility(View.GONE);

                recyclerViewConsolidacionDia.setBackground(getResources().getDrawable(R.drawable.rectangle));
            }
        }
    }

    /**
     * First step of the upload chain: it requests a token with the stored credentials, only to
     * confirm them. doInBackground returns "Success" when the reply status is exactly that. It
     * returns null when offline, on an empty body or on any other status, and "Excepcion#" plus
     * the message when the call throws.
     */
    public class VerificaTokenTask extends AsyncTask<Void, Void, String> {
        private final String mEmail;
        private final String mPassword;

        VerificaTokenTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        @Override
        protected String doInBackground(Void... params) {

            if (Commons.isOnline(getActivity())) {
                try {

                    ResponseToken data = mAPIService.GenerarToken(mEmail, mPassword).execute().body();
                    if (data != null) {
                        String status = data.getStatus();
                        Log.d(TAG, data.toString());
                        if (TextUtils.isEmpty(status) || !"Success".equals(status)) {
                            return null;
                        }
                        return status;
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return "Excepcion#" + e.getMessage();
                }
            }else{
                return null;
            }

        }

        @Override
        protected void onPostExecute(final String status) {

            // Only a "Success" result gets past this check; offline, refused and exception results
            // all go to CerrarSession. The rows are re-read from SQLite and sent with the stored
            // token field, not with anything the check returned.
            if (status != null && !status.startsWith("Excepcion#")) {

                List<AvanceWorkPro> listaConsolidar =
                        sqliteConsolidarHelper.obtenerDatosConsolidadosWSByDate(selectedDaySql, idUsuario, idproyespec);
                AvanceTask mAvance = new AvanceTask(token, listaConsolidar);
                mAvance.execute();

            } else {
                CerrarSession();
            }
        }
    }

    /**
     * Second step: posts the day's consolidated rows. doInBackground returns the body only when
     * its status flag is true; an empty body, a false status or an exception all yield null.
     */
    public class AvanceTask extends AsyncTask<Void, Void, ResponseAvanceWorkPro> {
        private String mToken;
        private List<AvanceWorkPro> mListaConsolidar;

        AvanceTask(String token, List<AvanceWorkPro> listaConsolidar) {
            mToken = token;
            mListaConsolidar = listaConsolidar;
        }

        @Override
        protected ResponseAvanceWorkPro doInBackground(Void... params) {
            try {

                Call<ResponseAvanceWorkPro> data = mAPIService.PostAvanceWorkPro(mToken, mListaConsolidar);
                Response<ResponseAvanceWorkPro> respuesta = data.execute();
                ResponseAvanceWorkPro responseAvanceWorkPro = respuesta.body();
                if (responseAvanceWorkPro != null) {
                    Log.d(TAG, responseAvanceWorkPro.toString());
                    if (responseAvanceWorkPro.status) {
                        return responseAvanceWorkPro;
                    } else {
                        return null;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(final ResponseAvanceWorkPro responseAvanceWorkPro) {

            // Continues only when the response list is non-empty. actualizarDatosConsolidadosWS
            // writes that list back to SQLite, and then every comment for the day is posted. A
            // failure at either point dismisses the spinner without reloading the fragment.
            if (responseAvanceWorkPro != null && responseAvanceWorkPro.response != null && !responseAvanceWorkPro.response.isEmpty()) {
                boolean correcto = sqliteConsolidarHelper.actualizarDatosConsolidadosWS(responseAvanceWorkPro.response);
                if (correcto) {
                    List<ComentarioWorkPro> listaComentarios =
                            sqliteComentariosHelper.obtenerTodosComentarioAvance(idproyespec, idUsuario, selectedDaySql);
                    ComentariosTask mComentarios = new ComentariosTask(token, listaComentarios);
                    mComentarios.execute();
                } else {
                    progress.dismiss();
                }
            } else {
               progress.dismiss();
            }
        }
    }

    /**
     * Last step: posts the day's comments with the same token; its doInBackground applies the same
     * status-flag rule as AvanceTask.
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
            try {

                Call<ResponseComentariosWorkPro> data = mAPIService.PostComentariosWorkPro(mToken, mListaComentarios);
                Response<ResponseComentariosWorkPro> respuesta = data.execute();
                ResponseComentariosWorkPro responseComentariosWorkPro = respuesta.body();
                if (responseComentariosWorkPro != null) {
                    Log.d(TAG, responseComentariosWorkPro.toString());
                    if (responseComentariosWorkPro.status) {
                        return responseComentariosWorkPro;
                    } else {
                        return null;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(final ResponseComentariosWorkPro responseComentariosWorkPro) {

            // Success refreshes the calendar markers and reloads through subidaCorrecta. Either
            // failure also dismisses the spinner and reloads, so the screen shows the local state
            // in all outcomes.
            if (responseComentariosWorkPro != null && responseComentariosWorkPro.response != null && !responseComentariosWorkPro.response.isEmpty()) {
                boolean correcto = sqliteComentariosHelper.actualizarDatosComentariosWS(responseComentariosWorkPro.response);
                if (correcto) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.guardado_con_exito), Toast.LENGTH_SHORT).show();
                    /** BORRAR TODO EL CALENDARIO Y SUS EVENTOS*/
                    compactCalendarView.removeAllEvents();

                    //EVENTOS CONSOLIDACION
                    eventos = sqliteConsolidarHelper.obtenerEventosCalendarioConsolidacion(idUsuario, idproyespec);
                    compactCalendarView.addEvents(eventos);

                    subidaCorrecta();
                } else {
                    progress.dismiss();
                    recargaConsolidacionFragment();
                }
            } else {
                progress.dismiss();
                recargaConsolidacionFragment();
            }
        }
    }

    private void subidaCorrecta() {
        progress.dismiss();
        recargaConsolidacionFragment();
    }

    /**
     * Makes onCreateView run again by detaching and reattaching this fragment. From Android N on,
     * two separate commitNow calls finish the detach before the attach; older versions put both in
     * one commit.
     */
    private void recargaConsolidacionFragment() {
        /**RECARGAMOS EL FRAGMENTO**/
        FragmentManager fragmentManager = getFragmentManager();
        calendarioOculto = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fragmentManager.beginTransaction().detach(ConsolidacionFragment.this).commitNow();
            fragmentManager.beginTransaction().attach(ConsolidacionFragment.this).commitNow();
        } else {
            fragmentManager.beginTransaction().detach(ConsolidacionFragment.this).attach(ConsolidacionFragment.this).commit();
        }
    }

    /**
     * Starts the download of server-side deletions for the active project, using the stored token.
     */
    private void borradoDeRegistrosConsolidados(){
        EliminarAvancesConsolidadosTask avancesBorrados =
                new EliminarAvancesConsolidadosTask(token, proyectoActivoId);
        avancesBorrados.execute();
    }

    /**
     * Fetches a JSON array of deleted progress entries. doInBackground returns the raw array text,
     * or null on an error reply or an exception. For an error reply, errorAT records the status
     * code and the error body text.
     */
    public class EliminarAvancesConsolidadosTask extends AsyncTask<Void, Void, String> {

        private final String TAG_TASKS = EliminarAvancesConsolidadosTask.class.getSimpleName();

        private String mToken;
        private String idProyecto;
        public String errorAT = "";

        public EliminarAvancesConsolidadosTask(String token, String idproyecto) {
            mToken = token;
            this.idProyecto = idproyecto;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                Call<JsonArray> data = mAPIService.GetTrackersAvancesBorrados(mToken, idProyecto);
                Response<JsonArray> respuesta = data.execute();
                JsonArray respuestaOk = respuesta.body();

                if (respuestaOk != null) {
                    Log.d(TAG_TASKS, "Respuesta Correcta");
                    return respuestaOk.toString();
                } else {
                    String statusCode = "Codigo Respuesta " + respuesta.code() + "\n";
                    String mensaje = "Mensaje" + respuesta.errorBody().string() + "\n";
                    errorAT = "Metodo ObtenerProyectosProcesosCategoriasTask\n"
                            + statusCode
                            + mensaje;
                    return null;
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return null;
            }

        }

        @Override
        protected void onPostExecute(final String resultado) {

            // Non-empty text is applied to SQLite on the main thread through
            // ActualizaDatosTablasGestion.
            if (resultado != null && !TextUtils.isEmpty(resultado)) {
                ActualizaDatosTablasGestion(resultado, "AvanceObraConsolidacionBorrado");
            }

        }
    }

    /**
     * Handles only the "AvanceObraConsolidacionBorrado" kind; any other tipo opens the writable
     * database and does nothing more. Each parsed entry deletes the AvanceObraConsolidacion rows
     * that match its four ids, limited to rows that have a server id, so rows without one stay.
     * Each delete has its own try, so one failing entry does not stop the rest.
     */
    public void ActualizaDatosTablasGestion(String resultado, String tipo) {
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();

        if (tipo.equals("AvanceObraConsolidacionBorrado")) {

            Type EliminarConsolidadoType = new TypeToken<List<EliminarConsolidado>>() {}.getType();
            Gson gson = new Gson();
            List<EliminarConsolidado> EliminarConsolidadoList = gson.fromJson(resultado, EliminarConsolidadoType);

            for (EliminarConsolidado consolidacionBorrada : EliminarConsolidadoList) {
                try {

                    int deletedRow = db.delete("AvanceObraConsolidacion",
                            "idproyespec=? AND idProyectoProceso=? AND idCategoria=? AND idTracker=? AND idServidor NOT NULL",
                            new String[]{consolidacionBorrada.getIdProyectoEspecialidad(),
                                    consolidacionBorrada.getIdProyectoProceso(),
                                    consolidacionBorrada.getIdCategoria(),
                                    consolidacionBorrada.getIdTracker()
                            });
                    Log.d(TAG, "Elemento borrado => " + deletedRow);
                } catch (Exception e) {
                    Log.e(TAG, "Elemento borrado EXCEPCION=> " + e.getMessage());
                }
            }
            // Closed only inside this branch, after all the deletes have run.
            db.close();
        }

    }

    /**
     * Credentials are read from the "Usuario" and "Password" preferences at call time rather than
     * from fields, so they follow the most recently stored login.
     */
    private void lanzaValidacionToken() {
        String email = settings.getString("Usuario","");
        String password = settings.getString("Password","");
        VerificaTokenTask mVerificaToken = new VerificaTokenTask(email, password);
        mVerificaToken.execute((Void) null);
    }

    /**
     * Reached when the credential check fails or cannot run. It shows a fixed Spanish message and
     * starts LoginActivity without finishing the current activity.
     */
    public void CerrarSession() {
        Toast.makeText(getActivity(), "Se ha cerrado la session del usuario.", Toast.LENGTH_SHORT).show();
        Intent newActivity = new Intent(getActivity(), LoginActivity.class);
        startActivity(newActivity);
    }
}

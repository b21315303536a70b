/*
 * Builds the home screen. On view creation it reads the stored user, active project and sync flag
 * from the "Dispositivo" preferences, fills the navigation drawer header, and switches between the
 * no-project and selected-project layouts. It then loads consolidation records for that user,
 * project and language from SQLite into a vertical RecyclerView, or shows an empty-results layout
 * instead. Tapping a row shows a toast and navigates to the consolidation screen, passing the
 * row's date as "fecha_consolidacion". The info icon rebuilds the project details from SQLite on
 * every tap and shows them in a dialog, and each resume asks the hosting MainActivity to refresh
 * its drawer.
 */
package com.jalritor.workpro.ui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.jalritor.workpro.R;
import com.jalritor.workpro.activities.MainActivity;
import com.jalritor.workpro.adapters.ConsolidacionDiaInicioAdapter;
import com.jalritor.workpro.adapters.ItemListener;
import com.jalritor.workpro.pojo.Proyecto;
import com.jalritor.workpro.pojo.UsuarioSSFF;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.sqlLite.SqliteProyectosHelper;
import com.jalritor.workpro.sqlLite.SqliteUsuariosSSFFHelper;
import com.jalritor.workpro.sqlLite.pojo.Consolidacion;
import com.jalritor.workpro.sqlLite.pojo.ConsolidacionDetalle;
import com.jalritor.workpro.utils.AlertDialogCreator;
import com.jalritor.workpro.utils.Commons;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends Fragment {

    /**
     * Log tag used by the lifecycle debug messages in onResume and onPause.
     */
    private static String TAG="HomeFragment";

    private DateFormat dateFormatDiaSql;
    /**
     * Set to the hosting activity in onCreateView and used to open the preferences.
     */
    private Context context;
    private TextView navusuario, navproyecto;
    private String locale;
    private String proyecto;
    private String usuarioLogado = "";
    private String proyectoActivoId = "";
    private boolean sincronizacionMaestros;
    private SqliteUsuariosSSFFHelper sqliteUsuariosSSFFHelper;
    private SqliteProyectosHelper sqliteProyectosHelper;
    private Proyecto proyectoActivo;

    private LinearLayout layoutNoProyecto;
    private LinearLayout layoutProyectoSeleccionado;
    private LinearLayout layoutSinResultadosInicio;

    public SqliteConsolidarHelper sqliteConsolidarHelper;
    private ConsolidacionDiaInicioAdapter mAdapterRelleno;
    private RecyclerView recyclerViewPendienteConsolidar;
    /**
     * Shared between the load and the row click listener, which reads it by adapter position, so
     * the list and the adapter must stay the same object.
     */
    private List<Consolidacion> listaConsolidacion = null;

    private ImageView infoProyecto;
    private TextView tvProyectoActivoHome;
    private SharedPreferences settings;
    /**
     * Display format for the toast: it puts the stored year-month-day text into day-month-year
     * order.
     */
    SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        final View root = inflater.inflate(R.layout.fragment_home, container, false);

        // Lenguaje y locale
        locale = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        // The language code goes through Commons.ComprobarLocale, and its result is the locale
        // given to every SQLite query in this fragment.
        locale = Commons.ComprobarLocale(locale);

        settings = context.getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        // Defaults to false when the key has never been written, which keeps the masters-synced
        // notice visible.
        sincronizacionMaestros = settings.getBoolean("sincronizacionMaestros", false);

        sqliteUsuariosSSFFHelper = new SqliteUsuariosSSFFHelper(getActivity());
        sqliteProyectosHelper = new SqliteProyectosHelper(getActivity());
        // Both values fall back to an empty string when nothing is stored, and the queries below
        // then run with those empty ids.
        usuarioLogado = settings.getString("Usuario", "");
        proyectoActivoId = settings.getString("proyectoActivoId","");

        dateFormatDiaSql = new SimpleDateFormat("yyyy-MM-dd", new Locale("es"));

        // Hides the masters-synced notice once the flag is set.
        if (sincronizacionMaestros){
            LinearLayout linearLayout = root.findViewById(R.id.LayoutMaestrosSincronizados);
            linearLayout.setVisibility(View.GONE);
        }

        layoutNoProyecto = root.findViewById(R.id.layoutNoProyecto);
        layoutProyectoSeleccionado = root.findViewById(R.id.layoutProyectoSeleccionado);

        layoutSinResultadosInicio = root.findViewById(R.id.layoutSinResultadosInicio);

        infoProyecto = root.findViewById(R.id.ivInfoProyecto);
        tvProyectoActivoHome = root.findViewById(R.id.tvProyectoActivoHome);

        sqliteConsolidarHelper = new SqliteConsolidarHelper(getContext());
        recyclerViewPendienteConsolidar = root.findViewById(R.id.recyclerViewPendienteConsolidar);
        // A vertical list with a divider between rows.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity().getApplicationContext());
        recyclerViewPendienteConsolidar.setLayoutManager(mLayoutManager);
        recyclerViewPendienteConsolidar.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // The drawer view belongs to the activity layout, not to this fragment, so the host must
        // contain nav_view or getHeaderView fails on a null reference.
        NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
        View headerLayout = navigationView.getHeaderView(0);

        navusuario = headerLayout.findViewById(R.id.navusuario);
        navproyecto = headerLayout.findViewById(R.id.navproyecto);
        proyecto = settings.getString("proyectoActivoNombre","");
        proyectoActivoId = settings.getString("proyectoActivoId","");

        // The result is used without a null check, so getUsuarioSSFFById must return an object
        // even for an unknown or empty id.
        UsuarioSSFF usuario = sqliteUsuariosSSFFHelper.getUsuarioSSFFById(usuarioLogado);
        // Falls back to the raw login name when the stored full name is empty or null.
        if (!TextUtils.isEmpty(usuario.getDefaultFullName())) {
            navusuario.setText(getString(R.string.usuario) + " " + usuario.getDefaultFullName());
        }else{
            navusuario.setText(getString(R.string.usuario) + " " + usuarioLogado);
        }

        // An empty stored project name is treated as no project assigned, and the header then
        // shows the unassigned text in red.
        if (!TextUtils.isEmpty(proyecto)) {
            navproyecto.setText(getString(R.string.proyecto_dospuntos) + " " + proyecto);
            navproyecto.setTextColor(getResources().getColor(R.color.VerdeJalritor));

            tvProyectoActivoHome.setText(getString(R.string.proyecto_activo) + " " + proyecto);

            // Only switches the layouts; the name argument is not used.
            cambioAProyectoActivo(proyecto);

            // The info listener is attached only when a project is set.
            infoProyecto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder sb = getMensajeInformacionProyecto();
                    AlertDialog.Builder builder = AlertDialogCreator.crearDialogDefault(getActivity(), getString(R.string.detalle_proyecto),
                            sb.toString(), getActivity().getResources().getDrawable(R.drawable.ic_info_azul));

                    builder.setPositiveButton(getString(R.string.cerrar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogi, int i) {
                            dialogi.dismiss();
                        }
                    });
                    AlertDialog dialogDefault = builder.create();
                    dialogDefault.show();
                }
            });

            // A project id of "-1" hides the info icon, even though a project name is stored.
            if (proyectoActivoId.equals("-1")){
                infoProyecto.setVisibility(View.GONE);
            }else{
                infoProyecto.setVisibility(View.VISIBLE);
            }
        } else {
            navproyecto.setText(R.string.Proyecto_Sin_Asignar);
            navproyecto.setTextColor(getResources().getColor(R.color.red_700));
        }

        // Runs whether or not a project is set, so with no project the query receives the stored
        // id, which may be empty.
        cargarDatosConsolidacionDia(root,getActivity());

        return root;
    }

    private void cargarDatosConsolidacionDia(View root, FragmentActivity activity) {
        // Null and an empty list are both treated as no results, which shows the empty layout and
        // hides the list.
        listaConsolidacion = sqliteConsolidarHelper.obtenerDatosConsolidacionSeleccionAll(usuarioLogado, proyectoActivoId, locale);
        if (listaConsolidacion == null || listaConsolidacion.isEmpty()){
            layoutSinResultadosInicio.setVisibility(View.VISIBLE);
            recyclerViewPendienteConsolidar.setVisibility(View.GONE);
        }else{
            layoutSinResultadosInicio.setVisibility(View.GONE);
            recyclerViewPendienteConsolidar.setVisibility(View.VISIBLE);

            // The project is looked up only when there are rows, because the adapter needs its
            // especialidad id.
            proyectoActivo = sqliteProyectosHelper.getProyectoActivo (proyectoActivoId, locale);
            mAdapterRelleno = new ConsolidacionDiaInicioAdapter(listaConsolidacion, this, proyectoActivo.getIdEspecialidad(), proyectoActivoId, locale, usuarioLogado);
            // Lets the RecyclerView track rows by id instead of by position.
            mAdapterRelleno.setHasStableIds(true);

            mAdapterRelleno.setOnItemClickListener(new ItemListener() {
                @Override
                public void onItemClick(int i) {
                    // Parses the stored date, which is expected in year-month-day form.
                    SimpleDateFormat formatBBDD = new SimpleDateFormat("yyyy-MM-dd");
                    String dateFinal = "";
                    try {
                        // Uses the first detail of row i, so every row must have at least one
                        // detail or get(0) throws.
                        Date d1 = formatBBDD.parse(listaConsolidacion.get(i).getDetalles().get(0).getFecha());
                        dateFinal = format1.format(d1);
                    } catch (ParseException e) {
                        // If parsing fails, dateFinal stays empty and the toast shows no date, but
                        // navigation still goes ahead below.
                        e.printStackTrace();
                    }
                    String msg = "Avance Seleccionado del dia: " + dateFinal;
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                    Bundle bundle = new Bundle();
                    // The raw stored date string is passed on, not the reformatted one shown in
                    // the toast.
                    bundle.putString("fecha_consolidacion", listaConsolidacion.get(i).getDetalles().get(0).getFecha());
                    // Navigates through the controller that owns this fragment's root view.
                    Navigation.findNavController(root).navigate(R.id.nav_consolidacion, bundle);
                }
            });

            recyclerViewPendienteConsolidar.setAdapter(mAdapterRelleno);
        }
    }

    /**
     * Reads the project again on every call, updates the proyectoActivo field, and joins labelled
     * fields using bold and line-break tags for the dialog body.
     */
    private StringBuilder getMensajeInformacionProyecto() {
        StringBuilder stringBuilder;

        proyectoActivo = sqliteProyectosHelper.getProyectoActivo(proyectoActivoId, locale);

        stringBuilder = new StringBuilder()
                .append("<b>" + getString(R.string.codigo_sap) +" </b>" + proyectoActivo.getCodSAP() + "<br>")
                .append("<b>" + getString(R.string.descripcion) + " </b>" + proyectoActivo.getDescripcion() + "<br>")
                .append("<b>" + getString(R.string.fecha_inicio_proy) + " </b>"+ proyectoActivo.getFechaInicio() + "<br>")
                .append("<b>" + getString(R.string.site_manager) + " </b>" + proyectoActivo.getNombreSiteManager() + "<br>")
                .append("<b>" + getString(R.string.proyect_manager) +" </b>" + proyectoActivo.getNombrePrManager() + "<br>")
                .append("<b>" + getString(R.string.responsable_mecanica) + " </b>" + proyectoActivo.getNombreRespMecanica() + "<br>")
                .append("<b>" + getString(R.string.resp_electrico) + " </b>" + proyectoActivo.getNombreRespElectrico() + "<br>")
                .append("<b>" + getString(R.string.trackers) + " </b>" + proyectoActivo.getTrackers() + "<br>")
                .append("<b>" + getString(R.string.especialidad) +" </b>" + proyectoActivo.getDescripcionEspecialidad()+ "<br>")
                .append("<b>" + getString(R.string.codigo_proyecto) +" </b>" + proyectoActivo.getIdproyespec() + "<br>");

        return stringBuilder;
    }

    /**
     * Hides the no-project layout and shows the selected-project layout.
     */
    private void cambioAProyectoActivo(String proyecto) {

        layoutNoProyecto.setVisibility(View.GONE);
        layoutProyectoSeleccionado.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the host is cast to MainActivity to refresh the drawer, so this fragment
        // works only inside MainActivity; any other host causes a ClassCastException.
        Log.d(TAG, "onResume of HomeFragment");
        ((MainActivity)getActivity()).actualizaDrawer();
    }

    @Override
    public void onPause() {
        // Only logs; no state is saved or released here.
        super.onPause();
        Log.d(TAG, "OnPause of HomeFragment");
    }
}

/*
 * Lists the consolidation entries for one chosen date. Each Consolidacion becomes a row with its
 * category and process, that date, and a text block describing the equipment behind each of its
 * details. The context arrives in onAttachedToRecyclerView, and each bind builds the SQLite
 * helpers from it before any lookup. Details for speciality "1" each give one line from the
 * equipment table. For other specialities, every element recorded for the project, date, equipment
 * and user is listed, with the single-line form as the fallback. Detail dates are parsed as
 * yyyy-MM-dd and formatted as dd-MM-yyyy.
 */
package com.jalritor.workpro.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalritor.workpro.R;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.sqlLite.SqliteEquiposHelper;
import com.jalritor.workpro.sqlLite.pojo.Consolidacion;
import com.jalritor.workpro.sqlLite.pojo.ConsolidacionDetalle;
import com.jalritor.workpro.sqlLite.pojo.DetalleEquipoNoMecanica;
import com.jalritor.workpro.sqlLite.pojo.EquipoDatos;
import com.jalritor.workpro.ui.consolidacion.ConsolidacionFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConsolidacionDiaAdapter extends RecyclerView.Adapter<ConsolidacionDiaAdapter.MyViewHolder> {
    private static final String TAG = ConsolidacionDiaAdapter.class.getSimpleName();

    private List<Consolidacion> consolidacionDiaList;
    private ConsolidacionFragment consolidacionFragment;
    /**
     * The date chosen by the caller; every row shows this same date, whatever each detail's own
     * date is.
     */
    private Date dateClicked;
    private String idProyectoActivo;
    private String idEspecialidad;
    /**
     * Null until the adapter is attached to a RecyclerView; onBindViewHolder and both line
     * builders depend on it.
     */
    private Context context;
    private ItemListener itemListener;
    /**
     * Display pattern: a stored value of the form year-month-day is shown as day-month-year.
     */
    public SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Pattern of the stored detail dates; a detail whose date does not parse with it adds no line.
     */
    public SimpleDateFormat formatsql = new SimpleDateFormat("yyyy-MM-dd");
    private SqliteEquiposHelper sqliteEquiposHelper;
    private String locale;
    private String idUsuario;
    private SqliteConsolidarHelper sqliteConsolidarHelper;
    /**
     * Passed unchanged to obtenerSeleccionNoMecanicaByEquipoAndFecha, together with the project,
     * locale and user ids.
     */
    private boolean consolidado;

    public ConsolidacionDiaAdapter(List<Consolidacion> consolidacionDiaList, ConsolidacionFragment consolidacionFragment, Date dateClicked, String idEspecialidad, String idProyectoActivo, String locale, String idUsuario, boolean consolidado) {
        this.consolidacionDiaList = consolidacionDiaList;
        this.consolidacionFragment = consolidacionFragment;
        this.dateClicked = dateClicked;
        this.idEspecialidad = idEspecialidad;
        this.idProyectoActivo = idProyectoActivo;
        this.locale = locale;
        this.idUsuario = idUsuario;
        this.consolidado = consolidado;
    }

    public void setOnItemClickListener(ItemListener mItemListener) {
        itemListener = mItemListener;
    }

    @NonNull
    @Override
    public ConsolidacionDiaAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.consolidacion_dia_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder (final @NonNull ConsolidacionDiaAdapter.MyViewHolder holder,
                                  final int position){
        final Consolidacion consolidacion = consolidacionDiaList.get(position);

        holder.twCategoriaProceso.setText(consolidacion.getCategoria() + " - " + consolidacion.getProceso());
        holder.twFechaConsolidacion.setText(format.format(dateClicked));

        // Both helpers are rebuilt on every bind from the attached context, which is why
        // attachment must come before binding.
        sqliteEquiposHelper = new SqliteEquiposHelper(context);
        sqliteConsolidarHelper = new SqliteConsolidarHelper(context);

        // A null or empty detail list shows the ningun_avance text instead of equipment lines.
        if (consolidacion.getDetalles() != null && !consolidacion.getDetalles().isEmpty()) { // Si tiene detalle de equipos....
            // Shared by all details of the entry; each detail appends its own lines, so the block
            // grows with the number of details.
            StringBuilder equipos = new StringBuilder();

            String fecha = "";
            for (ConsolidacionDetalle detalle : consolidacion.getDetalles()) {

                // idEspecialidad must be non-null; any value other than "1" takes the non-mechanical
                // path.
                if (idEspecialidad.equals("1")) { // Si la especialidad es Mecanica.
                    fecha = informacionEspecialidadMecanica(consolidacion, equipos, fecha, detalle);
                } else { // Sino es Mecanica...
                    fecha = informacionEspecialidadNoMecanica(equipos, fecha, detalle, consolidacion);
                }
            }

            holder.twEquiposConsolidacion.setText(equipos.toString());
        } else { // Si no existe seleccion para ese dia comprobado.
            holder.twEquiposConsolidacion.setText(R.string.ningun_avance);
        }
    }

    private String informacionEspecialidadMecanica(Consolidacion consolidacion, StringBuilder equipos, String fecha, ConsolidacionDetalle detalle) {
        try {

            // An unparseable date throws ParseException. That skips this detail's line and returns
            // fecha unchanged.
            String fechaSeleccionadaEquipo = detalle.getFecha();
            Date fechaSQL = formatsql.parse(fechaSeleccionadaEquipo);
            // Looks the equipment up by project speciality, category, process, the detail's user
            // and its equipment id. A null result leaves the name empty, but the line is still
            // written.
            EquipoDatos equipo = sqliteEquiposHelper.obtenerNombreEquipoById(consolidacion.getIdproyespec(), consolidacion.getIdCategoria(), consolidacion.getIdProceso(), detalle.getIdUsuario(), detalle.getIdequipo());
            StringBuilder nombreEquipo = new StringBuilder();

            if (equipo != null) { // Si tiene id de equipo, concatenamos el nombre junto a su alias.
                nombreEquipo.append(equipo.getNombreEquipo());

                if (!TextUtils.isEmpty(equipo.getAlias())) { //Si tiene alias, lo concatenamos para agregarlo luego al muestreo en el registro.
                    nombreEquipo.append(" (" + equipo.getAlias() + ")");
                }

            }

            // For example, equipment "T1" with alias "A", user "u1" and 12 trackers gives "- T1
            // (A) - u1 - " followed by the uppercased trackers label and " 12".
            equipos.append("- " + nombreEquipo.toString() + " - " + detalle.getIdUsuario() + " - " + context.getString(R.string.trackers_adapter).toUpperCase() + " " + detalle.getTotalTrackers() + "\n");
            fecha = format.format(fechaSQL);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fecha;
    }

    private String informacionEspecialidadNoMecanica(StringBuilder equipos, String fecha, ConsolidacionDetalle detalle, Consolidacion consolidacion) {
        try {
            Date fechaSQL;
            // Parsed before the query, so a bad date skips both the element lines and the fallback
            // line.
            fechaSQL = formatsql.parse(detalle.getFecha());

            // The query uses this adapter's project, locale, user and consolidado values, but the
            // detail's own date and equipment id.
            List<DetalleEquipoNoMecanica> listaConEquipo = sqliteConsolidarHelper.obtenerSeleccionNoMecanicaByEquipoAndFecha(idProyectoActivo, detalle.getFecha(), locale, detalle.getIdequipo(), idUsuario, consolidado);
        try {
            for (DetalleEquipoNoMecanica detalleEquipoNoMecanica : listaConEquipo) {
                // One line per element, with the equipment name, the alias always in parentheses,
                // the uppercased element name, the quantity and the unit.
                equipos.append("- " + detalleEquipoNoMecanica.getNombreEquipo() + " (" + detalleEquipoNoMecanica.getAlias() + ") " + "Elemento: " + detalleEquipoNoMecanica.getNombreElementoProyecto().toUpperCase() + " Cantidad: " + detalleEquipoNoMecanica.getCantidad() + " " + detalleEquipoNoMecanica.getUnidad() + " " + "\n");

            }
        }catch (Exception exception){

            // Any exception while listing, such as a null list or a null element name, lands here
            // and writes the mechanical-style line instead. Lines appended before the failure stay
            // in the block.
            fechaSQL = formatsql.parse(detalle.getFecha());
            EquipoDatos equipo = sqliteEquiposHelper.obtenerNombreEquipoById(consolidacion.getIdproyespec(), consolidacion.getIdCategoria(), consolidacion.getIdProceso(), detalle.getIdUsuario(), detalle.getIdequipo());
            StringBuilder nombreEquipo = new StringBuilder();

            if (equipo != null) { // Si tiene id de equipo, concatenamos el nombre junto a su alias.
                nombreEquipo.append(equipo.getNombreEquipo());

                if (!TextUtils.isEmpty(equipo.getAlias())) { //Si tiene alias, lo concatenamos para agregarlo luego al muestreo en el registro.
                    nombreEquipo.append(" (" + equipo.getAlias() + ")");
                }

            }

            equipos.append("- " + nombreEquipo.toString() + " - " + detalle.getIdUsuario() + " - " + context.getString(R.string.trackers_adapter).toUpperCase() + " " + detalle.getTotalTrackers() + "\n");

        }

            // Reached after either branch; it gives back the detail's date in display form.
            fecha = format.format(fechaSQL);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fecha;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The only place where context is set; it comes from the RecyclerView and feeds the
        // helpers and the string lookups in binding.
        context = recyclerView.getContext();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return consolidacionDiaList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is reused only for
        // the same position.
        return position;
    }

    /**
     * Caches the row's views once per inflated row, so binding does no view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView twCategoriaProceso, twFechaConsolidacion, twEquiposConsolidacion;
        public LinearLayout layoutDetalleConsolidacion, linearRowConsolidacion;

        public MyViewHolder(View itemView) {
            super(itemView);
            twCategoriaProceso = itemView.findViewById(R.id.twCategoriaProceso);
            twFechaConsolidacion = itemView.findViewById(R.id.twFechaConsolidacion);
            twEquiposConsolidacion = itemView.findViewById(R.id.twEquiposConsolidacion);
            layoutDetalleConsolidacion = itemView.findViewById(R.id.layoutDetalleConsolidacion);
            linearRowConsolidacion = itemView.findViewById(R.id.linearRowConsolidacion);
        }
    }
}

/*
 * Renders one row per subcontract showing its progress for the selected day and, unless the view
 * is consolidated, an icon that opens a dialog for entering resource quantities. Rows come from
 * subcontratasList. On each bind, the progress entries are read from SQLite by day, locale,
 * project process, subcontract and idproyespec, and are drawn as bold text lines. The dialog
 * builds one numeric field per entry of recursosList. Saving writes each filled field as a
 * progress record and then asks the fragment to rebuild its list. The context is only set in
 * onAttachedToRecyclerView, so binding relies on the adapter being attached first.
 */
package com.jalritor.workpro.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.subcontrata.RecursoSubcontrata;
import com.jalritor.workpro.sqlLite.SqliteSubcontratasHelper;
import com.jalritor.workpro.sqlLite.pojo.AvanceSubcontrataSQL;
import com.jalritor.workpro.sqlLite.pojo.SubcontrataSQL;
import com.jalritor.workpro.ui.subcontratarecursos.SubcontratasRecursosFragment;
import com.jalritor.workpro.utils.AlertDialogCreator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter del RecyclerView de subcontratas y sus avances del día
 * */
public class SubcontratasAdapter extends RecyclerView.Adapter<SubcontratasAdapter.SubcontrataViewHolder> {

    /**
     * Backing rows; its size is the item count and each adapter position indexes it directly.
     */
    private List<SubcontrataSQL> subcontratasList;
    /**
     * Resources offered in the add dialog; the same list is shown for every subcontract row.
     */
    private List<RecursoSubcontrata> recursosList;

    /**
     * Null until onAttachedToRecyclerView; every view, string, color and database helper in
     * onBindViewHolder is built from it.
     */
    private Context context;
    public String idUsuario;
    public String selectedDaySqlString;
    private String locale;
    /**
     * When true, rows are read-only: the add icon is hidden and no dialog can be opened.
     */
    private boolean consolidado;
    public String idproyespec;

    private ItemListener itemListener;
    public void setOnItemClickListener(ItemListener itemListener){
        this.itemListener = itemListener;
    }

    /**
     * Replaced with a new helper on every bind; the save button reads this field when clicked, so
     * it uses whichever helper the latest bind created.
     */
    public SqliteSubcontratasHelper sqliteSubcontratasHelper;

    /**
     * Called back after saving so the list is rebuilt and the new progress shows up.
     */
    private SubcontratasRecursosFragment fragment;

    /**
     * Keeps the passed lists without copying them, so later changes to those lists are seen here;
     * the context is not known yet and is filled in on attach.
     */
    public SubcontratasAdapter(List<SubcontrataSQL> subcontratasList, List<RecursoSubcontrata> recursosList, String idUsuario, String selectedDaySqlString, String locale, SubcontratasRecursosFragment fragment, boolean consolidado, String idproyespec) {
        this.subcontratasList = subcontratasList;
        this.recursosList = recursosList;

        //Obtenemos los datos necesarios
        this.idUsuario = idUsuario;
        this.selectedDaySqlString = selectedDaySqlString;
        this.locale = locale;
        this.fragment = fragment;
        this.consolidado = consolidado;
        this.idproyespec = idproyespec;
    }

    @NonNull
    @Override
    public SubcontrataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcontratas_list_row, parent, false);

        return new SubcontrataViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SubcontrataViewHolder holder, int position) {

        //Obtenemos el objeto
        final SubcontrataSQL sub = subcontratasList.get(position);

        //Inicializamos la clase para consultar datos de subcontratas
        sqliteSubcontratasHelper = new SqliteSubcontratasHelper(context);

        //Mostramos los datos de la subcontrata

        holder.campo1.setText(sub.getNombreCatProc());
        holder.campo1.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
        holder.campo2.setText(sub.getNombreSubcontrata());
        holder.campo2.setTextColor(context.getResources().getColor(R.color.orange_400));

        //Sacamos los avances de la subcontrata en el día
        List<AvanceSubcontrataSQL> avanceSubcontratasSQLS = sqliteSubcontratasHelper.obtenerAvanceSubcontratasbyDaySubContractProcess(selectedDaySqlString, locale, sub.getIdProyectoProceso(), sub.getIdSubcontrata(), idproyespec);
        // A holder may be bound more than once, so the old progress lines are cleared first;
        // without this, lines from earlier binds would pile up.
        holder.linearLayoutDescripcion.removeAllViews();
        // A null or empty result leaves the description area empty.
        if(avanceSubcontratasSQLS != null && !avanceSubcontratasSQLS.isEmpty()){
            //Tiene valores
            for(AvanceSubcontrataSQL as : avanceSubcontratasSQLS){
                TextView dynamicTextView = new TextView(context);
                // Each entry becomes one line "- type: quantity"; for a description X and a
                // quantity 4 the line reads "- X: 4".
                dynamicTextView.setText("- "+as.getDescripcionTipo()+": "+as.getCantidad());
                dynamicTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // 10 sp, the unit setTextSize(float) uses by default.
                dynamicTextView.setTextSize(10);
                dynamicTextView.setTypeface(dynamicTextView.getTypeface(), Typeface.BOLD);
                //Añadimos un textview
                holder.linearLayoutDescripcion.addView(dynamicTextView);
            }
        }

        // Visibility is set on both branches, so a holder bound earlier with the other value is
        // put right.
        if(consolidado){
            //Si es consolidado, no se puede añadir mas recursos
            holder.imageViewResources.setVisibility(View.GONE);
        }else{
            holder.imageViewResources.setVisibility(View.VISIBLE);

            // A new listener is attached on each bind and captures this row's sub, so the dialog
            // and the saved records refer to the row that was bound.
            holder.imageViewResources.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Cuadro de dialogo para añadir cantidades de recursos
                    AlertDialog.Builder builder = AlertDialogCreator.crearDialogDefault(context,context.getString(R.string.recursos_subcontratas),context.getString(R.string.mensaje_subcontrata1)+"<br><b>"+sub.getNombreSubcontrata()+"</b>",context.getResources().getDrawable(R.drawable.ic_add));

                    //Lista de elementos dinámicos generados

                    List<ElementoDinamico> listaIdGenerados = new ArrayList<>();

                    //Creamos LinearLayout de contenedor
                    LinearLayout containerLayout = new LinearLayout(context);
                    // The subcontract name is appended to the dialog message after a <br> and
                    // inside <b> tags; the fields are stacked vertically with 50 px side padding
                    // and 10 px top and bottom padding.
                    containerLayout.setOrientation(LinearLayout.VERTICAL);
                    containerLayout.setPadding(50,10,50,10);

                    // One label and one quantity field per resource, in list order; with an empty
                    // list the dialog has only its message and buttons.
                    for(final RecursoSubcontrata rs : recursosList){
                        //Recorremos los recursos obtenidos

                        //Generamos un id único
                        Integer idDinamico = View.generateViewId();

                        //Creamos un nuevo elemento y le asignamos el id
                        ElementoDinamico elementoDinamico = new ElementoDinamico();
                        // The resource id must parse as an int; a non-numeric id throws
                        // NumberFormatException here, before the dialog is shown.
                        elementoDinamico.setIdRecurso(Integer.parseInt(rs.getId()));
                        // generateViewId returns ids that do not clash with other generated ids or
                        // with resource ids, so each field's id is distinct.
                        elementoDinamico.setIdDynamico(idDinamico);

                        //Creamos el LinearLayout del recurso
                        LinearLayout linerDinamico = new LinearLayout(context);
                        linerDinamico.setOrientation(LinearLayout.VERTICAL);

                        //Texto con la descripción del recurso
                        TextView dynamicTv = new TextView(context);
                        dynamicTv.setTextSize(11);
                        dynamicTv.setText(rs.getDescripcion());

                        //Añadimos el texto al linear
                        linerDinamico.addView(dynamicTv);

                        //Creamos un EditText para añadir la cantidad
                        final EditText dynamicSelect = new EditText(context);
                        dynamicSelect.setHint(context.getString(R.string.cantidad));
                        dynamicSelect.setId(idDinamico);
                        // Accepts digits with a decimal point, so "2.5" can be typed, but no minus
                        // sign because the signed flag is not set.
                        dynamicSelect.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                        //Añadimos el objeto al elemento dinamico
                        elementoDinamico.setEditText(dynamicSelect);

                        linerDinamico.addView(dynamicSelect);
                        // The element keeps a direct reference to the EditText, and the save
                        // handler reads the text through it.
                        listaIdGenerados.add(elementoDinamico);

                        containerLayout.addView(linerDinamico);
                    }

                    //Meter elementos dentro del alert
                    builder.setView(containerLayout);

                    // Saving walks the fields in the order they were built.
                    builder.setPositiveButton(context.getString(R.string.guardar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Only fields with text are stored, each as its own record, with the
                            // quantity passed as typed and the resource id turned back into a
                            // string. With resources "3" and "7" and "2.5" typed only in the first
                            // field, one record with resource "3" and quantity "2.5" is inserted.
                            // The fragment list is rebuilt afterwards even when no field was
                            // filled.
                            for(ElementoDinamico elementoDinamico : listaIdGenerados){
                                //Guardamos los datos
                                //Comprobamos que el campo no esta vacío
                                if(!StringUtils.isEmpty(elementoDinamico.getEditText().getText().toString())) {
                                    //Lo guardamos en la base de datos
                                    sqliteSubcontratasHelper.insertarAvanceSubcontratas(sub.getIdProyectoProceso(), sub.getIdSubcontrata(), selectedDaySqlString, String.valueOf(elementoDinamico.getIdRecurso()), elementoDinamico.getEditText().getText().toString(), idUsuario);
                                }
                            }

                            //Actualizamos el fragmento
                            fragment.crearListViewSubcontratas();
                        }
                    });
                    // Closing discards any typed quantities; nothing is written.
                    builder.setNegativeButton(context.getString(R.string.cerrar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    //Creamos el AlertDialog
                    AlertDialog alertDialog = builder.create();
                    //Mostramos el AlertDialog
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Only place the context is set, so a bind before attach would hit a null context.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        //Obtenemos el contexto
        context = recyclerView.getContext();
    }

    /**
     * Only forwards to the parent; nothing here turns stable ids on.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return subcontratasList.size();
    }

    /**
     * The id is the position, so it changes when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so a recycled holder is only reused for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the four views of a row so each bind does not look them up again.
     */
    public class SubcontrataViewHolder extends RecyclerView.ViewHolder {
        public TextView campo1;
        public TextView campo2;
        public ImageView imageViewResources;
        public LinearLayout linearLayoutDescripcion;

        public SubcontrataViewHolder(@NonNull View itemView) {
            super(itemView);
            campo1 = itemView.findViewById(R.id.campo1sub);
            campo2 = itemView.findViewById(R.id.campo2sub);
            imageViewResources = itemView.findViewById(R.id.imageViewResources);
            linearLayoutDescripcion = itemView.findViewById(R.id.linearLayoutDescripcionSub);
        }
    }

    /**
     * Pairs a resource id with the quantity field built for it in the dialog; the dialog fills it
     * through the no-arg constructor and setters. As an inner class, each instance keeps a
     * reference to its adapter.
     */
    public class ElementoDinamico{
        private Integer idRecurso;
        /**
         * The generated view id, which is also given to the EditText.
         */
        private Integer idDynamico;
        private EditText editText;

        public ElementoDinamico(Integer idRecurso, Integer idDynamico) {
            this.idRecurso = idRecurso;
            this.idDynamico = idDynamico;
        }

        public ElementoDinamico(Integer idRecurso, Integer idDynamico, EditText editText) {
            this.idRecurso = idRecurso;
            this.idDynamico = idDynamico;
            this.editText = editText;
        }

        public EditText getEditText() {
            return editText;
        }

        public void setEditText(EditText editText) {
            this.editText = editText;
        }

        public ElementoDinamico() {
        }

        public Integer getIdRecurso() {
            return idRecurso;
        }

        public void setIdRecurso(Integer idRecurso) {
            this.idRecurso = idRecurso;
        }

        public Integer getIdDynamico() {
            return idDynamico;
        }

        public void setIdDynamico(Integer idDynamico) {
            this.idDynamico = idDynamico;
        }
    }
}

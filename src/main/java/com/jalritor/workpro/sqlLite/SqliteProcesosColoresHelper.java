/*
 * Lists the colours assigned to a project's process/category pairs, read from the local
 * ProcesosColores table joined with procesoscategorias. The single method opens the
 * "administracion" database with the version taken from the version_bbdd resource. It runs a
 * parameterised query and maps each row, by column name, into a ProcesosColores object.
 */
package com.jalritor.workpro.sqlLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalritor.workpro.R;
import com.jalritor.workpro.sqlLite.pojo.ProcesosColores;

import java.util.ArrayList;
import java.util.List;

public class SqliteProcesosColoresHelper {

    private static final String TABLE = "ProcesosColores";
    private static String TAG = SqliteProcesosColoresHelper.class.getSimpleName();


    public Context context;

    /**
     * Static and shared by all instances; it is rebuilt at the start of the method.
     */
    private static AdminSqliteOpenHelper admin;

    public SqliteProcesosColoresHelper(Context context) {
        this.context = context;
    }

    /**
     * cultura picks the language of the category and process names. On any exception the list is
     * cleared, so the caller gets an empty list both on failure and when no data exists, never
     * null.
     */
    public List<ProcesosColores> obtenerProcesosColoresbyIdproyecto(String idproyespec, String cultura) {

        List<ProcesosColores> lstProcesosColores = new ArrayList<>();
        SQLiteDatabase bbdd = null;
        Cursor cu = null;

        try {

            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bbdd = admin.getWritableDatabase();

            // The join requires both the process id and idproyespec to match. Each display name is
            // built as "categoria - proceso", and rows come out ordered by idproyectoproceso.
            String query = " SELECT DISTINCT( p.id ), " +
                    "                c.idproceso, " +
                    "                c.idcategoria, " +
                    "                p.categoria  || ' - ' || p.proceso AS nombre," +
                    "               c.hexcolor " +
                    "  FROM   ProcesosColores c " +
                    "        INNER JOIN procesoscategorias p " +
                    "                ON c.idproyectoproceso = p.id " +
                    "                   AND c.idproyespec = p.idproyespec " +
                    "  WHERE  p.cultura = ? " +
                    "        AND c.idproyespec = ? " +
                    "  ORDER  BY c.idproyectoproceso ASC ";

            Log.d(TAG, query);
            Long startTime = System.currentTimeMillis();
            // Arguments follow placeholder order: cultura first, then idproyespec.
            cu = bbdd.rawQuery(query, new String[]{String.valueOf(cultura), String.valueOf(idproyespec)});
            Long endTime = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            if (cu.getCount() > 0) {
                if (cu.moveToFirst()) {
                    do {

                        ProcesosColores item = new ProcesosColores();

                        // Values are looked up by column name, so reordering the SELECT list does
                        // not break this mapping; the p.id column becomes the item's
                        // idProyectoProceso.
                        item.setIdProyectoProceso(cu.getString(cu.getColumnIndex("id")));
                        item.setIdProceso(cu.getString(cu.getColumnIndex("idProceso")));
                        item.setIdCategoria(cu.getString(cu.getColumnIndex("idCategoria")));
                        item.setNombre(cu.getString(cu.getColumnIndex("nombre")));
                        item.setHexColor(cu.getString(cu.getColumnIndex("hexColor")));

                        lstProcesosColores.add(item);

                    } while (cu.moveToNext());
                }
            }
        } catch (Exception ex) {
            if(bbdd != null) bbdd.close();
            if(cu != null) cu.close();
            Log.e(TAG, String.valueOf(ex.getMessage()));
            lstProcesosColores.clear();
        } finally {
            if(bbdd != null) {bbdd.close(); Log.d(TAG, "BBDD Conexion Cerrada"); }
            if(cu != null) { cu.close(); Log.d(TAG, "Cursor Cerrado");}
        }
        return lstProcesosColores;
    }


}

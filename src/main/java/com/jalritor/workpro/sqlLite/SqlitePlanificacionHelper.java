/*
 * Reads and deletes rows of the local Planificacion SQLite table for one project specification.
 * Each method builds a new AdminSqliteOpenHelper on the "administracion" database, with the
 * version parsed from the version_bbdd string resource. It then opens a writable connection and
 * closes it in its finally block. getPlanificacionByUsuario turns one user's plan for a single day
 * into PlanificacionEquipo objects. Equipment planned for that day comes first, followed by the
 * user's other equipment in the same project, process and category.
 */
package com.jalritor.workpro.sqlLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.PlanificacionEquipo;

import java.util.ArrayList;
import java.util.List;

public class SqlitePlanificacionHelper {

    private static final String TABLE = "Planificacion";
    private String TAG = SqlitePlanificacionHelper.class.getSimpleName();

    public Context context;
    /**
     * Static, so every instance shares it; each method replaces it before use instead of relying
     * on a value left by an earlier call.
     */
    private static AdminSqliteOpenHelper admin;

    public SqlitePlanificacionHelper(Context context) {this.context = context;}

    /**
     * idusuario is matched against both the owner and the delegate column, so a delegated user
     * sees the same rows as the owner. Returns null when anything throws, and an empty list when
     * no row matches.
     */
    public List<PlanificacionEquipo> getPlanificacionByUsuario(String idusuario, String idproyespec, String fecha, String idproceso, String idcategoria) {

        SQLiteDatabase bbdd = null;
        Cursor cu = null;

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        List<PlanificacionEquipo> planificacionEquipos = new ArrayList<PlanificacionEquipo>();

        try {

            // The first branch (orden 1) returns equipment planned on the given day. The second
            // branch (orden 2) returns the user's other equipment for the same project, process
            // and category that has no plan on that day, with rendimiento 0 and a blank fechaplan.
            // Date() on both sides compares the calendar day only, so a stored value with a time
            // part still matches a plain day argument. UNION drops duplicate rows, and ORDER BY
            // orden puts planned equipment first.
            String query = " SELECT 1 AS orden, " +
                    "       idequipo, " +
                    "       nombreequipo, " +
                    "       rendimiento, " +
                    "       alias, " +
                    "       fechaplan, " +
                    "       idUsuarioDelegado " +
                    " FROM   planificacion " +
                    " WHERE  idproyespec = ? " +
                    "        AND idproceso = ? " +
                    "        AND idcategoria = ? " +
                    "        AND ( idusuario = ? OR idUsuarioDelegado = ? ) " +
                    "        AND Date(fechaplan) = Date(?) " +

                    " UNION " +
                    " SELECT DISTINCT 2, " +
                    "                 idequipo, " +
                    "                 nombreequipo, " +
                    "                 0, " +
                    "                 alias, " +
                    "                 '', " +
                    "                idUsuarioDelegado " +
                    " FROM   planificacion " +
                    " WHERE  idproyespec = ? " +
                    "        AND idproceso = ? " +
                    "        AND idcategoria = ? " +
                    "        AND  ( idusuario = ? OR idUsuarioDelegado = ? ) " +
                    "       AND idequipo NOT IN (" +
                    "                            SELECT idequipo " +
                    "                            FROM   planificacion " +
                    "                            WHERE  idproyespec = ? " +
                    "                                   AND idproceso = ? " +
                    "                                   AND idcategoria = ? " +
                    "                                   AND ( idusuario = ? OR idUsuarioDelegado = ? ) " +
                    "                                   AND Date(fechaplan) = Date(?)" +
                    "                ) " +
                    " ORDER BY orden ";

            // Values in the order of the placeholders; null becomes the text "null"
            String[] args = new String[]{
                    String.valueOf(idproyespec), String.valueOf(idproceso), String.valueOf(idcategoria),
                    String.valueOf(idusuario), String.valueOf(idusuario), String.valueOf(fecha),
                    String.valueOf(idproyespec), String.valueOf(idproceso), String.valueOf(idcategoria),
                    String.valueOf(idusuario), String.valueOf(idusuario),
                    String.valueOf(idproyespec), String.valueOf(idproceso), String.valueOf(idcategoria),
                    String.valueOf(idusuario), String.valueOf(idusuario), String.valueOf(fecha)};

            // A writable connection is used although the query only reads.
            bbdd = admin.getWritableDatabase();

            Log.d(TAG, query);
            Long startTime = System.currentTimeMillis();
            cu = bbdd.rawQuery(query, args);
            Long endTime = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            // Column 0 (orden) only drives the sorting and is not copied; indexes 1 to 6 follow
            // the SELECT list, which both UNION branches share.
            if (cu.getCount() > 0) {
                if (cu.moveToFirst()) {
                    do {

                        PlanificacionEquipo item = new PlanificacionEquipo();

                        item.setIdEquipo(cu.getString(1));
                        item.setNombreEquipo(cu.getString(2));
                        // For orden 2 rows this is the literal 0 from the query, not a stored
                        // value.
                        item.setRendimiento((cu.getInt(3)));
                        item.setAlias(cu.getString(4));
                        item.setFechaPlan(cu.getString(5));
                        item.setIdUsuarioDelegado(cu.getString(6));

                        planificacionEquipos.add(item);

                    } while (cu.moveToNext());
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            return null;
        } finally {
            // Both resources are closed whether the query succeeded, returned null or found
            // nothing.
            if(bbdd != null) {bbdd.close(); Log.d(TAG, "BBDD Conexion Cerrada"); }
            if(cu != null) { cu.close(); Log.d(TAG, "Cursor Cerrado");}
        }

        return planificacionEquipos;
    }


    /**
     * Removes every planning row of the given project specification. Errors are logged and not
     * rethrown, so the caller cannot tell whether the delete ran.
     */
    public void deletePlanificacionByIdproyespec(String idproyespec) {

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bbdd = null;

        try {

            bbdd = admin.getWritableDatabase();
            bbdd.delete(TABLE, "idproyespec=?", new String[]{idproyespec});

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            if(bbdd != null) {bbdd.close(); Log.d(TAG, "BBDD Conexion Cerrada"); }
        }

    }
}

/*
 * Reads quantities for one project process from the local SQLite database "administracion". One
 * method returns the stored cantidad of a RepartoProceso row for an element type. The other two
 * return the summed cantidad of AvanceObraConsolidacion or AvanceObraSeleccion rows for a project
 * element and idproyespec. Each method opens its own connection through a newly built
 * AdminSqliteOpenHelper, runs one parameterised query, logs how long the rawQuery call took, and
 * closes cursor and database in its finally block. Results come back as text, with "0" when no row
 * matches or an exception is thrown.
 */
package com.jalritor.workpro.sqlLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalritor.workpro.R;

public class SqliteRepartoProcesoHelper {

    public Context context;
    /**
     * Static, so every instance shares it, and each query method replaces it; it holds the open
     * helper of the most recent call.
     */
    private static AdminSqliteOpenHelper admin = null;
    private static final String TABLE = "RepartoProceso";
    private static String TAG = SqliteRepartoProcesoHelper.class.getSimpleName();

    public SqliteRepartoProcesoHelper (Context context){

        this.context = context;

    }


    /**
     * Returns the cantidad of the RepartoProceso row matching both ids, as text. If several rows
     * match, only the first one the cursor yields is returned, since the query has no ORDER BY. If
     * that cantidad is NULL the result is null rather than "0".
     */
    public String obtenerRepartoProcesoByIdElemento(String idElementoTipo, String idProyectoProceso){

        String totalReparto = "0";

        //CREAR, ESTABLECER-ABRIR LA CONEXION A LA BBDD
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            // The schema version is parsed from the version_bbdd string resource; a non-numeric
            // value throws NumberFormatException, which the catch logs, leaving the "0" default.
            admin = new AdminSqliteOpenHelper(this.context,"administracion", null, Integer.valueOf(this.context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            String sql = " SELECT cantidad AS 'TotalReparto' " +
                    " FROM  " + TABLE +
                    " WHERE  idproyectoproceso = ?" +
                    " AND idelementotipo = ? ";

            Log.d(TAG, sql);
            // The measured time covers only the rawQuery call; an Android cursor fetches its rows
            // later, when it is first counted or moved.
            Long startTime = System.currentTimeMillis();
            // Bind order follows the placeholders, idProyectoProceso then idElementoTipo, which is
            // the reverse of this method's parameter order.
            c = db.rawQuery(sql, new String[]{String.valueOf(idProyectoProceso), String.valueOf(idElementoTipo)});
            Long stopTime = System.currentTimeMillis();
            Long elapsedTime = stopTime - startTime;

            Log.d(TAG, "Query Execute in: " + elapsedTime + " Miliseconds");


            // An empty result skips this block, so the method returns "0".
            if (c.getCount() > 0 && c.moveToFirst()) {
                totalReparto = c.getString(0);
            }

        } catch (Exception e) {
            if (db != null) db.close();
            if (c != null) c.close();
            Log.e(TAG, e.getMessage());
        } finally {
            if (db != null) { db.close(); Log.d(TAG, "BBDD Conexion Cerrada"); }
            if (c != null) { c.close(); Log.d(TAG, "Cursor Cerrado"); }
        }
        return totalReparto;
    }


    /**
     * Sums cantidad over all AvanceObraConsolidacion rows matching the process, project element
     * and idproyespec; for example, matching rows holding 2 and 3.5 give "5.5".
     */
    public String obtenerConsolidadoByIdElemento(String idElementoProyecto, String idProyectoProceso, String idProyespec){

        String totalConsolidado = "0";

        //CREAR, ESTABLECER-ABRIR LA CONEXION A LA BBDD
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            admin = new AdminSqliteOpenHelper(this.context,"administracion", null, Integer.valueOf(this.context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            String sql = " SELECT Sum(cantidad) AS 'TotalConsolidado' " +
                                " FROM   AvanceObraConsolidacion " +
                                " WHERE  idproyectoproceso = ? " +
                                " AND idelementoproyecto = ? " +
                                "           AND idproyespec = ?";

            Log.d(TAG, sql);
            Long startTime = System.currentTimeMillis();
            c = db.rawQuery(sql, new String[]{String.valueOf(idProyectoProceso), String.valueOf(idElementoProyecto), String.valueOf(idProyespec)});
            Long stopTime = System.currentTimeMillis();
            Long elapsedTime = stopTime - startTime;

            Log.d(TAG, "Query Execute in: " + elapsedTime + " Miliseconds");


            // SUM over zero rows still yields one row whose value is NULL, so the null check is
            // what keeps the "0" default when nothing matches.
            if (c.getCount() > 0 && c.moveToFirst() && c.getString(0) != null) {
                totalConsolidado = c.getString(0);
            }

        } catch (Exception e) {
            if (db != null) db.close();
            if (c != null) c.close();
            Log.e(TAG, e.getMessage());
        } finally {
            if (db != null) { db.close(); Log.d(TAG, "BBDD Conexion Cerrada"); }
            if (c != null) { c.close(); Log.d(TAG, "Cursor Cerrado"); }
        }
        return totalConsolidado;
    }


    /**
     * Same sum as obtenerConsolidadoByIdElemento but over AvanceObraSeleccion. The value is read
     * by column position 0, so the TotalConsolidado alias does not affect the result.
     */
    public String obtenerSeleccionByIdElemento(String idElementoProyecto, String idProyectoProceso, String idProyespec){

        String totalSeleccion = "0";

        //CREAR, ESTABLECER-ABRIR LA CONEXION A LA BBDD
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            admin = new AdminSqliteOpenHelper(this.context,"administracion", null, Integer.valueOf(this.context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            String sql = " SELECT Sum(cantidad) AS 'TotalConsolidado' " +
                            " FROM   AvanceObraSeleccion " +
                            " WHERE  idproyectoproceso = ? " +
                            " AND idelementoproyecto = ? " +
                            "           AND idproyespec = ?";

            Log.d(TAG, sql);
            Long startTime = System.currentTimeMillis();
            c = db.rawQuery(sql, new String[]{String.valueOf(idProyectoProceso), String.valueOf(idElementoProyecto), String.valueOf(idProyespec)});
            Long stopTime = System.currentTimeMillis();
            Long elapsedTime = stopTime - startTime;

            Log.d(TAG, "Query Execute in: " + elapsedTime + " Miliseconds");


            // The null check is needed for the same reason as in the consolidado sum: no matching
            // rows still give one row holding NULL.
            if (c.getCount() > 0 && c.moveToFirst() && c.getString(0) != null) {
                totalSeleccion = c.getString(0);
            }

        } catch (Exception e) {
            if (db != null) db.close();
            if (c != null) c.close();
            Log.e(TAG, e.getMessage());
        } finally {
            if (db != null) { db.close(); Log.d(TAG, "BBDD Conexion Cerrada"); }
            if (c != null) { c.close(); Log.d(TAG, "Cursor Cerrado"); }
        }
        return totalSeleccion;
    }




}

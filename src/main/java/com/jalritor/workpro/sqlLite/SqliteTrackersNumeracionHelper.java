/*
 * Loads the tracker numbering entries of one idproyespec from the TrackersNumeracion table of the
 * local SQLite database into NumeracionTrackers objects. The query method opens a connection and
 * runs a filtered query. It copies each row's idtracker, concepto and valor as text into a new
 * object, then closes cursor and database before returning the list. If an exception is thrown,
 * the list holds whatever rows were copied before it, possibly none.
 */
package com.jalritor.workpro.sqlLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalritor.workpro.R;
import com.jalritor.workpro.sqlLite.pojo.NumeracionTrackers;

import java.util.ArrayList;
import java.util.List;

public class SqliteTrackersNumeracionHelper {

    public Context context;
    /**
     * Static, so it is shared by all instances and replaced on every call.
     */
    private static AdminSqliteOpenHelper admin = null;
    private static final String TABLE = "TrackersNumeracion";
    private static String TAG = SqliteTrackersNumeracionHelper.class.getSimpleName();

    public SqliteTrackersNumeracionHelper(Context context) {
        this.context = context;
    }

    /**
     * Rows are appended in the order the cursor returns them; with no ORDER BY, that order is not
     * fixed by the query.
     */
    public List<NumeracionTrackers> obtenerNnumeracionTrackersByIdproyespec(String idproyespec) {

        //CREAR LISTA
        List<NumeracionTrackers> listaTodosTrackers = new ArrayList<>();

        //CREAR, ESTABLECER-ABRIR LA CONEXION A LA BBDD
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            admin = new AdminSqliteOpenHelper(this.context,"administracion", null, Integer.valueOf(this.context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // The project's 'SC' rows, and its rows of any other concepto with valor > 0.
            String sql =     " SELECT idtracker, concepto, valor " +
                                    " FROM   TrackersNumeracion" +
                                    " WHERE  ( (  valor > 0 AND concepto != 'SC' ) " +
                                    "        OR concepto == 'SC' ) " +
                                    "        AND idproyespec = ? ";

            Log.d(TAG, sql);
            Long startTime = System.currentTimeMillis();
            c = db.rawQuery(sql, new String[]{String.valueOf(idproyespec)});
            Long stopTime = System.currentTimeMillis();
            Long elapsedTime = stopTime - startTime;

            Log.d(TAG, "Query Execute in: " + elapsedTime + " Miliseconds");

            // The do-while after moveToFirst visits every row including the first; moveToNext
            // returns false after the last, which ends the loop.
            if (c.getCount() > 0 && c.moveToFirst()) {
                do {
                    NumeracionTrackers numeracionTrackers = new NumeracionTrackers();
                    numeracionTrackers.setIdTracker(c.getString(c.getColumnIndex("idTracker")));
                    numeracionTrackers.setConcepto(c.getString(c.getColumnIndex("concepto")));
                    numeracionTrackers.setValor(c.getString(c.getColumnIndex("valor")));
                    listaTodosTrackers.add(numeracionTrackers);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            if (db != null) db.close();
            if (c != null) c.close();
            Log.e(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (c != null) {
                c.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return listaTodosTrackers;
    }
}

/*
 * Reports how large the local "administracion" database file is, either in bytes or as a
 * whole-number percentage of SQLite's maximum size. Each method opens its own connection through
 * AdminSqliteOpenHelper and closes it in finally.
 */
package com.jalritor.workpro.sqlLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalritor.workpro.R;

import java.io.File;

public class SqliteBBDDInfoHelper {
    private AdminSqliteOpenHelper admin;
    public Context context;
    private String TAG = SqliteBBDDInfoHelper.class.getSimpleName();

    public SqliteBBDDInfoHelper(Context context) {
        this.context = context;
    }

    /*Proposito
        Obtener el tamaño de la base de datos
     */
    public Long obtenerTamanyoBBDD() {

        Long tamano_bd = null;

        // BBDD
        SQLiteDatabase db = null;

        try {
            // The version comes from the version_bbdd string resource; a non-numeric value throws
            // here, and the method then returns null.
            admin = new AdminSqliteOpenHelper(context, "administracion" , null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();
            // Measures the main database file on disk only, not any journal or WAL side files.
            tamano_bd = new File(db.getPath()).length();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }
        return tamano_bd;
    }


    public double getDatabaseUsage()
    {
        double percentage_db_used = 0;
        SQLiteDatabase db = null;

        try {
            admin = new AdminSqliteOpenHelper(context, "administracion" , null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();
            long used = new File(db.getPath()).length();
            long total = db.getMaximumSize();
            // Integer division truncates before the value becomes a double: 3,000,000 bytes used
            // of 1,000,000,000 gives 300,000,000 / 1,000,000,000 = 0. On any exception the method
            // returns 0.
            long percentage_db_usedx100 = (used* 100) / total;
            percentage_db_used = percentage_db_usedx100;

            Log.d(TAG, "Percentage database space used: " + percentage_db_used);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }
        return percentage_db_used;
    }


}

/*
 * Looks up one row of the UsuariosSSFF table by userId in the local SQLite database and maps its
 * userId, defaultFullName and email into a UsuarioSSFF. The lookup itself has no exception
 * handling, so a failure to parse the version, open the database or run the query reaches the
 * caller.
 */
package com.jalritor.workpro.sqlLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.UsuarioSSFF;

public class SqliteUsuariosSSFFHelper {

    public Context context;
    private static AdminSqliteOpenHelper admin = null;
    private static final String TABLE = "UsuariosSSFF";

    public SqliteUsuariosSSFFHelper(Context context){
        this.context = context;
    }

    /**
     * Never returns null: when no row matches, the result is a UsuarioSSFF with none of its fields
     * set.
     */
    public UsuarioSSFF getUsuarioSSFFById(String userId) {
        admin = new AdminSqliteOpenHelper(this.context, "administracion", null, Integer.valueOf(this.context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase db = admin.getWritableDatabase();

        String query = "SELECT * FROM " + TABLE + " WHERE userId = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userId)});

        UsuarioSSFF usuarioSSFF = populateUsuarioSSFF(cursor);

        cursor.close();
        db.close();

        return usuarioSSFF;
    }


    private UsuarioSSFF populateUsuarioSSFF(Cursor c) {
        UsuarioSSFF usuarioSSFF = new UsuarioSSFF();
        try {
            // Only the first row is read if several share the userId. getColumnIndexOrThrow throws
            // when a column is missing; the catch then returns the object with only the fields set
            // before that point.
            if (c.moveToFirst()) {
                usuarioSSFF.setUserId(c.getString(c.getColumnIndexOrThrow("userId")));
                usuarioSSFF.setDefaultFullName(c.getString(c.getColumnIndexOrThrow("defaultFullName")));
                usuarioSSFF.setEmail(c.getString(c.getColumnIndexOrThrow("email")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usuarioSSFF;
    }


}

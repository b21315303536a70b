package com.jalritor.workpro.sqlLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.github.sundeepk.compactcalendarview.domain.Event;
import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.AvanceWorkPro;
import com.jalritor.workpro.pojo.ResponseAvance;
import com.jalritor.workpro.pojo.enums.EventosColores;
import com.jalritor.workpro.sqlLite.pojo.Consolidacion;
import com.jalritor.workpro.sqlLite.pojo.ConsolidacionDetalle;
import com.jalritor.workpro.sqlLite.pojo.ConsolidacionDia;
import com.jalritor.workpro.sqlLite.pojo.DetalleEquipoNoMecanica;
import com.jalritor.workpro.sqlLite.pojo.EstadoTracker;
import com.jalritor.workpro.sqlLite.pojo.EstadoTrackerColores;
import com.jalritor.workpro.utils.Constantes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Helper over the local "administracion" SQLite database. It moves progress rows from the
 * selection table (AvanceObraSeleccion) to the consolidation table (AvanceObraConsolidacion) and
 * reads both tables for lists, calendars and tracker maps. Every public method builds a new
 * AdminSqliteOpenHelper, stores it in the admin field and opens its own connection, which it
 * closes before returning. The only exception is borrarRegistroConsolidacionSeleccionbyId, which
 * works on the caller's connection.
 */
public class SqliteConsolidarHelper {

    private static final String KEY_ID = "_id";
    private static final String TABLE_SELECCION = "AvanceObraSeleccion";
    private static final String TABLE_CONSOLIDACION = "AvanceObraConsolidacion";
    private static final String TABLE_PROCESOS_CATEGORIAS = "ProcesosCategorias";
    private static final String TABLE_PROCESOS_COLORES = "ProcesosColores";
    private static final String TABLA_PLANIFICACION = "planificacion";

    /**
     * The placeholders run idproyespec, idUsuario, fecha, so the argument array must follow that
     * order and not the order of any method's parameters.
     */
    private static final String IDPROYESPEC_AND_ID_USUARIO_AND_FECHA = "idproyespec =? AND idUsuario=? AND fecha=?";
    /**
     * Arguments must be passed as idproyespec, idUsuario, fecha, idProceso, idCategoria, idEquipo.
     */
    private static final String IDPROYESPEC_AND_ID_USUARIO_AND_FECHA_AND_ID_PROCESO_AND_ID_CATEGORIA_AND_ID_EQUIPO =
            "idproyespec =? AND idUsuario=? AND fecha=? AND idProceso=? AND idCategoria=? AND idEquipo=?";

    /**
     * This field is overwritten by every method call, so nothing may rely on it keeping the helper
     * from an earlier call.
     */
    private AdminSqliteOpenHelper admin;
    public Context context;
    private String TAG = SqliteConsolidarHelper.class.getSimpleName();
    /**
     * All dates in both tables are parsed with this pattern, so a fecha not in yyyy-MM-dd form
     * makes parse throw. The Date it returns is midnight in the device's default time zone.
     * SimpleDateFormat keeps mutable state, so one instance of this class should not parse from
     * several threads at once.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    public SqliteConsolidarHelper(Context context) {
        this.context = context;
    }

    /**
     * Obtiene la fecha mas baja de la tabla Seleccion
     * @return Calendar Fecha minima
     */
    public Calendar obtenerFechasMinimaConsolidacionSeleccion() {
        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        // The default is the current moment. It is returned unchanged when the table is empty or
        // the stored value cannot be parsed.
        Calendar fechaMinima = Calendar.getInstance();
        // date() normalises fecha to yyyy-MM-dd so the formatter can parse it, and values that are
        // not valid dates become NULL and are ignored by MIN. With no rows, MIN still returns one
        // row holding NULL, so parse fails and the current date above is kept.
        String query = "SELECT MIN(date(fecha)) FROM AvanceObraSeleccion";

        Cursor fila = bd.rawQuery(query, null);

        if (fila.getCount() > 0 && fila.moveToFirst()) {
            try {
                Calendar calendario = Calendar.getInstance();
                calendario.setTime(formatter.parse(fila.getString(0)));
                fechaMinima = calendario;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                fila.close();
                bd.close();
            }
        }

        return fechaMinima;

    }


    /**
     * Obtiene la cantidad de trackers seleccionados en un dia
     * @param fecha Dia seleccionado
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param idGrupo Equipo por el que se filtra
     * @param idProceso Proceso por el que se filtra
     * @param idCategoria Categoria por la que se filtra
     * @return Integer con la cantidad de trackers seleccionados
     */
    public Integer obtenerTrackersSeleccionadosEquipo(String fecha, String idUsuario, String idProyEspec, String idGrupo, String idProceso, String idCategoria) {

        // Returns 0 when nothing matches and null when any exception occurs, so callers must treat
        // null as "unknown" and not as zero.
        Integer trackersEquipo = 0;

        SQLiteDatabase bd = null;
        Cursor fila = null;
        String query = " SELECT COUNT(*) from " + TABLE_SELECCION + "   "
                + "WHERE idproyespec = ?   "
                + "AND idProceso = ?   "
                + "AND idCategoria = ?   "
                + "AND idUsuario = ?   "
                + "AND fecha = ?   "
                + "AND idEquipo = ?";


        try {
            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            Log.d(TAG, query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            // The values are bound in placeholder order: project, process, category, user, date,
            // then idGrupo against the idEquipo column.
            fila = bd.rawQuery(query, argumentos(idProyEspec, idProceso, idCategoria, idUsuario, fecha, idGrupo));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");

            // COUNT(*) always yields exactly one row, so these checks only guard against a cursor
            // that failed to position.
            if (fila.getCount() > 0) {
                if (fila.moveToFirst()) {
                    trackersEquipo = fila.getInt(0);

                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            trackersEquipo = null;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return trackersEquipo;
    }


    /**
     * Same count as obtenerTrackersSeleccionadosEquipo, but taken from the consolidation table. It
     * also returns 0 when nothing matches and null on error.
     */
    public Integer obtenerTrackersSeleccionadosEquipoConsolidado(String fecha, String idUsuario, String idProyEspec, String idEquipo, String idProceso, String idCategoria) {

        Integer trackersEquipo = 0;

        SQLiteDatabase bd = null;
        Cursor fila = null;

        String query = " SELECT COUNT(*) from " +
                TABLE_CONSOLIDACION + "   " +
                "WHERE idproyespec = ?   " +
                "AND idProceso = ?   " +
                "AND idCategoria = ?   " +
                "AND idUsuario = ?   " +
                "AND fecha = ?   " +
                "AND idEquipo = ?";

        try {
            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            Log.d(TAG, query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(idProyEspec, idProceso, idCategoria, idUsuario, fecha, idEquipo));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");

            if (fila.getCount() > 0) {
                if (fila.moveToFirst()) {
                    trackersEquipo = fila.getInt(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            trackersEquipo = null;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return trackersEquipo;
    }


    /**
     * Obtenemos los datos pendientes de guardar en la consolidacion agrupados por en primer nivel Categoria/Proceso
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param languaje Idioma en el que extraemos la informacion
     * @return List<Consolidacion>
     */
    public List<Consolidacion> obtenerDatosConsolidacionSeleccionAll(String idUsuario, String idProyEspec, String languaje) {

        //Inicializamos valores
        List<Consolidacion> returnLista = null;
        Consolidacion avance = null;
        // Dates are gathered first and the first connection is closed before the per-date loop
        // opens a fresh connection on each pass.
        List<String> fechas = new ArrayList<>();

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        returnLista = new ArrayList<>();

        Cursor fila = null;

        //Obtenemos las distintas fechas en las que existe avance seleccionado
        String query = "SELECT DISTINCT fecha FROM   " +
                TABLE_SELECCION + " " +
                "ORDER  BY Date(fecha) ASC ";
        try {


            fila = bd.rawQuery(query, null);
            if (fila.getCount() > 0) {

                if (fila.moveToFirst()) {
                    try {
                        do {
                            fechas.add(fila.getString(0));
                        } while (fila.moveToNext());

                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    } finally {
                        // The first cursor and connection are closed here, so the loop below must
                        // reopen them. Each iteration closes what it opened.
                        fila.close();
                        bd.close();

                    }

                }

            }
            // With no pending dates the result is an empty list, not null.
            if (!fechas.isEmpty()) {
                for (String fecha : fechas) {
                    admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
                    bd = admin.getWritableDatabase();
                    // This category/process query is the same for every date, because neither
                    // fecha nor idUsuario appears in it. Only the details fetched per group depend
                    // on the date.
                    query = " SELECT DISTINCT categoria, proceso, idCategoria, idProceso, idproyespec  " +
                            "FROM " + TABLE_PROCESOS_CATEGORIAS + " PC  " +
                            "WHERE EXISTS (     SELECT idCategoria, idProceso      " +
                            "FROM " + TABLE_SELECCION + "     " +
                            "WHERE idProceso = PC.idProceso        " +
                            "AND idCategoria= PC.idCategoria        " +
                            "AND idproyespec = PC.idproyespec" +
                            " ) " +
                            "AND cultura= ? " +
                            "AND idproyespec = ?";


                    Log.d(TAG, query);
                    //Inicio medicion tiempo Query
                    Long tsLong = System.currentTimeMillis();

                    // Arguments bind in order: cultura, then idproyespec.
                    fila = bd.rawQuery(query, argumentos(languaje, idProyEspec));

                    //Fin medicion tiempo Query
                    Long tsLong2 = System.currentTimeMillis();
                    Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


                    if (fila.getCount() > 0) {


                        if (fila.moveToFirst()) {
                            do {

                                avance = new Consolidacion();
                                avance.setCategoria(fila.getString(0));
                                avance.setProceso(fila.getString(1));
                                avance.setIdCategoria(fila.getString(2));
                                avance.setIdProceso(fila.getString(3));
                                avance.setIdproyespec(fila.getString(4));
                                //Agregamos subquery con los detalles de cada grupo Categoria / Proceso
                                List<ConsolidacionDetalle> detalles = obtenerDetallesSeleccion(fecha, idUsuario, idProyEspec, avance.getIdCategoria(), avance.getIdProceso());

                                // A group is kept only if it has details for this date. The same
                                // category/process can therefore appear once for each date that
                                // has selected progress.
                                if (detalles != null && !detalles.isEmpty()) {

                                    avance.setDetalles(detalles);
                                    returnLista.add(avance);

                                }

                            } while (fila.moveToNext());

                            if (!returnLista.isEmpty()) {
                                Log.d(TAG, returnLista.toString());
                            }

                        }


                    }
                    fila.close();
                    bd.close();


                }

            }


        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // null signals a failure. An empty list means there was nothing pending.
            returnLista = null;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;
    }

    /**
     * Obtenemos los datos pendientes de guardar en la consolidacion agrupados por en primer nivel Categoria/Proceso
     * @param fecha Fecha con avances seleccionados
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param languaje Idioma en el que extraemos la informacion
     * @return List<Consolidacion>
     */
    public List<Consolidacion> obtenerDatosConsolidacionSeleccionByDate(String fecha, String idUsuario, String idProyEspec, String languaje) {

        //Inicializamos valores
        List<Consolidacion> returnLista = null;
        Consolidacion avance = null;

        SQLiteDatabase bd = null;
        returnLista = new ArrayList<>();

        Cursor fila = null;
        String query = " SELECT DISTINCT categoria, proceso, idCategoria, idProceso, idproyespec  " +
                "FROM " + TABLE_PROCESOS_CATEGORIAS + " PC  " +
                "WHERE EXISTS (     SELECT idCategoria, idProceso      " +
                "FROM " + TABLE_SELECCION + "     " +
                "WHERE fecha = ?        " +
                "AND idUsuario = ?       " +
                "AND idProceso = PC.idProceso        " +
                "AND idCategoria= PC.idCategoria        " +
                "AND idproyespec = PC.idproyespec" +
                " )  " +
                "AND cultura= ? " +
                "AND idproyespec = ?";

        try {
            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            Log.d(TAG, query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            // Binding order follows the SQL text: fecha and idUsuario inside the EXISTS subquery,
            // then cultura and idproyespec.
            fila = bd.rawQuery(query, argumentos(fecha, idUsuario, languaje, idProyEspec));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


            if (fila.getCount() > 0) {


                if (fila.moveToFirst()) {
                    do {
                        avance = new Consolidacion();
                        avance.setCategoria(fila.getString(0));
                        avance.setProceso(fila.getString(1));
                        avance.setIdCategoria(fila.getString(2));
                        avance.setIdProceso(fila.getString(3));
                        avance.setIdproyespec(fila.getString(4));
                        //Agregamos subquery con los detalles de cada grupo Categoria / Proceso
                        avance.setDetalles(obtenerDetallesSeleccion(fecha, idUsuario, idProyEspec, avance.getIdCategoria(), avance.getIdProceso()));
                        returnLista.add(avance);


                    } while (fila.moveToNext());

                    if (!returnLista.isEmpty()) {
                        Log.d(TAG, returnLista.toString());
                    }

                }


            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnLista = null;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;
    }

    /**
     * Obtenemos los datos consolidados agrupados por en primer nivel Categoria/Proceso
     * @param fecha Fecha con avances consolidados
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param languaje Idioma en el que extraemos la informacion
     * @return List<Consolidacion>
     */
    public List<Consolidacion> obtenerDatosConsolidadosByDate(String fecha, String idUsuario, String idProyEspec, String languaje) {

        //Inicializamos valores
        List<Consolidacion> returnLista = null;
        Consolidacion avance = null;

        SQLiteDatabase bd = null;
        returnLista = new ArrayList<>();

        Cursor fila = null;

        // Same grouping as the selection version, but existence is checked against the
        // consolidation table for the given date and user.
        String query = " SELECT DISTINCT categoria, proceso, idCategoria, idProceso, idproyespec  " +
                "FROM " + TABLE_PROCESOS_CATEGORIAS + " PC  " +
                "WHERE EXISTS (     SELECT idCategoria, idProceso      " +
                "FROM " + TABLE_CONSOLIDACION + "     " +
                "WHERE fecha = ?        " +
                "AND idUsuario = ?       " +
                "AND idProceso = PC.idProceso        " +
                "AND idCategoria= PC.idCategoria        " +
                "AND idproyespec = PC.idproyespec" +
                " )  " +
                "AND cultura= ? " +
                "AND idproyespec = ?";

        try {
            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            Log.d(TAG, query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(fecha, idUsuario, languaje, idProyEspec));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


            if (fila.getCount() > 0) {


                if (fila.moveToFirst()) {
                    do {
                        avance = new Consolidacion();
                        avance.setCategoria(fila.getString(0));
                        avance.setProceso(fila.getString(1));
                        avance.setIdCategoria(fila.getString(2));
                        avance.setIdProceso(fila.getString(3));
                        avance.setIdproyespec(fila.getString(4));
                        //Agregamos subquery con los detalles de cada grupo Categoria / Proceso
                        avance.setDetalles(obtenerDetallesConsolidados(fecha, idUsuario, idProyEspec, fila.getString(2), fila.getString(3)));
                        returnLista.add(avance);


                    } while (fila.moveToNext());

                    if (!returnLista.isEmpty()) {
                        Log.d(TAG, returnLista.toString());
                    }

                }


            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnLista = null;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;
    }


    /**
     * Obtenemos los datos con un listado de AvanceWorkPro
     * @param idProyectoProceso Identificador del proyecto-proceso
     * @param idTracker Identificador del trackers
     * @return List<AvanceWorkPro>
     */
    public List<AvanceWorkPro> obtenerDatosConsolidadosByIdProyectoProcesoAndIdTracker(String idProyectoProceso, String idTracker) {

        //Inicializamos valores
        List<AvanceWorkPro> returnLista = null;
        AvanceWorkPro avance = null;

        SQLiteDatabase bd = null;
        returnLista = new ArrayList<>();

        Cursor fila = null;
        // The cursor indices below depend on this column order. idServidor (9) and
        // fechaModificacion (10) are selected but not copied into the result.
        String query = "     SELECT _id, idproyespec, idCategoria, idProceso, idProyectoProceso, idUsuario, idEquipo, idTracker, fecha, idServidor, fechaModificacion, subcampo, idElementoProyecto, cantidad" +
                "      FROM " + TABLE_CONSOLIDACION + "     " +
                "WHERE idProyectoProceso = ?        " +
                "AND idTracker = ? ";


        try {
            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            Log.d(TAG, query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(idProyectoProceso, idTracker));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


            if (fila.getCount() > 0) {


                if (fila.moveToFirst()) {
                    do {
                        avance = new AvanceWorkPro();
                        // idApp carries the local _id, which is the key
                        // actualizarDatosConsolidadosWS later uses to match server replies.
                        avance.setIdApp(fila.getString(0));
                        avance.setIdproyespec(fila.getString(1));
                        avance.setIdCategoria(fila.getString(2));
                        avance.setIdProceso(fila.getString(3));
                        avance.setIdProyectoProceso(fila.getString(4));
                        avance.setIdUsuario(fila.getString(5));
                        avance.setIdEquipo(fila.getString(6));
                        avance.setIdTracker(fila.getString(7));
                        avance.setFecha(fila.getString(8));
                        avance.setSubcampo(fila.getString(11));
                        avance.setIdElementoProyecto(fila.getString(12));
                        avance.setCantidad(fila.getString(13));


                        returnLista.add(avance);


                    } while (fila.moveToNext());

                    if (!returnLista.isEmpty()) {
                        Log.d(TAG, returnLista.toString());
                    }

                }


            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnLista = null;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;
    }

    /**
     * Obtenemos los datos consolidados PENDIENTES DE SUBIR A SERVIDOR de una fecha
     * @param fecha Fecha con avances consolidados
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @return List<AvanceWorkPro>
     */
    public List<AvanceWorkPro> obtenerDatosConsolidadosWSByDate(String fecha, String idUsuario, String idProyEspec) {

        //Inicializamos valores
        List<AvanceWorkPro> returnLista = null;
        AvanceWorkPro avance = null;

        SQLiteDatabase bd = null;
        returnLista = new ArrayList<>();

        Cursor fila = null;

        // A row counts as pending upload when idservidor is NULL or the empty string. The column
        // order here differs from the other queries: index 8 (idservidor) is skipped and
        // puntoMedio is last, at index 13.
        String query = " SELECT _id, idproyespec, idCategoria, idProceso, idUsuario, idEquipo, idTracker, fecha, idservidor, idProyectoProceso,              subcampo, idElementoProyecto, cantidad, puntoMedio" +
                "  FROM " + TABLE_CONSOLIDACION + " " +
                "WHERE (idservidor is NULL " +
                "OR idservidor = '')  " +
                "AND fecha = ?  " +
                "AND idUsuario = ?  " +
                "AND idproyespec = ? ";


        try {
            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            Log.d(TAG, query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(fecha, idUsuario, idProyEspec));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


            if (fila.getCount() > 0) {


                if (fila.moveToFirst()) {
                    do {
                        avance = new AvanceWorkPro();
                        avance.setIdApp(fila.getString(0));
                        avance.setIdproyespec(fila.getString(1));
                        avance.setIdCategoria(fila.getString(2));
                        avance.setIdProceso(fila.getString(3));
                        avance.setIdUsuario(fila.getString(4));
                        avance.setIdEquipo(fila.getString(5));
                        avance.setIdTracker(fila.getString(6));
                        avance.setFecha(fila.getString(7));
                        // Index 8 is idservidor, which is always empty for these rows and is not
                        // copied.
                        avance.setIdProyectoProceso(fila.getString(9));
                        avance.setSubcampo(fila.getString(10));
                        avance.setIdElementoProyecto(fila.getString(11));
                        avance.setCantidad(fila.getString(12));
                        avance.setPuntoMedio(fila.getString(13));


                        returnLista.add(avance);


                    } while (fila.moveToNext());

                    if (!returnLista.isEmpty()) {
                        Log.d(TAG, "[obtenerDatosConsolidadosWSByDate] obtiene " + returnLista.size() + " resultados");
                        Log.d(TAG, returnLista.toString());
                    }

                }


            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnLista = null;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;
    }

    /**
     * Obtenemos los datos consolidados pendientes de subir a servidor de un usuario
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @return List<AvanceWorkPro>
     */
    public List<AvanceWorkPro> obtenerDatosConsolidadosWSByUserid(String idUsuario, String idProyEspec) {

        //Inicializamos valores
        List<AvanceWorkPro> returnLista = null;
        AvanceWorkPro avance = null;

        SQLiteDatabase bd = null;
        returnLista = new ArrayList<>();

        Cursor fila = null;

        // The column order differs from obtenerDatosConsolidadosWSByDate: idElementoProyecto is
        // 10, cantidad 11 and subcampo 12, and puntoMedio is not selected. Index changes must be
        // made against this list.
        String query = " SELECT _id, idproyespec, idCategoria, idProceso, idUsuario, idEquipo, idTracker, fecha, idservidor, idProyectoProceso, idElementoProyecto, cantidad, subcampo" +
                "  FROM " + TABLE_CONSOLIDACION + " " +
                "WHERE (idservidor is NULL " +
                "OR idservidor = '')  " +
                "AND idUsuario = ?  " +
                "AND idproyespec = ? ";

        try {
            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            Log.d(TAG, query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(idUsuario, idProyEspec));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


            if (fila.getCount() > 0) {


                if (fila.moveToFirst()) {
                    do {
                        avance = new AvanceWorkPro();
                        avance.setIdApp(fila.getString(0));
                        avance.setIdproyespec(fila.getString(1));
                        avance.setIdCategoria(fila.getString(2));
                        avance.setIdProceso(fila.getString(3));
                        avance.setIdUsuario(fila.getString(4));
                        avance.setIdEquipo(fila.getString(5));
                        avance.setIdTracker(fila.getString(6));
                        avance.setFecha(fila.getString(7));
                        avance.setIdProyectoProceso(fila.getString(9));
                        avance.setIdElementoProyecto(fila.getString(10));
                        avance.setCantidad(fila.getString(11));
                        avance.setSubcampo(fila.getString(12));
                        returnLista.add(avance);

                    } while (fila.moveToNext());

                    if (!returnLista.isEmpty()) {
                        Log.d(TAG, "[obtenerDatosConsolidadosWSByDate] obtiene " + returnLista.size() + " resultados");
                        Log.d(TAG, returnLista.toString());
                    }

                }


            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnLista = null;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;
    }


    /**
     * Obtenemos los eventos disponibles para mostrar en el calendario
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @return List<Event>
     */
    public List<Event> obtenerEventosCalendarioConsolidacion(String idUsuario, String idProyEspec) {
        //Inicializamos valores
        List<Event> returnLista = null;
        Event evento = null;

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        returnLista = new ArrayList<>();

        Cursor fila = null;
        // The selection half always yields idservidor NULL with tabla 'Seleccion'. The
        // consolidation half yields 'CONID' when idservidor is not NULL and NULL otherwise.
        // DISTINCT applies to all three output columns, not just fecha, so one date can produce up
        // to three events: one for selection, one for pending upload and one for uploaded.
        String query = "SELECT DISTINCT ( fecha ), " +
                "tabla, " +
                "idservidor " +
                "FROM   (SELECT idproyespec,                " +
                "idusuario,                " +
                "fecha,                " +
                "NULL        AS idservidor,                " +
                "'Seleccion' AS tabla         " +
                "FROM   " + TABLE_SELECCION + "        " +
                "WHERE  idproyespec = ?                " +
                "AND idusuario = ?         " +
                "UNION         " +
                "SELECT idproyespec,                " +
                "idusuario,                " +
                "fecha,                " +
                "CASE                     " +
                "WHEN idservidor NOT NULL                     " +
                "THEN 'CONID'                   " +
                "END idservidor ,                " +
                "'Consolidado' AS tabla         " +
                "FROM   " + TABLE_CONSOLIDACION + "        " +
                "WHERE  idproyespec = ?                " +
                "AND idusuario = ?         " +
                "ORDER  BY fecha ASC) ";

        try {
            Log.d(TAG, query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            // The same project and user are bound twice, once for each half of the UNION.
            fila = bd.rawQuery(query, argumentos(idProyEspec, idUsuario, idProyEspec, idUsuario));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


            if (fila.getCount() > 0) {
                if (fila.moveToFirst()) {
                    do {
                        // The colour is chosen by source table and upload state: selection rows
                        // are pending consolidation, consolidated rows without an id are pending
                        // upload, and the rest are consolidated.
                        if (fila.getString(1).equals("Seleccion")) {
                            // One unparseable fecha throws, and the whole result becomes null, not
                            // just that event.
                            Long millis = formatter.parse(fila.getString(0)).getTime();
                            evento = new Event(Color.parseColor(EventosColores.PENDIENTE_CONSOLIDAR.getColor().toLowerCase()), millis);
                        } else if (fila.getString(1).equals("Consolidado") && fila.getString(2) == null) {
                            Long millis = formatter.parse(fila.getString(0)).getTime();
                            evento = new Event(Color.parseColor(EventosColores.PENDIENTE_SUBIR_SERVIDOR.getColor().toLowerCase()), millis);
                        } else if (fila.getString(1).equals("Consolidado") && fila.getString(2) != null) {
                            Long millis = formatter.parse(fila.getString(0)).getTime();
                            evento = new Event(Color.parseColor(EventosColores.CONSOLIDADO.getColor().toLowerCase()), millis);
                        } else {
                            evento = null;
                        }


                        // An event is added for each cursor row, so the list can hold several
                        // events on the same day with different colours.
                        returnLista.add(evento);

                    } while (fila.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnLista = null;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;
    }


    /**
     * Obtenemos las fechas donde tenemos avance consolidado.
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @return List<Event>
     */
    public List<Event> obtenerEventosCalendarioConsolidacionAvanceObra(String idUsuario, String idProyEspec) {
        //Inicializamos valores
        List<Event> returnLista = null;
        Event evento = null;

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        returnLista = new ArrayList<>();

        Cursor fila = null;
        // Every consolidated date is painted with the CONSOLIDADO colour, whether or not it has
        // been uploaded.
        String query = "SELECT DISTINCT( fecha )  " +
                "FROM   " + TABLE_CONSOLIDACION + " " +
                "WHERE  idusuario = ? " +
                "       AND idproyespec = ? " +
                " ORDER  BY Date(fecha) ASC ";

        try {
            Log.d(TAG, query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(idUsuario, idProyEspec));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


            if (fila.getCount() > 0) {

                if (fila.moveToFirst()) {
                    do {

                        Long millis = formatter.parse(fila.getString(0)).getTime();
                        evento = new Event(
                                Color.parseColor(EventosColores.CONSOLIDADO.getColor().toLowerCase()),
                                millis);

                        returnLista.add(evento);

                    } while (fila.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnLista = null;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;
    }


    /******************************
     **** Datos Listados ********
     *****************************/


    /**
     * Actualizamos los registros obtenidos del servidor remoto.
     * @param lista Listado de ResponseAvance con los datos a actualizar
     * @return resultado de la ultima actualizacion o borrado; false si falla
     */
    public boolean actualizarDatosConsolidadosWS(List<ResponseAvance> lista) {
        // The return value reflects only the last processed item. An earlier failure is
        // overwritten by a later success. A null or empty list returns false.
        int resultado;
        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        boolean resultadoTransaccion;
        resultadoTransaccion = false;


        // No transaction is opened, so each delete or update is applied on its own. An exception
        // midway leaves the earlier items changed.
        try {

            if (lista != null && !lista.isEmpty()) {

                for (ResponseAvance obj : lista) {


                    Log.d(TAG, "Preparamos para actualizar");

                    ContentValues values = new ContentValues();
                    // An idServidor of "-1" from the server means the local row is deleted instead
                    // of updated. Any other value, including null, is written to the row.
                    if (!TextUtils.isEmpty(obj.idServidor) && "-1".equals(obj.idServidor)) {
                        //Borramos el elemento que ya se encuentra en servidor
                        resultado = bd.delete(TABLE_CONSOLIDACION, KEY_ID + " = ?", new String[]{obj.idApp});
                        if (resultado > 0) {
                            Log.d(TAG, "actualizarDatosConsolidadosWS Resultado delete true");
                            resultadoTransaccion = true;


                        } else {
                            Log.e(TAG, "actualizarDatosConsolidadosWS Resultado delete false");
                            resultadoTransaccion = false;
                            continue;
                        }

                    } else {

                        values.put("idServidor", obj.idServidor);
                        values.put("fechaModificacion", obj.fechaModificacion);

                        // Writing idServidor makes the row drop out of the pending-upload queries,
                        // unless the value written is null or empty.
                        resultado = bd.update(TABLE_CONSOLIDACION, values, KEY_ID + " = ?", new String[]{obj.idApp});

                        if (resultado > 0) {
                            Log.d(TAG, "actualizarDatosConsolidadosWS Resultado Update true");
                            resultadoTransaccion = true;

                        } else {
                            Log.e(TAG, "actualizarDatosConsolidadosWS Resultado Update false");
                            resultadoTransaccion = false;
                            continue;

                        }
                    }


                }
            }


        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            resultadoTransaccion = false;


        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }


        }
        return resultadoTransaccion;

    }


    /**
     * Insertar Consolidacion.
     * @param fecha Fecha con avances seleccionados a mover de la tabla Seleccion a la de Consolidacion
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec Proyecto con el que estamos trabajando
     */
    public boolean insertarConsolidacion(String fecha, String idUsuario, String idProyEspec) {
        // Steps, in order: purge selection rows already consolidated, read the day's selection
        // rows for the project and user, then insert each into consolidation and delete its
        // selection row. The result is false if any insert failed or an exception occurred, but
        // the remaining rows are still processed. There is no transaction, so a failure partway
        // leaves some rows moved and others not.
        Boolean returnValue = true;
        Long resultadoInsert;
        String query;
        Cursor cursor = null;
        SQLiteDatabase bd = null;

        try {
            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            // This opens and closes its own connection before the day's rows are read, so
            // duplicates are removed before they can be copied again. It is not limited to this
            // project, user or date.
            borrarElementosDuplicados(Constantes.ELEMENTO_TIPO_MESA);

            // Column 7 (_id) is read only to delete the source row. The consolidation row gets its
            // own new _id, and idServidor and fechaModificacion are not copied.
            query = "SELECT idproyespec, idCategoria, idProceso, idUsuario, idEquipo, idTracker, fecha,  " +
                    "_id, idProyectoProceso, subcampo, idElementoProyecto, cantidad, puntoMedio  " +
                    "FROM " + TABLE_SELECCION + "  " +
                    "WHERE idproyespec = ? " +
                    "AND idUsuario = ? " +
                    "AND fecha = ?";

            Log.d(TAG, query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            cursor = bd.rawQuery(query, argumentos(idProyEspec, idUsuario, fecha));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");

            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    do {

                        ContentValues inserci = new ContentValues();
                        inserci.put("idproyespec", cursor.getString(0));
                        inserci.put("idCategoria", cursor.getString(1));
                        inserci.put("idProceso", cursor.getString(2));
                        inserci.put("idUsuario", cursor.getString(3));
                        inserci.put("idEquipo", cursor.getString(4));
                        inserci.put("idTracker", cursor.getString(5));
                        inserci.put("fecha", cursor.getString(6));
                        inserci.put("idProyectoProceso", cursor.getString(8));
                        inserci.put("subcampo", cursor.getString(9));
                        inserci.put("idElementoProyecto", cursor.getString(10));
                        inserci.put("cantidad", cursor.getString(11));
                        inserci.put("puntoMedio", cursor.getString(12));


                        resultadoInsert = bd.insert(TABLE_CONSOLIDACION, null, inserci);

                        // SQLiteDatabase.insert returns -1 on failure. In that case the selection
                        // row is left in place, so the same day can be consolidated again later.
                        if (resultadoInsert == null || resultadoInsert == -1) {

                            Log.e(TAG, "No se ha Insertado Consolidacion");
                            returnValue = false;

                        } else {

                            // The selection row is deleted only after its copy was inserted, on
                            // this same connection.
                            Log.d(TAG, "Insertado Consolidacion con ID: " + resultadoInsert.toString());
                            //Borramos los datos de Avance Seleccion
                            borrarRegistroConsolidacionSeleccionbyId(cursor.getString(7), bd);

                        }

                    } while (cursor.moveToNext());


                }

            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnValue = false;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnValue;
    }


    /**
     * Borrado del avance de la tabla de Seleccion por IDSeleccion.
     * @param idSeleccion IDSeleccion a borrar
     * @param bd Conexion con la base de datos
     */
    public void borrarRegistroConsolidacionSeleccionbyId(String idSeleccion, SQLiteDatabase bd) {


        // Uses the caller's connection and never closes it, so the caller keeps ownership of bd. A
        // null or empty id, or a null connection, deletes nothing and is only logged.
        if (!TextUtils.isEmpty(idSeleccion) && bd != null) {
            Log.d(TAG, "Borrado del registro de la tabla AvanceObraConsolidacion con id " + idSeleccion);

            // Deletes from the selection table by _id.
            Integer result = bd.delete(TABLE_SELECCION, KEY_ID + "=?", new String[]{idSeleccion});

            if (result > 0) {
                Log.d(TAG, " Borrado Correctamente");
            } else {
                Log.e(TAG, "Error al borrar");
            }

        } else {
            Log.e(TAG, "Imposible borrar algunos de los valores son nulos");

        }


    }


    /**
     * Borrar el avance del dia generado.
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param fecha Fecha de los elementos Seleccionados
     */
    public void borrarAvanceDia(String idProyEspec, String idUsuario, String fecha) {
        SQLiteDatabase bd = null;
        Integer resultadoDelete;

        try {
            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            // Removes every selected row of the day for this project and user, across all
            // processes, categories and teams. Errors are only logged, and the caller gets no
            // result.
            resultadoDelete = bd.delete(TABLE_SELECCION, IDPROYESPEC_AND_ID_USUARIO_AND_FECHA,
                    new String[] { idProyEspec, idUsuario, fecha });

            if (resultadoDelete != null) {
                Log.d(TAG, "Borrado Correcto, se ha borrado " + resultadoDelete + " registros");
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());


        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }
    }

    /**
     * Borrar el avance del Proceso/Categoria/Equipo/fecha que se haya desplegado.
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param idProceso Proceso del avance a borrar
     * @param idCategoria Categoria del avance a borrar
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param fecha Fecha de los elementos Seleccionados
     * @param idEquipo Equipo del avance a borrar
     */
    public void borrarAvanceDiaProcesoCategoria(String idProyEspec, String idProceso, String idCategoria,
                                                String idUsuario, String fecha, String idEquipo) {
        SQLiteDatabase bd = null;
        Integer resultadoDelete;

        try {
            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            // The argument array follows the placeholder order of the constant, not this method's
            // parameter order.
            resultadoDelete = bd.delete(TABLE_SELECCION, IDPROYESPEC_AND_ID_USUARIO_AND_FECHA_AND_ID_PROCESO_AND_ID_CATEGORIA_AND_ID_EQUIPO,
                    new String[] { idProyEspec, idUsuario, fecha, idProceso, idCategoria, idEquipo });

            if (resultadoDelete != null) {
                Log.d(TAG, "Borrado Correcto, se ha borrado " + resultadoDelete + " registros");
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());


        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }
    }

    /**
     * Borrado del avance de la tabla de Seleccion por IDSeleccion.
     * @param idSeleccion IDSeleccion a borrar
     */
    public void borrarAvanceSeleccionById(String idSeleccion) {
        SQLiteDatabase bd = null;
        Integer resultadoDelete;

        try {
            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            // A null id is bound as the text "null" by the platform's binding rules only if passed
            // through argumentos; here it goes straight to delete. Errors are only logged.
            resultadoDelete = bd.delete(TABLE_SELECCION,
                    KEY_ID + " =? ",
                    new String[] { idSeleccion });

            if (resultadoDelete != null) {
                Log.d(TAG, "Borrado Correcto, se ha borrado " + resultadoDelete + " registros");
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());


        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }
    }


    /**
     * Obtenemos los datos del avance agrupados por equipo.
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param fecha Fecha con avances seleccionados
     * @param idProceso Proceso a buscar
     * @param idCategoria Categoria a buscar
     * @return List<ConsolidacionDia>
     */
    public List<ConsolidacionDia> datosAvanceObraSeleccionbyDatebyEquipo(String idProyEspec, String idUsuario, String fecha, String idProceso, String idCategoria) {

        //Inicializamos valores
        List<ConsolidacionDia> returnLista = null;
        ConsolidacionDia avanceObraConsolidacion = null;

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        returnLista = new ArrayList<>();

        Cursor fila = null;
        String query;

        // One entry per selection row, without grouping. The same tracker appears once for each
        // matching row.
        query = " SELECT idTracker, idEquipo" +
                "    FROM " + TABLE_SELECCION + "  " +
                "     WHERE fecha= ? " +
                "      AND idproyespec = ? " +
                "      AND idUsuario = ? " +
                "      AND idProceso = ? " +
                "      AND idCategoria = ?";

        try {
            Log.d(TAG, query);

            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            // fecha is bound first because it is the first placeholder in this query.
            fila = bd.rawQuery(query, argumentos(fecha, idProyEspec, idUsuario, idProceso, idCategoria));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");

            if (fila.getCount() > 0) {

                if (fila.moveToFirst()) {
                    do {

                        avanceObraConsolidacion = new ConsolidacionDia();
                        avanceObraConsolidacion.setIdTracker(fila.getString(0));
                        avanceObraConsolidacion.setIdEquipo(fila.getString(1));
                        returnLista.add(avanceObraConsolidacion);

                    } while (fila.moveToNext());

                }
            }
        } catch (Exception e) {

            Log.e(TAG, e.getMessage());
            returnLista = null;


        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }


        }

        return returnLista;

    }
    /**
     * Recuperamos los trackers Seleccionados en fechas distintas a la indicada
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param fecha Fecha a excluir
     * @param idProceso Proceso a buscar
     * @param idCategoria Categoria a buscar
     * @return List<ConsolidacionDia>
     * */
    public List<ConsolidacionDia>  datosAvanceObraSeleccionDistintoDiabyEquipo(String idProyEspec, String idUsuario, String fecha, String idProceso, String idCategoria){
        //Inicializamos valores
        List<ConsolidacionDia> returnLista = null;
        ConsolidacionDia avanceObraConsolidacion = null;

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        returnLista = new ArrayList<>();

        Cursor fila = null;

        String query;


        // Rows whose fecha is NULL are excluded too, since != compared with NULL is never true in
        // SQL.
        query = " SELECT idTracker, idEquipo"+
                "    FROM "+TABLE_SELECCION +"  "+
                "     WHERE fecha != ? "+
                "      AND idproyespec = ? "+
                "      AND idUsuario = ? "+
                "      AND idProceso = ? "+
                "      AND idCategoria = ?"
        ;

        try {

            Log.d(TAG, query);

            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(fecha, idProyEspec, idUsuario, idProceso, idCategoria));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");

            if (fila.getCount() > 0) {

                if (fila.moveToFirst()) {
                    do {

                        avanceObraConsolidacion = new ConsolidacionDia();
                        avanceObraConsolidacion.setIdTracker(fila.getString(0));
                        avanceObraConsolidacion.setIdEquipo(fila.getString(1));
                        returnLista.add(avanceObraConsolidacion);

                    } while (fila.moveToNext());

                }
            }
        } catch (Exception e) {

            Log.e(TAG, e.getMessage());
            returnLista = null;


        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }


        }

        return returnLista;

    }

    /**
     * Obtenemos datos de la consolidacion por fecha
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param fecha Fecha con avances consolidados
     * @param idProceso Identificador del proceso seleccionado en la tabla de consolidados que queremos abrir
     * @param idCategoria Identificador de la categoria seleccionada en la tabla de consolidados que queremos abrir
     * @return List<ConsolidacionDia>
     */
    public List<ConsolidacionDia> datosAvanceObraConsolidacionbyDatebyEquipo(String idProyEspec, String idUsuario, String fecha, String idProceso, String idCategoria) {

        //Inicializamos valores
        List<ConsolidacionDia> returnLista = null;
        ConsolidacionDia avanceObraConsolidacion = null;

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        returnLista = new ArrayList<>();

        Cursor fila = null;

        String query;


        query = "  SELECT idTracker, idEquipo" +
                "    FROM " + TABLE_CONSOLIDACION + "  " +
                "      WHERE fecha= ? " +
                "        AND idproyespec = ? " +
                "        AND idUsuario = ? " +
                "        AND idProceso = ? " +
                "        AND idCategoria = ?";

        try {
            Log.d(TAG, query);

            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(fecha, idProyEspec, idUsuario, idProceso, idCategoria));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");

            if (fila.getCount() > 0) {

                if (fila.moveToFirst()) {
                    do {

                        avanceObraConsolidacion = new ConsolidacionDia();
                        avanceObraConsolidacion.setIdTracker(fila.getString(0));
                        avanceObraConsolidacion.setIdEquipo(fila.getString(1));
                        returnLista.add(avanceObraConsolidacion);
                    } while (fila.moveToNext());
                }
            }
        } catch (Exception e) {

            Log.e(TAG, e.getMessage());
            returnLista = null;


        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }


        }

        return returnLista;

    }


    /**
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param idUsuario   Usuario al que le pertenece la informacion seleccionada
     * @return Devuelve la ultima fecha donde tengo avance consolidado
     */
    public Date ultimaFechaConsolidacionByUsuario(String idProyEspec, String idUsuario) {

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();

        Cursor fila = null;
        // MAX over no rows still returns one row holding NULL. Parsing it throws, so the method
        // returns null both when nothing is consolidated and on error.
        String query = " SELECT MAX(DATE(fecha)) " +
                "  FROM " + TABLE_CONSOLIDACION +
                "       WHERE idproyespec = ? " +
                "      AND idUsuario = ?";
        try {
            Log.d(TAG, query);

            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(idProyEspec, idUsuario));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


            if (fila.getCount() > 0) {

                if (fila.moveToFirst()) {
                    do {

                        // The loop never advances: the first row is the only one an aggregate can
                        // return.
                        return formatter.parse(fila.getString(0));
                    } while (fila.moveToNext());
                }
            }
            return null;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;

        } finally {


            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }


    }

    /**
     * @param idServidor Identificador del servidor en que es necesario comprobar si hubo inserción o si se debe actualizar una linea de consolidado
     * @return True si existe y debemos actualizar / False si no existe y debemos insertar/ Null si falla
     */
    public Boolean existeIdservidor(String idServidor){
        // Tri-state result: true when a consolidated row already has this idServidor, false when
        // none does, null when the query fails.
        Boolean res = false;
        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();

        Cursor fila = null;
        String query = " SELECT idServidor    FROM "+TABLE_CONSOLIDACION+
                "   WHERE idServidor = ?";
        try {
            Log.d(TAG, query);

            fila = bd.rawQuery(query, argumentos(idServidor));


            if (fila.getCount() > 0) {
                if (fila.moveToFirst()) {

                    // The value read back is compared as text. A row only counts when its stored
                    // idServidor reads back identical to the argument.
                    if (idServidor.equals(fila.getString(0))) {
                        Log.d(TAG, " existe id servidor "+idServidor+" - "+fila.getString(0)+" debe hacer update");
                        res = true;

                    }

                }
            }else{
                Log.d(TAG, " No existe id servidor "+idServidor+" debe hacer insert");

            }
        }
        catch(Exception e){
            Log.e(TAG, e.getMessage());
            res = null;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");
            }

        }
        return res;

    }


    /**
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param idCategoria Categoria a la que pertenece
     * @param idProceso Proceso a la que pertenece
     * @return Devulve el color del ultimo estado con datos en consolidados
     */
    public List<EstadoTrackerColores> ultimoEstadoTrackersMapaCompleto(String idProyEspec, String idCategoria,String idProceso) {

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        List<EstadoTrackerColores> returnLista = null;
        EstadoTrackerColores estadoTrackerColores;


        Cursor fila = null;
        String query = "";
        List<String> argumentosQuery = new ArrayList<>();

                // The query is assembled in pieces, and each placeholder's value is added to
                // argumentosQuery in the order it appears: category (optional), process
                // (optional), project. An empty id replaces the fixed filter with a join on b's
                // column; b always follows a's process.
                if(!TextUtils.isEmpty(idCategoria)){
                    // With a single MAX() aggregate, SQLite takes the bare columns b.id, c.color
                    // and c.hexColor from the row holding the highest b.orden in each tracker
                    // group.
                    query = " SELECT a.idtracker, Max(b.orden), b.id AS estado, c.color as color, c.hexColor as hexColor"+
                            "        FROM   "+TABLE_CONSOLIDACION+" a"+
                            "        INNER JOIN "+TABLE_PROCESOS_CATEGORIAS+" b "+
                            "        ON a.idproyespec = b.idproyespec "+
                            " AND a.idcategoria = ? ";
                    argumentosQuery.add(idCategoria);
                }else{
                    query = " SELECT a.idtracker, Max(b.orden), b.id AS estado, c.color as color, c.hexColor as hexColor"+
                            "        FROM   "+TABLE_CONSOLIDACION+" a"+
                            "        INNER JOIN "+TABLE_PROCESOS_CATEGORIAS+" b "+
                            "        ON a.idproyespec = b.idproyespec "+
                            " AND a.idcategoria = b.idcategoria ";
                }

                if(!TextUtils.isEmpty(idProceso)){
                    query+=  " AND a.idproceso = ? AND a.idproceso = b.idproceso ";
                    argumentosQuery.add(idProceso);
                }else{
                    query+=  " AND a.idproceso = b.idproceso ";
                }

                // States are always looked up with cultura 'es', so the result does not depend on
                // the app's language.
                query+=" INNER JOIN "+TABLE_PROCESOS_COLORES+" c "+
                 " ON b.id = c.idProyectoProceso "+
                "        WHERE  b.cultura = 'es'"+
                "        AND a.idproyespec = ?"+
                "        GROUP  BY a.idproyespec,"+
                "                a.idtracker"+
                "        ORDER  BY a.idtracker"
        ;
        // String.valueOf turns a null project id into the text "null", which matches no real id.
        argumentosQuery.add(String.valueOf(idProyEspec));
        try {
            Log.d(TAG,query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentosQuery.toArray(new String[0]));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: "+(tsLong2-tsLong)+" Miliseconds");

            // Returns null, not an empty list, when no tracker has consolidated progress.
            if (fila.getCount() > 0) {

                returnLista = new ArrayList<>();
                if (fila.moveToFirst()) {
                    do {
                        estadoTrackerColores = new EstadoTrackerColores();
                        estadoTrackerColores.setIdTracker(fila.getString(0));
                        estadoTrackerColores.setEstado(fila.getString(2));
                        estadoTrackerColores.setHexColor(fila.getString(4));
                        estadoTrackerColores.setColor(fila.getString(3));
                        returnLista.add(estadoTrackerColores);
                    } while (fila.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnLista=null;

        } finally {


            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;

    }



    /**
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param idCategoria Categoria a la que pertenece
     * @param filtroProceso Si no esta vacio se filtra por el proyecto-proceso indicado
     * @param idProyectoProceso Proyecto-proceso por el que se filtra
     * @return Devuelve el ultimo estado de cada tracker con datos en consolidados
     */
    public List<EstadoTracker> trackersDependientes(String idProyEspec, String idCategoria, String filtroProceso, String idProyectoProceso){

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        List<EstadoTracker> returnLista = null;
        EstadoTracker estadoTracker;


        Cursor fila = null;
        String query = "";
        List<String> argumentosQuery = new ArrayList<>();

        // Same grouping as ultimoEstadoTrackersMapaCompleto without the colour join. Arguments are
        // appended in the order their placeholders are added to the SQL.
        if(!TextUtils.isEmpty(idCategoria)){
            query = " SELECT distinct a.idtracker, Max(b.orden), b.id AS estado"+
                    "        FROM   "+TABLE_CONSOLIDACION+" a"+
                    "        INNER JOIN "+TABLE_PROCESOS_CATEGORIAS+" b"+
                    "        ON a.idproyespec = b.idproyespec"+
                    " AND a.idcategoria = ?";
            argumentosQuery.add(idCategoria);
        }else{
            query = " SELECT distinct a.idtracker, Max(b.orden), b.id AS estado"+
                    "        FROM   "+TABLE_CONSOLIDACION+" a"+
                    "        INNER JOIN "+TABLE_PROCESOS_CATEGORIAS+" b"+
                    "        ON a.idproyespec = b.idproyespec"+
                    " AND a.idcategoria = b.idcategoria";
        }

        // filtroProceso only switches the clause. The value bound is idProyectoProceso, compared
        // with a.idproyectoproceso, and not a process id.
        if(!TextUtils.isEmpty(filtroProceso)){
            query+= " AND  ( a.idproyectoproceso=?) ";
            argumentosQuery.add(String.valueOf(idProyectoProceso));
        }else{
            query+="        AND a.idproceso = b.idproceso";
        }

        query+="        WHERE  b.cultura = 'es'"+
                "        AND a.idproyespec = ?"+
                "        GROUP  BY a.idproyespec,"+
                "                a.idtracker"+
                "        ORDER  BY a.idtracker"
        ;
        argumentosQuery.add(String.valueOf(idProyEspec));
        try {
            Log.d(TAG,query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentosQuery.toArray(new String[0]));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: "+(tsLong2-tsLong)+" Miliseconds");

            // Returns null when no rows match, and null on error.
            if (fila.getCount() > 0) {

                returnLista = new ArrayList<>();
                if (fila.moveToFirst()) {
                    do {
                        estadoTracker = new EstadoTracker();
                        estadoTracker.setIdTracker(fila.getString(0));
                        estadoTracker.setEstado(fila.getString(2));
                        returnLista.add(estadoTracker);
                    } while (fila.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnLista=null;

        } finally {


            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;

    }




    /**
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param idCategoria Categoria a la que pertenece
     * @param idProceso Proceso a la que pertenece
     * @return Devuelve el ultimo estado de cada tracker con datos en consolidados
     */
    public List<EstadoTracker> trackersProcesoHecho(String idProyEspec, String idCategoria,String idProceso){
        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        List<EstadoTracker> returnLista = null;
        EstadoTracker estadoTracker;


        Cursor fila = null;
        String query = "";
        List<String> argumentosQuery = new ArrayList<>();


        // Same as trackersDependientes, but the optional filter is on idproceso instead of
        // idproyectoproceso.
        if(!TextUtils.isEmpty(idCategoria)){
            query = " SELECT distinct a.idtracker, Max(b.orden), b.id AS estado"+
                    "        FROM   "+TABLE_CONSOLIDACION+" a"+
                    "        INNER JOIN "+TABLE_PROCESOS_CATEGORIAS+" b"+
                    "        ON a.idproyespec = b.idproyespec"+
                    " AND a.idcategoria = ?";
            argumentosQuery.add(idCategoria);
        }else{
            query = " SELECT distinct a.idtracker, Max(b.orden), b.id AS estado"+
                    "        FROM   "+TABLE_CONSOLIDACION+" a"+
                    "        INNER JOIN "+TABLE_PROCESOS_CATEGORIAS+" b"+
                    "        ON a.idproyespec = b.idproyespec"+
                    " AND a.idcategoria = b.idcategoria";
        }

        if(!TextUtils.isEmpty(idProceso)){
            query+= " AND  (a.idproceso = ?) ";
            argumentosQuery.add(idProceso);
        }else{
            query+="        AND a.idproceso = b.idproceso";
        }

        query+="        WHERE  b.cultura = 'es'"+
                "        AND a.idproyespec = ?"+
                "        GROUP  BY a.idproyespec,"+
                "                a.idtracker"+
                "        ORDER  BY a.idtracker"
        ;
        argumentosQuery.add(String.valueOf(idProyEspec));
        try {
            Log.d(TAG,query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentosQuery.toArray(new String[0]));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: "+(tsLong2-tsLong)+" Miliseconds");

            if (fila.getCount() > 0) {

                returnLista = new ArrayList<>();
                if (fila.moveToFirst()) {
                    do {
                        estadoTracker = new EstadoTracker();
                        estadoTracker.setIdTracker(fila.getString(0));
                        estadoTracker.setEstado(fila.getString(2));
                        returnLista.add(estadoTracker);
                    } while (fila.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnLista=null;

        } finally {


            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;
    }




    /**
     * Obtenemos los detalles de la seleccion agrupados por Fecha/Categoria/Proceso/Proyecto/Usuario/Equipo
     * @param fecha Fecha con avances seleccionados
     * @param idUsuario   Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param idCategoria Categoria a buscar
     * @param idProceso Proceso a buscar
     * @return List<ConsolidacionDetalle>
     */
    public List<ConsolidacionDetalle> obtenerDetallesSeleccion(String fecha, String idUsuario, String idProyEspec, String idCategoria, String idProceso) {

        //Inicializamos valores
        List<ConsolidacionDetalle> returnLista = null;
        ConsolidacionDetalle consolidacionDetalle = null;

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        returnLista = new ArrayList<>();

        Cursor fila = null;
        // Each row counts trackers for one team within the category and process, with fecha, user
        // and project fixed. COUNT(idTracker) skips rows whose idTracker is NULL.
        String query = " SELECT t1.idUsuario,idequipo, fecha, count (t1.idTracker) as totalTrackers " +
                " FROM " + TABLE_SELECCION + " as t1 " +
                " WHERE fecha = ? " +
                "AND idUsuario = ?  " +
                "AND idproyespec = ? " +
                "AND idCategoria = ? " +
                "AND idProceso = ? " +
                " GROUP BY fecha,idCategoria,idProceso,idproyespec,idUsuario,idequipo ";
        Log.d(TAG, query);

        //Inicio medicion tiempo Query
        Long tsLong = System.currentTimeMillis();

        // The query runs outside the try block, so failures while opening the database or querying
        // propagate to the caller instead of being logged here.
        fila = bd.rawQuery(query, argumentos(fecha, idUsuario, idProyEspec, idCategoria, idProceso));

        //Fin medicion tiempo Query
        Long tsLong2 = System.currentTimeMillis();
        Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


        try {
            // On an error while reading, the list built so far is returned instead of null.
            if (fila.getCount() > 0) {


                if (fila.moveToFirst()) {
                    do {

                        consolidacionDetalle = new ConsolidacionDetalle();
                        consolidacionDetalle.setIdUsuario(fila.getString(0));
                        consolidacionDetalle.setIdequipo(fila.getString(1));
                        consolidacionDetalle.setFecha(fila.getString(2));
                        consolidacionDetalle.setTotalTrackers(fila.getString(3));

                        returnLista.add(consolidacionDetalle);


                    } while (fila.moveToNext());

                }

                if (!returnLista.isEmpty()) {
                    Log.d(TAG, returnLista.toString());
                }
            }
        } catch (Exception e) {
            bd.close();
            fila.close();
            Log.e(TAG, e.getMessage());

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;
    }

    /**
     * Obtenemos los datos consolidados agrupados por Fecha/Categoria/Proceso/Proyecto/Usuario/Equipo.
     * @param fecha Fecha con avances consolidados
     * @param idUsuario   Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param idCategoria Categoria a buscar
     * @param idProceso Proceso a buscar
     * @return List<ConsolidacionDetalle>
     */
    public List<ConsolidacionDetalle> obtenerDetallesConsolidados(String fecha, String idUsuario, String idProyEspec, String idCategoria, String idProceso) {

        //Inicializamos valores
        List<ConsolidacionDetalle> returnLista = null;
        ConsolidacionDetalle consolidacionDetalle;

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();
        returnLista = new ArrayList<>();

        Cursor fila;
        // Same grouping and counting as obtenerDetallesSeleccion, read from the consolidation
        // table.
        String query = " SELECT t1.idUsuario,idequipo, fecha, count (t1.idTracker) as totalTrackers " +
                " FROM " + TABLE_CONSOLIDACION + " as t1 " +
                " WHERE fecha = ? " +
                "AND idUsuario = ?  " +
                "AND idproyespec = ? " +
                "AND idCategoria = ? " +
                "AND idProceso = ? " +
                " GROUP BY fecha,idCategoria,idProceso,idproyespec,idUsuario,idequipo";
        Log.d(TAG, query);

        //Inicio medicion tiempo Query
        Long tsLong = System.currentTimeMillis();

        // As in obtenerDetallesSeleccion, exceptions from opening or querying reach the caller.
        fila = bd.rawQuery(query, argumentos(fecha, idUsuario, idProyEspec, idCategoria, idProceso));

        //Fin medicion tiempo Query
        Long tsLong2 = System.currentTimeMillis();
        Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


        try {
            if (fila.getCount() > 0) {


                if (fila.moveToFirst()) {
                    do {

                        consolidacionDetalle = new ConsolidacionDetalle();
                        consolidacionDetalle.setIdUsuario(fila.getString(0));
                        consolidacionDetalle.setIdequipo(fila.getString(1));
                        consolidacionDetalle.setFecha(fila.getString(2));
                        consolidacionDetalle.setTotalTrackers(fila.getString(3));

                        returnLista.add(consolidacionDetalle);


                    } while (fila.moveToNext());

                }

                if (!returnLista.isEmpty()) {
                    Log.d(TAG, returnLista.toString());
                }
            }
        } catch (Exception e) {
            bd.close();
            fila.close();
            Log.e(TAG, e.getMessage());

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;
    }



    /**
     * Borramos todo el avance consolidado por ID PROYECTO
     * @param idProyEspec Proyecto con el que estamos trabajando
     *
     */
    public void deleteAvanceConsolidacionByIdproyespec(String idProyEspec) {
        SQLiteDatabase bd = null;
        //Obtenemos conexion a la bbdd
        admin =
                new AdminSqliteOpenHelper(context, "administracion",
                        null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        try {

            bd = admin.getWritableDatabase();
            // Deletes every consolidated row of the project, including rows not yet uploaded.
            bd.delete(TABLE_CONSOLIDACION, "idproyespec=?", new String[]{idProyEspec});

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {

            if (bd != null){
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }
    }


    /**
     * Borramos todo el avance seleccionado por ID PROYECTO
     * @param idProyEspec Proyecto con el que estamos trabajando
     *
     */
    public void deleteAvanceSeleccionByIdproyespec(String idProyEspec) {
        SQLiteDatabase bd = null;
        //Obtenemos conexion a la bbdd
        admin =
                new AdminSqliteOpenHelper(context, "administracion",
                        null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        try {

            bd = admin.getWritableDatabase();
            // Deletes every selected row of the project, for all users and dates.
            bd.delete(TABLE_SELECCION, "idproyespec=?", new String[]{idProyEspec});

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {

            if (bd != null){
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }
    }


    /**
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @return Devolvemos la fecha mas alta con avance consolidado del usuario; cadena vacia si falla
     */
    public String obtenerDiaMinimoConsolidadoByUsuario(String idUsuario, String idProyEspec,String idProceso,String idCategoria) {

        // Returns "" on error. When the user has nothing consolidated, MAX yields NULL, so the
        // result is null instead.
        String diaEncontrado ="";
        Cursor fila = null;
        SQLiteDatabase bd = null;

        // MAX compares fecha as text, which orders chronologically only while values are
        // zero-padded yyyy-MM-dd.
        String query = " SELECT MAX(fecha) from "+TABLE_CONSOLIDACION+"   "+
                "WHERE idproyespec = ?   "+
                "AND idUsuario = ?";

        try {

            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            Log.d(TAG, query);

            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(idProyEspec, idUsuario));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: "+(tsLong2-tsLong)+" Miliseconds");


            if (fila.getCount() > 0) {

                if (fila.moveToFirst()) {
                    diaEncontrado = fila.getString(0);
                }
            }


        } catch (Exception e) {
            Log.e(TAG, e.getMessage());

        } finally {


            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return diaEncontrado;

    }


    /**
     * @param idUsuario    Usuario al que le pertenece la informacion seleccionada
     * @param idProyEspec  Proyecto con el que estamos trabajando
     * @param fechaSeleeccionada Fecha seleccionada
     * @return Devolvemos en formato texto la lista de equipos con dias planificados y sin avance seleccionado
     */
    public String obtenerPlanificacionPendienteByUsuario(String idUsuario, String idProyEspec, String fechaSeleeccionada) {

        String returnval = null;
        Cursor fila = null;
        SQLiteDatabase bd = null;
        String query;

        // Lists teams planned for the date where the user is owner or delegate and the team has no
        // selected row that day by the same user. If the subquery returns any NULL idequipo, NOT
        // IN is never true and the list comes back empty. A NULL nombreequipo or alias makes the
        // whole concatenated name NULL.
        query = " SELECT DISTINCT nombreequipo || ' - ' || alias AS nombre_completo, rendimiento" +
                "        FROM " + TABLA_PLANIFICACION + " " +
                "        WHERE  idproyespec = ? " +
                "              AND (idusuario = ? OR idUsuarioDelegado = ? ) " +
                "              AND fechaplan = ? " +
                "              AND idequipo NOT IN " +
                "               (SELECT idequipo" +
                "                   FROM " + TABLE_SELECCION +
                "                   WHERE  idproyespec = ? " +
                "                         AND idusuario = ? " +
                "                         AND fecha = ?)";

        try {

            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            Log.d(TAG, query);

            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            // Seven values in placeholder order: project, user twice (owner and delegate), date,
            // then project, user and date again for the subquery.
            fila = bd.rawQuery(query, argumentos(idProyEspec, idUsuario, idUsuario, fechaSeleeccionada,
                    idProyEspec, idUsuario, fechaSeleeccionada));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


            if (fila.getCount() > 0) {
                StringBuilder retVal = new StringBuilder();
                if (fila.moveToFirst()) {
                    do {
                        // Each team becomes one line ending in "<br>", so the caller receives a
                        // markup-separated text. It is null when nothing is pending or on error.
                        retVal.append("- " + fila.getString(0) + context.getString(R.string.sql_inyect_text) + " " + fila.getString(1) + "<br>");
                    } while (fila.moveToNext());
                }
                returnval = retVal.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnval = null;

        } finally {

            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnval;
    }



    /**
     * @param idProyEspec Proyecto con el que estamos trabajando
     * @param fecha Fecha de los elementos Seleccionados
     * @param cultura Idioma con el que se rellena la informacion
     * @param idEquipo Equipo que filtra la seleccion
     * @param idUsuario Usuario al que le pertenece la informacion seleccionada
     * @param consolidado Boolean que indica si se quiere extraer el avance consolidado o el seleccionado
     * @return Devolvemos el avance no mecanico del equipo en la fecha indicada; null si no hay datos o falla
     */
    public List<DetalleEquipoNoMecanica> obtenerSeleccionNoMecanicaByEquipoAndFecha(String idProyEspec, String fecha, String cultura, String idEquipo, String idUsuario,boolean consolidado) {

        //Inicializamos valores
        List<DetalleEquipoNoMecanica> returnLista = null;
        DetalleEquipoNoMecanica detalleEquipoNoMecanica;
        Cursor fila = null;
        SQLiteDatabase bd=null;
        String query;

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        bd = admin.getWritableDatabase();
        returnLista = new ArrayList<>();

        // Both branches run the same query and differ only in the source table. Joins and bindings
        // must be changed in both.
        if(consolidado){
            Log.d(TAG, "consolidado = >"+ consolidado);

            // The quantities of each element are summed; for example, rows of 5, 5 and 3 of one
            // element give one row of 13. The filter on t4.cultura drops rows with no matching
            // element or element type, despite the left joins.
            query =
                    "  select t1.idEquipo, t2.nombreEquipo, t2.alias, t1.fecha, sum(t1.cantidad) as 'cantidad',"+
                            " t3.nombre as 'nombreElementoProyecto', t4.nombre as 'nombreElemento', "+
                            " t6.unidad, t5.idET, t5.idEU "+
                            " from "+TABLE_CONSOLIDACION +" as t1 "+
                            " inner join Equipos as t2 on t1.idEquipo = t2.id "+
                            " left join ElementosProyectos as t3 on t1.idElementoProyecto= t3.id "+
                            " left join ElementosTipos as t4 on t3.idElementoTipo= t4.id "+
                            " inner join "+TABLE_PROCESOS_CATEGORIAS+" as t5 on t5.id = t1.idProyectoProceso "+
                            " inner join UnidadesTipos as t6 on t6.id = t5.idEU "+
                            " where t1.idproyespec = ? "+
                            "                and t1.fecha = ? "+
                            "                and t4.cultura = ? "+
                            "                 and t5.cultura = ? "+
                            "                and t6.cultura = ? "+
                            "                and t1.idEquipo = ? "+
                            "                and t5.idUsuario = ? "+
                            " group by t1.idEquipo, t2.nombreEquipo, t2.alias, t1.fecha, t1.idElementoProyecto , t3.nombre, t4.nombre , t6.unidad, t5.idET, t5.idEU";

        }else{
            Log.d(TAG, "consolidado = >"+ consolidado);

            query =
                    "  select t1.idEquipo, t2.nombreEquipo, t2.alias, t1.fecha, sum(t1.cantidad) as 'cantidad',"+
                            " t3.nombre as 'nombreElementoProyecto', t4.nombre as 'nombreElemento', "+
                            " t6.unidad, t5.idET, t5.idEU "+
                            " from "+TABLE_SELECCION +" as t1 "+
                            " inner join Equipos as t2 on t1.idEquipo = t2.id "+
                            " left join ElementosProyectos as t3 on t1.idElementoProyecto= t3.id "+
                            " left join ElementosTipos as t4 on t3.idElementoTipo= t4.id "+
                            " inner join "+TABLE_PROCESOS_CATEGORIAS+" as t5 on t5.id = t1.idProyectoProceso "+
                            " inner join UnidadesTipos as t6 on t6.id = t5.idEU "+
                            " where t1.idproyespec = ? "+
                            "                and t1.fecha = ? "+
                            "                and t4.cultura = ? "+
                            "                 and t5.cultura = ? "+
                            "                and t6.cultura = ? "+
                            "                and t1.idEquipo = ? "+
                            "                and t5.idUsuario = ? "+
                            " group by t1.idEquipo, t2.nombreEquipo, t2.alias, t1.fecha, t1.idElementoProyecto , t3.nombre, t4.nombre , t6.unidad, t5.idET, t5.idEU";

        }
        try {
            Log.d(TAG,query);
            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            // cultura is bound three times, for t4, t5 and t6, and the user is matched against
            // t5.idUsuario.
            fila = bd.rawQuery(query, argumentos(idProyEspec, fecha, cultura, cultura, cultura, idEquipo, idUsuario));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: "+(tsLong2-tsLong)+" Miliseconds");
            // No rows gives null, not an empty list, the same as a failure.
            if (fila.getCount() > 0) {

                if (fila.moveToFirst()) {
                    do {

                        detalleEquipoNoMecanica = new DetalleEquipoNoMecanica();
                        detalleEquipoNoMecanica.setIdEquipo(fila.getString(0));
                        detalleEquipoNoMecanica.setNombreEquipo(fila.getString(1));
                        detalleEquipoNoMecanica.setAlias(fila.getString(2));
                        detalleEquipoNoMecanica.setFecha(fila.getString(3));
                        detalleEquipoNoMecanica.setCantidad(fila.getString(4));
                        detalleEquipoNoMecanica.setNombreElementoProyecto(fila.getString(5));
                        detalleEquipoNoMecanica.setNombreElemento(fila.getString(6));
                        detalleEquipoNoMecanica.setUnidad(fila.getString(7));
                        detalleEquipoNoMecanica.setIdET(fila.getString(8));
                        detalleEquipoNoMecanica.setIdEU(fila.getString(9));
                        returnLista.add(detalleEquipoNoMecanica);

                    } while (fila.moveToNext());
                } else {
                    returnLista = null;
                }
            } else {
                returnLista = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnLista=null;

        } finally {


            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnLista;
    }


    /**
     * Obtiene el avance consolidado por proyecto/proyecto-proceso. Si no se encuentra nada devuelve 0.
     * @param idProyEspec Id de proyecto
     * @param idProyectoProceso Id de proyectoProceso
     * @return Obtiene el avance consolidado por proyecto/proyecto-proceso. Si no se encuentra nada devuelve 0.
     */
    public String getCantidadConsolidadaByIdProyectoProceso(String idProyEspec,  String idProyectoProceso) {

        String returnval = "";
        Cursor fila = null;

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();

        // SUM over no rows returns one row holding NULL, which becomes "0". The sum is returned as
        // text, for example quantities 2 and 3 give "5". null is returned only on error.
        String query = " SELECT SUM(cantidad) FROM " +
                TABLE_CONSOLIDACION + " WHERE idproyespec = ? " +
                "       AND idProyectoProceso = ? ";

        try {

            Log.d(TAG, query);

            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(idProyEspec, idProyectoProceso));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


            if (fila.getCount() > 0) {

                if (fila.moveToFirst()) {
                    returnval = !TextUtils.isEmpty(fila.getString(0)) ? fila.getString(0) : "0";
                }
            }


        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnval = null;

        } finally {


            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnval;

    }


    /**
     * Obtiene el avance seleccionado por proyecto/proyecto-proceso. Si no se encuentra nada devuelve 0.
     * @param idProyEspec Id de proyecto
     * @param idProyectoProceso Id de proyectoProceso
     * @return Obtiene el avance seleccionado por proyecto/proyecto-proceso. Si no se encuentra nada devuelve 0
     */
    public String getCantidadSeleccionadaByIdProyectoProceso(String idProyEspec,  String idProyectoProceso){
        String returnval = "";
        Cursor fila = null;

        //Obtenemos conexion a la bbdd
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bd = admin.getWritableDatabase();

        // Same rule as getCantidadConsolidadaByIdProyectoProceso, over the selection table.
        String query = " SELECT SUM(cantidad) FROM "+
                TABLE_SELECCION+" WHERE idproyespec = ? "+
                "       AND idProyectoProceso = ? ";

        try {

            Log.d(TAG, query);

            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(idProyEspec, idProyectoProceso));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: "+(tsLong2-tsLong)+" Miliseconds");


            if (fila.getCount() > 0) {

                if (fila.moveToFirst()) {
                    returnval=!TextUtils.isEmpty(fila.getString(0)) ? fila.getString(0) : "0";
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            returnval = null;

        } finally {


            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }
        return returnval;
    }

    /**
     * Método que revisa si hay elementos duplicados entre la tabla de consolidados y la de seleccion y borra el duplicado
     * @param idEt Tipo de elemento de los procesos a revisar
     */
    public void borrarElementosDuplicados(String idEt) {
        Cursor fila = null;
        SQLiteDatabase bd = null;

        // Finds selection rows whose idProyectoProceso and idtracker pair already exists in
        // consolidation, restricted to processes with the given idet. It applies to all projects
        // and users. DISTINCT is needed because the join with procesoscategorias can repeat a
        // selection row once per matching process row. The lowercase table names match the
        // constants because SQLite identifiers ignore case.
        String query = " SELECT DISTINCT sel.* " +
                " FROM   avanceobraseleccion AS sel " +
                "       INNER JOIN procesoscategorias AS PROC ON " +
                "sel.idproceso = " +
                "PROC.idproceso" +
                " AND PROC.idet = ? " +
                " WHERE  EXISTS " +
                "( SELECT _id " +
                "              FROM   avanceobraconsolidacion con " +
                "              WHERE  sel.idProyectoProceso = con.idProyectoProceso " +
                "                     AND sel.idtracker = con.idtracker ) ";

        try {

            //Obtenemos conexion a la bbdd
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            bd = admin.getWritableDatabase();
            Log.d(TAG, query);

            //Inicio medicion tiempo Query
            Long tsLong = System.currentTimeMillis();

            fila = bd.rawQuery(query, argumentos(idEt));

            //Fin medicion tiempo Query
            Long tsLong2 = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (tsLong2 - tsLong) + " Miliseconds");


            if (fila.getCount() > 0) {

                if (fila.moveToFirst()) {
                    do {
                        // Column 0 of sel.* is taken as _id, so this depends on _id being the
                        // first column of the selection table.
                        String idSeleccion = fila.getString(0);
                        if (!TextUtils.isEmpty(idSeleccion)) {
                            // The delete runs on this method's own connection, which is closed in
                            // the finally block.
                            borrarRegistroConsolidacionSeleccionbyId(idSeleccion, bd);
                            Log.d(TAG, "Eliminado de la tabla seleccion DUPLICADO con ID: " + idSeleccion);

                        } else {
                            Log.e(TAG, "ERROR Eliminando de la tabla seleccion DUPLICADO,  ID: NULL ");

                        }

                    } while (fila.moveToNext());
                }
            } else {
                Log.d(TAG, "No existen registros DUPLICADOS");

            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());

        } finally {


            if (bd != null) {
                bd.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (fila != null) {
                fila.close();
                Log.d(TAG, "Cursor Cerrado");

            }

        }

    }

    /**
     * Convierte los valores en argumentos de consulta; un valor nulo se pasa como el texto "null".
     */
    private static String[] argumentos(String... valores) {
        // rawQuery binds every value as text. A null becomes the four-letter text "null" and never
        // SQL NULL, so a null filter cannot match NULL columns. Against numeric columns, SQLite's
        // affinity rules still let text such as "12" compare equal to the number 12.
        String[] resultado = new String[valores.length];
        for (int i = 0; i < valores.length; i++) {
            resultado[i] = String.valueOf(valores[i]);
        }
        return resultado;
    }

}

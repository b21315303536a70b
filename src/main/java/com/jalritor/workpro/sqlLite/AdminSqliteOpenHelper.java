/*
 * Builds the app's local SQLite schema of 19 tables and one view when Android first opens a
 * database file that has no schema yet. The schema holds projects, process categories, teams,
 * planning, work progress, comments, report summaries, subcontractor data and type catalogues.
 * These are keyed mostly by text ids, with a cultura column for language variants. Helpers
 * construct this class with a file name and version, then call getWritableDatabase, which triggers
 * onCreate on first use, and query these tables with raw SQL.
 */
package com.jalritor.workpro.sqlLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper subclass whose only work is the create script. Every table gets an _id integer
 * AUTOINCREMENT key, the column name Android cursor adapters require, while business identifiers
 * live in separate text columns such as id or idproyespec. The closing view
 * ProcesosCategoriasElementosUnidades attaches element and unit names to each process by id.
 * Because the same id can exist once per cultura, its WHERE keeps only the element and unit rows
 * in the process's own cultura, and the inner joins drop any process lacking a matching element or
 * unit.
 */
public class AdminSqliteOpenHelper extends SQLiteOpenHelper {

    /**
     * name is the database file name, and SQLiteOpenHelper compares version with the version
     * stored in the file to choose between onCreate, onUpgrade or neither; factory may be null to
     * use the default cursors.
     */
    public AdminSqliteOpenHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
        // Opening is lazy: the file is not touched until getWritableDatabase or
        // getReadableDatabase is called on this helper.
        super(context, name, factory, version);
    }

    /**
     * Runs once inside a transaction when the file is new, so all statements are kept together or
     * none is. In AvanceObraSeleccion the UNIQUE key spans six columns, and SQLite treats NULLs as
     * distinct in UNIQUE checks. The NOT NULL defaults ('', '_' and '1') therefore make omitted
     * values compare equal: two inserts with the same idProyectoProceso, idEquipo and fecha and no
     * tracker, element or cantidad both store '_', '_', '1', and the second is rejected. fecha has
     * no default, so rows with a null fecha do not collide.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Para crear tablas
        // Tabla Proyecto
        db.execSQL("CREATE TABLE Proyectos (_id integer PRIMARY KEY AUTOINCREMENT, idproyespec text, id text, codSAP text, " +
                "descripcion_completa text,  descripcion text, fechaInicio text, fechaFin text, idSiteManager text, nombreSiteManager text, " +
                "idPrManager text, nombrePrManager text,  idRespMecanica text, nombreRespMecanica text, idRespElectrico text, " +
                "nombreRespElectrico text, trackers text, idEspecialidad text,  descripcion_especialidad text, cultura text, " +
                "ficheroMapa text, anchoTracker integer)");

        // Tabla ProcesosCategorias
        db.execSQL("CREATE TABLE ProcesosCategorias (_id integer PRIMARY KEY AUTOINCREMENT, id text, idproyespec text, idCategoria text, " +
                "idProceso text,  categoria text, proceso text, dependencia text, orden integer, idUsuario text, cultura text, " +
                "idET text, idEU text,  " + "avanceCompleto text, " + "cantidad real)");

        // Tabla Equipos
        db.execSQL("CREATE TABLE Equipos (_id integer PRIMARY KEY AUTOINCREMENT, id text, nombreEquipo text, idproyespec text, " +
                "idProyectoProceso text,  idProceso text, idCategoria text,alias text, idUsuario text, idUsuarioDelegado text)");

        // Tabla UsuariosSSFF
        db.execSQL("CREATE TABLE UsuariosSSFF (_id integer PRIMARY KEY AUTOINCREMENT, userId text, defaultFullName text, email text)");

        // Tabla Planificacion
        db.execSQL("CREATE TABLE Planificacion (_id integer PRIMARY KEY AUTOINCREMENT, idEquipo text, nombreEquipo text, idproyespec text, " +
                "idProyectoProceso text, idProceso text, idCategoria text, " +
                "alias text, idUsuario text, rendimiento integer, fechaPlan text, " +
                "idUsuarioDelegado text)");

        // Tabla AvanceObra Consolidacion
        db.execSQL("CREATE TABLE AvanceObraConsolidacion (_id integer PRIMARY KEY AUTOINCREMENT, idproyespec text, idCategoria text, " +
                "idProceso text, idProyectoProceso text, idUsuario text, idEquipo text, idTracker text, subcampo text, " +
                "idElementoProyecto text, cantidad text, puntoMedio text, fecha text, " +
                "idServidor text, fechaModificacion text)");

        // Tabla AvanceObra Seleccion
        db.execSQL("CREATE TABLE AvanceObraSeleccion (_id integer PRIMARY KEY AUTOINCREMENT, idproyespec text, idCategoria text, " +
                "idProceso text, idProyectoProceso text NOT NULL DEFAULT '',  idUsuario text, idEquipo text NOT NULL, " +
                "idTracker text NOT NULL DEFAULT '_', subcampo text, idElementoProyecto text NOT NULL DEFAULT '_', " +
                " cantidad text NOT NULL DEFAULT '1', puntoMedio text, fecha text, " +
                "UNIQUE(idProyectoProceso,idEquipo,idTracker,idElementoProyecto,cantidad,fecha))");

        // Tabla Comentarios
        db.execSQL("CREATE TABLE Comentarios (_id integer PRIMARY KEY AUTOINCREMENT, idproyespec text, idCategoria text, " +
                           "idProceso text, idUsuario text, idEquipo text, fecha text, " +
                           "comentario text, tipoComentario text, idservidor text, fechaModificacion text)");

        //Tabla Trackers Numeracion
        db.execSQL("CREATE TABLE TrackersNumeracion (_id integer PRIMARY KEY AUTOINCREMENT, idservidor text, idproyespec text, " +
                           "idTracker text, concepto text, valor text)");


        // Tabla InformePlanificacionResumen
        db.execSQL("CREATE TABLE InformePlanificacionResumen (_id integer PRIMARY KEY AUTOINCREMENT, idproyespec text, idEquipo text, " +
                "idProyectoProceso text, idCategoria text, planTotal integer, consolidadoTotal integer, " +
                "mes integer, anyo integer)");

        // Tabla InformePlanificacionDetalle
        db.execSQL("CREATE TABLE InformePlanificacionDetalle (_id integer PRIMARY KEY AUTOINCREMENT, idproyespec text, idEquipo text, " +
                "idProyectoProceso text, idCategoria text, planTotal integer, consolidadoTotal integer, mes integer, anyo integer)");

        // Tabla ProcesosColores
        db.execSQL("CREATE TABLE ProcesosColores (_id integer PRIMARY KEY AUTOINCREMENT, idproyespec text, idProyectoProceso text, " +
                "idCategoria text, idProceso text, hexColor text, color text)");

        // Tabla RecursosSubcontratas
        db.execSQL("CREATE TABLE RecursosSubcontratas (_id integer PRIMARY KEY AUTOINCREMENT, id text, cultura text, descripcion text)");

        // Tabla SubcontratasProyectoProceso
        db.execSQL("CREATE TABLE SubcontratasProyectoProceso (_id integer PRIMARY KEY AUTOINCREMENT, idproyespec text, idProyectoProceso text, " +
                "categoria text, proceso text, cultura text, idSubcontrata text, nombreSubcontrata text, idUsuario text, idUsuarioDelegado text)");

        // Tabla AvanceSubcontratas
        db.execSQL("CREATE TABLE AvanceSubcontratas (_id integer PRIMARY KEY AUTOINCREMENT, idProyectoProceso text, idSubcontrata text, " +
                "fecha text, idTipo text, cantidad text, idUsuario text, " +
                 "idServidor text, fechaModificacion text)");


        //tabla maestra de ElementosTipos
        db.execSQL("CREATE TABLE ElementosTipos (_id integer PRIMARY KEY AUTOINCREMENT, id text, cultura text, nombre text, contieneMapa text)");

        //tabla maestra de UnidadesTipos
        db.execSQL("CREATE TABLE UnidadesTipos (_id integer PRIMARY KEY AUTOINCREMENT, id text, cultura text, unidad text, tipo text)");

        // Tabla ElementosProyectos
        db.execSQL("CREATE TABLE ElementosProyectos (_id integer PRIMARY KEY AUTOINCREMENT, id text, idProyecto text, idElementoTipo text, " +
                "nombre text, codigo text)");

        // Tabla RepartoProceso
        db.execSQL("CREATE TABLE RepartoProceso (_id integer PRIMARY KEY AUTOINCREMENT, idProyectoProceso text, idElementoTipo text, " +
                "cantidad text)");


        // Vista de procesos con los nombres de su elemento y su unidad
        db.execSQL("CREATE VIEW ProcesosCategoriasElementosUnidades AS   " +
                "SELECT t1.id, t1.idproyespec, t1.idCategoria, t1.idProceso, t1.categoria, t1.proceso, t1.cultura, " +
                " t2.nombre as 'nombreElemento',  " +
                " t1.idET, t3.unidad as 'nombreUnidad', t1.idEU, t1.cantidad  " +
                " FROM " +
                " ProcesosCategorias as t1  " +
                " INNER  join ElementosTipos as t2 on t1.idET = t2.id  " +
                " INNER  join UnidadesTipos as t3 on t1.idEU = t3.id  " +
                " WHERE t1.cultura = t2.cultura AND t1.cultura = t3.cultura ");
    }

    /**
     * Called when the version passed to the constructor is higher than the one stored in the file;
     * the body is empty, so existing tables and rows are left as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

/*
 * Holds nine String fields that Gson maps to the JSON keys named by @SerializedName, read and
 * written through plain getters and setters. Values are stored exactly as given, with no
 * conversion or checks, and a key absent from the JSON leaves its field null. Unlike the other
 * classes here, toString is built by hand with string concatenation instead of ToStringBuilder.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EquiposProceso {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("nombreEquipo")
    @Expose
    private String nombreEquipo;

    @SerializedName("alias")
    @Expose
    private String alias;

    @SerializedName("idProyectoEspecialidad")
    @Expose
    private String idProyectoEspecialidad;

    @SerializedName("idProyectoProceso")
    @Expose
    private String idProyectoProceso;

    @SerializedName("idProceso")
    @Expose
    private String idProceso;

    @SerializedName("idCategoria")
    @Expose
    private String idCategoria;

    @SerializedName("idUsuario")
    @Expose
    private String idUsuario;

    @SerializedName("idUsuarioDelegado")
    @Expose
    private String idUsuarioDelegado;

    /**
     * Lets Gson create an empty instance and then fill its fields by reflection.
     */
    public EquiposProceso(){}

    /**
     * Assigns the nine fields from the arguments with matching names; because every parameter is a
     * String, the compiler cannot catch arguments passed in the wrong order.
     */
    public EquiposProceso(String id, String nombreEquipo, String alias, String idProyectoEspecialidad, String idProyectoProceso, String idProceso, String idCategoria, String usuario, String idUsuario, String idUsuarioDelegado) {
        this.id = id;
        this.nombreEquipo = nombreEquipo;
        this.alias = alias;
        this.idProyectoEspecialidad = idProyectoEspecialidad;
        this.idProyectoProceso = idProyectoProceso;
        this.idProceso = idProceso;
        this.idCategoria = idCategoria;
        this.idUsuario = idUsuario;
        this.idUsuarioDelegado = idUsuarioDelegado;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombreEquipo() {
        return nombreEquipo;
    }

    public void setNombreEquipo(String nombreEquipo) {
        this.nombreEquipo = nombreEquipo;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getIdProyectoEspecialidad() {
        return idProyectoEspecialidad;
    }

    public void setIdProyectoEspecialidad(String idProyectoEspecialidad) {
        this.idProyectoEspecialidad = idProyectoEspecialidad;
    }

    public String getIdProyectoProceso() {
        return idProyectoProceso;
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    public String getIdProceso() {
        return idProceso;
    }

    public void setIdProceso(String idProceso) {
        this.idProceso = idProceso;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getIdUsuarioDelegado() {
        return idUsuarioDelegado;
    }

    public void setIdUsuarioDelegado(String idUsuarioDelegado) {
        this.idUsuarioDelegado = idUsuarioDelegado;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field is concatenated as the text
        // null. A null id therefore prints as id='null', which looks the same as the four-letter
        // string "null".
        return "EquiposProceso{" +
                "id='" + id + '\'' +
                ", nombreEquipo='" + nombreEquipo + '\'' +
                ", alias='" + alias + '\'' +
                ", idProyectoEspecialidad='" + idProyectoEspecialidad + '\'' +
                ", idProyectoProceso='" + idProyectoProceso + '\'' +
                ", idProceso='" + idProceso + '\'' +
                ", idCategoria='" + idCategoria + '\'' +
                ", idUsuario='" + idUsuario + '\'' +
                ", idUsuarioDelegado='" + idUsuarioDelegado + '\'' +
                '}';
    }
}

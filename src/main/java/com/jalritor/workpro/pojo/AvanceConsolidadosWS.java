/*
 * Gson data holder for one consolidated progress record. Each of its fourteen fields is mapped to
 * a JSON key of the same name and held as a String, so ids, dates and quantities all travel as
 * text. It has no logic beyond getters, setters and a toString that quotes each field.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvanceConsolidadosWS {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Keyed "idProyectoEspecialidad" here, while AvanceWorkPro sends its idproyespec value under
     * the key "idproyespec".
     */
    @SerializedName("idProyectoEspecialidad")
    @Expose
    private String idProyectoEspecialidad;

    @SerializedName("idProyectoProceso")
    @Expose
    private String idProyectoProceso;

    @SerializedName("idUsuario")
    @Expose
    private String idUsuario;

    @SerializedName("idEquipo")
    @Expose
    private String idEquipo;

    @SerializedName("idTracker")
    @Expose
    private String idTracker;

    /**
     * Both fechaAvance and fechaAutomatica are plain strings, so their format is whatever the JSON
     * carries and nothing here checks it.
     */
    @SerializedName("fechaAvance")
    @Expose
    private String fechaAvance;

    @SerializedName("fechaAutomatica")
    @Expose
    private String fechaAutomatica;

    /**
     * Keyed "idAppAndroid", whereas AvanceWorkPro and ComentarioWorkPro use the key "idApp".
     */
    @SerializedName("idAppAndroid")
    @Expose
    private String idAppAndroid;

    @SerializedName("idCategoria")
    @Expose
    private String idCategoria;

    @SerializedName("idProceso")
    @Expose
    private String idProceso;

    @SerializedName("subcampo")
    @Expose
    private String subcampo;

    @SerializedName("idElementoProyecto")
    @Expose
    private String idElementoProyecto;

    /**
     * The quantity is kept as text; this class never parses it, so a non-numeric value passes
     * through unchanged.
     */
    @SerializedName("cantidad")
    @Expose
    private String cantidad;

    /**
     * No args constructor for use in serialization
     *
     */
    public AvanceConsolidadosWS() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getIdEquipo() {
        return idEquipo;
    }

    public void setIdEquipo(String idEquipo) {
        this.idEquipo = idEquipo;
    }

    public String getIdTracker() {
        return idTracker;
    }

    public void setIdTracker(String idTracker) {
        this.idTracker = idTracker;
    }

    public String getFechaAvance() {
        return fechaAvance;
    }

    public void setFechaAvance(String fechaAvance) {
        this.fechaAvance = fechaAvance;
    }

    public String getFechaAutomatica() {
        return fechaAutomatica;
    }

    public void setFechaAutomatica(String fechaAutomatica) {
        this.fechaAutomatica = fechaAutomatica;
    }

    public String getIdAppAndroid() {
        return idAppAndroid;
    }

    public void setIdAppAndroid(String idAppAndroid) {
        this.idAppAndroid = idAppAndroid;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getIdProceso() {
        return idProceso;
    }

    public void setIdProceso(String idProceso) {
        this.idProceso = idProceso;
    }

    public String getSubcampo() {
        return subcampo;
    }

    public void setSubcampo(String subcampo) {
        this.subcampo = subcampo;
    }

    public String getIdElementoProyecto() {
        return idElementoProyecto;
    }

    public void setIdElementoProyecto(String idElementoProyecto) {
        this.idElementoProyecto = idElementoProyecto;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    /**
     * Prints every field in quotes; a null field shows as 'null', for example id='null'.
     */
    @Override
    public String toString() {
        return "AvanceConsolidadosWS{" +
                "id='" + id + '\'' +
                ", idProyectoEspecialidad='" + idProyectoEspecialidad + '\'' +
                ", idProyectoProceso='" + idProyectoProceso + '\'' +
                ", idUsuario='" + idUsuario + '\'' +
                ", idEquipo='" + idEquipo + '\'' +
                ", idTracker='" + idTracker + '\'' +
                ", fechaAvance='" + fechaAvance + '\'' +
                ", fechaAutomatica='" + fechaAutomatica + '\'' +
                ", idAppAndroid='" + idAppAndroid + '\'' +
                ", idCategoria='" + idCategoria + '\'' +
                ", idProceso='" + idProceso + '\'' +
                ", subcampo='" + subcampo + '\'' +
                ", idElementoProyecto='" + idElementoProyecto + '\'' +
                ", cantidad='" + cantidad + '\'' +
                '}';
    }
}

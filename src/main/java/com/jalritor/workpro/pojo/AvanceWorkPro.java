/*
 * Gson data holder for a progress entry with thirteen String fields, each carrying @Expose and its
 * own JSON key. The full constructor sets all thirteen in declaration order. The empty one leaves
 * every field null for Gson or for the setters to fill. Apart from accessors and toString it has
 * no logic, so values are neither parsed nor checked.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvanceWorkPro {

    @Expose
    @SerializedName("fecha")
    private String fecha;

    @Expose
    @SerializedName("idApp")
    private String idApp;

    @Expose
    @SerializedName("idCategoria")
    private String idCategoria;

    @Expose
    @SerializedName("idProceso")
    private String idProceso;

    @Expose
    @SerializedName("idProyectoProceso")
    private String idProyectoProceso;

    @Expose
    @SerializedName("idEquipo")
    private String idEquipo;

    @Expose
    @SerializedName("idTracker")
    private String idTracker;

    @Expose
    @SerializedName("idUsuario")
    private String idUsuario;

    /**
     * The key is "idproyespec" in lower case, unlike the camel-case keys around it, so the JSON
     * must use exactly that spelling.
     */
    @Expose
    @SerializedName("idproyespec")
    private String idproyespec;

    @Expose
    @SerializedName("subcampo")
    private String subcampo;

    @Expose
    @SerializedName("idElementoProyecto")
    private String idElementoProyecto;

    @Expose
    @SerializedName("cantidad")
    private String cantidad;

    /**
     * puntoMedio is a string like the rest; this class does not parse or check its contents.
     */
    @Expose
    @SerializedName("puntoMedio")
    private String puntoMedio;

    /**
     * Every argument is a String and they follow the field declaration order, so swapping two of
     * them still compiles but stores the values in the wrong fields.
     */
    public AvanceWorkPro(String fecha, String idApp, String idCategoria, String idProceso, String idProyectoProceso, String idEquipo, String idTracker, String idUsuario, String idproyespec, String subcampo, String idElementoProyecto, String cantidad, String puntoMedio) {
        this.fecha = fecha;
        this.idApp = idApp;
        this.idCategoria = idCategoria;
        this.idProceso = idProceso;
        this.idProyectoProceso = idProyectoProceso;
        this.idEquipo = idEquipo;
        this.idTracker = idTracker;
        this.idUsuario = idUsuario;
        this.idproyespec = idproyespec;
        this.subcampo = subcampo;
        this.idElementoProyecto = idElementoProyecto;
        this.cantidad = cantidad;
        this.puntoMedio = puntoMedio;
    }

    /**
     * All fields start null, as needed by callers that fill them through setters.
     */
    public AvanceWorkPro() {
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getIdApp() {
        return idApp;
    }

    public void setIdApp(String idApp) {
        this.idApp = idApp;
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

    public String getIdProyectoProceso() {
        return idProyectoProceso;
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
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

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getIdproyespec() {
        return idproyespec;
    }

    public void setIdproyespec(String idproyespec) {
        this.idproyespec = idproyespec;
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

    public String getPuntoMedio() {
        return puntoMedio;
    }

    public void setPuntoMedio(String puntoMedio) {
        this.puntoMedio = puntoMedio;
    }

    /**
     * Lists every field quoted and in declaration order; null fields print as 'null'.
     */
    @Override
    public String toString() {
        return "AvanceWorkPro{" +
                "fecha='" + fecha + '\'' +
                ", idApp='" + idApp + '\'' +
                ", idCategoria='" + idCategoria + '\'' +
                ", idProceso='" + idProceso + '\'' +
                ", idProyectoProceso='" + idProyectoProceso + '\'' +
                ", idEquipo='" + idEquipo + '\'' +
                ", idTracker='" + idTracker + '\'' +
                ", idUsuario='" + idUsuario + '\'' +
                ", idproyespec='" + idproyespec + '\'' +
                ", subcampo='" + subcampo + '\'' +
                ", idElementoProyecto='" + idElementoProyecto + '\'' +
                ", cantidad='" + cantidad + '\'' +
                ", puntoMedio='" + puntoMedio + '\'' +
                '}';
    }
}

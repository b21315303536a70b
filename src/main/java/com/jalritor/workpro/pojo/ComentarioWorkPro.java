/*
 * Gson data holder for a comment linked to a project specialty, category and process, a user, a
 * team and a date, together with the comment text and its type. Nine fields carry @Expose and a
 * JSON key, while idServidor has neither. The two full constructors differ only in whether
 * idServidor is set. There is no logic beyond accessors and toString.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComentarioWorkPro {

    @Expose
    @SerializedName("idApp")
    private String idApp;

    @Expose
    @SerializedName("idProyectoEspecialidad")
    private String idProyectoEspecialidad;

    @Expose
    @SerializedName("idProyectoCategoria")
    private String idProyectoCategoria;

    @Expose
    @SerializedName("idProyectoProceso")
    private String idProyectoProceso;

    @Expose
    @SerializedName("idUsuario")
    private String idUsuario;

    @Expose
    @SerializedName("idEquipo")
    private String idEquipo;

    @Expose
    @SerializedName("fechaAvance")
    private String fechaAvance;

    @Expose
    @SerializedName("comentario")
    private String comentario;

    /**
     * The comment type is free text; no set of values is enforced here.
     */
    @Expose
    @SerializedName("tipoComentario")
    private String tipoComentario;

    private String idServidor;

    public ComentarioWorkPro() {
    }

    /**
     * Leaves idServidor null.
     */
    public ComentarioWorkPro(String idApp, String idProyectoEspecialidad, String idProyectoCategoria, String idProyectoProceso, String idUsuario, String idEquipo, String fechaAvance, String comentario, String tipoComentario) {
        this.idApp = idApp;
        this.idProyectoEspecialidad = idProyectoEspecialidad;
        this.idProyectoCategoria = idProyectoCategoria;
        this.idProyectoProceso = idProyectoProceso;
        this.idUsuario = idUsuario;
        this.idEquipo = idEquipo;
        this.fechaAvance = fechaAvance;
        this.comentario = comentario;
        this.tipoComentario = tipoComentario;
    }

    /**
     * Same as the nine-argument constructor, with idServidor added as the last argument.
     */
    public ComentarioWorkPro(String idApp, String idProyectoEspecialidad, String idProyectoCategoria, String idProyectoProceso, String idUsuario, String idEquipo, String fechaAvance, String comentario, String tipoComentario, String idServidor) {
        this.idApp = idApp;
        this.idProyectoEspecialidad = idProyectoEspecialidad;
        this.idProyectoCategoria = idProyectoCategoria;
        this.idProyectoProceso = idProyectoProceso;
        this.idUsuario = idUsuario;
        this.idEquipo = idEquipo;
        this.fechaAvance = fechaAvance;
        this.comentario = comentario;
        this.tipoComentario = tipoComentario;
        this.idServidor = idServidor;
    }

    public String getIdApp() {
        return idApp;
    }

    public void setIdApp(String idApp) {
        this.idApp = idApp;
    }

    public String getIdProyectoEspecialidad() {
        return idProyectoEspecialidad;
    }

    public void setIdProyectoEspecialidad(String idProyectoEspecialidad) {
        this.idProyectoEspecialidad = idProyectoEspecialidad;
    }

    public String getIdProyectoCategoria() {
        return idProyectoCategoria;
    }

    public void setIdProyectoCategoria(String idProyectoCategoria) {
        this.idProyectoCategoria = idProyectoCategoria;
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

    public String getFechaAvance() {
        return fechaAvance;
    }

    public void setFechaAvance(String fechaAvance) {
        this.fechaAvance = fechaAvance;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getTipoComentario() {
        return tipoComentario;
    }

    public void setTipoComentario(String tipoComentario) {
        this.tipoComentario = tipoComentario;
    }

    public String getIdServidor() {
        return idServidor;
    }

    public void setIdServidor(String idServidor) {
        this.idServidor = idServidor;
    }

    @Override
    public String toString() {
        return "ComentarioWorkPro{" +
                "idApp='" + idApp + '\'' +
                ", idProyectoEspecialidad='" + idProyectoEspecialidad + '\'' +
                ", idProyectoCategoria='" + idProyectoCategoria + '\'' +
                ", idProyectoProceso='" + idProyectoProceso + '\'' +
                ", idUsuario='" + idUsuario + '\'' +
                ", idEquipo='" + idEquipo + '\'' +
                ", fechaAvance='" + fechaAvance + '\'' +
                ", comentario='" + comentario + '\'' +
                ", tipoComentario='" + tipoComentario + '\'' +
                ", idServidor='" + idServidor + '\'' +
                '}';
    }
}

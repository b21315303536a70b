/*
 * Holds one JSON record of ten String fields for Gson to read and write, and each @SerializedName
 * sets the JSON key. Renaming a Java field therefore keeps the wire format as long as its
 * annotation stays. Every value is kept as the raw string that was received or set, with no
 * parsing or checks, and a key missing from the JSON leaves its field null. Instances are filled
 * either by the all-fields constructor or by the no-args constructor plus setters, and toString
 * prints every field.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ComentariosWS {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("idProyectoEspecialidad")
    @Expose
    private String idProyectoEspecialidad;
    @SerializedName("idProyectoCategoria")
    @Expose
    private String idProyectoCategoria;
    @SerializedName("idProyectoProceso")
    @Expose
    private String idProyectoProceso;
    @SerializedName("idUsuario")
    @Expose
    private String idUsuario;
    @SerializedName("idEquipo")
    @Expose
    private String idEquipo;
    /**
     * Stored as an unparsed string like every other field, so no format is enforced here; code
     * that compares or sorts these values must parse them itself.
     */
    @SerializedName("fechaAvance")
    @Expose
    private String fechaAvance;
    @SerializedName("comentario")
    @Expose
    private String comentario;
    @SerializedName("tipoComentario")
    @Expose
    private String tipoComentario;
    @SerializedName("fechaAutomatica")
    @Expose
    private String fechaAutomatica;

    /**
     * Assigns in field-declaration order; with ten String parameters the compiler cannot catch two
     * swapped arguments, so callers must match this order exactly.
     */
    public ComentariosWS(String id, String idProyectoEspecialidad, String idProyectoCategoria, String idProyectoProceso, String idUsuario, String idEquipo, String fechaAvance, String comentario, String tipoComentario, String fechaAutomatica) {
        this.id = id;
        this.idProyectoEspecialidad = idProyectoEspecialidad;
        this.idProyectoCategoria = idProyectoCategoria;
        this.idProyectoProceso = idProyectoProceso;
        this.idUsuario = idUsuario;
        this.idEquipo = idEquipo;
        this.fechaAvance = fechaAvance;
        this.comentario = comentario;
        this.tipoComentario = tipoComentario;
        this.fechaAutomatica = fechaAutomatica;
    }

    /**
     * Gson can create the empty instance through this constructor and then set fields by
     * reflection, so keep it when adding other constructors.
     */
    public ComentariosWS() {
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

    public String getFechaAutomatica() {
        return fechaAutomatica;
    }

    public void setFechaAutomatica(String fechaAutomatica) {
        this.fechaAutomatica = fechaAutomatica;
    }

    @Override
    public String toString() {
        // ToStringBuilder's default style prints ClassName@hash[id=...,...] in the order of the
        // append calls, and a null field shows as <null>, e.g.
        // [id=7,idProyectoEspecialidad=<null>,...].
        return new ToStringBuilder(this).append("id", id).append("idProyectoEspecialidad", idProyectoEspecialidad).append("idProyectoCategoria", idProyectoCategoria).append("idProyectoProceso", idProyectoProceso).append("idUsuario", idUsuario).append("idEquipo", idEquipo).append("fechaAvance", fechaAvance).append("comentario", comentario).append("tipoComentario", tipoComentario).append("fechaAutomatica", fechaAutomatica).toString();
    }

}

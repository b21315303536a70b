/*
 * Carries nine fields that Gson maps to and from JSON keys: id and borrado as Integer and the rest
 * as String. Each field has a getter, a void setter and a with-method that sets the same field and
 * returns this, so an instance can be built in one chain such as new
 * EliminarConsolidado().withId(3).withUsuario(u).withBorrado(1). The with-methods change the
 * object they are called on rather than returning a copy, so changing a shared instance through a
 * chain changes it for every holder. Missing JSON keys leave fields null.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class EliminarConsolidado {

    /**
     * Boxed Integer rather than int, so an absent id stays null instead of becoming 0; unboxing it
     * into an int without a null check throws NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("idProyectoEspecialidad")
    @Expose
    private String idProyectoEspecialidad;
    @SerializedName("idProyectoProceso")
    @Expose
    private String idProyectoProceso;
    @SerializedName("idTracker")
    @Expose
    private String idTracker;
    @SerializedName("fechaAutomatica")
    @Expose
    private String fechaAutomatica;
    @SerializedName("idCategoria")
    @Expose
    private String idCategoria;
    @SerializedName("idProceso")
    @Expose
    private String idProceso;
    @SerializedName("usuario")
    @Expose
    private String usuario;
    /**
     * Also boxed; by default Gson leaves a null value out of the JSON it writes, and only writes
     * it as null when serializeNulls is enabled.
     */
    @SerializedName("borrado")
    @Expose
    private Integer borrado;

    /**
     * No args constructor for use in serialization
     * 
     */
    public EliminarConsolidado() {
    }

    /**
     * Parameter order matches field order; the seven String arguments share one type, so passing
     * two of them in swapped positions still compiles.
     */
    public EliminarConsolidado(Integer id, String idProyectoEspecialidad, String idProyectoProceso, String idTracker, String fechaAutomatica, String idCategoria, String idProceso, String usuario, Integer borrado) {
        this.id = id;
        this.idProyectoEspecialidad = idProyectoEspecialidad;
        this.idProyectoProceso = idProyectoProceso;
        this.idTracker = idTracker;
        this.fechaAutomatica = fechaAutomatica;
        this.idCategoria = idCategoria;
        this.idProceso = idProceso;
        this.usuario = usuario;
        this.borrado = borrado;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Has the same effect on the field as setId; the only difference is the returned reference,
     * which lets further with-calls act on the same object.
     */
    public EliminarConsolidado withId(Integer id) {
        this.id = id;
        return this;
    }

    public String getIdProyectoEspecialidad() {
        return idProyectoEspecialidad;
    }

    public void setIdProyectoEspecialidad(String idProyectoEspecialidad) {
        this.idProyectoEspecialidad = idProyectoEspecialidad;
    }

    public EliminarConsolidado withIdProyectoEspecialidad(String idProyectoEspecialidad) {
        this.idProyectoEspecialidad = idProyectoEspecialidad;
        return this;
    }

    public String getIdProyectoProceso() {
        return idProyectoProceso;
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    public EliminarConsolidado withIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
        return this;
    }

    public String getIdTracker() {
        return idTracker;
    }

    public void setIdTracker(String idTracker) {
        this.idTracker = idTracker;
    }

    public EliminarConsolidado withIdTracker(String idTracker) {
        this.idTracker = idTracker;
        return this;
    }

    public String getFechaAutomatica() {
        return fechaAutomatica;
    }

    public void setFechaAutomatica(String fechaAutomatica) {
        this.fechaAutomatica = fechaAutomatica;
    }

    public EliminarConsolidado withFechaAutomatica(String fechaAutomatica) {
        this.fechaAutomatica = fechaAutomatica;
        return this;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public EliminarConsolidado withIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
        return this;
    }

    public String getIdProceso() {
        return idProceso;
    }

    public void setIdProceso(String idProceso) {
        this.idProceso = idProceso;
    }

    public EliminarConsolidado withIdProceso(String idProceso) {
        this.idProceso = idProceso;
        return this;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public EliminarConsolidado withUsuario(String usuario) {
        this.usuario = usuario;
        return this;
    }

    public Integer getBorrado() {
        return borrado;
    }

    public void setBorrado(Integer borrado) {
        this.borrado = borrado;
    }

    /**
     * Usually the last link of a chain; like the other with-methods it stores null as is, with no
     * check.
     */
    public EliminarConsolidado withBorrado(Integer borrado) {
        this.borrado = borrado;
        return this;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order in ToStringBuilder's default style, showing null
        // values as <null>.
        return new ToStringBuilder(this).append("id", id).append("idProyectoEspecialidad", idProyectoEspecialidad).append("idProyectoProceso", idProyectoProceso).append("idTracker", idTracker).append("fechaAutomatica", fechaAutomatica).append("idCategoria", idCategoria).append("idProceso", idProceso).append("usuario", usuario).append("borrado", borrado).toString();
    }

}

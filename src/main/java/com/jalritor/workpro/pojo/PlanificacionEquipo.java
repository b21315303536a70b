/*
 * Holds one JSON record of twelve fields for Gson: ten are Strings, including idEquipo and
 * fechaPlan, and two, rendimiento and idNumerico, are Integers. Each value is stored exactly as
 * given, and the class keeps no link between fields. Instances are built either by the
 * twelve-argument constructor or by Gson through the no-args constructor plus reflection. toString
 * prints all twelve fields in declaration order.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class PlanificacionEquipo {

    @SerializedName("idEquipo")
    @Expose
    private String idEquipo;
    @SerializedName("nombreEquipo")
    @Expose
    private String nombreEquipo;
    @SerializedName("idProyectoEspecialidad")
    @Expose
    private String idProyectoEspecialidad;
    @SerializedName("idProceso")
    @Expose
    private String idProceso;
    @SerializedName("idCategoria")
    @Expose
    private String idCategoria;
    @SerializedName("alias")
    @Expose
    private String alias;
    @SerializedName("idUsuario")
    @Expose
    private String idUsuario;
    /**
     * Boxed Integer: an absent key leaves null, and unboxing that null into an int throws
     * NullPointerException.
     */
    @SerializedName("rendimiento")
    @Expose
    private Integer rendimiento;
    /**
     * Kept as unparsed text like the other String fields, so no format is checked here.
     */
    @SerializedName("fechaPlan")
    @Expose
    private String fechaPlan;
    /**
     * Set independently of the String idEquipo; changing one does not update the other.
     */
    @SerializedName("idNumerico")
    @Expose
    private Integer idNumerico;
    @SerializedName("idProyectoProceso")
    @Expose
    private String idProyectoProceso;
    @SerializedName("idUsuarioDelegado")
    @Expose
    private String idUsuarioDelegado;

    /**
     * No args constructor for use in serialization
     * 
     */
    public PlanificacionEquipo() {
    }

    /**
     * Twelve parameters, mostly Strings, assigned in declaration order; since the String
     * parameters share one type, swapped arguments compile and end up in the wrong fields.
     */
    public PlanificacionEquipo(String idEquipo, String nombreEquipo, String idProyectoEspecialidad, String idProceso, String idCategoria, String alias, String idUsuario, Integer rendimiento, String fechaPlan, Integer idNumerico, String idProyectoProceso, String idUsuarioDelegado) {
        this.idEquipo = idEquipo;
        this.nombreEquipo = nombreEquipo;
        this.idProyectoEspecialidad = idProyectoEspecialidad;
        this.idProceso = idProceso;
        this.idCategoria = idCategoria;
        this.alias = alias;
        this.idUsuario = idUsuario;
        this.rendimiento = rendimiento;
        this.fechaPlan = fechaPlan;
        this.idNumerico = idNumerico;
        this.idProyectoProceso = idProyectoProceso;
        this.idUsuarioDelegado = idUsuarioDelegado;
    }

    public String getIdEquipo() {
        return idEquipo;
    }

    public void setIdEquipo(String idEquipo) {
        this.idEquipo = idEquipo;
    }

    public String getNombreEquipo() {
        return nombreEquipo;
    }

    public void setNombreEquipo(String nombreEquipo) {
        this.nombreEquipo = nombreEquipo;
    }

    public String getIdProyectoEspecialidad() {
        return idProyectoEspecialidad;
    }

    public void setIdProyectoEspecialidad(String idProyectoEspecialidad) {
        this.idProyectoEspecialidad = idProyectoEspecialidad;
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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Integer getRendimiento() {
        return rendimiento;
    }

    public void setRendimiento(Integer rendimiento) {
        this.rendimiento = rendimiento;
    }

    public String getFechaPlan() {
        return fechaPlan;
    }

    public void setFechaPlan(String fechaPlan) {
        this.fechaPlan = fechaPlan;
    }

    public Integer getIdNumerico() {
        return idNumerico;
    }

    public void setIdNumerico(Integer idNumerico) {
        this.idNumerico = idNumerico;
    }

    public String getIdProyectoProceso() {
        return idProyectoProceso;
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    public String getIdUsuarioDelegado() {
        return idUsuarioDelegado;
    }

    public void setIdUsuarioDelegado(String idUsuarioDelegado) {
        this.idUsuarioDelegado = idUsuarioDelegado;
    }

    @Override
    public String toString() {
        // ToStringBuilder default style, e.g.
        // PlanificacionEquipo@hash[idEquipo=...,...,rendimiento=<null>,...], with each null field
        // shown as <null>.
        return new ToStringBuilder(this).append("idEquipo", idEquipo).append("nombreEquipo", nombreEquipo).append("idProyectoEspecialidad", idProyectoEspecialidad).append("idProceso", idProceso).append("idCategoria", idCategoria).append("alias", alias).append("idUsuario", idUsuario).append("rendimiento", rendimiento).append("fechaPlan", fechaPlan).append("idNumerico", idNumerico).append("idProyectoProceso", idProyectoProceso).append("idUsuarioDelegado", idUsuarioDelegado).toString();
    }

}

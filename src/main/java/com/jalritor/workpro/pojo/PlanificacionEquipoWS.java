/*
 * Holds one team planning record exchanged as JSON through Gson: each private field is bound to
 * the JSON key named in its @SerializedName, and @Expose marks it for a Gson instance that skips
 * fields without that annotation. Gson, the all-fields constructor, the plain setters and the
 * chained with* methods all write the same fields. No field is validated or given a default, so
 * any key missing from the JSON leaves its field null. toString renders every field for logging.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class PlanificacionEquipoWS {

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
     * Boxed Integer, so an absent or null JSON value stays null rather than 0; Gson rejects a
     * fractional number such as 2.5 here with a syntax error instead of truncating it.
     */
    @SerializedName("rendimiento")
    @Expose
    private Integer rendimiento;

    /**
     * Kept as the raw string from the JSON; no date parsing or format check happens here, so
     * callers must parse it themselves.
     */
    @SerializedName("fechaPlan")
    @Expose
    private String fechaPlan;

    /**
     * Boxed, so a caller that unboxes it to int gets a NullPointerException when the JSON omitted
     * the key.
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
     * Gson uses this no-argument constructor when one exists, so every field starts null before
     * the JSON values are copied in.
     */
    public PlanificacionEquipoWS() {
    }

    /**
     * Arguments follow the field declaration order; ten of the twelve are Strings, so swapping two
     * of them still compiles and silently stores values in the wrong fields.
     */
    public PlanificacionEquipoWS(String idEquipo, String nombreEquipo, String idProyectoEspecialidad, String idProceso, String idCategoria, String alias, String idUsuario, Integer rendimiento, String fechaPlan, Integer idNumerico, String idProyectoProceso, String idUsuarioDelegado) {
        super();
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

    /**
     * Fluent form of setIdEquipo: it changes this same instance and returns it, not a copy. A
     * chain such as new PlanificacionEquipoWS().withIdEquipo(a).withAlias(b) therefore sets both
     * fields on one object, and every with* method below works the same way.
     */
    public PlanificacionEquipoWS withIdEquipo(String idEquipo) {
        this.idEquipo = idEquipo;
        return this;
    }

    public String getNombreEquipo() {
        return nombreEquipo;
    }

    public void setNombreEquipo(String nombreEquipo) {
        this.nombreEquipo = nombreEquipo;
    }

    public PlanificacionEquipoWS withNombreEquipo(String nombreEquipo) {
        this.nombreEquipo = nombreEquipo;
        return this;
    }

    public String getIdProyectoEspecialidad() {
        return idProyectoEspecialidad;
    }

    public void setIdProyectoEspecialidad(String idProyectoEspecialidad) {
        this.idProyectoEspecialidad = idProyectoEspecialidad;
    }

    public PlanificacionEquipoWS withIdProyectoEspecialidad(String idProyectoEspecialidad) {
        this.idProyectoEspecialidad = idProyectoEspecialidad;
        return this;
    }

    public String getIdProceso() {
        return idProceso;
    }

    public void setIdProceso(String idProceso) {
        this.idProceso = idProceso;
    }

    public PlanificacionEquipoWS withIdProceso(String idProceso) {
        this.idProceso = idProceso;
        return this;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public PlanificacionEquipoWS withIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public PlanificacionEquipoWS withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public PlanificacionEquipoWS withIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
        return this;
    }

    public Integer getRendimiento() {
        return rendimiento;
    }

    public void setRendimiento(Integer rendimiento) {
        this.rendimiento = rendimiento;
    }

    public PlanificacionEquipoWS withRendimiento(Integer rendimiento) {
        this.rendimiento = rendimiento;
        return this;
    }

    public String getFechaPlan() {
        return fechaPlan;
    }

    public void setFechaPlan(String fechaPlan) {
        this.fechaPlan = fechaPlan;
    }

    public PlanificacionEquipoWS withFechaPlan(String fechaPlan) {
        this.fechaPlan = fechaPlan;
        return this;
    }

    public Integer getIdNumerico() {
        return idNumerico;
    }

    public void setIdNumerico(Integer idNumerico) {
        this.idNumerico = idNumerico;
    }

    public PlanificacionEquipoWS withIdNumerico(Integer idNumerico) {
        this.idNumerico = idNumerico;
        return this;
    }

    public String getIdProyectoProceso() {
        return idProyectoProceso;
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    public PlanificacionEquipoWS withIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
        return this;
    }

    public String getIdUsuarioDelegado() {
        return idUsuarioDelegado;
    }

    public void setIdUsuarioDelegado(String idUsuarioDelegado) {
        this.idUsuarioDelegado = idUsuarioDelegado;
    }

    public PlanificacionEquipoWS withIdUsuarioDelegado(String idUsuarioDelegado) {
        this.idUsuarioDelegado = idUsuarioDelegado;
        return this;
    }

    @Override
    public String toString() {
        // Uses Commons Lang's default style: the class name, an identity hash, then each field as
        // name=value in brackets, with nulls shown as <null>. The labels are the Java field names,
        // which in this class match the JSON keys.
        return new ToStringBuilder(this)
                .append("idEquipo", idEquipo)
                .append("nombreEquipo", nombreEquipo)
                .append("idProyectoEspecialidad", idProyectoEspecialidad)
                .append("idProceso", idProceso)
                .append("idCategoria", idCategoria)
                .append("alias", alias)
                .append("idUsuario", idUsuario)
                .append("rendimiento", rendimiento)
                .append("fechaPlan", fechaPlan)
                .append("idNumerico", idNumerico)
                .append("idProyectoProceso", idProyectoProceso)
                .append("idUsuarioDelegado", idUsuarioDelegado)
                .toString();
    }
}

/*
 * Holds a progress record as Gson reads it back: the fields of AvanceSubcontratasPOST plus a
 * numeric id and a fechaAutomatica string. Here cantidad is an Integer, so a quantity that
 * AvanceSubcontratasPOST holds as "12" appears as 12. Each field has a getter, a setter and a with
 * method that changes this object and returns it, and the nine-argument constructor sets all of
 * them in one call.
 */
package com.jalritor.workpro.pojo.subcontrata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class GetAvancesSubcontratasRecurso {

    /**
     * Integer rather than int, so a record without an id key keeps null instead of defaulting to
     * zero.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Stays a String even though id above is numeric, and Gson's String adapter accepts either a
     * JSON string or a JSON number here, turning the number into text.
     */
    @SerializedName("idProyectoProceso")
    @Expose
    private String idProyectoProceso;
    @SerializedName("idSubcontrata")
    @Expose
    private String idSubcontrata;
    @SerializedName("fecha")
    @Expose
    private String fecha;
    @SerializedName("idTipo")
    @Expose
    private String idTipo;
    /**
     * A JSON value with a fraction, such as 2.5, cannot be read into this Integer, so Gson fails
     * the whole parse.
     */
    @SerializedName("cantidad")
    @Expose
    private Integer cantidad;
    /**
     * Kept as raw text alongside fecha, and nothing here compares or parses the two dates.
     */
    @SerializedName("fechaAutomatica")
    @Expose
    private String fechaAutomatica;
    @SerializedName("idUsuarioSubida")
    @Expose
    private String idUsuarioSubida;
    @SerializedName("idAppAndroid")
    @Expose
    private String idAppAndroid;

    /**
     * No args constructor
     */
    public GetAvancesSubcontratasRecurso() {
    }

    /**
     * The parameters follow the field order. id and cantidad are the only Integer arguments, so
     * mixing up any of the String ones still compiles.
     */
    public GetAvancesSubcontratasRecurso(Integer id, String idProyectoProceso, String idSubcontrata, String fecha, String idTipo, Integer cantidad, String fechaAutomatica, String idUsuarioSubida, String idAppAndroid) {
        super();
        this.id = id;
        this.idProyectoProceso = idProyectoProceso;
        this.idSubcontrata = idSubcontrata;
        this.fecha = fecha;
        this.idTipo = idTipo;
        this.cantidad = cantidad;
        this.fechaAutomatica = fechaAutomatica;
        this.idUsuarioSubida = idUsuarioSubida;
        this.idAppAndroid = idAppAndroid;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Same effect as setId but returns this, e.g. new
     * GetAvancesSubcontratasRecurso().withId(7).withCantidad(3) holds id 7 and cantidad 3.
     */
    public GetAvancesSubcontratasRecurso withId(Integer id) {
        this.id = id;
        return this;
    }

    public String getIdProyectoProceso() {
        return idProyectoProceso;
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    public GetAvancesSubcontratasRecurso withIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
        return this;
    }

    public String getIdSubcontrata() {
        return idSubcontrata;
    }

    public void setIdSubcontrata(String idSubcontrata) {
        this.idSubcontrata = idSubcontrata;
    }

    public GetAvancesSubcontratasRecurso withIdSubcontrata(String idSubcontrata) {
        this.idSubcontrata = idSubcontrata;
        return this;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public GetAvancesSubcontratasRecurso withFecha(String fecha) {
        this.fecha = fecha;
        return this;
    }

    public String getIdTipo() {
        return idTipo;
    }

    public void setIdTipo(String idTipo) {
        this.idTipo = idTipo;
    }

    public GetAvancesSubcontratasRecurso withIdTipo(String idTipo) {
        this.idTipo = idTipo;
        return this;
    }

    public Integer getCantidad() {
        return cantidad;
    }

    public void setCantidad(Integer cantidad) {
        this.cantidad = cantidad;
    }

    public GetAvancesSubcontratasRecurso withCantidad(Integer cantidad) {
        this.cantidad = cantidad;
        return this;
    }

    public String getFechaAutomatica() {
        return fechaAutomatica;
    }

    public void setFechaAutomatica(String fechaAutomatica) {
        this.fechaAutomatica = fechaAutomatica;
    }

    public GetAvancesSubcontratasRecurso withFechaAutomatica(String fechaAutomatica) {
        this.fechaAutomatica = fechaAutomatica;
        return this;
    }

    public String getIdUsuarioSubida() {
        return idUsuarioSubida;
    }

    public void setIdUsuarioSubida(String idUsuarioSubida) {
        this.idUsuarioSubida = idUsuarioSubida;
    }

    public GetAvancesSubcontratasRecurso withIdUsuarioSubida(String idUsuarioSubida) {
        this.idUsuarioSubida = idUsuarioSubida;
        return this;
    }

    public String getIdAppAndroid() {
        return idAppAndroid;
    }

    public void setIdAppAndroid(String idAppAndroid) {
        this.idAppAndroid = idAppAndroid;
    }

    public GetAvancesSubcontratasRecurso withIdAppAndroid(String idAppAndroid) {
        this.idAppAndroid = idAppAndroid;
        return this;
    }

    @Override
    public String toString() {
        // Lists all nine fields by name in declaration order, with null for any field not set.
        return new ToStringBuilder(this).append("id", id).append("idProyectoProceso", idProyectoProceso).append("idSubcontrata", idSubcontrata).append("fecha", fecha).append("idTipo", idTipo).append("cantidad", cantidad).append("fechaAutomatica", fechaAutomatica).append("idUsuarioSubida", idUsuarioSubida).append("idAppAndroid", idAppAndroid).toString();
    }

}

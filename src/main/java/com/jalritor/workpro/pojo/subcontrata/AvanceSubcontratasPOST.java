/*
 * Carries one progress record for Gson with seven text fields, keyed idProyectoProceso,
 * idSubcontrata, fecha, idTipo, cantidad, idUsuarioSubida and idAppAndroid. Compared with
 * GetAvancesSubcontratasRecurso it lacks id and fechaAutomatica, and it holds cantidad as a String
 * instead of an Integer. Values go in through the seven-argument constructor, the setters or the
 * chainable with methods, and the getters return them unchanged.
 */
package com.jalritor.workpro.pojo.subcontrata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class AvanceSubcontratasPOST {

    @SerializedName("idProyectoProceso")
    @Expose
    private String idProyectoProceso;
    @SerializedName("idSubcontrata")
    @Expose
    private String idSubcontrata;
    /**
     * The date is a plain string in whatever format the caller puts in, since nothing here parses
     * or checks it.
     */
    @SerializedName("fecha")
    @Expose
    private String fecha;
    @SerializedName("idTipo")
    @Expose
    private String idTipo;
    /**
     * Kept as text, so Gson writes the quantity as a JSON string such as "12" rather than the
     * number 12, and callers must format it themselves.
     */
    @SerializedName("cantidad")
    @Expose
    private String cantidad;
    @SerializedName("idUsuarioSubida")
    @Expose
    private String idUsuarioSubida;
    /**
     * Like every field here it is a String, and by default Gson leaves a null value out of its
     * output rather than writing zero or an empty string.
     */
    @SerializedName("idAppAndroid")
    @Expose
    private String idAppAndroid;

    /**
     * No args constructor
     */
    public AvanceSubcontratasPOST() {
    }

    /**
     * The arguments follow the field order. Swapping two of the seven String parameters still
     * compiles, so the with methods give a named way to fill the object instead.
     */
    public AvanceSubcontratasPOST(String idProyectoProceso, String idSubcontrata, String fecha, String idTipo, String cantidad, String idUsuarioSubida, String idAppAndroid) {

        super();
        this.idProyectoProceso = idProyectoProceso;
        this.idSubcontrata = idSubcontrata;
        this.fecha = fecha;
        this.idTipo = idTipo;
        this.cantidad = cantidad;
        this.idUsuarioSubida = idUsuarioSubida;
        this.idAppAndroid = idAppAndroid;

    }

    public String getIdProyectoProceso() {
        return idProyectoProceso;
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    /**
     * Sets the field and returns this so calls chain, e.g. new
     * AvanceSubcontratasPOST().withFecha(f).withCantidad("3").
     */
    public AvanceSubcontratasPOST withIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
        return this;
    }

    public String getIdSubcontrata() {
        return idSubcontrata;
    }

    public void setIdSubcontrata(String idSubcontrata) {
        this.idSubcontrata = idSubcontrata;
    }

    public AvanceSubcontratasPOST withIdSubcontrata(String idSubcontrata) {
        this.idSubcontrata = idSubcontrata;
        return this;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public AvanceSubcontratasPOST withFecha(String fecha) {
        this.fecha = fecha;
        return this;
    }

    public String getIdTipo() {
        return idTipo;
    }

    public void setIdTipo(String idTipo) {
        this.idTipo = idTipo;
    }

    public AvanceSubcontratasPOST withIdTipo(String idTipo) {
        this.idTipo = idTipo;
        return this;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public AvanceSubcontratasPOST withCantidad(String cantidad) {
        this.cantidad = cantidad;
        return this;
    }

    public String getIdUsuarioSubida() {
        return idUsuarioSubida;
    }

    public void setIdUsuarioSubida(String idUsuarioSubida) {
        this.idUsuarioSubida = idUsuarioSubida;
    }

    public AvanceSubcontratasPOST withIdUsuarioSubida(String idUsuarioSubida) {
        this.idUsuarioSubida = idUsuarioSubida;
        return this;
    }

    public String getIdAppAndroid() {
        return idAppAndroid;
    }

    public void setIdAppAndroid(String idAppAndroid) {
        this.idAppAndroid = idAppAndroid;
    }

    public AvanceSubcontratasPOST withIdAppAndroid(String idAppAndroid) {
        this.idAppAndroid = idAppAndroid;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field by name in declaration order, showing null for unset ones.
        return new ToStringBuilder(this).append("idProyectoProceso", idProyectoProceso).append("idSubcontrata", idSubcontrata).append("fecha", fecha).append("idTipo", idTipo).append("cantidad", cantidad).append("idUsuarioSubida", idUsuarioSubida).append("idAppAndroid", idAppAndroid).toString();
    }

}

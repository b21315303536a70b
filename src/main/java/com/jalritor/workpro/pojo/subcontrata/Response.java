/*
 * Gson binds the keys idApp, idServidor and fechaModificacion to three String fields. The getters,
 * setters and chainable with methods read or replace them one at a time, and each field stays null
 * until set.
 */
package com.jalritor.workpro.pojo.subcontrata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Response {

    /**
     * All three values are strings, ids included, so Gson turns numeric ids in the JSON into text.
     */
    @SerializedName("idApp")
    @Expose
    private String idApp;
    @SerializedName("idServidor")
    @Expose
    private String idServidor;
    @SerializedName("fechaModificacion")
    @Expose
    private String fechaModificacion;

    /**
     * No args constructor
     */
    public Response() {
    }

    /**
     * Sets all three fields from the arguments, in the same order as they are declared.
     */
    public Response(String idApp, String idServidor, String fechaModificacion) {
        super();
        this.idApp = idApp;
        this.idServidor = idServidor;
        this.fechaModificacion = fechaModificacion;
    }

    public String getIdApp() {
        return idApp;
    }

    public void setIdApp(String idApp) {
        this.idApp = idApp;
    }

    /**
     * Returns the same instance, e.g. new Response().withIdApp(a).withIdServidor(s) sets both
     * fields on one object.
     */
    public Response withIdApp(String idApp) {
        this.idApp = idApp;
        return this;
    }

    public String getIdServidor() {
        return idServidor;
    }

    public void setIdServidor(String idServidor) {
        this.idServidor = idServidor;
    }

    public Response withIdServidor(String idServidor) {
        this.idServidor = idServidor;
        return this;
    }

    public String getFechaModificacion() {
        return fechaModificacion;
    }

    public void setFechaModificacion(String fechaModificacion) {
        this.fechaModificacion = fechaModificacion;
    }

    public Response withFechaModificacion(String fechaModificacion) {
        this.fechaModificacion = fechaModificacion;
        return this;
    }

    @Override
    public String toString() {
        // Prints each field by name, and unset fields show as null.
        return new ToStringBuilder(this).append("idApp", idApp).append("idServidor", idServidor).append("fechaModificacion", fechaModificacion).toString();
    }


}

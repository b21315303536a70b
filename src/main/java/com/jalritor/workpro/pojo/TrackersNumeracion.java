/*
 * Gson-read record pairing a tracker (idTracker) within idProyectoEspecialidad with a concepto and
 * its valor. Every field, ids included, stays as the JSON text, so comparisons on them are string
 * comparisons. A key absent from the JSON leaves its getter returning null.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackersNumeracion {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("idProyectoEspecialidad")
    @Expose
    private String idProyectoEspecialidad;
    @SerializedName("idTracker")
    @Expose
    private String idTracker;
    @SerializedName("concepto")
    @Expose
    private String concepto;
    @SerializedName("valor")
    @Expose
    private String valor;

    public String getId() {
        return id;
    }

    public String getIdProyectoEspecialidad() {
        return idProyectoEspecialidad;
    }

    public String getIdTracker() {
        return idTracker;
    }

    public String getConcepto() {
        return concepto;
    }

    public String getValor() {
        return valor;
    }
}

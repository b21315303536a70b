/*
 * Holds a tracker id with a concept and a value, all strings, mapped for Gson under explicit JSON
 * names.
 */
package com.jalritor.workpro.sqlLite.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NumeracionTrackers {

    @Expose
    @SerializedName("idTracker")
    private String idTracker;

    @Expose
    @SerializedName("concepto")
    private String concepto;

    @Expose
    @SerializedName("valor")
    private String valor;

    public NumeracionTrackers(String idTracker, String concepto, String valor) {
        this.idTracker = idTracker;
        this.concepto = concepto;
        this.valor = valor;
    }

    /**
     * Gson uses this no-argument constructor, when present, to create instances while reading
     * JSON.
     */
    public NumeracionTrackers() {
    }

    public String getIdTracker() {
        return idTracker;
    }

    public void setIdTracker(String idTracker) {
        this.idTracker = idTracker;
    }

    public String getConcepto() {
        return concepto;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    @Override
    public String toString() {
        return "NumeracionTrackers{" +
                "idTracker='" + idTracker + '\'' +
                ", concepto='" + concepto + '\'' +
                ", valor='" + valor + '\'' +
                '}';
    }
}

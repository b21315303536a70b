/*
 * Pairs an app identifier with a server identifier read from JSON by Gson; the fields are public
 * and also have getters and setters, which all act on the same values.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseComentario {

    @SerializedName("idApp")
    @Expose
    public String idApp;
    @SerializedName("idServidor")
    @Expose
    public String idServidor;

    public String getIdApp() {
        return idApp;
    }

    public void setIdApp(String idApp) {
        this.idApp = idApp;
    }

    public String getIdServidor() {
        return idServidor;
    }

    public void setIdServidor(String idServidor) {
        this.idServidor = idServidor;
    }

    @Override
    public String toString() {
        // Both values are wrapped in single quotes, so a null id prints as 'null'.
        return "ResponseComentario{" +
                "idApp='" + idApp + '\'' +
                ", idServidor='" + idServidor + '\'' +
                '}';
    }
}

/*
 * One entry of ResponseAvanceWorkPro's response list: three public Gson-bound strings, with no
 * accessors or toString.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseAvance {

    @SerializedName("fechaModificacion")
    @Expose
    public String fechaModificacion;
    @SerializedName("idApp")
    @Expose
    public String idApp;
    @SerializedName("idServidor")
    @Expose
    public String idServidor;

}

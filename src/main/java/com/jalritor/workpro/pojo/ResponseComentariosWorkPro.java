/*
 * Gson maps a JSON object with a message, a status flag and a list of ResponseComentario items
 * onto these public fields, and response stays null when that key is absent.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseComentariosWorkPro {

    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("status")
    @Expose
    public Boolean status;
    @SerializedName("response")
    @Expose
    public List<ResponseComentario> response = null;

}

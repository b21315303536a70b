package com.jalritor.workpro.pojo.subcontrata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of PostSubcontrataRecursos. The list stays null when the key is missing.
 */
public class ResponseAvanceSubcontrataPost {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("response")
    @Expose
    private List<Response> response = null;

    public List<Response> getResponse() {
        return response;
    }
}

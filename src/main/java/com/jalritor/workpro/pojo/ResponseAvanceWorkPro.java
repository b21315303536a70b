/*
 * Wraps a JSON reply made of a message, a status flag and a list of ResponseAvance entries; the
 * fields are public and can also be reached through the accessors.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseAvanceWorkPro {
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("status")
    @Expose
    public Boolean status;
    /**
     * The explicit null means a reply without this key yields a null list rather than an empty
     * one, so callers must check it before iterating.
     */
    @SerializedName("response")
    @Expose
    public List<ResponseAvance> response = null;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ResponseAvance> getResponse() {
        return response;
    }

    public void setResponse(List<ResponseAvance> response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // Entries print through List.toString, and ResponseAvance has no toString override, so
        // each one shows as its class name and hash code.
        return "ResponseAvanceWorkPro{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", response=" + response +
                '}';
    }
}

/*
 * User record read by Gson from the keys userId, defaultFullName and email, and also writable
 * through setters.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UsuarioSSFF {

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("defaultFullName")
    @Expose
    private String defaultFullName;
    @SerializedName("email")
    @Expose
    private String email;

    /**
     * The empty constructor lets the object be built first and filled field by field; anything not
     * set stays null, as does any key Gson finds missing.
     */
    public UsuarioSSFF() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDefaultFullName() {
        return defaultFullName;
    }

    public void setDefaultFullName(String defaultFullName) {
        this.defaultFullName = defaultFullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

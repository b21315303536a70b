/*
 * Holds a token reply whose capitalized JSON keys Status, AuthorizeToken and Result Gson binds to
 * the fields. Callers can read them through the getters or directly, because the fields are
 * public.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseToken {

    /**
     * The JSON keys start with a capital letter, unlike the Java names, so each field needs its
     * own SerializedName to be matched.
     */
    @SerializedName("Status")
    @Expose
    public String status;
    @SerializedName("AuthorizeToken")
    @Expose
    public String authorizeToken;
    @SerializedName("Result")
    @Expose
    public String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuthorizeToken() {
        return authorizeToken;
    }

    public void setAuthorizeToken(String authorizeToken) {
        this.authorizeToken = authorizeToken;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes, for example status='null'.
        return "ResponseToken{" +
                "status='" + status + '\'' +
                ", authorizeToken='" + authorizeToken + '\'' +
                ", result='" + result + '\'' +
                '}';
    }

    public ResponseToken(String status, String authorizeToken, String result) {
        this.status = status;
        this.authorizeToken = authorizeToken;
        this.result = result;
    }

    /**
     * This empty constructor leaves every field null, and Gson can use it when it builds the
     * object from JSON.
     */
    public ResponseToken() {
    }

}

package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of GetAvances. data stays null when the key is missing.
 */
public class AvanceConsolidadoPaginado {

    @SerializedName("data")
    @Expose
    private List<AvanceConsolidadosWS> data = null;
    @SerializedName("paging")
    @Expose
    private Paging paging;

    public List<AvanceConsolidadosWS> getData() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }

    /**
     * next is the absolute URL of the following page, null on the last one.
     */
    public static class Paging {

        @SerializedName("next")
        @Expose
        private String next;

        public String getNext() {
            return next;
        }
    }
}

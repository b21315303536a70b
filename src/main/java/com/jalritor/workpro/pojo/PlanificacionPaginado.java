package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of GetPlanificacion. data stays null when the key is missing.
 */
public class PlanificacionPaginado {

    @SerializedName("data")
    @Expose
    private List<PlanificacionEquipoWS> data = null;
    @SerializedName("paging")
    @Expose
    private AvanceConsolidadoPaginado.Paging paging;

    public List<PlanificacionEquipoWS> getData() {
        return data;
    }

    public AvanceConsolidadoPaginado.Paging getPaging() {
        return paging;
    }
}

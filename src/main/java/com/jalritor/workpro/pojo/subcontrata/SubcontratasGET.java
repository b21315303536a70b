/*
 * Response body returned by `APIService.GetSubcontratasProyectoProceso`. Gson fills one list of
 * subcontractor assignments and one list of resources from the JSON keys `listaSubcontratas` and
 * `listaRecursos`. Both lists start as null, so a key absent from the response leaves its list
 * null rather than empty. Callers must null-check before iterating.
 */
package com.jalritor.workpro.pojo.subcontrata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class SubcontratasGET {

    @SerializedName("listaSubcontratas")
    @Expose
    private List<SubcontrataProyectoProceso> listaSubcontratas = null;
    @SerializedName("listaRecursos")
    @Expose
    private List<RecursoSubcontrata> listaRecursos = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public SubcontratasGET() {
    }

    /**
     * Stores the given list references directly, so later changes to those lists show through the
     * getters.
     */
    public SubcontratasGET(List<SubcontrataProyectoProceso> listaSubcontratas, List<RecursoSubcontrata> listaRecursos) {
        super();
        this.listaSubcontratas = listaSubcontratas;
        this.listaRecursos = listaRecursos;
    }

    public List<SubcontrataProyectoProceso> getListaSubcontratas() {
        return listaSubcontratas;
    }

    public void setListaSubcontratas(List<SubcontrataProyectoProceso> listaSubcontratas) {
        this.listaSubcontratas = listaSubcontratas;
    }

    public SubcontratasGET withListaSubcontratas(List<SubcontrataProyectoProceso> listaSubcontratas) {
        this.listaSubcontratas = listaSubcontratas;
        return this;
    }

    public List<RecursoSubcontrata> getListaRecursos() {
        return listaRecursos;
    }

    public void setListaRecursos(List<RecursoSubcontrata> listaRecursos) {
        this.listaRecursos = listaRecursos;
    }

    public SubcontratasGET withListaRecursos(List<RecursoSubcontrata> listaRecursos) {
        this.listaRecursos = listaRecursos;
        return this;
    }

    @Override
    public String toString() {
        // Each list is rendered using its elements' own `toString`, so assignment rows print all
        // their fields.
        return new ToStringBuilder(this).append("listaSubcontratas", listaSubcontratas).append("listaRecursos", listaRecursos).toString();
    }

}

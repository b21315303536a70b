/*
 * Pairs a list of Elemento with a list of Unidades read from one JSON object. The fields can be
 * set through the constructor, the setters or the chainable with methods, and toString prints both
 * lists.
 */
package com.jalritor.workpro.pojo.elementos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class TiposElementosUnidadesAvances {

    /**
     * Stays null, not empty, when the JSON lacks the key, so callers must check before iterating.
     */
    @SerializedName("elementos")
    @Expose
    private List<Elemento> elementos = null;
    @SerializedName("unidades")
    @Expose
    private List<Unidades> unidades = null;

    public TiposElementosUnidadesAvances() {
    }

    public TiposElementosUnidadesAvances(List<Elemento> elementos, List<Unidades> unidades) {
        super();
        // The lists are stored as passed, so later changes to the caller's list show up here too.
        this.elementos = elementos;
        this.unidades = unidades;
    }

    public List<Elemento> getElementos() {
        return elementos;
    }

    public void setElementos(List<Elemento> elementos) {
        this.elementos = elementos;
    }

    /**
     * Same as setElementos but returns this so calls chain, e.g. new
     * TiposElementosUnidadesAvances().withElementos(a).withUnidades(b).
     */
    public TiposElementosUnidadesAvances withElementos(List<Elemento> elementos) {
        this.elementos = elementos;
        return this;
    }

    public List<Unidades> getUnidades() {
        return unidades;
    }

    public void setUnidades(List<Unidades> unidades) {
        this.unidades = unidades;
    }

    public TiposElementosUnidadesAvances withUnidades(List<Unidades> unidades) {
        this.unidades = unidades;
        return this;
    }


    @Override
    public String toString() {
        // ToStringBuilder's default style prints the class name, identity hash and each named
        // field.
        return new ToStringBuilder(this).append("elementos", elementos).append("unidades", unidades).toString();
    }

}

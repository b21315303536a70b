package com.jalritor.workpro.pojo.elementos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Clase que representa un tipo de elemento
 */
public class Elemento {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("cultura")
    @Expose
    private String cultura;
    @SerializedName("nombre")
    @Expose
    private String nombre;
    /**
     * Text, not Boolean: queries compare the stored value with the literal 'true'. Gson reads a
     * JSON true into "true".
     */
    @SerializedName("contieneMapa")
    @Expose
    private String contieneMapa;

    public Integer getId() {
        return id;
    }

    public String getCultura() {
        return cultura;
    }

    public String getNombre() {
        return nombre;
    }

    public String getContieneMapa() {
        return contieneMapa;
    }
}

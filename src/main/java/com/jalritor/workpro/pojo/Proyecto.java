/*
 * Holds a project's data as a flat JSON-mapped record: identifiers, a SAP code, descriptions,
 * start and end dates, four identifier and name pairs, tracker values, a specialty, a culture code
 * and a GeoJSON URL. Gson fills it through the @SerializedName keys, and other code can build it
 * with the all-fields constructor or the setters. Unlike the planning record, it has no chained
 * with* methods, only plain getters and setters. Every value is stored as received without
 * validation, and toString prints all of them.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Proyecto {

    /**
     * The JSON key is all lowercase, idproyespec, unlike the camel-case keys around it; the field
     * repeats that spelling, so the getter is getIdproyespec.
     */
    @SerializedName("idproyespec")
    @Expose
    private String idproyespec;
    /**
     * Gson's String adapter also accepts a JSON number here and stores its text, so both 15 and
     * "15" read as the String "15".
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("codSAP")
    @Expose
    private String codSAP;
    /**
     * The JSON key uses an underscore, descripcion_completa, while the field is camel case.
     * Renaming the field is harmless, but changing the annotation value breaks the mapping and
     * leaves the field null.
     */
    @SerializedName("descripcion_completa")
    @Expose
    private String descripcionCompleta;
    @SerializedName("descripcion")
    @Expose
    private String descripcion;
    /**
     * Both dates are raw strings; nothing checks that either one parses or that fechaInicio comes
     * before fechaFin.
     */
    @SerializedName("fechaInicio")
    @Expose
    private String fechaInicio;
    @SerializedName("fechaFin")
    @Expose
    private String fechaFin;
    @SerializedName("idSiteManager")
    @Expose
    private String idSiteManager;
    @SerializedName("nombreSiteManager")
    @Expose
    private String nombreSiteManager;
    @SerializedName("idPrManager")
    @Expose
    private String idPrManager;
    @SerializedName("nombrePrManager")
    @Expose
    private String nombrePrManager;
    @SerializedName("idRespMecanica")
    @Expose
    private String idRespMecanica;
    @SerializedName("nombreRespMecanica")
    @Expose
    private String nombreRespMecanica;
    @SerializedName("idRespElectrico")
    @Expose
    private String idRespElectrico;
    @SerializedName("nombreRespElectrico")
    @Expose
    private String nombreRespElectrico;
    /**
     * Like anchoTracker below, this is a boxed count: it is null when the key is absent, and a
     * fractional JSON value makes Gson fail the whole parse rather than round it.
     */
    @SerializedName("trackers")
    @Expose
    private Integer trackers;
    @SerializedName("idEspecialidad")
    @Expose
    private String idEspecialidad;
    /**
     * Another underscored key, descripcion_especialidad, mapped to a camel-case field.
     */
    @SerializedName("descripcion_especialidad")
    @Expose
    private String descripcionEspecialidad;
    @SerializedName("cultura")
    @Expose
    private String cultura;
    /**
     * Only the URL text is held; nothing here fetches the GeoJSON it points to or checks it.
     */
    @SerializedName("urlGeoJson")
    @Expose
    private String urlGeoJson;
    @SerializedName("anchoTracker")
    @Expose
    private Integer anchoTracker;

    /**
     * Gson calls this constructor when it is present, so all twenty-one fields start null before
     * the JSON values are assigned.
     */
    public Proyecto() {
    }

    /**
     * Takes twenty-one positional arguments in field declaration order. Nineteen of them are
     * Strings, so a swapped pair still compiles and only shows up when a wrong value appears at
     * run time.
     */
    public Proyecto(String idproyespec, String id, String codSAP, String descripcionCompleta, String descripcion, String fechaInicio, String fechaFin, String idSiteManager, String nombreSiteManager, String idPrManager, String nombrePrManager, String idRespMecanica, String nombreRespMecanica, String idRespElectrico, String nombreRespElectrico, Integer trackers, String idEspecialidad, String descripcionEspecialidad, String cultura, String urlGeoJson, Integer anchoTracker) {
        super();
        this.idproyespec = idproyespec;
        this.id = id;
        this.codSAP = codSAP;
        this.descripcionCompleta = descripcionCompleta;
        this.descripcion = descripcion;
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
        this.idSiteManager = idSiteManager;
        this.nombreSiteManager = nombreSiteManager;
        this.idPrManager = idPrManager;
        this.nombrePrManager = nombrePrManager;
        this.idRespMecanica = idRespMecanica;
        this.nombreRespMecanica = nombreRespMecanica;
        this.idRespElectrico = idRespElectrico;
        this.nombreRespElectrico = nombreRespElectrico;
        this.trackers = trackers;
        this.idEspecialidad = idEspecialidad;
        this.descripcionEspecialidad = descripcionEspecialidad;
        this.cultura = cultura;
        this.urlGeoJson = urlGeoJson;
        this.anchoTracker = anchoTracker;
    }

    public String getIdproyespec() {
        return idproyespec;
    }

    public void setIdproyespec(String idproyespec) {
        this.idproyespec = idproyespec;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCodSAP() {
        return codSAP;
    }

    public void setCodSAP(String codSAP) {
        this.codSAP = codSAP;
    }

    public String getDescripcionCompleta() {
        return descripcionCompleta;
    }

    public void setDescripcionCompleta(String descripcionCompleta) {
        this.descripcionCompleta = descripcionCompleta;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(String fechaFin) {
        this.fechaFin = fechaFin;
    }

    public String getIdSiteManager() {
        return idSiteManager;
    }

    public void setIdSiteManager(String idSiteManager) {
        this.idSiteManager = idSiteManager;
    }

    public String getNombreSiteManager() {
        return nombreSiteManager;
    }

    public void setNombreSiteManager(String nombreSiteManager) {
        this.nombreSiteManager = nombreSiteManager;
    }

    public String getIdPrManager() {
        return idPrManager;
    }

    public void setIdPrManager(String idPrManager) {
        this.idPrManager = idPrManager;
    }

    public String getNombrePrManager() {
        return nombrePrManager;
    }

    public void setNombrePrManager(String nombrePrManager) {
        this.nombrePrManager = nombrePrManager;
    }

    public String getIdRespMecanica() {
        return idRespMecanica;
    }

    public void setIdRespMecanica(String idRespMecanica) {
        this.idRespMecanica = idRespMecanica;
    }

    public String getNombreRespMecanica() {
        return nombreRespMecanica;
    }

    public void setNombreRespMecanica(String nombreRespMecanica) {
        this.nombreRespMecanica = nombreRespMecanica;
    }

    public String getIdRespElectrico() {
        return idRespElectrico;
    }

    public void setIdRespElectrico(String idRespElectrico) {
        this.idRespElectrico = idRespElectrico;
    }

    public String getNombreRespElectrico() {
        return nombreRespElectrico;
    }

    public void setNombreRespElectrico(String nombreRespElectrico) {
        this.nombreRespElectrico = nombreRespElectrico;
    }

    public Integer getTrackers() {
        return trackers;
    }

    public void setTrackers(Integer trackers) {
        this.trackers = trackers;
    }

    public String getIdEspecialidad() {
        return idEspecialidad;
    }

    public void setIdEspecialidad(String idEspecialidad) {
        this.idEspecialidad = idEspecialidad;
    }

    public String getDescripcionEspecialidad() {
        return descripcionEspecialidad;
    }

    public void setDescripcionEspecialidad(String descripcionEspecialidad) {
        this.descripcionEspecialidad = descripcionEspecialidad;
    }

    public String getCultura() {
        return cultura;
    }

    public void setCultura(String cultura) {
        this.cultura = cultura;
    }

    public String getUrlGeoJson() {
        return urlGeoJson;
    }

    public void setUrlGeoJson(String urlGeoJson) {
        this.urlGeoJson = urlGeoJson;
    }

    public Integer getAnchoTracker() {
        return anchoTracker;
    }

    public void setAnchoTracker(Integer anchoTracker) {
        this.anchoTracker = anchoTracker;
    }

    @Override
    public String toString() {
        // Labels are the Java field names, not the JSON keys, so descripcionCompleta and
        // descripcionEspecialidad appear in camel case. The output uses Commons Lang's default
        // style, with <null> for missing values.
        return new ToStringBuilder(this)
                .append("idproyespec", idproyespec)
                .append("id", id)
                .append("codSAP", codSAP)
                .append("descripcionCompleta", descripcionCompleta)
                .append("descripcion", descripcion)
                .append("fechaInicio", fechaInicio)
                .append("fechaFin", fechaFin)
                .append("idSiteManager", idSiteManager)
                .append("nombreSiteManager", nombreSiteManager)
                .append("idPrManager", idPrManager)
                .append("nombrePrManager", nombrePrManager)
                .append("idRespMecanica", idRespMecanica)
                .append("nombreRespMecanica", nombreRespMecanica)
                .append("idRespElectrico", idRespElectrico)
                .append("nombreRespElectrico", nombreRespElectrico)
                .append("trackers", trackers)
                .append("idEspecialidad", idEspecialidad)
                .append("descripcionEspecialidad", descripcionEspecialidad)
                .append("cultura", cultura)
                .append("urlGeoJson", urlGeoJson)
                .append("anchoTracker", anchoTracker)
                .toString();
    }
}

/*
 * Links a project-process id and a category/process name with a subcontrata id and name, all
 * strings. The no-argument constructor leaves every field null until set, and no field is checked
 * or converted.
 */
package com.jalritor.workpro.sqlLite.pojo;

public class SubcontrataSQL {

    private String idProyectoProceso;
    /**
     * A single display string; this class does not split it into separate category and process
     * parts.
     */
    private String nombreCatProc;
    private String idSubcontrata;
    private String nombreSubcontrata;

    public SubcontrataSQL() {

    }

    /**
     * All four parameters are Strings in the order idProyectoProceso, nombreCatProc,
     * idSubcontrata, nombreSubcontrata, so a swap is not caught at compile time.
     */
    public SubcontrataSQL(String idProyectoProceso, String nombreCatProc, String idSubcontrata, String nombreSubcontrata) {
        this.idProyectoProceso = idProyectoProceso;
        this.nombreCatProc = nombreCatProc;
        this.idSubcontrata = idSubcontrata;
        this.nombreSubcontrata = nombreSubcontrata;
    }

    public String getIdProyectoProceso() {
        return idProyectoProceso;
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    public String getNombreCatProc() {
        return nombreCatProc;
    }

    public void setNombreCatProc(String nombreCatProc) {
        this.nombreCatProc = nombreCatProc;
    }

    public String getIdSubcontrata() {
        return idSubcontrata;
    }

    public void setIdSubcontrata(String idSubcontrata) {
        this.idSubcontrata = idSubcontrata;
    }

    public String getNombreSubcontrata() {
        return nombreSubcontrata;
    }

    public void setNombreSubcontrata(String nombreSubcontrata) {
        this.nombreSubcontrata = nombreSubcontrata;
    }

    @Override
    public String toString() {
        return "SubcontrataSQL{" +
                "idProyectoProceso='" + idProyectoProceso + '\'' +
                ", nombreCatProc='" + nombreCatProc + '\'' +
                ", idSubcontrata='" + idSubcontrata + '\'' +
                ", nombreSubcontrata='" + nombreSubcontrata + '\'' +
                '}';
    }
}

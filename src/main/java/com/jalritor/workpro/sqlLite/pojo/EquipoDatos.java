package com.jalritor.workpro.sqlLite.pojo;

/**
 * Name, alias and id of one team. Fields stay null when no row matched.
 */
public class EquipoDatos {

    private String nombreEquipo;

    private String alias;

    private String idEquipo;

    public EquipoDatos() {
    }

    public String getNombreEquipo() {
        return nombreEquipo;
    }

    public void setNombreEquipo(String nombreEquipo) {
        this.nombreEquipo = nombreEquipo;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setIdEquipo(String idEquipo) {
        this.idEquipo = idEquipo;
    }
}

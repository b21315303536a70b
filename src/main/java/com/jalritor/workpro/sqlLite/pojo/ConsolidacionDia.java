package com.jalritor.workpro.sqlLite.pojo;

/**
 * A tracker marked by a team. AvanceObraFragment sends lists of these to the plan page as JSON,
 * so the field names are the keys the page reads: idTracker and idEquipo.
 */
public class ConsolidacionDia {

    private String idTracker;

    private String idEquipo;

    public ConsolidacionDia() {
    }

    public void setIdTracker(String idTracker) {
        this.idTracker = idTracker;
    }

    public void setIdEquipo(String idEquipo) {
        this.idEquipo = idEquipo;
    }
}

package com.seltetor.csa.seltetor;

/**
 * One row of a catalogue table (tipo_fitosanitaria, tipo_necesidad, tipo_afectacion) as the type
 * lists show it: its id and its name.
 */
public class ModeloTipo {

    private String id;
    private String descripcion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}

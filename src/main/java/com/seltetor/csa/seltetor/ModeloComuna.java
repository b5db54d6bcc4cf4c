package com.seltetor.csa.seltetor;

/**
 * A comuna offered for download. toString gives the id, which is what
 * DBsql.guardarSeleccionComunas stores.
 */
public class ModeloComuna {

    private String idComuna;
    private String descripcion;

    public String getIdComuna() {
        return idComuna;
    }

    public void setIdComuna(String idComuna) {
        this.idComuna = idComuna;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public String toString() {
        return idComuna;
    }
}

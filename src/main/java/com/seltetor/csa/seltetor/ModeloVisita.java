/*
 * Carries one visit's record as plain mutable properties, each setter storing its value and each
 * getter returning it unchanged. The visit id, visit type and maturity are boxed Integers; every
 * other field, the tree id included, is text.
 */
package com.seltetor.csa.seltetor;

/**
 * A visit as the visit forms save it and the visit dialog shows it. The visitas table has no
 * direccion column, so getDireccion stays null.
 */
public class ModeloVisita {

    /**
     * Boxed, so an unsaved visit can hold null; crearVisita fills it with the next id for the
     * visitas table.
     */
    private Integer idVisita;
    /**
     * Text, matching ModeloArbol.getIdArbol, so a tree id can be copied across without conversion;
     * crearVisita writes arbol + "".
     */
    private String idArbol;
    /**
     * A code rather than a name: crearVisita uses 0 for a general visit, and visitaGeneral reads 0
     * back from tipo_visita.
     */
    private Integer tipoVisita;
    private String fecha;
    private String personaEncargada;
    private String idPersona;
    /**
     * Unboxing a null getMadurez into an int throws NullPointerException.
     */
    private Integer madurez;
    private String dap;
    private String altura;
    private String anchoCopa;
    private String gradoInclinacion;
    private String latitud;
    private String longitud;
    /**
     * Held as text, and nothing here requires a number; the tests see distancia_confirmacion
     * holding either "0" or "NA".
     */
    private String distanciaConfirmacion;
    private String observaciones;
    /**
     * Text, like ModeloArbol's estado; crearVisita stores "true".
     */
    private String estado;
    private String direccion;

    public Integer getIdVisita() {
        return idVisita;
    }

    public void setIdVisita(Integer idVisita) {
        this.idVisita = idVisita;
    }

    public String getIdArbol() {
        return idArbol;
    }

    public void setIdArbol(String idArbol) {
        this.idArbol = idArbol;
    }

    public Integer getTipoVisita() {
        return tipoVisita;
    }

    public void setTipoVisita(Integer tipoVisita) {
        this.tipoVisita = tipoVisita;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getPersonaEncargada() {
        return personaEncargada;
    }

    public void setPersonaEncargada(String personaEncargada) {
        this.personaEncargada = personaEncargada;
    }

    public String getIdPersona() {
        return idPersona;
    }

    public void setIdPersona(String idPersona) {
        this.idPersona = idPersona;
    }

    public Integer getMadurez() {
        return madurez;
    }

    public void setMadurez(Integer madurez) {
        this.madurez = madurez;
    }

    public String getDap() {
        return dap;
    }

    public void setDap(String dap) {
        this.dap = dap;
    }

    public String getAltura() {
        return altura;
    }

    public void setAltura(String altura) {
        this.altura = altura;
    }

    public String getAnchoCopa() {
        return anchoCopa;
    }

    public void setAnchoCopa(String anchoCopa) {
        this.anchoCopa = anchoCopa;
    }

    public String getGradoInclinacion() {
        return gradoInclinacion;
    }

    public void setGradoInclinacion(String gradoInclinacion) {
        this.gradoInclinacion = gradoInclinacion;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getDistanciaConfirmacion() {
        return distanciaConfirmacion;
    }

    public void setDistanciaConfirmacion(String distanciaConfirmacion) {
        this.distanciaConfirmacion = distanciaConfirmacion;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getEstado() {
        return estado;
    }

    /**
     * Replaces the previous value; no setter here rejects null or checks a format.
     */
    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getDireccion() {
        return direccion;
    }
}

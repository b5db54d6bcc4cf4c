/*
 * Carries one tree's record between the database and the screens as plain mutable properties, each
 * reached through a matching getter and setter that store and return the value with no check,
 * conversion or default. Measurements, coordinates, date, address and state are held as text;
 * counts, sync state and catalogue choices are held as boxed Integers. No instance shares state
 * with another, so a record is exactly as complete as the code that filled it.
 */
package com.seltetor.csa.seltetor;

/**
 * A tree as the list, the map and the tree form use it. The catalogue fields hold row ids;
 * a field that was never set stays null, which the form reads as nothing to restore.
 */
public class ModeloArbol {

    /**
     * Text, not a number, although crearArbol fills it with the next numeric id turned into a
     * string, such as "4".
     */
    private String idArbol;
    private String descripcion;
    private String direccion;
    private String barrio;
    /**
     * Boxed so an unset count stays null; unboxing such a getter into an int throws
     * NullPointerException, so readers must check before doing arithmetic.
     */
    private Integer numeroVisitas;
    private Integer metros;
    /**
     * Set along with the rest of the record; nothing in this class moves it from one value to
     * another, so any change of sync state is the caller's job.
     */
    private Integer estadoSincronizacion;
    /**
     * Text, not a boolean: crearArbol stores "true", and whatever string is set is kept unchanged.
     */
    private String estado;
    /**
     * A date-time kept as text; nothing here parses it, so its format is whatever the caller
     * writes and the database receives.
     */
    private String fecha;
    /**
     * Coordinates kept as text, as in crearArbol's "3.4501"; a value that is not a number is
     * stored as given, since no setter parses it.
     */
    private String latitud;
    private String longitud;
    /**
     * The size fields from here to grado are text as typed; nuevoArbol writes altura "6" and reads
     * back "6" from the altura column.
     */
    private String dap;
    private String altura;
    private String alturaTronco;
    private String baseTronco;
    private String ancho;
    private String grado;
    /**
     * A boxed Integer while barrio is text, so the two are set differently: crearArbol passes
     * comuna 1 and barrio "11".
     */
    private Integer comuna;
    /**
     * Every Integer field from here down stays null until its setter runs; among them crearArbol
     * sets only nombreComun, with 2.
     */
    private Integer nombreComun;
    private Integer tipoEmplazamiento;
    private Integer habitoCrecimiento;
    private Integer usosArbol;
    private Integer origenArbol;
    private Integer localizacion;
    private Integer direccionCrecimiento;
    private Integer ondulaciones;
    private Integer madurez;
    private Integer grietas;
    private Integer especie;
    private Integer familia;
    private Integer genero;
    private Integer emplazamiento;
    private Integer areasDegradadas;
    private Integer areasDisposicion;
    private Integer franjaServidumbre;
    private Integer espacioPrivado;

    public String getIdArbol() {
        return idArbol;
    }

    /**
     * Stores the reference as given; nothing checks that the id is numeric or unique.
     */
    public void setIdArbol(String idArbol) {
        this.idArbol = idArbol;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getBarrio() {
        return barrio;
    }

    public void setBarrio(String barrio) {
        this.barrio = barrio;
    }

    public Integer getNumeroVisitas() {
        return numeroVisitas;
    }

    public void setNumeroVisitas(Integer numeroVisitas) {
        this.numeroVisitas = numeroVisitas;
    }

    public Integer getMetros() {
        return metros;
    }

    public void setMetros(Integer metros) {
        this.metros = metros;
    }

    public Integer getEstadoSincronizacion() {
        return estadoSincronizacion;
    }

    public void setEstadoSincronizacion(Integer estadoSincronizacion) {
        this.estadoSincronizacion = estadoSincronizacion;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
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

    public String getAlturaTronco() {
        return alturaTronco;
    }

    public void setAlturaTronco(String alturaTronco) {
        this.alturaTronco = alturaTronco;
    }

    public String getBaseTronco() {
        return baseTronco;
    }

    public void setBaseTronco(String baseTronco) {
        this.baseTronco = baseTronco;
    }

    public String getAncho() {
        return ancho;
    }

    public void setAncho(String ancho) {
        this.ancho = ancho;
    }

    public String getGrado() {
        return grado;
    }

    public void setGrado(String grado) {
        this.grado = grado;
    }

    /**
     * Returns null when never set; comparing two Integer values with == tests identity, so equals
     * or intValue is needed.
     */
    public Integer getComuna() {
        return comuna;
    }

    /**
     * Accepts null, which clears a choice that was set before.
     */
    public void setComuna(Integer comuna) {
        this.comuna = comuna;
    }

    public Integer getNombreComun() {
        return nombreComun;
    }

    public void setNombreComun(Integer nombreComun) {
        this.nombreComun = nombreComun;
    }

    public Integer getTipoEmplazamiento() {
        return tipoEmplazamiento;
    }

    public void setTipoEmplazamiento(Integer tipoEmplazamiento) {
        this.tipoEmplazamiento = tipoEmplazamiento;
    }

    public Integer getHabitoCrecimiento() {
        return habitoCrecimiento;
    }

    public void setHabitoCrecimiento(Integer habitoCrecimiento) {
        this.habitoCrecimiento = habitoCrecimiento;
    }

    public Integer getUsosArbol() {
        return usosArbol;
    }

    public void setUsosArbol(Integer usosArbol) {
        this.usosArbol = usosArbol;
    }

    public Integer getOrigenArbol() {
        return origenArbol;
    }

    public void setOrigenArbol(Integer origenArbol) {
        this.origenArbol = origenArbol;
    }

    public Integer getLocalizacion() {
        return localizacion;
    }

    public void setLocalizacion(Integer localizacion) {
        this.localizacion = localizacion;
    }

    public Integer getDireccionCrecimiento() {
        return direccionCrecimiento;
    }

    public void setDireccionCrecimiento(Integer direccionCrecimiento) {
        this.direccionCrecimiento = direccionCrecimiento;
    }

    public Integer getOndulaciones() {
        return ondulaciones;
    }

    public void setOndulaciones(Integer ondulaciones) {
        this.ondulaciones = ondulaciones;
    }

    public Integer getMadurez() {
        return madurez;
    }

    public void setMadurez(Integer madurez) {
        this.madurez = madurez;
    }

    public Integer getGrietas() {
        return grietas;
    }

    public void setGrietas(Integer grietas) {
        this.grietas = grietas;
    }

    public Integer getEspecie() {
        return especie;
    }

    public void setEspecie(Integer especie) {
        this.especie = especie;
    }

    public Integer getFamilia() {
        return familia;
    }

    public void setFamilia(Integer familia) {
        this.familia = familia;
    }

    public Integer getGenero() {
        return genero;
    }

    public void setGenero(Integer genero) {
        this.genero = genero;
    }

    public Integer getEmplazamiento() {
        return emplazamiento;
    }

    public void setEmplazamiento(Integer emplazamiento) {
        this.emplazamiento = emplazamiento;
    }

    public Integer getAreasDegradadas() {
        return areasDegradadas;
    }

    public void setAreasDegradadas(Integer areasDegradadas) {
        this.areasDegradadas = areasDegradadas;
    }

    public Integer getAreasDisposicion() {
        return areasDisposicion;
    }

    public void setAreasDisposicion(Integer areasDisposicion) {
        this.areasDisposicion = areasDisposicion;
    }

    public Integer getFranjaServidumbre() {
        return franjaServidumbre;
    }

    public void setFranjaServidumbre(Integer franjaServidumbre) {
        this.franjaServidumbre = franjaServidumbre;
    }

    public Integer getEspacioPrivado() {
        return espacioPrivado;
    }

    /**
     * Like every setter here, it replaces the previous value outright and returns nothing, so the
     * setters can run in any order.
     */
    public void setEspacioPrivado(Integer espacioPrivado) {
        this.espacioPrivado = espacioPrivado;
    }
}

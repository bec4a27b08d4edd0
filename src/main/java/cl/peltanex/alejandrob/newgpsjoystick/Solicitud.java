/*
 * Holds one request record as ten values set together by the full constructor and read back
 * through getters; with no setters, an instance keeps the values it was built with.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

public class Solicitud {

    private int id;
    private String nombre;
    private String correo;
    private String nombredato;
    private String tipo;
    /**
     * Coordinates are kept as text rather than numbers, so any arithmetic on them needs them
     * parsed first.
     */
    private String latitud;
    private String longitud;
    private String fechacreacion;
    private String fechafinalizacion;
    private String estado;

    /**
     * Leaves every text field null and id zero, so each getter on such an instance returns those
     * defaults.
     */
    public Solicitud(){

    }

    /**
     * Arguments are stored as given with no checks, so nulls pass straight through to the getters.
     */
    public Solicitud(int id, String nombre, String correo, String nombredato, String tipo, String latitud, String longitud, String fechacreacion, String fechafinalizacion, String estado) {
        this.id = id;
        this.nombre = nombre;
        this.correo = correo;
        this.nombredato = nombredato;
        this.tipo = tipo;
        this.latitud = latitud;
        this.longitud = longitud;
        this.fechacreacion = fechacreacion;
        this.fechafinalizacion = fechafinalizacion;
        this.estado = estado;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCorreo() {
        return correo;
    }

    public String getNombredato() {
        return nombredato;
    }

    public String getTipo() {
        return tipo;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getFechacreacion() {
        return fechacreacion;
    }

    public String getFechafinalizacion() {
        return fechafinalizacion;
    }

    public String getEstado() {
        return estado;
    }
}

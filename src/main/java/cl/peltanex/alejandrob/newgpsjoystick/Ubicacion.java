/*
 * Value for one saved place, read back from Gson JSON and shown by the list adapter. latitude and
 * longitude are primitive doubles, so a blank ad row made with the empty constructor reports 0.0
 * for both and null for the strings.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

/**
 * A saved place, stored with Gson under "myLocationsJson". fecha holds epoch milliseconds as a
 * string; an item with no fecha is shown as an ad row.
 */
public class Ubicacion {

    private String nombre;
    private String descripcion;
    private double latitude;
    private double longitude;
    private String fecha;

    public Ubicacion() {

    }

    public Ubicacion(String nombre, String descripcion, double latitude, double longitude, String fecha) {
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.latitude = latitude;
        this.longitude = longitude;
        this.fecha = fecha;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getFecha() {
        return fecha;
    }
}

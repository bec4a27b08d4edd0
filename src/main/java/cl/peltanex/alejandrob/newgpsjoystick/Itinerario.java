/*
 * Value for one itinerary, read back from Gson JSON. The empty constructor serves both Gson and
 * the blank ad rows, whose three fields all stay null; nothing changes the fields after
 * construction.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

/**
 * An itinerary, stored with Gson under "myItinerariesJson". fecha holds epoch milliseconds as a
 * string; an item with no fecha is shown as an ad row.
 */
public class Itinerario {

    private String descripcion;
    private String usuario;
    private String fecha;

    public Itinerario() {

    }

    public Itinerario(String descripcion, String usuario, String fecha) {
        this.descripcion = descripcion;
        this.usuario = usuario;
        this.fecha = fecha;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getFecha() {
        return fecha;
    }
}

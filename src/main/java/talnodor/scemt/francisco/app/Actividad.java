/*
 * Holds the fields of one activity for display. They are set once in the constructor and only read
 * back through the getters. Nothing here checks, joins or changes the values, so a row shows
 * exactly the text it was built with.
 */
package talnodor.scemt.francisco.app;

/**
 * One activity of the conference as a list row shows it. horario is the text already joined from
 * date and times, imagen the photo's full URL.
 */
public class Actividad {
    /**
     * id is the number that the agenda stores and that the Mi Agenda query sends back to the
     * server, as in cuales=1,7.
     */
    private int id;
    private String nombre;
    private String descripcion;
    private String ubicacion;
    private String horario;
    private String imagen;
    private String disertante;

    public Actividad(int id, String nombre, String descripcion, String ubicacion, String horario, String imagen, String disertante) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.ubicacion = ubicacion;
        this.horario = horario;
        this.imagen = imagen;
        this.disertante = disertante;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public String getHorario() {
        return horario;
    }

    public String getImagen() {
        return imagen;
    }

    public String getDisertante() {
        return disertante;
    }
}

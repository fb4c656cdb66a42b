/*
 * Holds the id of one scheduled activity as a plain mutable value with no checks.
 */
package talnodor.scemt.francisco.app;

public class Agendado {
    private int actividad_id;

    public Agendado(int actividad_id) {
        this.actividad_id = actividad_id;
    }

    public int getActividad_id() {
        return actividad_id;
    }

    public void setActividad_id(int actividad_id) {
        this.actividad_id = actividad_id;
    }
}

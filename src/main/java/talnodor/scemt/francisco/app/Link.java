/*
 * Pairs a display name with the URL it opens; both are fixed at construction and only read back.
 */
package talnodor.scemt.francisco.app;

/**
 * One link of an activity: the name shown and the URL it opens.
 */
public class Link {
    private String nombre;
    private String url;

    public Link(String nombre, String url) {
        this.nombre = nombre;
        this.url = url;
    }

    public String getNombre() {
        return nombre;
    }

    public String getUrl() {
        return url;
    }
}

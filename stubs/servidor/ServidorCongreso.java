/*
 * Stand-in for the conference server that MainActivity.servidor names (its PHP queries, its
 * version file and its uploaded photos), which can't be had here. A JDK-only HTTP server that
 * computes each answer from the plain data files of a folder (stubs/servidor/datos):
 * version.txt, actividades.tsv (a header, then one activity a line, tab-separated), links.tsv
 * (id, nombre, url) and fotos/.
 * Start: java stubs/servidor/ServidorCongreso.java [puerto, 8080] [carpeta, stubs/servidor/datos]
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Answers HTTP requests on the loopback address, reading the files of the data folder afresh for
 * each request. The handler chooses the reply by path: the version text, the activities of one
 * type that contain every keyword, the activities whose id is in a comma-separated list, or a
 * single activity wrapped with its links. Under the photo prefix it serves a photo found by the
 * last name in the path, and any other path, or a file that is not there, gives 404. The helper
 * filas turns a tab-separated file into column-ordered maps, and arreglo writes them as a JSON
 * array with id values left unquoted.
 */
public class ServidorCongreso {
    private static final String FOTOS = "/crud/assets/uploads/files/";
    private final Path datos;

    public ServidorCongreso(Path datos) {
        this.datos = datos;
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer iniciar(int puerto, Path datos) throws IOException {
        ServidorCongreso servidor = new ServidorCongreso(datos);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        http.createContext("/", servidor::atender);
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer http = iniciar(puerto, Path.of(args.length > 1 ? args[1] : "stubs/servidor/datos"));
        System.out.println("Servidor del congreso en http://127.0.0.1:" + http.getAddress().getPort());
    }

    private void atender(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath();
        Map<String, String> consulta = parametros(intercambio.getRequestURI().getRawQuery());
        try {
            if (ruta.equals("/version.txt")) {
                enviar(intercambio, 200, "text/plain", Files.readAllBytes(datos.resolve("version.txt")));
            } else if (ruta.equals("/msj/consultatodos.php")) {
                String tipo = consulta.getOrDefault("tipo", "");
                String[] palabras = consulta.getOrDefault("pclaves", "").toLowerCase().trim().split("\\s+");
                json(intercambio, arreglo(actividades(a -> a.get("tipo").equals(tipo) && contiene(a, palabras))));
            } else if (ruta.equals("/msj/consultaagendados.php")) {
                List<String> ids = Arrays.asList(consulta.getOrDefault("cuales", "").split(","));
                json(intercambio, arreglo(actividades(a -> ids.contains(a.get("id")))));
            } else if (ruta.equals("/msj/consultauno.php")) {
                String id = consulta.getOrDefault("id", "");
                List<Map<String, String>> links = filas("links.tsv", l -> l.get("id").equals(id));
                StringBuilder respuesta = new StringBuilder("{\"actividad\":")
                        .append(arreglo(actividades(a -> a.get("id").equals(id))));
                if (!links.isEmpty()) {
                    respuesta.append(",\"links\":").append(arreglo(links));
                }
                json(intercambio, respuesta.append('}').toString());
            } else if (ruta.startsWith(FOTOS)) {
                Path foto = datos.resolve("fotos").resolve(Path.of(ruta.substring(FOTOS.length())).getFileName());
                enviar(intercambio, 200, "image/png", Files.readAllBytes(foto));
            } else {
                enviar(intercambio, 404, "text/plain", "No encontrado".getBytes(StandardCharsets.UTF_8));
            }
        } catch (NoSuchFileException | IllegalArgumentException e) {
            enviar(intercambio, 404, "text/plain", "No encontrado".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Every word must appear in the name, the description or the speaker. */
    private static boolean contiene(Map<String, String> actividad, String[] palabras) {
        String texto = (actividad.get("nombre") + " " + actividad.get("descripcion") + " "
                + actividad.get("disertante")).toLowerCase();
        for (String palabra : palabras) {
            if (!texto.contains(palabra)) {
                return false;
            }
        }
        return true;
    }

    private List<Map<String, String>> actividades(Predicate<Map<String, String>> filtro) throws IOException {
        return filas("actividades.tsv", filtro);
    }

    /** Reads a tab-separated file whose first line names the columns. */
    private List<Map<String, String>> filas(String archivo, Predicate<Map<String, String>> filtro) throws IOException {
        List<String> lineas = Files.readAllLines(datos.resolve(archivo), StandardCharsets.UTF_8);
        String[] columnas = lineas.get(0).split("\t");
        List<Map<String, String>> filas = new ArrayList<>();
        for (String linea : lineas.subList(1, lineas.size())) {
            if (linea.isEmpty()) {
                continue;
            }
            String[] valores = linea.split("\t", -1);
            Map<String, String> fila = new LinkedHashMap<>();
            for (int i = 0; i < columnas.length; i++) {
                fila.put(columnas[i], i < valores.length ? valores[i] : "");
            }
            if (filtro.test(fila)) {
                filas.add(fila);
            }
        }
        return filas;
    }

    private static String arreglo(List<Map<String, String>> filas) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> fila : filas) {
            json.append(json.length() > 1 ? ",{" : "{");
            boolean primero = true;
            for (Map.Entry<String, String> campo : fila.entrySet()) {
                json.append(primero ? "" : ",").append(texto(campo.getKey())).append(':');
                json.append(campo.getKey().equals("id") ? campo.getValue() : texto(campo.getValue()));
                primero = false;
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static String texto(String valor) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : valor.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < ' ') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    private static Map<String, String> parametros(String consulta) {
        Map<String, String> parametros = new HashMap<>();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0) {
                    parametros.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                            URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return parametros;
    }

    private static void json(HttpExchange intercambio, String json) throws IOException {
        enviar(intercambio, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void enviar(HttpExchange intercambio, int estado, String tipo, byte[] cuerpo) throws IOException {
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }
}

/*
 * Drives the activity lists against the local test server: the version check at start, one drawer
 * entry per activity type, search and back, the fallback when the server fails, and the adapter's
 * and requests' rules. Each test starts MainActivity through Entorno.iniciar, picks entries with
 * elegir and waits for the answer with listaCargada before reading rows through fila and texto.
 * MainActivity.servidor is static and shared between tests. Entorno's @Before sets it back to the
 * local server, so a test may point it elsewhere freely.
 */
package talnodor.scemt.francisco.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorCongreso;

@RunWith(RobolectricTestRunner.class)
public class ActividadesTest extends Entorno {

    @Test
    public void laVersionNuevaPideActualizarYElServidorCaidoSeRestablece() throws Exception {
        // A fresh server over a temporary directory whose version.txt holds 15 makes the start-up
        // check report a newer version, shown in the dialog as 1.15.
        Path datos = Files.createTempDirectory("datos");
        Files.writeString(datos.resolve("version.txt"), "15\n");
        // Port 0 lets the server pick a free port, which is read back from its address to build
        // the URL.
        MainActivity.servidor = "http://127.0.0.1:" + ServidorCongreso.iniciar(0, datos).getAddress().getPort();
        iniciar(null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        assertTrue(shadowOf(dialogo).getMessage().toString().endsWith("la versión mas nueva es la 1.15"));

        // Clears the recorded dialog so the next start can prove that the local server's version
        // raises none.
        ShadowAlertDialog.reset();
        MainActivity.servidor = servidorLocal();
        iniciar(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An address the test expects to fail. The start then raises no dialog, and servidor is
        // switched to the main server's address.
        MainActivity.servidor = "http://127.0.0.1:9";
        iniciar(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("http://www.server.example", MainActivity.servidor);
    }

    @Test
    public void cadaEntradaDelCajonListaSuTipo() throws Exception {
        MainActivity actividad = iniciar(null);
        // entradas, titulos and nombres line up by index: each drawer entry, the title it sets,
        // and the names of the two rows its list shows.
        int[] entradas = {R.id.talleres, R.id.cursos, R.id.conferencias, R.id.exposiciones};
        String[] titulos = {"Talleres", "Mesas Panel", "Conferencias", "Exposicion de Trabajos"};
        String[][] nombres = {{"Taller de suturas", "Taller de vendajes"},
                {"Mesa panel: lesiones del hombro", "Mesa panel: rodilla"},
                {"Conferencia inaugural", "Acreditaciones"},
                {"Trabajo libre: fracturas de cadera", "Trabajo libre: columna"}};
        for (int i = 0; i < entradas.length; i++) {
            elegir(actividad, entradas[i]);
            ListView lista = listaCargada(actividad);
            assertEquals(titulos[i], actividad.getTitle().toString());
            assertEquals(2, lista.getAdapter().getCount());
            for (int j = 0; j < 2; j++) {
                assertEquals(nombres[i][j], texto(fila(lista, j), R.id.titulo));
            }
        }

        // Back to Talleres to check the other fields of row 1. The horario text joins the date and
        // times, as in 15/10 - 16:00 : 18:00. The long description comes cut and ends in "...".
        elegir(actividad, R.id.talleres);
        ListView lista = listaCargada(actividad);
        View vendajes = fila(lista, 1);
        assertEquals("Vendajes funcionales para el deporte, con práctica entre los asistentes y correc...",
                texto(vendajes, R.id.descripcion));
        assertEquals("Salón Norte", texto(vendajes, R.id.ubicacion));
        assertEquals("15/10 - 16:00 : 18:00", texto(vendajes, R.id.horario));
        assertEquals("Lic. Jorge Ruiz", texto(vendajes, R.id.disertante));
    }

    @Test
    public void laBusquedaMuestraSoloLoQueCoincideYAtrasVuelve() throws Exception {
        MainActivity actividad = iniciar(null);
        elegir(actividad, R.id.talleres);
        listaCargada(actividad);
        ((EditText) pantalla(actividad).getView().findViewById(R.id.termbus)).setText("vendajes");
        // The term typed into termbus is sent by the button. Idling the main looper lets the
        // click's work run before the list is read.
        pantalla(actividad).getView().findViewById(R.id.boton).performClick();
        shadowOf(getMainLooper()).idle();

        // The result screen loads a list holding only the row that matches, Taller de vendajes.
        ListView encontrados = listaCargada(actividad);
        assertEquals(1, encontrados.getAdapter().getCount());
        assertEquals("Taller de vendajes", texto(fila(encontrados, 0), R.id.titulo));

        // Back returns to the unfiltered screen. Its arguments no longer carry pclaves, so both
        // rows come back.
        actividad.onBackPressed();
        shadowOf(getMainLooper()).idle();
        ListView todos = listaCargada(actividad);
        assertFalse(pantalla(actividad).getArguments().containsKey("pclaves"));
        assertEquals(2, todos.getAdapter().getCount());
    }

    @Test
    public void sinServidorAvisaYPasaAlDeRespaldo() throws Exception {
        MainActivity actividad = iniciar(null);
        // Switching servidor after start makes the list request fail. The app then shows a toast
        // and moves servidor to the backup address.
        MainActivity.servidor = "http://127.0.0.1:9";
        elegir(actividad, R.id.talleres);
        // The failure arrives asynchronously, so the test waits for the toast, since no list will
        // ever load.
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se pudieron obtener actividades."));
        assertEquals("http://www.backup-server.example", MainActivity.servidor);
    }

    @Test
    public void reglasDeLaListaYDeLasConsultas() throws Exception {
        // The adapter shows a description of 82 characters whole. One of 83 characters is cut to
        // its first 80 plus "...", which pins where cutting starts.
        String de82 = String.join("", Collections.nCopies(82, "a"));
        ActividadListAdapter adaptador = new ActividadListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                new Actividad(1, "n", de82, "u", "h", "", "d"),
                new Actividad(2, "n", de82 + "b", "u", "h", "", "d")));
        assertEquals(de82, texto(adaptador.getView(0, null, null), R.id.descripcion));
        assertEquals(de82.substring(0, 80) + "...", texto(adaptador.getView(1, null, null), R.id.descripcion));

        MainActivity actividad = iniciar(null);
        // A list fragment built by hand with tipo and pclaves, to read the URL it requests.
        MostrarActividadesFragment busqueda = new MostrarActividadesFragment();
        Bundle args = new Bundle();
        args.putString("tipo", "T");
        args.putString("pclaves", "hombro & rodilla");
        busqueda.setArguments(args);
        actividad.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, busqueda).commitNow();
        // Both parameters go into the consultatodos query and the keywords are URL-encoded. For
        // example, hombro & rodilla becomes hombro%20%26%20rodilla, with a space as %20 and & as
        // %26.
        assertEquals(MainActivity.servidor + "/msj/consultatodos.php?tipo=T&pclaves=hombro%20%26%20rodilla",
                consulta(busqueda));
        // Waits for the answer so the request is finished before the test ends.
        listaCargada(actividad);
    }
}

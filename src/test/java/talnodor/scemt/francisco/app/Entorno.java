/*
 * Shared setup and helpers for the app's Robolectric tests. They provide a local HTTP server
 * serving files from stubs/servidor/datos, register Firebase's init provider, start MainActivity,
 * pick drawer entries, wait for server answers and read list rows. Before every test,
 * MainActivity.servidor is reset to the local server and Firebase is installed. After every test,
 * Firebase's instances are cleared so the next setup can create them again. Answers arrive on the
 * main looper, so each helper that triggers work idles it before returning.
 */
package talnodor.scemt.francisco.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servidor.ServidorCongreso;

/**
 * Does the host's part for the tests and the start: the stand-in server on this machine, the
 * Firebase provider that Android installs at app start, and the main looper.
 */
public abstract class Entorno {
    /**
     * Static, so one server serves every test in the JVM; nothing here stops it.
     */
    private static HttpServer servidor;

    /** The stand-in server with the data of stubs/servidor/datos, started once. */
    static String servidorLocal() throws Exception {
        // Started lazily on first use. Port 0 picks a free port, which is read back to build the
        // URL.
        if (servidor == null) {
            servidor = ServidorCongreso.iniciar(0, Path.of("stubs/servidor/datos"));
        }
        return "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    @Before
    public void prepararHost() throws Exception {
        // Reset before every test because tests reassign the static servidor.
        MainActivity.servidor = servidorLocal();
        instalarFirebase();
    }

    @After
    public void limpiarFirebase() {
        // Clears FirebaseApp's instances so the provider set up for the next test can initialise
        // it again.
        FirebaseApp.clearInstancesForTest();
    }

    static void instalarFirebase() {
        // Creates the provider, which initialises FirebaseApp as the platform does at app start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "talnodor.scemt.francisco.app.firebaseinitprovider");
    }

    /** Schedules the activities as the detail's star does, before the screens under test. */
    static void agendar(int... ids) {
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(RuntimeEnvironment.getApplication(), "bd_app", null, 1);
        // One insert per id into agendados, the table that the Mi Agenda badge and list read.
        for (int id : ids) {
            ContentValues values = new ContentValues();
            values.put("id_agendado", id);
            conn.getWritableDatabase().insert("agendados", "id", values);
        }
        conn.close();
    }

    /** Starts MainActivity with the intent and waits until its version check is answered. */
    static MainActivity iniciar(Intent intent) throws InterruptedException {
        // AsyncTasks started during setup run on this single thread. Shutting it down and waiting
        // up to 10 seconds lets the version check's request finish. Idling the looper then
        // delivers its result.
        ExecutorService tareas = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(tareas);
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        tareas.shutdown();
        tareas.awaitTermination(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        return actividad;
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds, then idles once more. It
        // returns without failing if the condition never holds, leaving the failure to the
        // caller's asserts.
        for (int i = 0; i < 100 && !condicion.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Picks a drawer entry as the NavigationView does on a tap. */
    static void elegir(MainActivity actividad, int id) {
        NavigationView nav = actividad.findViewById(R.id.nav_view);
        // Runs the item's action as a tap would, then idles so the screen it opens is in place
        // before pantalla reads it.
        nav.getMenu().performIdentifierAction(id, 0);
        shadowOf(getMainLooper()).idle();
    }

    static Fragment pantalla(MainActivity actividad) {
        // The fragment currently in the R.id.fragment container, which each drawer entry replaces.
        return actividad.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** The screen's list once the server's answer has filled it. */
    static ListView listaCargada(MainActivity actividad) throws InterruptedException {
        ListView lista = pantalla(actividad).getView().findViewById(R.id.lista);
        // The adapter is set only when the answer arrives, so a non-null adapter marks a loaded
        // list.
        esperar(() -> lista.getAdapter() != null);
        return lista;
    }

    static View fila(ListView lista, int posicion) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
        // can be read without layout or scrolling.
        return lista.getAdapter().getView(posicion, null, lista);
    }

    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /** Taps a row as the user does. */
    static void tocar(ListView lista, int posicion) {
        // Passes the position as both position and id to the click listener, then idles so the
        // screen it opens is ready.
        lista.performItemClick(fila(lista, posicion), posicion, posicion);
        shadowOf(getMainLooper()).idle();
    }

    /** The URL of the request a screen sent to the server, or null when it sent none. */
    static String consulta(Fragment pantalla) throws Exception {
        // Reads the fragment's private jsonArrayRequest field by reflection. It stays null when
        // the screen sent no request, as with an empty agenda.
        Field campo = pantalla.getClass().getDeclaredField("jsonArrayRequest");
        campo.setAccessible(true);
        Object pedido = campo.get(pantalla);
        return pedido == null ? null : ((com.android.volley.Request<?>) pedido).getUrl();
    }
}

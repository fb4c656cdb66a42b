/*
 * Checks Mi Agenda in its two states. With nothing scheduled, it shows the mensaje view and sends
 * no request. With ids written through Entorno.agendar, it queries the server for exactly those
 * ids, lists them, and opens a row's detail on a tap.
 */
package talnodor.scemt.francisco.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest extends Entorno {

    @Test
    public void miAgendaListaLoAgendadoOAvisaQueNoHayNada() throws Exception {
        MainActivity actividad = iniciar(null);
        elegir(actividad, R.id.mi_agenda);
        assertEquals(View.VISIBLE, pantalla(actividad).getView().findViewById(R.id.mensaje).getVisibility());
        // consulta returns null here because an empty agenda never builds jsonArrayRequest.
        assertNull(consulta(pantalla(actividad)));

        agendar(1, 7);
        elegir(actividad, R.id.mi_agenda);
        ListView lista = listaCargada(actividad);
        assertEquals("Mi Agenda", actividad.getTitle().toString());
        // The scheduled ids 1 and 7 are sent comma-joined as cuales=1,7, and the mensaje view is
        // hidden once rows exist.
        assertEquals(MainActivity.servidor + "/msj/consultaagendados.php?cuales=1,7", consulta(pantalla(actividad)));
        assertEquals(View.GONE, pantalla(actividad).getView().findViewById(R.id.mensaje).getVisibility());
        assertEquals("Taller de suturas", texto(fila(lista, 0), R.id.titulo));
        assertEquals("Trabajo libre: fracturas de cadera", texto(fila(lista, 1), R.id.titulo));

        tocar(lista, 1);
        // The detail receives the tapped activity's id in argument i, here 7 for row 1.
        assertEquals(7, pantalla(actividad).getArguments().getInt("i"));
        View detalle = pantalla(actividad).getView();
        esperar(() -> !texto(detalle, R.id.titulo).isEmpty());
    }
}

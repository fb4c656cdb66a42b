/*
 * Checks the detail screen, UnaActividadFragment: the fields and links it loads for a tapped row,
 * opening a link, and the star that adds the activity to the agenda and removes it. abrir reaches
 * the detail as a user does, through the drawer and a row tap. estrella and agendados read the
 * star's drawable and the agendados table to show what a click changed.
 */
package talnodor.scemt.francisco.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetalleTest extends Entorno {

    /** Opens the detail of the row at posicion of a drawer entry's list. */
    private static View abrir(MainActivity actividad, int entrada, int posicion) throws Exception {
        elegir(actividad, entrada);
        tocar(listaCargada(actividad), posicion);
        View detalle = pantalla(actividad).getView();
        // The detail loads its activity from the server, so the test waits until the title is
        // filled before reading any field.
        esperar(() -> !texto(detalle, R.id.titulo).isEmpty());
        return detalle;
    }

    @Test
    public void elDetalleMuestraLaActividadYSusLinks() throws Exception {
        MainActivity actividad = iniciar(null);
        View detalle = abrir(actividad, R.id.conferencias, 0);
        assertTrue(pantalla(actividad) instanceof UnaActividadFragment);
        assertEquals("Conferencia inaugural", texto(detalle, R.id.titulo));
        assertEquals("Apertura del congreso y presentación del programa.", texto(detalle, R.id.descripcion));
        assertEquals("Dr. Carlos Ibáñez", texto(detalle, R.id.disertante));
        assertEquals("14/10 - 08:30 : 09:15", texto(detalle, R.id.horario));
        assertEquals("Auditorio", texto(detalle, R.id.ubicacion));
        // The GPS icon beside the location is visible for this activity.
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.iconogps).getVisibility());
        assertEquals("Links", texto(detalle, R.id.titulolinks));
        ListView links = detalle.findViewById(R.id.descargas);
        assertEquals("Presentación", texto(fila(links, 1), R.id.nombre));

        // Tapping a link's name starts an ACTION_VIEW intent on that link's URL.
        fila(links, 0).findViewById(R.id.nombre).performClick();
        Intent abierto = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abierto.getAction());
        assertEquals("http://www.congreso.example/programa.pdf", abierto.getDataString());

        // The second conference has no links, so the Links heading stays empty.
        assertEquals("", texto(abrir(actividad, R.id.conferencias, 1), R.id.titulolinks));
    }

    @Test
    public void laEstrellaAgendaYDesagenda() throws Exception {
        MainActivity actividad = iniciar(null);
        View detalle = abrir(actividad, R.id.talleres, 0);
        NavigationView nav = actividad.findViewById(R.id.nav_view);
        TextView badge = (TextView) MenuItemCompat.getActionView(nav.getMenu().findItem(R.id.mi_agenda));

        // The first click stores id 1 in agendados, turns the star yellow, sets the Mi Agenda
        // badge to 1 and shows a toast. The second click below undoes all of it.
        detalle.findViewById(R.id.fav).performClick();
        assertEquals(1, agendados(actividad, 1));
        assertEquals(R.drawable.ic_star_amarilla, estrella(detalle));
        assertEquals("1", badge.getText().toString());
        assertEquals("Agregado a la agenda", ShadowToast.getTextOfLatestToast());

        detalle.findViewById(R.id.fav).performClick();
        assertEquals(0, agendados(actividad, 1));
        assertEquals(R.drawable.ic_star_nop, estrella(detalle));
        assertEquals("0", badge.getText().toString());

        // Conference row 1, id 6, cannot be scheduled. The click writes nothing and explains why
        // in a toast.
        View informativa = abrir(actividad, R.id.conferencias, 1);
        informativa.findViewById(R.id.fav).performClick();
        assertEquals(0, agendados(actividad, 6));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Esta entrada no se puede agendar"));
    }

    private static int estrella(View detalle) {
        // The resource the drawable was created from tells which star image is set.
        return shadowOf(((ImageView) detalle.findViewById(R.id.fav)).getDrawable()).getCreatedFromResId();
    }

    private static int agendados(MainActivity actividad, int id) {
        // Opens the bd_app database that Entorno.agendar writes and counts the rows for one id, so
        // 0 or 1 tells whether it is scheduled.
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(actividad, "bd_app", null, 1);
        return conn.getReadableDatabase().rawQuery("SELECT * FROM agendados WHERE id_agendado = ?",
                new String[]{String.valueOf(id)}).getCount();
    }
}

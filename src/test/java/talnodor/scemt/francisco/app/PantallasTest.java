/*
 * Checks the drawer's screens that need no activity list: the header's mail link, the author
 * dialog, the location map, sharing, the sponsors, tourism and interior image screens, and how
 * back closes the drawer before leaving a screen. Screens that open other apps are checked through
 * the intents Robolectric records as started, with elegido unwrapping choosers. The drawer
 * animates, so deslizar advances the looper clock and calls computeScroll until the slide settles.
 */
package talnodor.scemt.francisco.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest extends Entorno {

    /** The intent that a chooser started by the activity offers. */
    private static Intent elegido(MainActivity actividad) {
        // Takes the next started intent, which must be a chooser, and returns the intent it wraps.
        Intent selector = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        return selector.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void elCorreoDelEncabezadoYElAutorAbrenElCorreo() throws Exception {
        MainActivity actividad = iniciar(null);
        NavigationView nav = actividad.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.mail).performClick();
        Intent correo = elegido(actividad);
        assertEquals(Intent.ACTION_SENDTO, correo.getAction());
        // The mailto URI is percent-encoded: @ becomes %40 and spaces %20, the subject is set and
        // the body is empty.
        assertEquals("mailto:info%40example.com?subject=Enviado%20desde%20TalnoDor%20XXIX%20App!&body=", correo.getDataString());

        shadowOf(actividad).clickMenuItem(R.id.action_autor);
        AlertDialog autor = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Autor", shadowOf(autor).getTitle().toString());
        // The neutral button opens a chooser for a bare mailto: that carries the subject as an
        // extra.
        autor.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        Intent consulta = elegido(actividad);
        assertEquals("mailto:", consulta.getDataString());
        assertEquals("Consulta desde TalnoDor App", consulta.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void laUbicacionMuestraElMarcadorYAbreElMapa() throws Exception {
        MainActivity actividad = iniciar(null);
        elegir(actividad, R.id.ubicacion);
        MapaFragment mapa = (MapaFragment) pantalla(actividad);
        assertEquals("Ubicación", actividad.getTitle().toString());
        // The map view's text lists the marker's title, place and coordinates, one per line.
        assertEquals("TalnoDor XXIX\nSheraton Tucumán Hotel\n-26.826328, -65.193634\n",
                ((TextView) mapa.getView().findViewById(R.id.map)).getText().toString());
        // mGoogleMap is read directly. The camera is centred on the marker's coordinates at zoom
        // 16.
        CameraPosition camara = mapa.mGoogleMap.getCameraPosition();
        assertEquals(-26.826328, camara.target.latitude, 0);
        assertEquals(-65.193634, camara.target.longitude, 0);
        assertEquals(16, camara.zoom, 0);

        // The button opens a geo: URI holding the coordinates, with the place name in parentheses
        // as the query label.
        mapa.getView().findViewById(R.id.button).performClick();
        Intent geo = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:-26.826328,-65.193634?q=(Sheraton Tucumán Hotel)", geo.getDataString());
    }

    @Test
    public void compartirEnviaElTextoDeLaApp() throws Exception {
        MainActivity actividad = iniciar(null);
        // Share starts a text/plain ACTION_SEND directly, without a chooser.
        elegir(actividad, R.id.nav_share);
        Intent envio = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("text/plain", envio.getType());
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).startsWith("Descarga la app del XXIX TalnoDor!"));
    }

    @Test
    public void sponsorsTurismoEInteriorMuestranSusImagenes() throws Exception {
        MainActivity actividad = iniciar(null);
        elegir(actividad, R.id.sponsors);
        // 13 distinct drawables, including sponsor1 and sponsor13, so each row shows a different
        // sponsor.
        Set<Integer> sponsors = imagenes(pantalla(actividad).getView().findViewById(R.id.lista));
        assertEquals(13, sponsors.size());
        assertTrue(sponsors.contains(R.drawable.sponsor1) && sponsors.contains(R.drawable.sponsor13));

        elegir(actividad, R.id.turismo);
        assertEquals("Turismo", actividad.getTitle().toString());
        ListView lista = pantalla(actividad).getView().findViewById(R.id.lista);
        // Tourism shows 10 rows with 10 distinct images, each with a resource id between
        // turismo01's and turismo34's.
        assertEquals(10, lista.getAdapter().getCount());
        Set<Integer> turismo = imagenes(lista);
        assertEquals(10, turismo.size());
        for (int imagen : turismo) {
            assertTrue(imagen >= R.drawable.turismo01 && imagen <= R.drawable.turismo34);
        }
        // The link view opens a web page through an ACTION_VIEW intent on its URL.
        pantalla(actividad).getView().findViewById(R.id.link).performClick();
        assertEquals("http://www.travel-agency.example/", shadowOf(actividad).getNextStartedActivity().getDataString());

        elegir(actividad, R.id.croquis);
        // Interior is the Croquis fragment. Its view is itself the ImageView that shows the
        // croquis drawable.
        assertTrue(pantalla(actividad) instanceof Croquis);
        assertEquals("Interior", actividad.getTitle().toString());
        assertEquals(R.drawable.croquis, shadowOf(((ImageView) pantalla(actividad).getView()).getDrawable()).getCreatedFromResId());
    }

    /** The different images that the list's rows show. */
    private static Set<Integer> imagenes(ListView lista) {
        // A set drops repeats, so its size counts distinct images, not rows.
        Set<Integer> imagenes = new HashSet<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            ImageView imagen = fila(lista, i).findViewById(R.id.imageView2);
            imagenes.add(shadowOf(imagen.getDrawable()).getCreatedFromResId());
        }
        return imagenes;
    }

    /** Draws the frames of the drawer's slide, as the screen does. */
    private static void deslizar(DrawerLayout cajon) {
        // 60 frames of 16 ms, about one second of clock time. Each frame is followed by
        // computeScroll so the drawer's scroller advances.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            cajon.computeScroll();
        }
    }

    @Test
    public void atrasCierraElCajonYLuegoVuelvePantallas() throws Exception {
        MainActivity actividad = iniciar(null);
        DrawerLayout cajon = actividad.findViewById(R.id.drawer_layout);
        elegir(actividad, R.id.sponsors);
        Toolbar toolbar = actividad.findViewById(R.id.toolbar);
        // The toolbar's ImageButton is the navigation button that opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        deslizar(cajon);
        assertTrue(cajon.isDrawerOpen(GravityCompat.START));

        // The first back only closes the drawer, and the Sponsors screen stays.
        actividad.onBackPressed();
        deslizar(cajon);
        assertFalse(cajon.isDrawerOpen(GravityCompat.START));
        assertEquals("Sponsors", actividad.getTitle().toString());

        // The second back pops the screen: no back stack entries remain, the main title returns
        // and the activity stays open.
        actividad.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, actividad.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("TalnoDor XXIX", actividad.getTitle().toString());
        assertFalse(actividad.isFinishing());
    }
}

/*
 * Checks MainActivity right after start: its title, the drawer layout, and the Mi Agenda badge
 * counting what agendar wrote beforehand.
 */
package talnodor.scemt.francisco.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Entorno {

    @Test
    public void arrancaConCajonTituloYContadorDeAgenda() throws Exception {
        // Two activities scheduled before start make the badge read 2.
        agendar(1, 3);

        MainActivity actividad = iniciar(null);

        assertEquals("TalnoDor XXIX", actividad.getTitle().toString());
        assertNotNull(actividad.findViewById(R.id.drawer_layout));
        NavigationView nav = actividad.findViewById(R.id.nav_view);
        TextView badge = (TextView) MenuItemCompat.getActionView(nav.getMenu().findItem(R.id.mi_agenda));
        assertEquals("2", badge.getText().toString());
        // The local server answered the version check, so servidor was not switched to another
        // address.
        assertEquals(servidorLocal(), MainActivity.servidor);
    }
}

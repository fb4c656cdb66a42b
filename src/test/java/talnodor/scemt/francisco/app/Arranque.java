/*
 * Starts the app as the launcher does and prints the main screen. It prints the title with the
 * server in use, each drawer entry with its badge (indented one step per submenu level), and any
 * dialog showing after start. It does the host's part through Entorno's static helpers instead of
 * extending Entorno. No @Before therefore sets servidor, and it changes only when the servidor
 * system property is given.
 */
package talnodor.scemt.francisco.app;

import android.app.AlertDialog;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (not a test, left out of the default run): does the host's part, starts MainActivity
 * from the launcher intent and prints what the main screen shows. The system property servidor
 * points the app at a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void iniciar() throws Exception {
        // Only a given property overrides servidor; otherwise the app keeps whatever address
        // MainActivity holds.
        if (System.getProperty("servidor") != null) {
            MainActivity.servidor = System.getProperty("servidor");
        }
        Entorno.instalarFirebase();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent for the app's own package starts the same activity that a
        // home-screen tap opens.
        MainActivity actividad = Entorno.iniciar(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        System.out.println("== " + actividad.getTitle() + " (servidor " + MainActivity.servidor + ")");
        Menu menu = ((NavigationView) actividad.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            imprimir(menu.getItem(i), "  ");
        }
        // A dialog is printed only while showing, such as the newer-version notice from the
        // start-up check.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        if (dialogo != null && dialogo.isShowing()) {
            System.out.println("Diálogo: " + ((TextView) dialogo.findViewById(android.R.id.message)).getText());
        }
    }

    /**
     * Prints one entry, then recurses into its submenu with two more spaces, so nesting shows as
     * indentation.
     */
    private static void imprimir(MenuItem item, String sangria) {
        // When present, the action view is the badge TextView, such as Mi Agenda's count of
        // scheduled activities.
        TextView badge = (TextView) MenuItemCompat.getActionView(item);
        System.out.println(sangria + item.getTitle() + (badge != null ? " [" + badge.getText() + "]" : ""));
        if (item.hasSubMenu()) {
            for (int i = 0; i < item.getSubMenu().size(); i++) {
                imprimir(item.getSubMenu().getItem(i), sangria + "  ");
            }
        }
    }
}

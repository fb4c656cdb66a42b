/*
 * Fetches the newest version number from MainActivity.servidor plus "/version.txt" in the
 * background, then on the UI thread asks the MainActivity given as params[0] to show an update
 * dialog when it exceeds 13. Any failure resets servidor to a fixed address and counts as up to
 * date.
 */
package talnodor.scemt.francisco.app;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class CheckVersion extends AsyncTask<Object, Object, Integer> {
    int masnueva = 0;
    MainActivity ma;
    @Override
    protected Integer doInBackground(Object[] params) {
        try {
            URL url = new URL(MainActivity.servidor+"/version.txt");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
                masnueva = Integer.parseInt(reader.readLine());
            }
            // ma is set only after a successful read; on failure masnueva is 0, so onPostExecute
            // never reaches ma.
            ma = (MainActivity) params[0];


        } catch (Exception e) {
            System.out.println("Error al buscar la versión");
            MainActivity.servidor = "http://www.server.example";
            System.out.println("Servidor cambiado a ---> "+MainActivity.servidor);
            masnueva = 0;
        }


        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // A file holding 15 passes 15 > 13 and the dialog names "1.15"; 13 or below only logs.
        if (masnueva>13){
            ma.mostrarNotificacion("Es recomendable que actualice la aplicación. La versión actual es 1.13 y la versión mas nueva es la 1."+masnueva);

            System.out.println("App NO Actualizada");
        }
        else{
            System.out.println("App Actualizada"); }
    }
}

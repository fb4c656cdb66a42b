/*
 * Shows the activities the user has saved on the device. It reads their ids from the SQLite table
 * agendados, asks the server for those activities as one JSON array, and lists them; tapping a row
 * opens the detail screen. When ids are stored, onCreateView starts the Volley request, so
 * onResponse or onErrorResponse runs later. When none are stored, it shows the empty message and
 * skips the request. The ListView state is kept across a pause and applied again when the data
 * arrives.
 */
package talnodor.scemt.francisco.app;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MostrarAgendadosFragment extends Fragment implements Response.Listener<JSONArray>,Response.ErrorListener{

    private RequestQueue request;
    private JsonArrayRequest jsonArrayRequest;
    private ProgressDialog pd;
    private View view;
    Parcelable state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mostrar_agendados, container, false);
        pd= new ProgressDialog(getContext());
        pd.setMessage("Cargando...");
        pd.show();
        // Opens the app database by the name "bd_app" at version 1; the query reads every saved
        // row.
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getContext(),"bd_app",null,1);
        SQLiteDatabase db = conn.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM agendados",null);
        // The request needs at least one id, and the join below reads the last element, so the
        // empty case takes the other branch.
        if(cursor.getCount()>0){
            view.findViewById(R.id.mensaje).setVisibility(View.GONE);
            cursor.moveToFirst();
            ArrayList<String> ListaAgendados = new ArrayList<>();
            do {
                ListaAgendados.add(cursor.getString(cursor.getColumnIndex("id_agendado")));
            }while(cursor.moveToNext());
            cursor.close();
            StringBuilder sb = new StringBuilder();
            // Joins the ids with commas and no trailing comma: ids 3, 7 and 12 give "3,7,12", and
            // a single id gives just that id.
            for(int i = 0; i < ListaAgendados.size()-1; i++) {
                sb.append(ListaAgendados.get(i)+",");
            }
            sb.append(ListaAgendados.get(ListaAgendados.size()-1));
            db.close();
            // The ids go into the query string as they are, without encoding.
            String url= MainActivity.servidor+"/msj/consultaagendados.php?cuales="+sb.toString();
            System.out.println("Conectandose a "+url);
            jsonArrayRequest = new JsonArrayRequest(url, this, this);
            request= Volley.newRequestQueue(getContext());
            request.add(jsonArrayRequest);
        }else{
            cursor.close();
            db.close();
            // No request is made, so the dialog is dismissed here and not in a callback.
            pd.dismiss();
            view.findViewById(R.id.mensaje).setVisibility(View.VISIBLE);
        }
        //Actualizo el View para poder usarla en el metodo del Listener de la solicitud de Volley
        this.view = view;
        return this.view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        //Al recibir el error se cierra el ProgressDialog
        pd.dismiss();
        Toast.makeText(getContext(), "No se pudieron obtener actividades. " +
                "Verifique la conexión a internet e intente nuevamente.", Toast.LENGTH_SHORT).show();
        // Switches the shared server address after the toast, so the next visit to this screen
        // asks the backup address.
        MainActivity.servidor="http://www.backup-server.example";
        System.out.println("Servidor cambiado a ---> "+MainActivity.servidor);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Cambio el título de la sección
        getActivity().setTitle("Mi Agenda");
    }

    @Override
    public void onResponse(JSONArray response) {
        pd.dismiss();
        // Runs only when a request was queued, which happens only when saved ids were found.
        ListView lista = view.findViewById(R.id.lista);
        ArrayList<Actividad> AList = new ArrayList<Actividad>();
        JSONObject jsonObject = null;
        try {
            JSONArray jsonArray = new JSONArray(response.toString());
            String baseURL = MainActivity.servidor+"/crud/assets/uploads/files/";
            //Recorro cada objeto JSON
            for(int i=0; i < jsonArray.length(); i++){
                // Absent keys become 0 or an empty string. An element that is not an object throws
                // and stops the loop, keeping the rows built so far.
                jsonObject = jsonArray.getJSONObject(i);
//Cargo los datos al arreglo AList con la forma correcta
                AList.add(new Actividad(jsonObject.optInt("id"),
                        jsonObject.optString("nombre"), jsonObject.optString("descripcion"),
                        jsonObject.optString("ubicacion"),
                        jsonObject.optString("fecha")+" - "+jsonObject.optString("hentrada")+" : "+
                                jsonObject.optString("hsalida" ), baseURL+jsonObject.optString("foto"),
                        jsonObject.optString("disertante")));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        ActividadListAdapter adapter = new ActividadListAdapter(getContext(),AList);
        lista.setAdapter(adapter);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View container, int position, long id) {
                // Unlike the activities list, no row offset is saved before switching; only the
                // ListView state saved on pause is used when the list comes back.
                getActivity().setTitle("Mi Agenda");
                FragmentManager fragmentManager =  getActivity().getSupportFragmentManager();
                UnaActividadFragment fragment = new UnaActividadFragment();
                //Creo un nuevo Bundle para poder pasar parametros
                Bundle args = new Bundle();
                args.putInt("i", ((Actividad) parent.getItemAtPosition(position)).getId());
                fragment.setArguments(args);
                fragmentManager.beginTransaction().replace(R.id.fragment, fragment).addToBackStack("tag").commit();
            }
        });
        if (state != null){
            lista.onRestoreInstanceState(state);
        }
    }

    @Override
    public void onDestroyView() {
        // Without saved ids no queue was started.
        if (request != null) {
            request.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // view is set in both branches of onCreateView, so this lookup works even when nothing was
        // stored.
        state = ((ListView) view.findViewById(R.id.lista)).onSaveInstanceState();
        super.onPause();
    }
}

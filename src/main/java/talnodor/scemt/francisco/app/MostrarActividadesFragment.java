/*
 * Lists the activities of one type, fetched as a JSON array from the server with an optional
 * keyword filter, and opens an activity's detail when its row is tapped. onCreateView starts the
 * request and wires the search button and the keyboard hiding. Volley then calls onResponse, which
 * fills the list, or onErrorResponse, which switches the shared server address for later requests.
 * The scroll position is kept two ways: the first visible row and its pixel offset are saved when
 * a row is tapped, and the ListView state is saved on pause. Both are put back when the view
 * returns from the back stack.
 */
package talnodor.scemt.francisco.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class MostrarActividadesFragment extends Fragment implements Response.Listener<JSONArray>,Response.ErrorListener{

    private RequestQueue request;
    private JsonArrayRequest jsonArrayRequest;
    private ProgressDialog pd;
    private View view;
    /**
     * Pixel offset of the first visible row from the list's top padding. It is saved with index
     * when a row is tapped and applied again in onResume; both are 0 until the first tap.
     */
    int top;
    int index;
    /**
     * ListView state saved in onPause and applied in onResponse once the new adapter is set.
     */
    Parcelable state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_mostrar_actividades, container, false);
        // The dialog stays up until one of the two Volley callbacks dismisses it.
        pd= new ProgressDialog(getContext());
        pd.setMessage("Cargando...");
        pd.show();
        String url= MainActivity.servidor+"/msj/consultatodos.php?tipo="+getArguments().getString("tipo");
        System.out.println("Conectandose a "+url);
        // Keywords are added only when this instance came from the search button. Uri.encode
        // escapes spaces and symbols, so "taller 2" becomes "taller%202".
        if (getArguments().containsKey("pclaves")) {
            url=url+"&pclaves="+Uri.encode(getArguments().getString("pclaves"));
        }
        jsonArrayRequest = new JsonArrayRequest(url, this, this);
        System.out.println("Voy a poner la solicitud");
        request= Volley.newRequestQueue(getContext());
        // The request is queued before this method returns, but Volley delivers on the main thread
        // afterwards, so this.view (set below) is ready when onResponse reads it.
        request.add(jsonArrayRequest);
        System.out.println("Solicitud puesta");
        Button b = view.findViewById(R.id.boton);
        b.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search replaces this fragment with a new instance of the same type carrying
                // the typed text. Because it is added to the back stack, Back returns to the
                // previous list.
                MostrarActividadesFragment actividad_fragment = new MostrarActividadesFragment();
                android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putString("tipo", getArguments().getString("tipo"));
                // Reads the view field at click time; it is assigned before onCreateView returns,
                // so it is set before any click can happen.
                args.putString("pclaves", ((EditText) MostrarActividadesFragment.this.view.findViewById(R.id.termbus)).getText().toString());
                actividad_fragment.setArguments(args);
                transaction.replace(R.id.fragment, actividad_fragment).addToBackStack("tag").commit();
            }
        });
        EditText et = view.findViewById(R.id.termbus);
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard once the search box loses focus.
                if (v.getId()==R.id.termbus && !hasFocus) {
                    InputMethodManager imm =  (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        this.view = view;
        return this.view;
    }
    @Override
    public void onDestroyView() {
        // Each view starts its own queue in onCreateView, so its threads end with the view.
        request.stop();
        super.onDestroyView();
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // From here on, every request built from MainActivity.servidor goes to the backup
            // address, including a retry on this screen; nothing in this method switches it back.
            MainActivity.servidor="http://www.backup-server.example";
            System.out.println("Servidor cambiado a ---> "+MainActivity.servidor);
            pd.dismiss();
            Toast.makeText(getContext(), "No se pudieron obtener actividades. " +
                    "Verifique la conexión a internet e intente nuevamente. ", Toast.LENGTH_SHORT).show();
        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public void onResume() {
        super.onResume();
        // Maps the type code to the screen title; any other code leaves the title unchanged.
        switch(getArguments().getString("tipo")){
            case "T": getActivity().setTitle("Talleres");
                break;
            case "C": getActivity().setTitle("Mesas Panel");
                break;
            case "CO": getActivity().setTitle("Conferencias");
                break;
            case "E": getActivity().setTitle("Exposicion de Trabajos");
                break;
            default:
        }
        ListView lista = view.findViewById(R.id.lista);
        // Restores the scroll position saved at the last row tap; before any tap this is row 0 at
        // offset 0.
        lista.setSelectionFromTop(index, top);
        System.out.println("ejecutado"+index+"-"+top);
    }

    @Override
    public void onResponse(JSONArray response) {
        System.out.println("respuesta recibida");
        pd.dismiss();
        final ListView lista = view.findViewById(R.id.lista);
        ArrayList<Actividad> AList = new ArrayList<Actividad>();
        JSONObject jsonObject = null;
        try {
            JSONArray jsonArray = new JSONArray(response.toString());
            // Photo names from the server are appended to this prefix, so "a.jpg" becomes servidor
            // + "/crud/assets/uploads/files/a.jpg".
            String baseURL = MainActivity.servidor+"/crud/assets/uploads/files/";
            //Recorro cada objeto JSON
            for(int i=0; i < jsonArray.length(); i++){
                // Missing keys do not fail: optInt gives 0 and optString an empty string. The
                // schedule text is built as "fecha - hentrada : hsalida", so F, 9 and 11 give "F -
                // 9 : 11". An element that is not an object throws, which ends the loop but keeps
                // the rows already built.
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
        // The adapter is set even after a parse error, so the list shows whatever rows were built,
        // possibly none.
        ActividadListAdapter adapter = new ActividadListAdapter(getContext(),AList);
        lista.setAdapter(adapter);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View container, int position, long id) {
                FragmentManager fragmentManager =  getActivity().getSupportFragmentManager();
                UnaActividadFragment fragment = new UnaActividadFragment();
                //Creo un nuevo Bundle para poder pasar parametros
                Bundle args = new Bundle();
                // Only the activity id is passed; the detail fragment receives it under the key
                // "i".
                args.putInt("i", ((Actividad) parent.getItemAtPosition(position)).getId());
                fragment.setArguments(args);
                // Saves the scroll position before leaving; onResume reads it back when Back
                // recreates this view.
                index = lista.getFirstVisiblePosition();
                View v = lista.getChildAt(0);
                // The offset is measured from the top padding. A first row scrolled 30 px above it
                // gives -30, and an empty list gives 0.
                top = (v == null) ? 0 : (v.getTop() - lista.getPaddingTop());
                fragmentManager.beginTransaction().replace(R.id.fragment, fragment).addToBackStack("tag").commit();
            }
        });
        if (state != null){
            lista.onRestoreInstanceState(state);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        // Saved here because replacing this fragment destroys its view.
        state = ((ListView) view.findViewById(R.id.lista)).onSaveInstanceState();
        super.onPause();
    }
}

/*
 * Shows one activity loaded from the server by the id passed in the arguments and lets the user
 * add it to or remove it from the local "agendados" table with a star button. onCreateView shows a
 * progress dialog, queues the GET request and sets the star from the database. onResponse fills
 * the views and stores nombre, fecha and hentrada, which cambiarAgendado needs later. Each star
 * tap adds or deletes the row, schedules or cancels a reminder alarm, updates the drawer counter
 * and redraws the star.
 */
package talnodor.scemt.francisco.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself to Volley as both the success and the error callback.
 */
public class UnaActividadFragment extends Fragment implements Response.Listener<JSONObject>,Response.ErrorListener {
    View view;
    TextView agenda;
    RequestQueue request;
    JsonObjectRequest jsonObjectRequest;
    int idActividad;
    /**
     * Filled only in onResponse, so they stay null until the server answers and stay unset if
     * parsing fails.
     */
    String hentrada,fecha,nombre;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Cargando...");
        progressDialog.show();
        request= Volley.newRequestQueue(this.getContext());
        view=inflater.inflate(R.layout.fragment_una_actividad,container,false);
        // The activity id comes from argument key "i", so the fragment must be created with an
        // arguments bundle holding it.
        idActividad=getArguments().getInt("i");
        // The request runs in the background, and its result arrives later in onResponse or
        // onErrorResponse.
        cargarWebService();
        ConexionSQLiteHelper conn=new ConexionSQLiteHelper(getContext(),"bd_app",null,1);
        SQLiteDatabase db=conn.getReadableDatabase();
        //Set values
        consultarAgendado();
        db.close();
        NavigationView mn=getActivity().findViewById(R.id.nav_view);
        MenuItem fmi=mn.getMenu().findItem(R.id.mi_agenda);
        // The drawer menu item's action view is the TextView where initializeCountDrawer writes
        // the count of saved activities.
        agenda=(TextView)MenuItemCompat.getActionView(fmi);

        view.findViewById(R.id.fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hentrada is null until the response arrives, and optString gives "" when the
                // server omits the field, so both early taps and entries without that field get
                // the message.
                if (hentrada==null || hentrada.equals("")){
                    Toast.makeText(getContext(),"Esta entrada no se puede agendar porque no es una actividad, es solo informativa",Toast.LENGTH_LONG).show();
                }else {
                    cambiarAgendado(idActividad);
                }
            }
        });
        return view;
    }
    /**
     * The toggle is decided by whether a row with this id already exists: if none, it inserts one
     * and may set an alarm, otherwise it deletes it and cancels the alarm.
     */
    private void cambiarAgendado(int numero){
        ConexionSQLiteHelper conn=new ConexionSQLiteHelper(getContext(),"bd_app",null,1);
        SQLiteDatabase db=conn.getWritableDatabase();
        SQLiteDatabase dbr=conn.getReadableDatabase();
        Cursor cursor=dbr.rawQuery("SELECT * FROM agendados WHERE id_agendado="+numero,null);
        if (cursor.getCount()==0){
            //AGREGAR
            ContentValues values=new ContentValues();
            values.put("id_agendado",numero);
            // "id" is only the null-column hack, and the row holds just id_agendado.
            db.insert("agendados","id",values);
            Toast.makeText(getContext(),"Agregado a la agenda",Toast.LENGTH_SHORT).show();
            //Hacer que aparezca en el telefono
            Calendar cal=Calendar.getInstance();
            // The day is the part of fecha before the first slash, with the month fixed to October
            // and the year, seconds and milliseconds left at their current values; for fecha
            // "12/10" and hentrada "09:30" the time becomes the 12th of October at 09:30, then
            // 09:25 after the next line.
            cal.set(Calendar.DATE,Integer.parseInt(fecha.split("/")[0]));
            cal.set(Calendar.MONTH,Calendar.OCTOBER);
            cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(hentrada.split(":")[0]));
            cal.set(Calendar.MINUTE,Integer.parseInt(hentrada.split(":")[1]));
            cal.add(Calendar.MINUTE,-5);
            System.out.println(cal.toString());
            // The alarm is set only when the reminder time is still in the future; past times just
            // keep the agenda row.
            if (cal.after(Calendar.getInstance())){
                try {
                    AlarmManager alarmManager=(AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    Intent intent=new Intent(getContext(),AlertReceiver.class);
                    intent.putExtra("fromNotification",true);
                    intent.putExtra("mensaje","En 5 minutos comienza '"+nombre+"'.");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Using the activity id as the request code gives each activity its own
                    // PendingIntent, and the delete path rebuilds one with the same target and
                    // code, which is enough for cancel to find it because extras are not compared.
                    PendingIntent pendingIntent=PendingIntent.getBroadcast(getContext().getApplicationContext(),numero,intent,0);
                    alarmManager.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pendingIntent);
                }catch (Exception e){
                    System.out.println(e.getMessage());
                    e.printStackTrace();
                }
            }
        }else{
            //BORRAR
            db.execSQL("DELETE FROM agendados WHERE id_agendado = "+numero);
            Toast.makeText(getContext(),"Eliminado de la agenda",Toast.LENGTH_SHORT).show();
            try {
                AlarmManager alarmManager=(AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                Intent intent=new Intent(getContext(),AlertReceiver.class);
                PendingIntent pendingIntent=PendingIntent.getBroadcast(getContext().getApplicationContext(),numero,intent,0);
                alarmManager.cancel(pendingIntent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The count is read again after the insert or delete, so the drawer shows the new total.
        Cursor todos=dbr.rawQuery("SELECT * FROM agendados",null);
        initializeCountDrawer(todos.getCount()+"");
        todos.close();
        cursor.close();
        db.close();
        dbr.close();
        // The star is redrawn from the database rather than flipped locally, so it always matches
        // the stored state.
        consultarAgendado();
    }
    /**
     * Writes the given text into the drawer's counter view in bold accent colour, vertically
     * centred.
     */
    private void initializeCountDrawer(String num){
        //Gravity property aligns the text
        agenda.setGravity(Gravity.CENTER_VERTICAL);
        agenda.setTypeface(null, Typeface.BOLD);
        agenda.setTextColor(getResources().getColor(R.color.colorAccent));
        agenda.setText(num);
    }
    /**
     * Shows the yellow star when a row for idActividad exists and the empty star otherwise.
     */
    private void consultarAgendado(){
        ConexionSQLiteHelper conexionSQLiteHelper=new ConexionSQLiteHelper(getContext(),"bd_app",null,1);
        SQLiteDatabase db=conexionSQLiteHelper.getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT * FROM agendados WHERE id_agendado="+idActividad,null);
        System.out.println("consultado");
        if (cursor.getCount()==0){
            System.out.println("consultado dio 0");
            ((ImageView)view.findViewById(R.id.fav)).setImageDrawable(getResources().getDrawable(R.drawable.ic_star_nop));
        }else{
            System.out.println("consultado no dio 0");
            ((ImageView)view.findViewById(R.id.fav)).setImageDrawable(getResources().getDrawable(R.drawable.ic_star_amarilla));
        }
        cursor.close();
        db.close();
    }
    private void cargarWebService() {
        String servidor= MainActivity.servidor;
        // The activity id is sent as the query parameter of the single-activity endpoint on the
        // configured server.
        String url=servidor+"/msj/consultauno.php?id="+idActividad;
        System.out.println("Conectandose a "+url);
        jsonObjectRequest=new JsonObjectRequest(Request.Method.GET,url,null,this,this);
        request.add(jsonObjectRequest);
    }
    @Override
    public void onResponse(JSONObject response){
        // The dialog is dismissed on both the success and the error path.
        progressDialog.dismiss();
        TextView t, d, dis, hora, ubi;
        ImageView i;
        t=view.findViewById(R.id.titulo);
        d=view.findViewById(R.id.descripcion);
        dis=view.findViewById(R.id.disertante);
        hora=view.findViewById(R.id.horario);
        ubi=view.findViewById(R.id.ubicacion);
        i=view.findViewById(R.id.imagen);
        JSONArray json;
        JSONObject jsonObject;
        ArrayList<Link> data_links=new ArrayList<Link>();
        try {
            // Only the first element of the "actividad" array is used, and a missing key or an
            // empty array throws here, so the catch leaves the views and fields unset.
            json=response.getJSONArray("actividad");
            jsonObject=json.getJSONObject(0);
            t.setText(jsonObject.optString("nombre"));
            nombre=jsonObject.optString("nombre");
            d.setText(jsonObject.optString("descripcion"));
            dis.setText(jsonObject.optString("disertante"));
            fecha=jsonObject.optString("fecha");
            hentrada=jsonObject.optString("hentrada");
            view.findViewById(R.id.iconogps).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iconohorario).setVisibility(View.VISIBLE);
            // Example: fecha "12/10", hentrada "09:30" and hsalida "10:15" give "12/10 - 09:30 :
            // 10:15".
            hora.setText(jsonObject.optString("fecha")+" - "+jsonObject.optString("hentrada")+" : "+jsonObject.optString("hsalida"));
            ubi.setText(jsonObject.optString("ubicacion"));
            String url=MainActivity.servidor+"/crud/assets/uploads/files/";
            // The photo URL is the uploads folder plus the foto field, loaded into the image view
            // with a circular crop.
            Glide.with(this).load(url+jsonObject.optString("foto")).apply(RequestOptions.circleCropTransform()).into(i);
            // The links array is optional at the top level, and each entry becomes a Link from its
            // nombre and url for the list adapter.
            if (response.has("links")){
                JSONArray json_links;
                json_links=response.getJSONArray("links");
                for (int contador = 0 ; contador<json_links.length() ; contador++){
                    jsonObject=json_links.getJSONObject(contador);
                    Link link=new Link(jsonObject.optString("nombre"),jsonObject.optString("url"));
                    data_links.add(link);
                }
                ListView listView=view.findViewById(R.id.descargas);
                LinkListAdapter linkListAdapter=new LinkListAdapter(getContext(),data_links);
                listView.setAdapter(linkListAdapter);
                ((TextView)view.findViewById(R.id.titulolinks)).setText("Links");
            }else{
                ((TextView)view.findViewById(R.id.titulolinks)).setText("");
            }
            // The star is checked again after loading so it matches the database once the data is
            // shown.
            consultarAgendado();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The queue started in onCreateView stops with the view, so its threads don't pile up.
        request.stop();
        super.onDestroyView();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On error the fields stay null, so a later star tap only shows the "not an activity"
        // message.
        progressDialog.dismiss();
        Toast.makeText(this.getContext(), "Hubo un error para obtener la información del servidor. "+error.toString(), Toast.LENGTH_SHORT).show();
    }
}

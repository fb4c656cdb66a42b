/*
 * Binds a list of Actividad objects to list rows: count, item and id come straight from the list,
 * and getView inflates a new item_actividad_list row per call, fills its text fields, loads the
 * image through Glide and tags the row with the activity id.
 */
package talnodor.scemt.francisco.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ActividadListAdapter extends BaseAdapter{
    private Context mContext;
    private List<Actividad> mActividadList;

    public ActividadListAdapter(Context mContext, List<Actividad> mActividadList) {
        this.mContext = mContext;
        this.mActividadList = mActividadList;
    }


    @Override
    public int getCount() {
        return mActividadList.size();
    }

    @Override
    public Object getItem(int position) {
        return mActividadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the activity id; the activity id travels in the view tag
        // instead.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v = View.inflate(mContext, R.layout.item_actividad_list, null);
        TextView titulo = v.findViewById(R.id.titulo);
        TextView descripcion = v.findViewById(R.id.descripcion);
        TextView ubicacion = v.findViewById(R.id.ubicacion);
        TextView horario = v.findViewById(R.id.horario);
        TextView disertante = v.findViewById(R.id.disertante);

        ImageView imagen = v.findViewById(R.id.imagen);

        titulo.setText(mActividadList.get(position).getNombre());
        // Long descriptions are cut for the row: 83 characters or more become the first 80 plus
        // "...", so a 90-character text shows 83 characters, while 82 or fewer are shown whole.
        if (mActividadList.get(position).getDescripcion().length()>82){
            descripcion.setText(mActividadList.get(position).getDescripcion().substring(0, 80)+"...");
        }
        else{
            descripcion.setText(mActividadList.get(position).getDescripcion());
        }
        horario.setText(mActividadList.get(position).getHorario());
        ubicacion.setText(mActividadList.get(position).getUbicacion());
        horario.setText(mActividadList.get(position).getHorario());
        disertante.setText(mActividadList.get(position).getDisertante());

        // circleCropTransform makes Glide draw the picture as a circle; the load is asynchronous
        // and fills imagen when it finishes.
        Glide.with(v.getContext()).load(mActividadList.get(position).getImagen()).apply(RequestOptions.circleCropTransform()).into(imagen);

        // Click handlers can read the activity id back from the row through getTag.
        v.setTag(mActividadList.get(position).getId());
        return v;
    }

}

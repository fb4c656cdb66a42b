/*
 * Adapter for sponsor rows that pairs two parallel arrays by position, one with titles and one
 * with image resource ids.
 */
package talnodor.scemt.francisco.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class elAdaptador extends ArrayAdapter<String>{
    Context context;
    int[] images;
    String[] titles;
    /**
     * imagenes must have at least as many entries as lista, since getView indexes both with the
     * same position.
     */
    public elAdaptador(@NonNull Context c, String[] lista, int[] imagenes) {
        super(c, R.layout.single_sponsor,R.id.descripcion,lista);
        this.context=c;
        images=imagenes;
        titles=lista;
        System.out.println("Constructor");
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused.
        View row=layoutInflater.inflate(R.layout.single_sponsor,parent,false);
        ImageView imageView=row.findViewById(R.id.imageView2);
        TextView textView=row.findViewById(R.id.descripcion);

        // Each row takes the image and title at the same index.
        imageView.setImageResource(images[position]);
        textView.setText(titles[position]);

        System.out.println("getView "+position);
        return row;
    }
}

/*
 * Binds a list of Link objects to rows that show each link's name; tapping the name opens its URL
 * in whatever app handles ACTION_VIEW, or shows a toast when none does.
 */
package talnodor.scemt.francisco.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class LinkListAdapter extends BaseAdapter{
    private Context mContext;
    private List<Link> mLinkList;

    public LinkListAdapter(Context mContext, List<Link> mLinkList) {
        this.mContext = mContext;
        this.mLinkList = mLinkList;
    }


    @Override
    public int getCount() {
        return mLinkList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLinkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = View.inflate(mContext, R.layout.item_link_list, null);
        TextView nombre = v.findViewById(R.id.nombre);
        nombre.setText(mLinkList.get(position).getNombre());
        // Copied into a final local so the anonymous click listener below can capture it; each row
        // keeps the URL it had when the view was built.
        final String url = mLinkList.get(position).getUrl();

        nombre.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    v.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(v.getContext(), "No hay ningun navegador instalado.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        return v;
    }

}

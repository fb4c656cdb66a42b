/*
 * Shows the sponsor images in a list, in an order shuffled once for each fragment instance. The
 * constructor shuffles the image ids and their titles with one shared permutation. onViewCreated
 * then passes both arrays to elAdaptador for the list with id lista.
 */
package talnodor.scemt.francisco.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Sponsors2 extends Fragment {

    ListView list;
    int [] img ={R.drawable.sponsor1,
            R.drawable.sponsor2,
            R.drawable.sponsor3,
            R.drawable.sponsor4,
            R.drawable.sponsor5,
            R.drawable.sponsor6,
            R.drawable.sponsor7,
            R.drawable.sponsor8,
            R.drawable.sponsor9,
            R.drawable.sponsor10,
            R.drawable.sponsor11,
            R.drawable.sponsor12,
            R.drawable.sponsor13};
    /**
     * Paired with img by index; the shuffle keeps each title with its image.
     */
    String[] titles = {" ", " ", " ", " ", " ", "", "", "", "", "", "", "", ""};

    public Sponsors2() {
        // Runs at construction, so each new instance, including one the system recreates, gets a
        // new order.
        shuffleArray(img,titles);
        // Required empty public constructor
    }

    void shuffleArray(int[] ar,String[] st)
    {
        // Shuffles the indexes 0 to n-1 and copies both arrays through them, so out[i] and titu[i]
        // come from the same original position; with 13 images, each one appears exactly once. st
        // must be at least as long as ar.
        List<Integer> list = new ArrayList<>();

        for (int i = 0; i < ar.length; i++)
            list.add(i);
        Collections.shuffle(list);
        int [] out= new int[ar.length];
        String[] titu= new String[ar.length];
        for (int i = 0; i < ar.length; i++) {
            out[i] = img[list.get(i)];
            titu[i] = st[list.get(i)];
        }
        // The results replace the fields, not the arrays passed in.
        titles = titu;
        img    = out;
    }

    /**
     * Both parameters go unused; the fragment gets an empty arguments bundle.
     */
    public static Sponsors2 newInstance(String param1, String param2) {
        Sponsors2 fragment = new Sponsors2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sponsors2, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Sponsors");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is rebuilt for each new view from the fields, so a view restored from the
        // back stack keeps this instance's order.
        list=getView().findViewById(R.id.lista);
        elAdaptador adaptador = new elAdaptador(this.getView().getContext(), titles, img);
        list.setAdapter(adaptador);

    }
}

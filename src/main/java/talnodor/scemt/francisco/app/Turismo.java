/*
 * Shows ten tourism images chosen at random from a larger set, plus a link that opens a web page
 * in the browser. The constructor shuffles the index range, takes ten indexes, and copies the
 * matching images and titles into the fields. onViewCreated passes those ten-item arrays to
 * elAdaptador and wires the link.
 */
package talnodor.scemt.francisco.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Turismo extends Fragment {

    ListView list;
    int [] img ={R.drawable.turismo01,
            R.drawable.turismo02,
            R.drawable.turismo03,
            R.drawable.turismo04,
            R.drawable.turismo05,
            R.drawable.turismo06,
            R.drawable.turismo07,
            R.drawable.turismo08,
            R.drawable.turismo09,
            R.drawable.turismo10,
            R.drawable.turismo11,
            R.drawable.turismo12,
            R.drawable.turismo13,
            R.drawable.turismo14,
            R.drawable.turismo15,
            R.drawable.turismo16,
            R.drawable.turismo17,
            R.drawable.turismo18,
            R.drawable.turismo19,
            R.drawable.turismo20,
            R.drawable.turismo21,
            R.drawable.turismo22,
            R.drawable.turismo23,
            R.drawable.turismo24,
            R.drawable.turismo25,
            R.drawable.turismo26,
            R.drawable.turismo27,
            R.drawable.turismo28,
            R.drawable.turismo29,
            R.drawable.turismo30,
            R.drawable.turismo31,
            R.drawable.turismo32,
            R.drawable.turismo33,
            R.drawable.turismo34};
    /**
     * Only positions of img are ever picked, so entries past the 34th are never selected.
     */
    String[] titles = {" ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ",
            " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ",
            " ", " ", " ,", " ", " ", " ", " "};

    public Turismo() {
        // The choice is made once per instance, so the same ten images remain while this fragment
        // lives, including after Back.
        shuffleArray(img,titles);
        // Required empty public constructor
    }

    // Elige 10 imágenes al azar
    void shuffleArray(int[] ar,String[] st)
    {
        // Shuffles every index of ar and keeps the first ten, so no image repeats. ar must hold at
        // least 10 entries, and st at least as many as ar. With 34 images, each one has a 10 in 34
        // chance of being shown.
        List<Integer> list = new ArrayList<>();

        for (int i = 0; i < ar.length; i++)
            list.add(i);
        Collections.shuffle(list);
        int [] out= new int[10];
        String[] titu= new String[10];
        // The same index picks both the image and its title, which keeps them paired.
        for (int i = 0; i < 10; i++) {
            out[i] = img[list.get(i)];
            titu[i] = st[list.get(i)];
        }
        titles = titu;
        img    = out;
    }

    /**
     * Both parameters go unused; the arguments bundle is empty.
     */
    public static Turismo newInstance(String param1, String param2) {
        Turismo fragment = new Turismo();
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
        return inflater.inflate(R.layout.fragment_turismo, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Turismo");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        list=getView().findViewById(R.id.lista);
        elAdaptador adaptador = new elAdaptador(this.getView().getContext(), titles, img);
        list.setAdapter(adaptador);

        // Tapping the link sends an ACTION_VIEW intent for the web page, which opens in whatever
        // browser app the device has.
        TextView t = getView().findViewById(R.id.link);
        t.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.travel-agency.example/"));
                startActivity(i);
            }
        });
    }
}

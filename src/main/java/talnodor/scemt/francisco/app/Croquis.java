/*
 * Shows the static fragment_croquis layout as a fragment and sets the activity title to
 * "Interior".
 */
package talnodor.scemt.francisco.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Croquis extends Fragment {

    public Croquis() {
    }

    @Override
    public void onResume() {
        // Set on every resume so the title comes back when the user returns to this fragment from
        // the back stack.
        super.onResume();
        getActivity().setTitle("Interior");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_croquis,
                container, false);

        return v;
    }



}

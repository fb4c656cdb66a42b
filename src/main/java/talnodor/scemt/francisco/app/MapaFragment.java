/*
 * Shows one fixed location in two ways: an embedded map with a titled marker, and a button that
 * passes the same latitude and longitude to whatever app handles geo URIs. onCreateView inflates
 * the layout and wires the button. onViewCreated then takes the MapView through create and resume
 * and asks for the map asynchronously, which later calls onMapReady on this fragment to place the
 * marker and the camera. onDestroyView pauses and destroys that same MapView.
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
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public class MapaFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Set only when onMapReady runs and null before then.
     */
    GoogleMap mGoogleMap;
    MapView mMapView;
    View mView;

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mapa, container, false);
        Button b = mView.findViewById(R.id.button);
        b.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude comes first, then longitude, which is the order the geo URI and LatLng
                // both expect; onMapReady repeats the same pair.
                double y=-26.826328;
                double x=-65.193634;
                // Locale.ENGLISH keeps a dot as the decimal separator, so -26.826328 is written as
                // -26.826328 and not -26,826328, which a geo URI could not parse. The text in
                // parentheses becomes the label of the query.
                String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=(Sheraton Tucumán Hotel)", y,x);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                getContext().startActivity(intent);
            }
        });
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapView = mView.findViewById(R.id.map);
        if(mMapView != null){
            // The map view sits inside this fragment's layout, so its lifecycle calls must be made
            // by hand. Resume comes before getMapAsync so the map is already running when the
            // callback arrives.
            mMapView.onCreate(null);
            mMapView.onResume();
            mMapView.getMapAsync(this);
        }
    }

    @Override
    public void onDestroyView() {
        // The view created in onViewCreated is paused and released with it.
        if(mMapView != null){
            mMapView.onPause();
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MapsInitializer.initialize(getContext());
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        Double y=-26.826328;
        Double x=-65.193634;
        MarkerOptions o=new MarkerOptions();
        o.position(new LatLng(y,x)).title("TalnoDor XXIX").snippet("Sheraton Tucumán Hotel");
        Marker m=mGoogleMap.addMarker(o);
        // Opening the info window at once shows the title and snippet without a tap.
        m.showInfoWindow();
        // Zoom 16 is a close, street-scale view; moveCamera jumps there without animating.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(y,x)).zoom(16).build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }
}

/*
 * Hosts the app's navigation drawer and swaps content fragments into R.id.fragment. onCreate shows
 * any message passed in from a notification, subscribes to the Firebase topic "test", wires the
 * toolbar, drawer and header mail link, fills the Mi Agenda badge with the number of rows in
 * agendados, and starts CheckVersion, which later calls mostrarNotificacion back on this activity.
 * Drawer picks replace the fragment and push the back stack, and a listener restores the main
 * title once the stack is empty. servidor is static and shared with CheckVersion, which may
 * overwrite it.
 */
package talnodor.scemt.francisco.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Base address that CheckVersion appends "/version.txt" to; being static, a rewrite by
     * CheckVersion after a failed fetch holds for the rest of the process.
     */
    public static String servidor = "http://www.server.example";

    private static int SPLASH_TIME_OUT = 4000;

    /**
     * Shows mensaje in a cancelable dialog whose OK button has no listener and so only dismisses
     * it. Called from onCreate and from CheckVersion.onPostExecute, both on the UI thread, with
     * this activity as the dialog context.
     */
    public void mostrarNotificacion(String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mensaje);
        builder.setTitle("TalnoDor XXIX - Notificación");

        builder.setPositiveButton("OK", null);

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Action view of the Mi Agenda menu item, used as a count badge; it must be set before
     * initializeCountDrawer runs.
     */
    TextView agenda;
    NavigationView navigationView;
    @Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    // Extras come from AlertReceiver or from a tapped notification; getBoolean returns false when
    // fromNotification is absent, so other launches show no dialog.
    if (getIntent().getExtras()!=null){
        Bundle bundle = getIntent().getExtras();
        if(bundle.getBoolean("fromNotification")){

            mostrarNotificacion(bundle.getString("mensaje"));
        }
    }


    // Topic messages reach FirebaseMessagingService, which decides whether to post them.
    FirebaseMessaging.getInstance().subscribeToTopic("test");
    FirebaseInstanceId.getInstance().getToken();
    System.out.println("solicitado");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        NavigationView nav = findViewById(R.id.nav_view);
        View headerLayout = nav.getHeaderView(0); // 0-indexed

        TextView mail = headerLayout.findViewById(R.id.mail);
        // The header's mail field opens a chooser for a mailto: intent with a fixed, encoded
        // subject and an empty body; if starting it throws, a toast is shown instead.
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse("mailto:"+Uri.encode("info@example.com")+"?subject="+Uri.encode("Enviado desde TalnoDor XXIX App!")+"&body="+Uri.encode("")));
                    startActivity(Intent.createChooser(i, "Send mail..."));

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "No posee ninguna aplicación configurada que le permita compartir!", Toast.LENGTH_LONG).show();
                }

            }
        });



        // Final because the toolbar click listener below opens it.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState puts the toggle's icon in step with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

//asignar nro cantidad
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(this,"bd_app",null,1);
        SQLiteDatabase db = conn.getReadableDatabase();

        // Every row counts, so the badge shows the table size: 3 scheduled rows read "3" and an
        // empty table reads "0". The helper is opened with the same name and version as in
        // FirebaseMessagingService.
        Cursor cursor = db.rawQuery("SELECT * FROM agendados",null);
        Menu menu = navigationView.getMenu();
        MenuItem menuItem = menu.findItem(R.id.mi_agenda);
        agenda = (TextView) MenuItemCompat.getActionView(menuItem);
        // Runs after agenda is taken from the menu item, since initializeCountDrawer writes to it.
        initializeCountDrawer(""+cursor.getCount());
        cursor.close();
        conn.close();

        try{
            // The activity goes in as params[0]; the fetch runs in the background and any update
            // dialog appears later.
            CheckVersion newcheck = new CheckVersion();
            newcheck.execute(MainActivity.this);
        } catch (Exception e){
            System.out.println("Error 2.0 al buscar la version");
        }


        // Each drawer pick sets its own title, so when Back pops the last fragment the main title
        // is put back here.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        if(getSupportFragmentManager().getBackStackEntryCount() == 0){
                            setTitle("TalnoDor XXIX");
                        }
                    }
                });

        // Opens the drawer and hides the soft keyboard for the tapped view's window.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
                InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
            }
        });
}

    @Override
    protected void onResume(){
        super.onResume();

    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

    /**
     * Styles the badge bold, vertically centered and in the accent color, then shows texto.
     */
    private void initializeCountDrawer(String texto){
        //Gravity property aligns the text
        agenda.setGravity(Gravity.CENTER_VERTICAL);
        agenda.setTypeface(null, Typeface.BOLD);
        agenda.setTextColor(getResources().getColor(R.color.colorAccent));
        agenda.setText(texto);
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any action bar item shows the author dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("Desarrollado por Martin Gomez.");
        builder.setTitle("Autor");

        // The neutral button builds an ACTION_SENDTO intent; setData after setType clears the
        // type, so it resolves by the mailto: scheme, with recipient and subject as extras. With
        // no mail app the toast is shown.
        builder.setNeutralButton("Enviar mail", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setType("message/rfc822");
                i.setData(Uri.parse("mailto:"));
                i.putExtra(Intent.EXTRA_EMAIL,  new String[]{"dev@example.com"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Consulta desde TalnoDor App");
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(MainActivity.this, "No hay clientes de correo electrónico instalados.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setPositiveButton("Aceptar", null);

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();


        // Returns the default result after the dialog is already showing.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each fragment item sets the title, builds a new fragment, replaces R.id.fragment with it and
     * pushes it on the back stack under the same name "tag". MostrarActividadesFragment gets a
     * "tipo" argument paired with its title: T for Talleres, C for Mesas Panel, CO for
     * Conferencias and E for Exposición de Trabajos.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.mi_agenda) {
            setTitle("Mi Agenda");
            Fragment newFragment = new MostrarAgendadosFragment();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, newFragment)
                    .addToBackStack("tag")
                    .commit();
        } else if (id == R.id.talleres) {
            setTitle("Talleres");
            Fragment newFragment = new MostrarActividadesFragment();
            FragmentManager fm = getSupportFragmentManager();

            Bundle bun = new Bundle();
            bun.putString("tipo", "T");
            newFragment.setArguments(bun);

            fm.beginTransaction()
                    .replace(R.id.fragment, newFragment)
                    .addToBackStack("tag")
                    .commit();
        } else if (id == R.id.cursos) {
            setTitle("Mesas Panel");
            Fragment newFragment = new MostrarActividadesFragment();
            FragmentManager fm = getSupportFragmentManager();
            
            Bundle bun = new Bundle();
            bun.putString("tipo", "C");
            newFragment.setArguments(bun);

            fm.beginTransaction()
                    .replace(R.id.fragment, newFragment)
                    .addToBackStack("tag")
                    .commit();
        } else if (id == R.id.conferencias) {
            setTitle("Conferencias");
            Fragment newFragment = new MostrarActividadesFragment();
            FragmentManager fm = getSupportFragmentManager();

            Bundle bun = new Bundle();
            bun.putString("tipo", "CO");
            newFragment.setArguments(bun);

            fm.beginTransaction()
                    .replace(R.id.fragment, newFragment)
                    .addToBackStack("tag")
                    .commit();
        } else if (id == R.id.exposiciones) {
            setTitle("Exposición de Trabajos");
            Fragment newFragment = new MostrarActividadesFragment();
            FragmentManager fm = getSupportFragmentManager();

            Bundle bun = new Bundle();
            bun.putString("tipo", "E");
            newFragment.setArguments(bun);

            fm.beginTransaction()
                    .replace(R.id.fragment, newFragment)
                    .addToBackStack("tag")
                    .commit();
        } else if (id == R.id.ubicacion) {
            setTitle("Ubicación");
            Fragment newFragment = new MapaFragment();
            FragmentManager fm = getSupportFragmentManager();

            fm.beginTransaction()
                    .replace(R.id.fragment, newFragment)
                    .addToBackStack("tag")
                    .commit();
        } else if (id == R.id.nav_share) {
            // Sharing starts ACTION_SEND with plain text directly, without a chooser or fragment
            // change, and the drawer is still closed below.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,"XXIX TalnoDor");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Descarga la app del XXIX TalnoDor! Link: "+"https://tinyurl.com/TalnoDorApp "
            );
            startActivity(sendIntent);

        } else if (id == R.id.sponsors) {
            setTitle("Sponsors");
            Fragment newFragment = new Sponsors2();
            FragmentManager fm = getSupportFragmentManager();

            fm.beginTransaction()
                    .replace(R.id.fragment, newFragment)
                    .addToBackStack("tag")
                    .commit();

        } else if (id == R.id.turismo) {
            setTitle("Turismo");
            Fragment newFragment = new Turismo();
            FragmentManager fm = getSupportFragmentManager();

            fm.beginTransaction()
                    .replace(R.id.fragment, newFragment)
                    .addToBackStack("tag")
                    .commit();

        } else if (id == R.id.croquis) {
        setTitle("Interior");
        Fragment newFragment = new Croquis();
        FragmentManager fm = getSupportFragmentManager();

        fm.beginTransaction()
                .replace(R.id.fragment, newFragment)
                .addToBackStack("tag")
                .commit();

    }

        // Runs for every item, including share; returning true marks the item as selected in the
        // drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}

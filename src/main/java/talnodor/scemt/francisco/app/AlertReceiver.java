/*
 * Handles a broadcast by vibrating for one second and, when the extras carry fromNotification set
 * to true, opening MainActivity with the attached mensaje so it shows it in a dialog.
 */
package talnodor.scemt.francisco.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

public class AlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        //Vibrate for 1000ms
        vibrator.vibrate(1000);

        Bundle bundle = intent.getExtras();
        // Broadcasts without extras, or with fromNotification missing or false, only vibrate.
        if(bundle!=null){
            if(bundle.getBoolean("fromNotification")){
                Intent myIntent = new Intent(context, MainActivity.class);
                myIntent.putExtra("fromNotification",true);
                myIntent.putExtra("mensaje",bundle.getString("mensaje"));
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP
                // removes activities above an existing MainActivity instead of stacking another.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
                System.out.println("mostrado");
            }
        }
    }
}

/*
 * Turns each incoming Firebase data message into a system notification that reopens MainActivity
 * with the text. Messages not starting with "$" are posted directly; messages starting with "$"
 * carry an activity id and are posted only when the local agendados table has a row with that
 * id_agendado. Both paths post with notification id 0 and request code 0, so a new notification
 * replaces the previous one.
 */
package talnodor.scemt.francisco.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the "message" data key is read; if it is absent, message is null and the startsWith
        // call throws into the catch, so nothing is shown.
        showMessage(remoteMessage.getData().get("message"));
    }

    private void showMessage(String message){
        System.out.println(message);
        try {

        if (!message.startsWith("$")) {

            Intent myIntent = new Intent(this, MainActivity.class);
            myIntent.putExtra("fromNotification",true);
            myIntent.putExtra("mensaje",message);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request
            // code 0, so a tap opens the latest mensaje.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,0,myIntent,PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder b = new NotificationCompat.Builder(this).setAutoCancel(true)
                    .setContentTitle("TalnoDor XXIX - Notificación")
                    .setContentText(message)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setSmallIcon(R.drawable.ic_star)
                    .setContentIntent(pendingIntent);
            final NotificationManager notMan = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notMan.notify(0, b.build());
            }
            else{
                // Format: $<id_agendado>$<mensaje>; only shown if that activity is scheduled
                int id_in = Integer.parseInt(message.split("\\$")[1]);

                System.out.println(id_in);

                // Opens the same "bd_app" database, version 1, that MainActivity reads for its
                // badge count.
                ConexionSQLiteHelper conn = new ConexionSQLiteHelper(getApplicationContext(),"bd_app",null,1);
                SQLiteDatabase db = conn.getReadableDatabase();

                Cursor cursor = db.rawQuery("SELECT * FROM agendados WHERE id_agendado = "+id_in,null);
                // Any matching row is enough; with none, the message is dropped.
                if(cursor.getCount()>0){
                    System.out.println("Mostrando notificación");
                    // Index 2 is the text after the second "$": "$12$Hola" splits into ["", "12",
                    // "Hola"], and further "$" signs cut the text, so "$12$a$b" shows only "a".
                    message = message.split("\\$")[2];
                    System.out.println(message);

                    Intent myIntent = new Intent(this, MainActivity.class);
                    myIntent.putExtra("fromNotification",true);
                    myIntent.putExtra("mensaje",message);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    PendingIntent pendingIntent = PendingIntent.getActivity(this,0,myIntent,PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder b = new NotificationCompat.Builder(this).setAutoCancel(true)
                            .setContentTitle("TalnoDor XXIX - Notificación")
                            .setContentText(message)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setSmallIcon(R.drawable.ic_star)
                            .setContentIntent(pendingIntent);
                    final NotificationManager notMan = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    notMan.notify(0, b.build());
                } else {
                    System.out.println("La notificación NO corresponde."); }
                cursor.close();
                conn.close();


            }

        } catch (Exception e){
            // Any failure, such as a non-numeric id or no text after the id, is only logged and no
            // notification is posted.
            System.out.println("Error al mostrar la notificación");
            System.out.println(message);
            e.printStackTrace();
            }

    }

}

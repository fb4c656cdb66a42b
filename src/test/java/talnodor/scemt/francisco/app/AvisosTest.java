/*
 * Covers the three ways messages reach the user. MainActivity opened with fromNotification and
 * mensaje shows the text in a dialog. FirebaseMessagingService turns push data into notifications
 * that reopen MainActivity with the same text. AlertReceiver vibrates and, when its intent asks,
 * starts MainActivity. Push text travels in the message data key, and a $id$ prefix ties a message
 * to one activity in the agenda.
 */
package talnodor.scemt.francisco.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AvisosTest extends Entorno {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void abiertaDesdeUnaNotificacionMuestraElMensaje() throws Exception {
        // Both extras together make the start show the text as the dialog's message.
        iniciar(new Intent(app, MainActivity.class).putExtra("fromNotification", true).putExtra("mensaje", "Se cambió de salón"));
        assertEquals("Se cambió de salón", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void losMensajesPushSeNotificanSegunLaAgenda() {
        FirebaseMessagingService servicio = Robolectric.setupService(FirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notificaciones = shadowOf(manager);

        servicio.onMessageReceived(mensaje("Bienvenidos al congreso"));
        Notification notificacion = notificaciones.getNotification(0);
        assertEquals("Bienvenidos al congreso", shadowOf(notificacion).getContentText().toString());
        // The notification's pending intent targets MainActivity and carries the same text in
        // mensaje, so tapping it leads to the dialog tested above.
        Intent destino = shadowOf(notificacion.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), destino.getComponent().getClassName());
        assertEquals("Bienvenidos al congreso", destino.getStringExtra("mensaje"));

        // Cleared so that the count below sees only the next messages.
        manager.cancelAll();
        // A message prefixed $3$ is notified only when activity 3 is scheduled. Data without the
        // message key is ignored. So neither produces a notification yet.
        servicio.onMessageReceived(mensaje("$3$Empieza la mesa"));
        servicio.onMessageReceived(new RemoteMessage.Builder("test@gcm.googleapis.com").addData("otro", "x").build());
        assertEquals(0, notificaciones.size());

        // Once 3 is in the agenda, the same message is notified with the prefix stripped from its
        // text.
        agendar(3);
        servicio.onMessageReceived(mensaje("$3$Empieza la mesa"));
        assertEquals("Empieza la mesa", shadowOf(notificaciones.getNotification(0)).getContentText().toString());
    }

    /**
     * Builds a push message whose message data key holds the text, the key the service reads.
     */
    private static RemoteMessage mensaje(String texto) {
        return new RemoteMessage.Builder("test@gcm.googleapis.com").addData("message", texto).build();
    }

    @Test
    public void elRecordatorioVibraYAbreLaApp() {
        // With no extras, the receiver only vibrates and starts nothing.
        app.sendBroadcast(new Intent(app, AlertReceiver.class));
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With fromNotification and mensaje, it also starts MainActivity and passes the text on.
        app.sendBroadcast(new Intent(app, AlertReceiver.class).putExtra("fromNotification", true)
                .putExtra("mensaje", "En 5 minutos comienza 'Taller de suturas'."));
        shadowOf(getMainLooper()).idle();
        Intent abierta = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), abierta.getComponent().getClassName());
        assertEquals("En 5 minutos comienza 'Taller de suturas'.", abierta.getStringExtra("mensaje"));
    }
}

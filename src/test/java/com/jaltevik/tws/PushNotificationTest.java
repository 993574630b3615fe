/*
 * Follows a push from the messaging service to the posted notification and back into a running
 * MainActivity, then checks which launch extras replace the home page. push builds a data-only
 * message and expects exactly one posted notification. A second push in the same test still finds
 * just one, so each new push replaces the earlier notification.
 */
package com.jaltevik.tws;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private static final String HOME = "https://manga-site.example/";

    /** Hands the service a push as FCM would and returns the notification that the app posts. */
    private Notification push(String text) {
        // Built with data only, so getNotification() is null and the service reads the text from
        // the "message" data key.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message", text).build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        // Delivers the queued main-thread work, so the notification is posted before the manager
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void pushPostsANotificationWhoseTapOpensTheLink() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Notification notification = push(HOME + "manga/one/");
        assertEquals("MangaApp", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(HOME + "manga/one/", notification.extras.getString(Notification.EXTRA_TEXT));

        // Replays the notification's saved intent to the running activity as a new intent, which
        // loads the link.
        app.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(HOME + "manga/one/", shadowOf(MainActivity.WV).getLastLoadedUrl());

        Notification plain = push("new chapters today");
        app.newIntent(shadowOf(plain.contentIntent).getSavedIntent());
        // A push text that is not a link leaves the loaded page unchanged.
        assertEquals(HOME + "manga/one/", shadowOf(MainActivity.WV).getLastLoadedUrl());
    }

    @Test
    public void launchWithALinkOpensItInPlaceOfHome() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A webURL extra is loaded at launch in place of home.
        Robolectric.buildActivity(MainActivity.class, launch.putExtra("webURL", HOME + "news/")).setup();
        assertEquals(HOME + "news/", shadowOf(MainActivity.WV).getLastLoadedUrl());

        // A file: URL in webURL is not loaded; home loads instead.
        Robolectric.buildActivity(MainActivity.class, launch.putExtra("webURL", "file:///sdcard/x")).setup();
        assertEquals(HOME, shadowOf(MainActivity.WV).getLastLoadedUrl());
    }
}
